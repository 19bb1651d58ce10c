/*
 * Pages through jobs, building each page in instantiateItem from the adapter's own list. Each page
 * shows a title, an "n/total" counter and an image fetched by AsyncImageLoader. Tapping a page
 * opens JobDetailActivity with that page's Job. Because getItemPosition returns POSITION_NONE,
 * refresh causes every page to be destroyed and built again.
 */
package com.zalrorix.portals_package3399.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.parse.job.Job;
import com.zalrorix.portals_package3399.utils.image.AsyncImageLoader;
import com.zalrorix.portals_package3399.views.sonviews.JobDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class JobViewPagerAdapter extends PagerAdapter {

    private List<Job> adListItems = new ArrayList<Job>();
    private Activity mContext;

    private AsyncImageLoader imageLoader;

    public JobViewPagerAdapter(Context context) {
        mContext = (Activity) context;
        // One loader is shared by all pages.
        imageLoader = new AsyncImageLoader();
    }

    public void refresh(List<Job> items) {
        adListItems.clear();
        adListItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return adListItems.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // refresh replaces the whole list, so every page is built again from it.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a plain identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Job item = adListItems.get(position);
        View iView;
        // Each page is inflated fresh, because the pager gives no view to recycle.
        iView = mContext.getLayoutInflater().inflate(R.layout.image, null);
        final ImageView newImg = (ImageView) iView.findViewById(R.id.newsimg);
        // The placeholder is a background, so clearing the image two lines below leaves it shown
        // until the image loads.
        newImg.setBackgroundResource(R.drawable.companyitembg);
        String picPath = item.getImg_url();
        newImg.setImageBitmap(null);
        imageLoader.loadLoadingDrawable(picPath,
                new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap mBitmap, String imageUrl) {
                        // Sets the bitmap on the ImageView captured for this page, so a late
                        // result cannot land on another page.
                        newImg.setImageBitmap(mBitmap);
                    }
                });

        iView.setTag(item);
        iView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The job is read from the tag set on the clicked view.
                Job job = (Job) v.getTag();
                Intent intent = new Intent(mContext, JobDetailActivity.class);
                // The whole Job is put in the intent as the "job" extra.
                intent.putExtra("job", job);
                mContext.startActivity(intent);
            }
        });
        TextView newsTitle = (TextView) iView.findViewById(R.id.newsid);
        newsTitle.setText(item.getTitle());

        TextView positionText = (TextView) iView.findViewById(R.id.position);
        // Shows a 1-based counter, e.g. position 0 of 5 shows "1/5".
        positionText.setText((position + 1) + "/" + adListItems.size());
        container.addView(iView);
        return iView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, which is the object key.
        container.removeView((View) object);
    }

}
