/*
 * Loads a resume from the server into a form, lets the user edit each field through a single-line
 * dialog, checks the required fields and posts the edited resume back. When started with the "job"
 * extra set, it also applies for the job given by "jobId" once the save succeeds. All requests go
 * to the same main URL with a different parser. The shared back callback tells a loaded resume
 * (ResumeEntity) from a save reply (LoginResult) by type, while the job application reports to
 * jobBack. A successful save with isJob set runs handler, then doWork, then jobBack, in that
 * order.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.login.LoginResult;
import com.zalrorix.portals_package3399.parse.job.JobParse;
import com.zalrorix.portals_package3399.parse.resume.setting.ResumeEntity;
import com.zalrorix.portals_package3399.parse.resume.setting.ResumeParse;
import com.zalrorix.portals_package3399.utils.CheckPhone;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.utils.Utils;

public class MyResumeActivity extends Activity implements View.OnClickListener {
	/**
	 * Created lazily by the first request that needs it and reused by later ones, so the callbacks
	 * can close it without a null check once any request has started.
	 */
	private MyProgressDialog myProgressDialog = null;
	private Button saveButton;
	/**
	 * Read from the "job" extra. It picks the save button's label and decides whether a successful
	 * save finishes the activity or goes on to apply for jobId.
	 */
	private boolean isJob = false;
	private TextView name, age, intention, year, category, tel, email,content;
	/**
	 * Read from the "jobId" extra and passed unchanged to JobParse; it stays null when no such
	 * extra was given.
	 */
	private String jobId;
	/**
	 * task holds the latest save request and jobTask the latest application; each callback cancels
	 * its own request after handling the reply.
	 */
	private NetTask task,jobTask;
	/**
	 * Handles both the initial resume load and save replies. A null entity updates nothing and
	 * shows no message, and the dialog is closed in every case.
	 */
	private NetTaskResultInterface back = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (null != myBaseEntity) {
				if (myBaseEntity instanceof ResumeEntity) {
					ResumeEntity entity = (ResumeEntity) myBaseEntity;
					handleResumeMessage(entity);
				} else if (myBaseEntity instanceof LoginResult) {
					LoginResult entity = (LoginResult) myBaseEntity;
					handleResumeSave(entity);
				}
			}
			myProgressDialog.closeProgressDialog();
			if (task != null) {
				task.cancel(true);
			}

		}

	};
	/**
	 * Starts the job application from a message, so it runs after handleResumeSave has returned
	 * from the save callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// By this time back has already closed the dialog for the save, so the dialog that
			// doWork opens for the application stays up until jobBack closes it.
			doWork();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_activity);
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			isJob = bundle.getBoolean("job", false);
			jobId = bundle.getString("jobId");
		}
		initView();
		// Fetching starts only after initView, because handleResumeMessage writes straight into
		// those views.
		netWork_getResumeMessage();
	}

	private void initView() {
		this.findViewById(R.id.back).setOnClickListener(this);
		saveButton = (Button) this.findViewById(R.id.save_blog);
		saveButton.setOnClickListener(this);
		if(isJob == true){
			saveButton.setText(getString(R.string.job_work));
		}else{
			saveButton.setText(getString(R.string.savestr));
		}
		name = (TextView) this.findViewById(R.id.resume_name);
		intention = (TextView) this.findViewById(R.id.resume_intention);
		age = (TextView) this.findViewById(R.id.resume_age);
		year = (TextView) this.findViewById(R.id.resume_year);
		category = (TextView) this.findViewById(R.id.resume_category);
		tel = (TextView) this.findViewById(R.id.resume_tel);
		email = (TextView) this.findViewById(R.id.resume_email);
		// content is the only field edited in place; the other fields get click listeners that
		// open showDialog.
		content = (EditText) this.findViewById(R.id.resume_content);
		name.setOnClickListener(this);
		intention.setOnClickListener(this);
		age.setOnClickListener(this);
		year.setOnClickListener(this);
		category.setOnClickListener(this);
		tel.setOnClickListener(this);
		email.setOnClickListener(this);
	}

	/**
	 * 获取简历信息
	 */
	private void netWork_getResumeMessage() {
		NetTask task = new NetTask(back, new ResumeParse(), this);
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this,
					getString(R.string.loading));
		}
		myProgressDialog.setCancelable(false);
		myProgressDialog.showProgressDialog(task);
		task.execute(UrlControlUtil.getInstance(this).getMainUrl());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save_blog:
			save();
			break;
		case R.id.resume_name:// 姓名
			setName();
			break;
		case R.id.resume_age:// 年龄
			setAge();
			break;
		case R.id.resume_intention:// 求职意向
			setIntention();
			break;
		case R.id.resume_year:// 工作年限
			setYear();
			break;
		case R.id.resume_category:// 意向分类
			setCategory();
			break;
			
		case R.id.resume_tel:// 电话
			setTel();
			break;
		case R.id.resume_email:// E～Mail
			setEmail();
			break;
		}
	}

	/**
	 * Checks, in order: name not empty, intention not empty, phone not empty and accepted by
	 * CheckPhone, e-mail accepted by Utils.isEmail. The first failure shows a toast and nothing is
	 * sent. Age, work years, category and intro are sent as typed, with no check.
	 */
	private void save() {
		String nameStr = name.getText().toString().trim();
		if (nameStr == null || nameStr.equals("")) {
			toats("姓名不能为空");
		} else {
		String intenStr = intention.getText().toString().trim();
		if(intenStr == null || intenStr.equals("")){
			toats("求职意向不能为空");
			return;
		}
			String telStr = tel.getText().toString().trim();
			if(telStr == null || telStr.equals("")){
				toats("电话不能为空");
			}else{
				// checkPhone returns null for a number it rejects. Otherwise its result replaces
				// the typed text and is what gets sent.
				telStr = CheckPhone.checkPhone(telStr);
				if(telStr == null){
					toats(getString(R.string.tel_not_rules));
				}else{
					String emailStr = email.getText().toString().trim();
					// trim() never returns null, so the null test always passes and even an empty
					// e-mail field has to satisfy Utils.isEmail.
					if(emailStr != null && !Utils.isEmail(emailStr)){
						toats(getString(R.string.email_not_rules));
					}else{
						
						ResumeEntity entity = new ResumeEntity();
						entity.setName(nameStr);
						entity.setAge(age.getText().toString().trim());
						entity.setEmail(emailStr);
						entity.setIntent_category(category.getText().toString().trim());
						entity.setIntro(content.getText().toString().trim());
						entity.setTel(telStr);
						entity.setWork_life(year.getText().toString().trim());
						entity.setIntention(intenStr);
				
						// Kept in the field so back can cancel it once the reply is handled.
						task = new NetTask(back, new ResumeParse(entity), this);
						if (myProgressDialog == null) {
							myProgressDialog = new MyProgressDialog(this,
									getString(R.string.loading));
						}
						myProgressDialog.setCancelable(false);
						myProgressDialog.showProgressDialog(task);
						task.execute(UrlControlUtil.getInstance(this).getMainUrl());
					}
				}
			}
		
		}
	}
	private void toats(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private void setName() {
		showDialog(getString(R.string.set_resume_name), name, -1,20);
	}

	private void setIntention() {
		showDialog(getString(R.string.set_resume_intention), intention, -1,50);
	}

	private void setAge() {
		showDialog(getString(R.string.set_resume_age), age,
				InputType.TYPE_CLASS_NUMBER,10);
	}

	private void setYear() {
		showDialog(getString(R.string.set_resume_year), year,
				InputType.TYPE_CLASS_NUMBER,10);
	}

	private void setCategory() {
		showDialog(getString(R.string.set_resume_category), category,
				-1,50);
	}

	private void setTel() {
		showDialog(getString(R.string.set_resume_tel), tel,
				InputType.TYPE_CLASS_PHONE,15);
	}

	private void setEmail() {
		showDialog(getString(R.string.set_resume_email), email,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,30);
	}

	/**
	 * Edits one label through a modal single-line box that starts with the label's current text. A
	 * type of -1, or any value not above zero, keeps the EditText's default input type. maxLenth
	 * caps the character count, for example 15 for the phone. OK writes the trimmed text back to
	 * the label only; nothing reaches the server until save.
	 */
	private void showDialog(String title, final TextView textView, int type,int maxLenth) {
		final EditText edit = new EditText(this);
		edit.setLayoutParams(new ViewGroup.LayoutParams(200,ViewGroup.LayoutParams.WRAP_CONTENT));
		if (type > 0) {
			edit.setInputType(type);
		}
		edit.setSingleLine();
		edit.setText(textView.getText());
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLenth)});
		new AlertDialog.Builder(this).setTitle(title).setView(edit)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String setContent = edit.getText().toString().trim();
						textView.setText(setContent);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Copies each non-null field of the loaded resume into its view. A null field leaves the
	 * view's current text, so missing data never blanks the form.
	 */
	private void handleResumeMessage(ResumeEntity entity) {
		String nameStr = entity.getName();
		if (nameStr != null) {
			name.setText(nameStr);
		}
		String ageStr = entity.getAge();
		if (ageStr != null) {
			age.setText(ageStr);
		}
		String intentionStr = entity.getIntention();
		if (intentionStr != null) {
			intention.setText(intentionStr);
		}
		String work_life = entity.getWork_life();
		if (work_life != null) {
			year.setText(work_life);
		}
		String categoryName = entity.getIntent_category();
		if (categoryName != null) {
			category.setText(categoryName);
		}
		
		String telStr = entity.getTel();
		if (telStr != null) {
			tel.setText(telStr);
		}
		String emailStr = entity.getEmail();
		if (emailStr != null) {
			email.setText(emailStr);
		}
		String intro = entity.getIntro();
		if(intro != null){
			
			content.setText(intro);
		}
	}

	/**
	 * Shows the server's message for any save reply. Only a result of "yes" moves on: the activity
	 * finishes, or with isJob set the application is queued through handler. Any other result
	 * leaves the form open for another try.
	 */
	private void handleResumeSave(LoginResult entity) {
			Toast.makeText(this, entity.getMsg(), Toast.LENGTH_SHORT).show();
			if(entity.getResult().equals("yes")){
				if(isJob){
					handler.sendEmptyMessage(0);
				}else{
					finish();
				}
			}
	}
	/**
	 * 职位申请/投递简历
	 */
	private void doWork() {
		// Reached only through handler, that is after a save reply of "yes" with isJob set.
		JobParse baseParse = new JobParse(jobId);
		jobTask = new NetTask(jobBack, baseParse, this);
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this,
					getString(R.string.loading));
		}
		myProgressDialog.showProgressDialog(jobTask);
		String url = UrlControlUtil.getInstance(this).getMainUrl();
		Log.e("tag", "!!!!!!!!!!!jobId = " + jobId);
		jobTask.execute(url);
	}

	/**
	 * On "yes" it closes the dialog and calls finish(), but finish() does not end the callback, so
	 * the server's message is still shown. Any other result only shows the message and keeps the
	 * screen open. A null entity shows the generic network-failure text. The dialog close and task
	 * cancel at the end run for every reply.
	 */
	private NetTaskResultInterface jobBack = new NetTaskResultInterface() {

		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (null != myBaseEntity) {
				if (myBaseEntity instanceof LoginResult) {
					String result = ((LoginResult) myBaseEntity).getResult();
					Log.e("tag", "!!!!!!!!!!!result = " + result);
					if (result.equals("yes")) {
						myProgressDialog.closeProgressDialog();
						finish();
					}
					String msg = ((LoginResult) myBaseEntity).getMsg();
					Toast.makeText(MyResumeActivity.this, msg, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(MyResumeActivity.this, getString(R.string.net_failure),
						Toast.LENGTH_SHORT).show();
			}
			myProgressDialog.closeProgressDialog();
			if (null != jobTask) {
				jobTask.cancel(true);
			}
		}
	};
}
