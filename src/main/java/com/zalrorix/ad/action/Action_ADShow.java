/*
 * Rotates ad images inside a caller-supplied container, switching to the next ad every fifteen
 * seconds with a cycling entry animation. show starts the ad list request, and updateList takes an
 * ad list and starts a Timer whose background ticks post the current item to a Handler. The
 * handler builds a full-size ImageView layout and stacks it on an inner RelativeLayout. It fills
 * the image from the URL-keyed bitmap cache or a download, then starts an animation. The ad index,
 * animation cursor, cache, timer and image connection are shared state that reset tears down,
 * recycling every cached bitmap.
 */
package com.zalrorix.ad.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrorix.ad.anim.AD_Animation_Rotate3DX;
import com.zalrorix.ad.anim.AD_Animation_Rotate3DY;
import com.zalrorix.ad.net.adshow.Model_ADList;
import com.zalrorix.ad.net.adshow.Model_ADList_Item;
import com.zalrorix.ad.net.adshow.NetWork_ADShow;
import com.zalrorix.ad.net.request.AbsNetWork;
import com.zalrorix.ad.net.request.OnRequestConnectionConstant;
import com.zalrorix.ad.net.request.OnRequestImgConnectionConstant;
import com.zalrorix.ad.net.request.RequestConnection;
import com.zalrorix.ad.net.request.RequestImgConnection;
import com.zalrorix.portals_package3399.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class Action_ADShow {

	private ViewGroup layout = null;

	private Context context = null;

	private View.OnClickListener clickListener = null;

	private RequestImgConnection imgConn = null;

	private ArrayList<Animation> aniList = new ArrayList<Animation>();

	/**
	 * Cursor into aniList, wrapped back to 0 by nextAnimation when it passes the end.
	 */
	private int nextAnimation = 0;

	private Timer timer = null;

	/**
	 * Position of the next ad in adList; it is read on the timer thread and advanced on the
	 * handler thread after each item is shown.
	 */
	private int index = 0;

	/**
	 * Downloaded images keyed by ad image URL; only successful downloads are stored, so a failed
	 * URL is fetched again on its next turn.
	 */
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	/**
	 * Inner container created for the first shown item; each new item layout is stacked on top of
	 * the earlier ones inside it.
	 */
	private RelativeLayout layerLayout = null;

	private Model_ADList adList = null;

	private int imgHeight = 0;

	public Action_ADShow(Context context) {
		// reset clears aniList, so initAnimation must run after it, and after context is set
		// because resource animations are loaded with that context.
		this.reset(true);
		this.context = context;
		this.initAnimation();
	}

	/**
	 * init Animations
	 */
	private void initAnimation() {
		this.addAnimation(R.anim.ad_anim_scalealpha_from_lefttop);
		this.addAnimation(R.anim.ad_anim_scalealpha_from_righttop);
		this.addAnimation(new AD_Animation_Rotate3DX());
		this.addAnimation(R.anim.ad_anim_translate_from_bottom);
		this.addAnimation(R.anim.ad_anim_translate_from_right);
		this.addAnimation(new AD_Animation_Rotate3DY());
		this.addAnimation(R.anim.ad_anim_alpha_from_all);
		this.addAnimation(R.anim.ad_anim_rotate_from_center);
	}

	/**
	 * Set ADList Show OnClick Listener
	 * 
	 * @param clickListener
	 */
	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Start ADverTisement
	 * 
	 * @param layout
	 * @param imgWidth
	 * @param imgHeight
	 * @param comId
	 * @param back
	 */
	public void show(ViewGroup layout, int imgWidth, int imgHeight, String comId,
			OnRequestConnectionConstant back) {
		this.layout = layout;
		this.imgHeight = imgHeight;
		RequestConnection con = new RequestConnection();
		// imgWidth and imgHeight go into the ad list request; the parsed result is delivered to
		// back through the request object, not to this class.
		AbsNetWork work = new NetWork_ADShow(context, imgWidth, imgHeight, comId);
		work.setOnRequestConstant(back);
		con.request(work, context);
	}

	/**
	 * Get The AD ViewGroup Container
	 * 
	 * @return
	 */
	public ViewGroup getViewGroup() {
		return this.layout;
	}

	/**
	 * Reset ADList Action
	 * 
	 * @param isEmptyBg
	 *            If set the AD Container BackGround with null
	 */
	public void reset(boolean isEmptyBg) {
		// The timer stops first so no tick posts an item during teardown; views are removed before
		// gcBitmap so no attached ImageView is left drawing a recycled bitmap.
		this.removeTimer();
		this.removeLayout(isEmptyBg);
		this.cancelImgConnection();
		this.nextAnimation = 0;
		this.index = 0;
		this.gcBitmap();
		// This also drops the animations added by initAnimation, so after a public reset
		// nextAnimation yields null until addAnimation is called again.
		this.removeAnimation();
	}

	private void removeAnimation() {
		this.aniList.clear();
	}

	private void gcBitmap() {
		Collection<Bitmap> col = this.bitmapCache.values();
		Iterator<Bitmap> i = col.iterator();
		while (i.hasNext()) {
			Bitmap bitmap = i.next();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		this.bitmapCache.clear();
	}

	private void removeLayout(boolean isEmptyBg) {
		if (this.layerLayout != null) {
			this.layerLayout.removeAllViews();
			// the container drops it below, so the next ad makes and adds a new one
			this.layerLayout = null;
		}
		if (this.layout != null) {
			this.layout.removeAllViews();
			if (isEmptyBg) {
				this.layout.setBackgroundDrawable(null);
			}
		}
	}

	/**
	 * 动态更新广告内容
	 * 
	 * @param list
	 */
	public void updateList(final Model_ADList list) {
		this.adList = list;
		final boolean isEmpty = list.getList().isEmpty();
		// A timer is started only once: later calls while it runs just replace adList, which the
		// next tick picks up, and an empty first list starts nothing.
		if (this.timer == null && !isEmpty) {
			this.timer = new Timer();
			// The first tick fires at once, then every 15000 ms at a fixed rate.
			this.timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// the latest list given, so a later update changes the ads shown
					Model_ADList list = adList;
					// Ticks on an empty list post nothing, so the ad on screen stays.
					if (!list.getList().isEmpty()) {
						// Wraps when the end is passed or the list shrank, e.g. with 3 items index
						// 3 turns back to 0 and the first ad shows again.
						if (index > (list.getList().size() - 1)) {
							index = 0;
						}
						Model_ADList_Item item = (Model_ADList_Item) list
								.getList().get(index);
						Message msg = new Message();
						msg.obj = item;
						hander.sendMessage(msg);
					}
				}
			}, 0, 1000 * 15);
		}
	}

	/**
	 * Created while this object is constructed, so it runs on that thread's looper; the view work
	 * below needs that to be the UI thread.
	 */
	private Handler hander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Model_ADList_Item item = (Model_ADList_Item) msg.obj;

			RelativeLayout itemLayout = createItemLayout(item);
			ImageView imgView = getImageView(itemLayout);

			// layout must already be set by show before the first message arrives.
			if (layerLayout == null) {
				layerLayout = new RelativeLayout(context);
				layerLayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				layout.addView(layerLayout);
			}
			// Old layers are trimmed before adding so the stack stays bounded.
			removeLastView();
			layerLayout.addView(itemLayout);

			Bitmap bitmap = bitmapCache.get(item.getAdImgUrl());
			if (bitmap == null) {
				// The ImageView goes as the request tag so imgBack knows which view to fill; the
				// index passed is the one just shown, before the increment below.
				downLoadImg(item.getAdImgUrl(), imgView, index, imgBack);
			} else {
				imgView.setImageBitmap(bitmap);
			}
			// This is null when no animations are registered, and the item then appears without
			// one.
			Animation ani = nextAnimation();
			if (ani != null) {
				itemLayout.startAnimation(ani);
			}
			index++;
		}

	};
	
	private OnRequestImgConnectionConstant imgBack = new OnRequestImgConnectionConstant() {
		@Override
		public void updateImage(Bitmap bitmap, String url, Object tag,
				final int index) {
			// The tag is the ImageView the handler passed to downLoadImg, its only caller.
			ImageView imgView = (ImageView)tag;
			if (bitmap != null) {
				imgView.setImageBitmap(bitmap);
				bitmapCache.put(url, bitmap);
			} else {
				// A failed download shows the default image and is not cached.
				imgView.setImageResource(R.drawable.dns_ad_default);
			}
		}
	};

	private void removeLastView() {
		// Once more than 50 layers exist, the oldest 48 are dropped: at 51 children, 3 remain and
		// the new item makes 4.
		if (this.layerLayout != null && this.layerLayout.getChildCount() > 50) {
			this.layerLayout.removeViews(0, 48);			
		}
	}

	private ImageView getImageView(RelativeLayout layout) {
		// This relies on createItemLayout adding the ImageView as the first child.
		return (ImageView) layout.getChildAt(0);
	}

	private RelativeLayout createItemLayout(Model_ADList_Item item) {
		RelativeLayout reLayout = new RelativeLayout(this.context);
		reLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		
		ImageView imgView = new ImageView(this.context);
		
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		// A click listener receives this view and can read the ad item from its tag.
		imgView.setTag(item);
		// The listener is captured when the item is built, so setOnClickListener affects only
		// items created after it.
		if (this.clickListener != null) {
			imgView.setOnClickListener(this.clickListener);
		}
		reLayout.addView(imgView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		return reLayout;
	}

	private void downLoadImg(String url, Object tag, int index,
			OnRequestImgConnectionConstant back) {
		// One connection is reused for every download until cancelImgConnection drops it.
		if (imgConn == null) {
			imgConn = new RequestImgConnection();
		}
		imgConn.request(context, url, tag, index, back);
	}

	/**
	 * cancel the Img Request
	 */
	public void cancelImgConnection() {
		if (this.imgConn != null) {
			this.imgConn.cancel();
		}
		// Cleared so the next download creates a fresh connection.
		this.imgConn = null;
	}

	private void removeTimer() {
		if (this.timer != null) {
			this.timer.cancel();
		}
		// A cancelled Timer cannot be scheduled again, so the field is cleared and updateList
		// builds a new one.
		this.timer = null;
	}

	/**
	 * Add Custom Animation
	 * 
	 * @param animation
	 */
	public void addAnimation(Animation animation) {
		this.animationSetting(animation);
		this.aniList.add(animation);
	}

	private void animationSetting(Animation animation) {
		// Keeps the end state after the animation finishes, so each item stays at its final
		// position instead of snapping back.
		animation.setFillAfter(true);
	}

	/**
	 * add Animation
	 * 
	 * @param animation
	 */
	public void addAnimation(int animation) {
		this.addAnimation(AnimationUtils.loadAnimation(this.context, animation));
	}

	private Animation nextAnimation() {
		Animation animation = null;
		if (aniList.isEmpty()) {
			animation = null;
		} else {
			// Wraps the cursor, e.g. with the eight built-in animations the ninth item uses the
			// first one again.
			if (this.nextAnimation > this.aniList.size() - 1) {
				this.nextAnimation = 0;
			}
			animation = this.aniList.get(this.nextAnimation);
			this.nextAnimation++;
		}
		return animation;
	}

}
