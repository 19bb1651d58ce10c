/*
 * Books one product and shows the reply in a dialog. The product id comes from the launching
 * Intent. The count and remark come from two fields, and the book button sends them through
 * Constants.netWork with a BookParse while the progress dialog shows. The reply goes to the back
 * callback, which closes the progress dialog, picks a message and passes it to showResult. That
 * dialog closes the screen only after a successful booking.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.login.LoginResult;
import com.zalrorix.portals_package3399.parse.yellow1_8.BookParse;

/**
 * 预订产品：填写数量和备注后提交，结果在对话框中显示
 */
public class BookActivity extends Activity {
	private EditText countEdit, remarkEdit;
	private MyProgressDialog myProgressDialog;
	private String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_book);
		// getStringExtra gives null when the caller set no "productId"; the value goes into
		// BookParse as it is.
		productId = getIntent().getStringExtra("productId");
		myProgressDialog = new MyProgressDialog(this, getString(R.string.loading));
		((TextView) findViewById(R.id.titlestr)).setText(R.string.book);
		countEdit = (EditText) findViewById(R.id.book_count);
		remarkEdit = (EditText) findViewById(R.id.book_remark);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.book).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The count is trimmed, so a field of only spaces counts as empty; it is not
				// checked to be a number, and the remark may be empty.
				String count = countEdit.getText().toString().trim();
				if (count.equals("")) {
					Toast.makeText(BookActivity.this, R.string.book_count_, Toast.LENGTH_SHORT).show();
					return;
				}
				// back is a field initializer, so it is already set when this click can happen.
				Constants.netWork(back, new BookParse(productId, count, remarkEdit.getText().toString().trim()),
						myProgressDialog, BookActivity.this);
			}
		});
	}

	private NetTaskResultInterface back = new NetTaskResultInterface() {
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			myProgressDialog.closeProgressDialog();
			// Success needs both a LoginResult and a result of exactly "yes"; a null entity or any
			// other entity type fails the instanceof test and counts as a failure.
			boolean ok = myBaseEntity instanceof LoginResult && "yes".equals(((LoginResult) myBaseEntity).getResult());
			String msg = getString(ok ? R.string.book_succ : R.string.book_fail);
			// Any non-null message from the server, even an empty one, replaces the default text
			// on success and on failure.
			if (myBaseEntity instanceof LoginResult && ((LoginResult) myBaseEntity).getMsg() != null) {
				msg = ((LoginResult) myBaseEntity).getMsg();
			}
			showResult(msg, ok);
		}
	};

	/** A booked order closes this screen when the dialog is dismissed. */
	private void showResult(String msg, final boolean ok) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.book_result_dialog);
		((TextView) dialog.findViewById(R.id.msg)).setText(msg);
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// ok is captured when the dialog is built, so a failed booking leaves the form
				// open for another try.
				if (ok) {
					finish();
				}
			}
		});
		dialog.show();
	}
}
