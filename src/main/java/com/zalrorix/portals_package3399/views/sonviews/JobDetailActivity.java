/*
 * Shows one job, passed as the "job" extra, in a WebView that loads the job's content URL, with
 * bar buttons to go back, send the job to the server, save it as a favourite, and share it. The
 * favourite state is read from the local DbProvider in judgeCollect and toggled in doCollection.
 * doWork needs a login; without one it opens LoginActivity and retries from onActivityResult. Link
 * taps inside the page are intercepted to extract a company ID and fetch that company's profile
 * through netWork1_7. Both network requests report to the shared back callback, which tells them
 * apart by result type and closes the shared progress dialog.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.login.LoginResult;
import com.zalrorix.portals_package3399.parse.job.Job;
import com.zalrorix.portals_package3399.parse.job.JobParse;
import com.zalrorix.portals_package3399.parse.yellow1_7.EnterpriseIntro;
import com.zalrorix.portals_package3399.parse.yellow1_7.YellowParser1_7;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 职位详情页面
 */
@SuppressLint({"NewApi", "JavascriptInterface"})
public class JobDetailActivity extends BaseActivity implements View.OnClickListener{

	private WebView webView;
	private NetTask task;
    private Job job;
    DbProvider<Job> db;
    private Button collection;
    // The request code used when doWork opens LoginActivity; onActivityResult matches it to retry.
    private final int WORK_SET = 11;
    // Whether the top and bottom bars are hidden; only the JavaScript bridge flips it.
    private boolean isFullScreen;
    private boolean doNotShowCommpany = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_detail_activity);
        // Permits every operation on the calling thread for API levels above Gingerbread; the
        // DbProvider queries that follow in onCreate run on this thread.
        if (Build.VERSION.SDK_INT   >   Build.VERSION_CODES.GINGERBREAD)   {
        	StrictMode.ThreadPolicy   policy   =   new   StrictMode.ThreadPolicy.Builder().permitAll().build(); 
        	StrictMode.setThreadPolicy(policy);
        	}
        job = (Job) getIntent().getExtras().get("job");
        doNotShowCommpany = getIntent().getExtras().getBoolean("doNotShowCommpany", false);
        if (db == null) {
			db = new DbProvider<Job>(this, Job.class);
		}
        // Must be computed before initView, because initView sets the button label from it.
        isCollection = judgeCollect();
        initView();
    }
    
    /**
     * 判断职位是否收藏
     * @return true已收藏，false未收藏
     */
    private boolean judgeCollect() {
    	if (job != null) {
    		 // A two-step lookup is used: if the example query finds nothing, all stored jobs are
    		 // scanned by ID. This means a copy saved with the collection state and date set by
    		 // doCollection still counts as a favourite.
    		 List<Job> list = db.findAllByExample(job);
             if (list.size() == 0) {
            	List<Job> jobList = new ArrayList<Job>(db.findAll());
            	boolean has = false;
            	for (Job j : jobList) {
            		if (j.getId().equals(job.getId())) {
            			has = true;
            			break;
            		}
            	}
            	if (has) {
            		return true;
            	} else {
            		return false;
            	}
            } else {
            	return true;
            }
    	} else {
    		return false;
    	}
    }
    
    private void initView() {
    	findViewById(R.id.back).setOnClickListener(this);
    	findViewById(R.id.work).setOnClickListener(this);
    	findViewById(R.id.share).setOnClickListener(this);
    	findViewById(R.id.collection).setOnClickListener(this);
    	collection = (Button)findViewById(R.id.collection);
    	collection.setOnClickListener(this);
    	collection.setText(isCollection ? R.string.collectionedstr : R.string.collectionstr);
    	initWebView();
    }
    
    private Handler mHandler = new Handler();
    @SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		webView = (WebView)findViewById(R.id.content);
		WebSettings webSettings = webView.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setSaveFormData(false);  
	    webSettings.setSavePassword(false);  
	    webSettings.setSupportZoom(false);
	    webView.reload();
		webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            	 super.onProgressChanged(view, newProgress);
            	 Log.e("tag", "newProgress = " + newProgress);
            }        
    	});
		webView.setWebViewClient(new WebViewClient()  {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Takes the text between the first "=" and the first "&"; for example,
				// "x?id=42&t=1" gives "42". If either character is missing or "&" comes first, the
				// ID stays null. Returning true means the WebView never follows any link itself.
				int first = url.indexOf("=") + 1;
				int end = url.indexOf("&");
				String enteriseID = null;
				if (first > 0 && end > first) {
					enteriseID = url.substring(first, end);
				}
				// When opened from the company job list with the flag set, link taps do nothing.
				if (!doNotShowCommpany && enteriseID != null) {
					netWork1_7(enteriseID);
				}
				return true;
			}
		});
		
		if (job != null) {
			webView.loadUrl(job.getContent_url());
		}
		// Exposes clickMethod to page scripts as window.fullScreen. The call arrives off the UI
		// thread, so the view changes are posted to mHandler, which was created with the activity.
		webView.addJavascriptInterface(new Object() {
		    @android.webkit.JavascriptInterface
		    public void clickMethod() {
		    	mHandler.post(new Runnable() {
					@Override
					public void run() {
				    	// The bars toggle only when Constants.isFull is set; otherwise the page's
				    	// call is ignored.
				    	if (Constants.isFull) {
				    		if (isFullScreen) {
				    			findViewById(R.id.top).setVisibility(View.VISIBLE);
				    			findViewById(R.id.bottom).setVisibility(View.VISIBLE);
				    			isFullScreen = false;
							} else {
								findViewById(R.id.top).setVisibility(View.GONE);
								findViewById(R.id.bottom).setVisibility(View.GONE);
								isFullScreen = true;
							}
						}
					}
				});
		    	
		    }
		}, "fullScreen");
	}
	
	 // Created lazily and shared by netWork1_7 and doWork; back closes it after either request.
	 private MyProgressDialog myProgressDialog;
	 private void netWork1_7(String enteriseID) {
		 if (myProgressDialog == null) {
			 myProgressDialog = new MyProgressDialog(this, getString(R.string.loading));
		}
		 YellowParser1_7 baseParse = new YellowParser1_7(Constants.companyId, enteriseID);
    	 // Kept in a local variable, so the cancel in back applies only to the task field set by
    	 // doWork.
    	 NetTask task = new NetTask(back,baseParse,this);
         String url = UrlControlUtil.getInstance(this).getMainUrl();
         task.execute(url);
         myProgressDialog.showProgressDialog(task);
    }
    
	public void onClick(View v) {
		 switch (v.getId()) {
		 	case R.id.back:
		 		finish();
		 		break;
		 	case R.id.work:
		 		doWork();
		 		break;
		 	case R.id.collection:
		 		doCollection();
		 		break;
		 	case R.id.share:
		 		doShare();
		 		break;
		 }
	}
	/**
	 * 是否收藏
	 */
	private boolean isCollection = false;
	
	private void doWork() {
		if (Constants.isLogIn) {
			// Sends only the job ID; back handles the reply as a LoginResult.
			JobParse baseParse = new JobParse(job.getId());
			task = new NetTask(back,baseParse,this);
			if (myProgressDialog == null) {
				myProgressDialog = new MyProgressDialog(this, getString(R.string.loading));
			}
			myProgressDialog.showProgressDialog(task);
            String url = UrlControlUtil.getInstance(this).getMainUrl();
            task.execute(url);
		} else {
			// The request is retried in onActivityResult only if the login actually succeeded.
			Intent it = new Intent(this, LoginActivity.class);
            startActivityForResult(it,WORK_SET);
		}
	}
	
	private void doCollection() {
		if (!Constants.isLogIn) {
			// Without a login, the password dialog from BaseActivity is shown and the database is
			// not touched.
			showInputPassWordDialog();
		} else {
			 if (job != null) {
				 if (isCollection) {
					 // Removal is handed to DeleteCollectionDialog, and the label flips only when
					 // its success callback runs.
					 DeleteCollectionDialog.showDeleteDialog(this, job.getTitle(), "8", job, db, new DeleteCollectionDialog.Result() {
						
						@Override
						public void success(boolean result) {
								isCollection = !isCollection;
								collection.setText(isCollection ? R.string.collectionedstr : R.string.collectionstr);
						}
					});
				} else {
					// The state and a Date.toString timestamp are set on the job before it is
					// stored, so the stored copy differs from the original extra.
					job.setCollectionState(Job.JOBS);
					job.setCollectionData((new Date()).toString());
					db.store(job);
					Toast.makeText(this, R.string.collection_success, Toast.LENGTH_SHORT).show();
		            // Always true in this branch, because isCollection was false to reach it.
		            isCollection = !isCollection ? true : false;
		            collection.setText(isCollection ? R.string.collectionedstr : R.string.collectionstr);
				}
	            db.close();
	        }  
		}
	}
	
	private void doShare() {
		WeiBoDialog(job);
    }
	
	/**
	 * 分享
	 */
	private void WeiBoDialog(Job job) {
		// The share text is built from string resources, the job title and Constants.shareUrl, and
		// is sent as plain text through a chooser.
		String sharecontent = getString(R.string.share1) + " " + getString(R.string.app_name) + " "
				+ getString(R.string.share2) + " " + job.getTitle()+ " " + getString(R.string.downloadurl)+ Constants.shareUrl;
		Intent it = new Intent(Intent.ACTION_SEND);
		it.putExtra(Intent.EXTRA_TEXT, sharecontent);
		it.putExtra(Intent.EXTRA_SUBJECT, "标题");
		it.setType("text/plain");
		this.startActivity(Intent.createChooser(it, getString(R.string.share_select)));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns early unless the user is logged in with a non-empty mobile number, so a
		// cancelled login does nothing.
		if (!Constants.isLogIn || Constants.mobileNumber.equals("")) {
			return;
		}
		switch(requestCode) {
			case WORK_SET:
				Log.e("tag", "~~~~~~~~~~~~~~");
				if (Constants.isLogIn) {
					doWork();
				}
				break;
		}
	}
	
	/**
	 * 返回值
	 */
	private NetTaskResultInterface back = new NetTaskResultInterface() {
		
    	@Override
    	public void netTaskResultInterface(BaseEntity myBaseEntity) {
    		if (myBaseEntity != null) {
    			if (myBaseEntity instanceof LoginResult) {
    				// A result of "no" opens MyResumeActivity with this job's ID; the server
    				// message is shown in either case.
    				if (((LoginResult)myBaseEntity).getResult().equals("no")) {
    					Intent it = new Intent(JobDetailActivity.this, MyResumeActivity.class);
    					it.putExtra("job", true);
    					it.putExtra("jobId", job.getId());
    					startActivity(it);
					}
    				String msg = ((LoginResult)myBaseEntity).getMsg();
            		Toast.makeText(JobDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
    			} else if (myBaseEntity instanceof EnterpriseIntro) {
    				EnterpriseIntro entity = (EnterpriseIntro)myBaseEntity;
    				Intent it = new Intent(JobDetailActivity.this, YelloPageActivity.class);
    				it.putExtra("enterpriseIntro", entity);
    		    	startActivity(it);
    			}
    		} else {
    			Toast.makeText(JobDetailActivity.this, getString(R.string.net_failure), Toast.LENGTH_SHORT).show();
    		}
    		// Closes the dialog for either request type, then cancels the task field left by
    		// doWork, if any.
    		myProgressDialog.closeProgressDialog();
    		if (task != null) {
    			task.cancel(true);
			}
    	}
	};
}
