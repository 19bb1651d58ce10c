/*
 * Shows the detail page for one enterprise, filled from an EnterpriseIntro passed in the launching
 * Intent under "enterpriseIntro". onCreate binds the header views, copies the entity into them,
 * checks the local database for a saved copy, and then wires the bottom buttons, so that order
 * matters. Button handlers either open other activities with enterpriseId, start network requests
 * whose callbacks close the shared progress dialog, or add the entity to or remove it from the
 * DbProvider store. Subscribing needs a login; when logged out it opens LoginActivity and retries
 * in onActivityResult.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.multi.MultiNetConnection;
import com.zalrorix.framework.multi.MultiNetResultInterface;
import com.zalrorix.framework.multi.NetTask;
import com.zalrorix.framework.multi.NewsImageBack;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.channel.ChannelList;
import com.zalrorix.portals_package3399.login.LoginResult;
import com.zalrorix.portals_package3399.parse.subscription.SubscriptionParse;
import com.zalrorix.portals_package3399.parse.yellow1_7.EnterpriseIntro;
import com.zalrorix.portals_package3399.parse.yellow1_7.YellowParser2_10;
import com.zalrorix.portals_package3399.parse.yellow1_8.ProductListEntity;
import com.zalrorix.portals_package3399.parse.yellow1_8.YellowParse1_8;
import com.zalrorix.portals_package3399.utils.FileManager;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.BaseActivity;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 企业黄页界面
 */
@SuppressLint("NewApi")
public class YelloPageActivity extends BaseActivity {

    private TextView companyName;

    private TextView categroyView;

    private TextView telView;

    private TextView addressView;
    private Button btnBack;

    private View btnProduct;

    private View btnIntro;

    private View btnShare;

    private Button btnCollection;
	private View downLoadUrlView;

    /**
     * Intro text from the entity's content, passed as is to the intro screen.
     */
    private String yellowIntroStr;

    /**
     * One progress dialog shared by the product and subscription requests; each result callback
     * closes it.
     */
    private MyProgressDialog myProgressDialog;

	/**
	 * Request code for the login screen opened by doSubscripte; onActivityResult matches it to
	 * retry the subscription.
	 */
	private final int SUBSCRIBE_SET = 11;

    // 黄页数据库管理
    private DbProvider<EnterpriseIntro> db;

    /**
     * Entity received in the Intent; stays null if the extra is absent or initData throws, and
     * most handlers read it.
     */
    private EnterpriseIntro mEnterpriseIntro;

    /**
     * Whether this enterprise is already saved locally; set in onCreate and toggled by
     * collectToDB, it picks the collection button label.
     */
    private Boolean isCollection = false;

    private ImageView enterImg;

    private Button doSubBut;

    private TextView supply;

    private TextView jobOffers;

    /**
     * Copied from the entity in initData and sent as the key in every request and Intent that
     * targets this enterprise.
     */
    private String enterpriseId;

	/**
	 * Paging values passed unchanged to the 1.8 product request; nothing in this class changes
	 * them, so it always asks for page "1" with an empty count.
	 */
	private String pageNum = "1";
	private String count = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yellowpage_detail);
        // On API levels above Gingerbread this replaces the thread policy with one built by
        // permitAll, so no StrictMode checks apply to this thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {//允许在主线程中进行网络操作
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
        	permitAll().build();
        	StrictMode.setThreadPolicy(policy);
        	}
        myProgressDialog = new MyProgressDialog(this,
                getString(R.string.loading));
       
        // The DbProvider is made before initData and judgeCollect, because judgeCollect queries
        // it.
        if (db == null) {
            db = new DbProvider<EnterpriseIntro>(this, EnterpriseIntro.class);
        }
        
        // initTopView must run first: initData writes into the views it looks up.
        initTopView();
        initData();
        // Runs after initData, so mEnterpriseIntro is set, and before initButton, whose
        // initCollection reads the flag to choose the button text.
        isCollection = judgeCollect();
        initButton();
    }

    /**
     * 判断当前企业黄页在收藏夹里是否存在
     *
     * @return
     */
    private boolean judgeCollect() {
        boolean result = false;
        // A null entity counts as not collected.
        if (mEnterpriseIntro != null) {
            List<EnterpriseIntro> list;
        	// First tries an example match on the whole entity; a count above zero means saved.
        	int collectionCount = db.findAllByExample(mEnterpriseIntro)
        			.size();
            // With no exact match, a stored row counts when only its enterpriseId is equal, so a
            // saved copy whose other fields have since changed is still found.
            if (collectionCount == 0 ) {
                list = new ArrayList<EnterpriseIntro>(db
                        .findAll());
                boolean has = false;
                for (EnterpriseIntro enterprise : list) {
                    if (enterprise.getEnterpriseId().equals(mEnterpriseIntro.getEnterpriseId())) {
                        has = true;
                        break;
                    }
                }
                if (has) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 顶层布局
     */
    private void initTopView() {
        companyName = (TextView) findViewById(R.id.companyName);
        enterImg = (ImageView) findViewById(R.id.img);
        categroyView = (TextView) findViewById(R.id.categroy);
        telView = (TextView) findViewById(R.id.tel);
        addressView = (TextView) findViewById(R.id.address);
        downLoadUrlView = findViewById(R.id.download_url_button);
    }

    /**
     * @Description获取数据
     * @return void
     */
    private void initData() {
        Intent it;
        try {
            it = getIntent();
            // The serialized entity is the only data source; nothing is fetched to fill the
            // header.
            mEnterpriseIntro = (EnterpriseIntro) it
                    .getSerializableExtra("enterpriseIntro");
            if (mEnterpriseIntro != null) {
                companyName.setText(mEnterpriseIntro.getEnterpriseName());
                categroyView.setText(mEnterpriseIntro.getCategory());
                addressView.setText(mEnterpriseIntro.getAddress());
				addressView.setOnClickListener(clickAdd);
                yellowIntroStr = mEnterpriseIntro.getContent();
				telView.setText(mEnterpriseIntro.getTelephone());
				telView.setOnClickListener(clickTel);
                // A non-empty image URL starts the cached or downloaded image load.
                if (!mEnterpriseIntro.getImgUrl().equals("")) {
                    netWork_downImg(mEnterpriseIntro.getImgUrl());
                }
                // The download button stays in its layout visibility unless a non-empty Android
                // download URL exists; the URL rides in the view tag for clickDownload.
                if (mEnterpriseIntro.getAndroid_downloadUrl() != null
                        && !mEnterpriseIntro.getAndroid_downloadUrl().equals("")) {
                    downLoadUrlView.setVisibility(View.VISIBLE);
                    downLoadUrlView.setTag(mEnterpriseIntro.getAndroid_downloadUrl());
                    downLoadUrlView.setOnClickListener(clickDownload);
                }
                enterpriseId = mEnterpriseIntro.getEnterpriseId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * Dials the number shown in telView, not the entity field, trimmed; for example "0571 1234"
	 * becomes "tel:0571 1234". ACTION_DIAL opens the dialer without placing the call, and blank
	 * text does nothing.
	 */
	private View.OnClickListener clickTel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(null != telView){
				String telNum = telView.getText().toString().trim();
				if(null != telNum && !"".equals(telNum)){
					// 拨打电话
					Uri uri = Uri.parse("tel:" + telNum);
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(it);
				}
			}

		}
	};
	/**
	 * Passes the whole entity to CompanyMapActivity under the same "enterpriseIntro" key this
	 * screen reads.
	 */
	private View.OnClickListener clickAdd= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 单位的经纬度坐标，在地图中显示出来
			Intent intent = new Intent(YelloPageActivity.this, CompanyMapActivity.class);
			intent.putExtra("enterpriseIntro" , mEnterpriseIntro);
			startActivity(intent);
		}
	};
    /**
     * 下载客户端控件
     */
    private View.OnClickListener clickDownload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it;
            // The tag is set only in initData, on the path where this listener is attached, so it
            // holds the download URL.
            String url = v.getTag().toString();
            try {
                it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                YelloPageActivity.this.startActivity(it);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "无法下载客户端安装包！",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Image cache directory; getFileName maps each URL to the file name used both for the cache
     * check and for saving.
     */
    private FileManager fileManager = new FileManager("portals_package3399/enterprise");

    private void netWork_downImg(String url) {
        String fileName = fileManager.getFileName(url);
        // Downloads only when the file is not cached: one NewsImageBack task, run by
        // MultiNetConnection, whose result arrives in multiBack.
        if (url != null && !url.equals("") && !fileManager.isFileExist(fileName)) {
            List<NetTask> netTasks = new ArrayList<NetTask>(1);
            MultiNetConnection multiDown = new MultiNetConnection(multiBack,
                    netTasks, this);
            NewsImageBack netTask = new NewsImageBack(fileName, url,
                    null, fileManager);
            netTasks.add(netTask);
            // 执行下载图片操作
            multiDown.execute("");
        } else if (fileManager.isFileExist(fileName)) {
            Bitmap bm;
            try {
                bm = fileManager
                        .loadFile(fileName, false);
                if (enterImg != null && bm != null) {
                    enterImg.setImageBitmap(bm);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 图片下载异步返回结果
     */
    private MultiNetResultInterface multiBack = new MultiNetResultInterface() {
        // Each finished task's result is cast to Bitmap and shown if the view and bitmap are
        // non-null.
        @Override
        public void NetResultSuccessInterface(NetTask successTask) {
            Bitmap bm;
            if (successTask != null) {
                bm = (Bitmap) successTask.getResult();
                if (enterImg != null && bm != null)
                    enterImg.setImageBitmap(bm);
            }
        }

        // Failed tasks are ignored, so the image view keeps whatever it showed before.
        @Override
        public void NetResultOverInterface(List<NetTask> failTask) {

        }
    };

    private void initButton() {
        btnIntro = findViewById(R.id.company_intro_button);
        btnIntro.setOnClickListener(clickBottom);

        btnProduct = findViewById(R.id.company_project_button);
        btnProduct.setOnClickListener(clickBottom);

        btnShare = findViewById(R.id.company_share_button);
        btnShare.setOnClickListener(clickBottom);

        btnBack = (Button) findViewById(R.id.back);
        btnBack.setOnClickListener(clickBottom);

        doSubBut = (Button) findViewById(R.id.do_sub);
        doSubBut.setOnClickListener(clickBottom);

        supply = (TextView) findViewById(R.id.company_supply_text);
        jobOffers = (TextView) findViewById(R.id.company_job_offers_text);

        supply.setOnClickListener(clickBottom);
        jobOffers.setOnClickListener(clickBottom);

        initCollection();
    }

    /**
     * Label shows the collected or not-collected string according to isCollection at this point.
     */
    private void initCollection() {
        btnCollection = (Button) findViewById(R.id.collection);
        btnCollection.setOnClickListener(clickBottom);
        btnCollection
                .setText(isCollection ? R.string.collectionedstr
                        : R.string.collectionstr);
    }

    private void switchToIntroView() {
        Intent it = new Intent(this, YelloPageActivitySon.class);
        // YelloPageActivitySon picks its mode from the "what" extra; INTRO needs only the intro
        // text.
        it.putExtra("what", YelloPageActivitySon.INTRO);
        it.putExtra("intro", yellowIntroStr);
        startActivity(it);
    }

    private void switchToProdView(ProductListEntity entity) {
        Intent it = new Intent(this, YelloPageActivitySon.class);
        it.putExtra("what", YelloPageActivitySon.PRO);
        it.putExtra("enterpriseId", enterpriseId);
        it.putExtra("entity", entity);
        startActivity(it);
    }

    private void switchToOpportunityView() {
        Intent it = new Intent(this, OpportunityOneCompanyActivity.class);
        it.putExtra("enterpriseId", enterpriseId);
        // Flag tells the target screen not to show the company, since the list is already for this
        // one enterprise.
        it.putExtra("doNotShowCommpany", true);
        startActivity(it);
    }

    private View.OnClickListener clickBottom = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.company_share_button:
                    showShareDialog();
                    break;
                case R.id.company_intro_button:
                    switchToIntroView();
                    break;
                case R.id.company_project_button:
                    // Enterprises whose is_cate is "yes" first fetch a product category list
                    // through YellowParser2_10; others fetch the paged product list directly. Both
                    // results go to back, which picks the screen by the entity type it gets.
                    if (mEnterpriseIntro.getIs_cate().equals("yes")) {
						YellowParser2_10 parser2_10 = new YellowParser2_10(
								Constants.companyId, enterpriseId);
                        Constants.netWork(back, parser2_10, myProgressDialog,
                                YelloPageActivity.this);
                    } else {
						// Passes the fields pageNum and count, which are "1" and "" here.
						netWork1_8(Constants.companyId, enterpriseId, pageNum, count);
                    }
                    break;
                case R.id.collection:
                    collectToDB();
                    break;
                case R.id.do_sub:
                    doSubscripte();
                    break;
                case R.id.company_supply_text:
                    // 供应信息
                    switchToOpportunityView();
                    break;
                case R.id.company_job_offers_text:
                    // 应聘机会
                    Intent intent = new Intent();
                    intent.setClass(YelloPageActivity.this, JobByCompanyActivity.class);
                    intent.putExtra("enterId",enterpriseId);
					intent.putExtra("doNotShowCommpany",true);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 1.8新定制版本联网请求
     *
     * @param portalId
     */
	private void netWork1_8(String portalId, String enterpriseId, String pageNum, String count) {
		// The third argument is passed as an empty string.
		YellowParse1_8 baseParse = new YellowParse1_8(portalId, enterpriseId, "", pageNum, count);
		com.zalrorix.framework.net.NetTask task = new com.zalrorix.framework.net.NetTask(back, baseParse, YelloPageActivity.this);
		// The dialog is given the task before execute and is closed in back.
		myProgressDialog.showProgressDialog(task);
		String url = UrlControlUtil.getInstance(this).getMainUrl();
		task.execute(url);
	}

    private NetTaskResultInterface back = new NetTaskResultInterface() {

        @Override
        public void netTaskResultInterface(BaseEntity myBaseEntity) {
            Intent it;
            if (myBaseEntity != null) {
                if (myBaseEntity instanceof ProductListEntity) {
                    ProductListEntity entity = (ProductListEntity) myBaseEntity;
                    switchToProdView(entity);
                } else if (myBaseEntity instanceof ChannelList) {
                    ChannelList channelList = (ChannelList) myBaseEntity;
                    it = new Intent(YelloPageActivity.this,
                            YelloPageActivitySon.class);
                    it.putExtra("what", YelloPageActivitySon.PRO_CATEGORY);
                    it.putExtra("category", channelList);
                    it.putExtra("enterpriseId", enterpriseId);
                    startActivity(it);
                }
            }
            myProgressDialog.closeProgressDialog();
        }
    };

    /**
     * 将当前企业黄页收藏到本地
     */
    private void collectToDB() {
        String collectionDate;
        Date date;
        // Saving and removing both need a login; logged out users get the password dialog and
        // nothing is saved.
        if (!Constants.isLogIn) {// 未登录状态下提示登录
            showInputPassWordDialog();
        } else {
            if (mEnterpriseIntro != null) {
                if (isCollection) {
                    // Removal goes through a confirmation dialog with type "2"; the flag and label
                    // flip only in its success callback.
                    DeleteCollectionDialog.showDeleteDialog(this, mEnterpriseIntro.getEnterpriseName(), "2", mEnterpriseIntro, db, new DeleteCollectionDialog.Result() {
                        @Override
                        public void success(boolean result) {
                            isCollection = false;
                            btnCollection.setText(isCollection ? R.string.collectionedstr : R.string.collectionstr);
                        }
                    });
                } else {
                    // The date string from Date.toString is stored on the entity before saving, so
                    // the saved copy records when it was collected.
                    date = new Date();
                    collectionDate = date.toString();
                    mEnterpriseIntro.setCollectionDate(collectionDate);
                    db.store(mEnterpriseIntro);
                    btnCollection.setText(getString(R.string.collectionedstr));
                    Toast.makeText(
                            YelloPageActivity.this,
                            getResources().getString(R.string.collection_success),
                            Toast.LENGTH_SHORT).show();
                    isCollection = true;
                    btnCollection.setText(isCollection ? R.string.collectionedstr : R.string.collectionstr);
                }
                // Closes the database after either branch, including right after the delete dialog
                // is shown.
                db.close();
            }
        }
    }

    /**
     * 弹出分享对话框
     */
    private void showShareDialog() {
        // Shares nothing when the entity or its name is null; the text is the share_company format
        // filled with app name, enterprise name and download address.
        if (mEnterpriseIntro != null
                && mEnterpriseIntro.getEnterpriseName() != null) {
            String sharecontent = String.format(getString(R.string.share_company),
                    getString(R.string.app_name),
                    mEnterpriseIntro.getEnterpriseName(),
                    getString(R.string.soft_download_ur));
            Intent it = new Intent(Intent.ACTION_SEND);
            it.putExtra(Intent.EXTRA_TEXT, sharecontent);
            it.putExtra(Intent.EXTRA_SUBJECT, "标题");
            it.setType("text/plain");
            startActivity(Intent.createChooser(it,
                    getString(R.string.share_select)));
        }
    }

    /**
     * 执行企业订阅功能
     */
    private void doSubscripte() {
        // Logged in users send the subscription request at once; others must log in first.
        if (Constants.isLogIn) {
            // 已登录,可订阅
            SubscriptionParse baseParse = new SubscriptionParse(enterpriseId);
            com.zalrorix.framework.net.NetTask task = new com.zalrorix.framework.net.NetTask(subscribeBack, baseParse, this);
            myProgressDialog.showProgressDialog(task);
            String url = UrlControlUtil.getInstance(this).getMainUrl();
            task.execute(url);
        } else {// 未登录
            Intent it = new Intent(this, LoginActivity.class);
            // The result returns to onActivityResult with code SUBSCRIBE_SET, 11.
            startActivityForResult(it, SUBSCRIBE_SET);
        }
    }

    private NetTaskResultInterface subscribeBack = new NetTaskResultInterface() {

        @Override
        public void netTaskResultInterface(BaseEntity myBaseEntity) {
            String message;
            // Non-null results that are not LoginResult show no message; a null result is treated
            // as a network failure.
            if (myBaseEntity != null) {
                // 解析成功
                if (myBaseEntity instanceof LoginResult) {
                    LoginResult entity = (LoginResult) myBaseEntity;
                    message = entity.getMsg();
                    Toast.makeText(YelloPageActivity.this, message,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                message = getString(R.string.net_failure);
                Toast.makeText(YelloPageActivity.this, message,
                        Toast.LENGTH_SHORT).show();
            }
            // Runs on every path so the dialog opened by doSubscripte always closes.
            myProgressDialog.closeProgressDialog();

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored: the retry depends only on the logged-in flag and a non-empty
        // mobile number, so a cancelled login while already logged in still subscribes.
        if (Constants.isLogIn && !Constants.mobileNumber.equals("")) {
            switch (requestCode) {
                case SUBSCRIBE_SET:
                    Log.e("tag", "~~~~~~~~~~~~~~");
                    doSubscripte();
                    break;
                default:
                    break;
            }
        }
    }

}
