/*
 * Edits five blog profile fields and stores them in a preference file named after the logged-in
 * mobile number. KEYS, IDS and TITLES are parallel arrays: index i gives the preference key, the
 * TextView and the dialog title of one field. Each field shows its stored value. Tapping a field
 * opens a dialog that changes only the on-screen text, and nothing is written until save succeeds.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.utils.Utils;

/**
 * 博客设置：昵称、类别、性别、电话、邮箱。点一项弹出输入框(性别为男/女选择)，
 * 保存到本机、按登录号码分别存放，再次打开时显示。
 */
public class BlogSetActivity extends Activity {

	private static final String[] KEYS = { "nick", "category", "sex", "home_tel", "email" };
	private static final int[] IDS = { R.id.user_nick, R.id.user_category, R.id.user_sex, R.id.user_home_tel, R.id.user_email };
	private static final int[] TITLES = { R.string.set_nick, R.string.set_category, R.string.set_sex, R.string.set_home_tel,
			R.string.set_email };
	private TextView[] fields = new TextView[KEYS.length];
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_setting);
		// Each login number gets its own file, so one user's settings do not show for another.
		prefs = getSharedPreferences("blog_set_" + Constants.mobileNumber, MODE_PRIVATE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		for (int i = 0; i < KEYS.length; i++) {
			final int index = i;
			fields[i] = (TextView) findViewById(IDS[i]);
			fields[i].setText(prefs.getString(KEYS[i], ""));
			fields[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					edit(index);
				}
			});
		}
		findViewById(R.id.save_blog).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	private void edit(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(TITLES[index]);
		// Sex is chosen from two fixed options and applied as soon as one is tapped, with no OK
		// step.
		if (KEYS[index].equals("sex")) {
			final String[] sexes = { getString(R.string.sex_man), getString(R.string.sex_woman) };
			builder.setItems(sexes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					fields[index].setText(sexes[which]);
				}
			}).show();
			return;
		}
		final EditText edit = new EditText(this);
		// The dialog starts with the field's current text. OK stores the trimmed text, and Cancel
		// leaves it unchanged.
		edit.setText(fields[index].getText());
		builder.setView(edit).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				fields[index].setText(edit.getText().toString().trim());
			}
		}).setNegativeButton(R.string.cancel, null).show();
	}

	private void save() {
		// Index 4 is the email entry in KEYS.
		String email = fields[4].getText().toString();
		// An empty email is allowed; a non-empty invalid one stops the save, and nothing is
		// written.
		if (!email.equals("") && !Utils.isEmail(email)) {
			Toast.makeText(this, R.string.cricle_input_right_email, Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < KEYS.length; i++) {
			editor.putString(KEYS[i], fields[i].getText().toString());
		}
		// All five fields are written together, and the screen closes only after the commit.
		editor.commit();
		Toast.makeText(this, R.string.cricle_save_userinfo_success, Toast.LENGTH_SHORT).show();
		finish();
	}
}
