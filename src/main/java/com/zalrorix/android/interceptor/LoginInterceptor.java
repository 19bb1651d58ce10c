/*
 * Static helpers around user login: regex checks for phone numbers, names and e-mail addresses, an
 * SMS compose intent, starting the login screen, and storage of the logged-in user. The user name,
 * id, password and checkbox state live in a private SharedPreferences file named from the package
 * name plus a fixed suffix. saveUser and delUser write that file and broadcast a package-prefixed
 * Login.Filter action, while isLogin, getUser and getLoginUser read it. loginJudge reads a
 * separate userinfo file instead.
 */
package com.zalrorix.android.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.zalrorix.android.model.UserModel;
import com.zalrorix.android.util.AppUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginInterceptor {

	/**
	 * Request code for goToLogin; the result comes back in the calling activity's
	 * onActivityResult.
	 */
	public static final int LOGIN_REQUEST_CODE = 290;
	public static final int LOGIN_RESULT_CODE = 291;

	public static final int PHONE_NUM_MAX = 11;
	public static final int CODE_NUM_MAX = 6;
	public static final int PASSWORD_NUM_MAX = 20;
	public static final int PASSWORD_NUM_16_MAX = 16;
	/** 类型 */
	public static final String LOGIN_TYPE = "loginType";

	/** USER ID */
	public static final String USER_ID = "userId";
	/** USER Name */
	public static final String USER_NAME = "user_name";
	
	/** PASSWORD */
	public static final String PASSWORD = "password";
	/** 是否自动登录 */
	public static final String IS_AUTO ="isAuto";
	
	/** 是否勾选 */
	public static final String IS_CHECKED ="is_checked";

	/** PREFERENCES_NAME */
	public static final String PREFERENCES_NAME = "userinfo";

	/** FILTER */
	public static final String LOGIN_FILTER = "Login.Filter";

	/**
	 * 手机号匹配
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// Eleven digits: a prefix of 13, 14, 15 or 18, then nine more digits, e.g. "15" followed
		// by nine digits matches, while a 12-digit string does not.
		String regex = "^(13[0-9]|14[0-9]|15[0-9]|18[0-9])\\d{8}$";
		return match(regex, mobiles);
	}

	/**
	 *  匹配数字字母下划线和中文
	 * @param str
	 * @return
	 */
	public static boolean validatorString1(String str) {
		// One or more letters, digits, underscores or CJK characters in U+4E00 to U+9FA5; an empty
		// string fails.
		String regex ="^[a-zA-Z0-9_\u4e00-\u9fa5]+$";
		return match(regex, str);
	}
	/**
	 * 邮箱匹配
	 * @param str
	 * @return
	 */
	public static boolean isEmail(String str) {
		String regex = "^([\\w-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		return match(regex, str);
	}
	
	/**
	 * 匹配
	 * @param regex
	 * @param str
	 * @return
	 */
	private static boolean match(String regex, String str) {
		Pattern pattern = Pattern.compile(regex);
		// The pattern is compiled on every call, and matches() must cover the whole string; a null
		// str throws NullPointerException.
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}


	/**
	 * 发送短信
	 * 
	 * @param context
	 * @param number
	 * @param smsBody
	 */
	public static void SendSMS(Context context, String number, String smsBody) {
		Uri uri = Uri.parse("smsto:" + number);
		// Opens an SMS composer addressed to number with the body filled in; this code does not
		// send the message.
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", smsBody);
		context.startActivity(it);
	}

	/**
	 * 登录状态判断
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean loginJudge(Activity mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Reads the "tel" key of the userinfo file, not the file saveUser writes; an empty or
		// missing value means not logged in.
		String account = settings.getString("tel", "");
		if (account == null || account.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 前往登录
	 * 
	 * @param mContext
	 */
	public static void goToLogin(Activity mContext) {
		Intent intent = new Intent(mContext,
				com.zalrorix.portals_package3399.views.sonviews.LoginActivity.class);
		mContext.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}
	
	/**
	 * Suffix appended to the package name to form the preferences file shared by the methods
	 * below.
	 */
	private static final String REMEMBERNAME = "portals_package3399_user";
	
	/**
	 * 是否已登录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLogin(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				AppUtil.getPackageName(context)+REMEMBERNAME, Context.MODE_PRIVATE);
		// A stored empty name, as delUser writes, counts as logged out.
		String account = settings.getString(USER_NAME, "");
		if (account == null || account.equals("")) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * 存入登录信息
	 * 
	 * @param context
	 * @param logintel
	 *            手机号
	 * @param loginpwd
	 *            密码
	 */
	public static void saveUser(Context context, String logintel,
			String loginpwd, String userId,boolean isChecked) {
		SharedPreferences settings = context.getSharedPreferences(
				AppUtil.getPackageName(context)+REMEMBERNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_NAME, logintel);
		editor.putString(USER_ID, userId);
		editor.putString(PASSWORD, loginpwd);
		editor.putBoolean(IS_CHECKED, isChecked);
		// commit writes synchronously, so receivers of the broadcast below already see the new
		// values.
		editor.commit();
		loginSuccess(context, false);
	}

	/**
	 * 清除登录信息
	 * 
	 * @param context
	 */
	public static void delUser(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				AppUtil.getPackageName(context)+REMEMBERNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Fields are overwritten with empty values rather than removed, which the readers treat
		// the same as absent.
		editor.putString(USER_NAME, "");
		editor.putString(PASSWORD, "");
		editor.putString(USER_ID, "");
		editor.putBoolean(IS_CHECKED, false);
		editor.commit();
		// The logout broadcast uses the same action but carries no extras, unlike loginSuccess.
		logoutSuccess(context);
	}

	/**
	 * 获取登录用户
	 * 
	 * @param context
	 * @return
	 */
	public static String getUser(Context context) {

		SharedPreferences settings = context.getSharedPreferences(
				AppUtil.getPackageName(context)+REMEMBERNAME, Context.MODE_PRIVATE);
		return settings.getString(USER_NAME, "");

	}
	public static void startLoginActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context,
				com.zalrorix.portals_package3399.views.sonviews.LoginActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 获取当前登录用户
	 * 
	 * @param context
	 * @return
	 */

	public static UserModel getLoginUser(Context context) {
		UserModel userModel = null;
		SharedPreferences settings = context.getSharedPreferences(
				AppUtil.getPackageName(context)+REMEMBERNAME, Context.MODE_PRIVATE);
		String user_name = settings.getString(USER_NAME, "");
		// Returns null when no user name is stored.
		if (user_name != null && !user_name.equals("")) {
			userModel = new UserModel();
			userModel.setUserName(user_name);
			userModel.setUserId(settings.getString(USER_ID, ""));
			userModel.setPassword(settings.getString(PASSWORD, ""));;
		}
		return userModel;
	}
	private static void loginSuccess(Context context,boolean isAuto) {
		Log.e("tag", "!!!!!!!loginSuccess!!! ");
		// Receivers listen for the package name plus Login.Filter; LOGIN_TYPE is 0 here, and
		// IS_AUTO separates automatic from manual login.
		Intent intent = new Intent(AppUtil.getPackageName(context)+LoginInterceptor.LOGIN_FILTER);
		intent.putExtra(LoginInterceptor.LOGIN_TYPE, 0);
		intent.putExtra(LoginInterceptor.IS_AUTO, isAuto);
		context.sendBroadcast(intent);
	}
	
	private static void logoutSuccess(Context context) {
		Log.e("tag", "!!!!!!!out!!! ");
		context.sendBroadcast(new Intent(AppUtil.getPackageName(context)+LoginInterceptor.LOGIN_FILTER));
	}
	/****
	 * 自动登录
	 * @param context
	 */
	public static void autoLogin(Context context){
		Map<String, String> dataMap = new HashMap<String, String>();
		SharedPreferences settings = context.getSharedPreferences(
				AppUtil.getPackageName(context)+REMEMBERNAME, Context.MODE_PRIVATE);
		String user_name = settings.getString(USER_NAME, "");
		// With a saved user name this only broadcasts a login with IS_AUTO true; without one it
		// does nothing.
		if(user_name!=null&&!user_name.equals("")){
		dataMap.put("tel", user_name);
		dataMap.put("password", settings.getString(PASSWORD, ""));
		loginSuccess(context,true);
		}
	}

}
