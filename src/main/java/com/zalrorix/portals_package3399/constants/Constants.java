/*
 * Holds app-wide mutable static state (login details, screen size, company and app ids, menu ad
 * flags, a shared progress dialog) next to fixed error codes and server URLs, plus a few helpers.
 * Requests go through the netWork overloads. The two without a URL ask UrlControlUtil for the main
 * URL and hand off to the URL-taking overload of the same dialog style. That overload optionally
 * shows a progress dialog, then builds a NetTask from the result callback and parser and executes
 * it with the URL. isException lets callers tell an error-code body from real data, and
 * getLoacalBitmap decodes an image file from a path.
 */
package com.zalrorix.portals_package3399.constants;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Constants {

    /**
     * Plain mutable statics that any class may read or overwrite; their values live only in memory
     * for the life of the process.
     */
    public static String mobileNumber = "";
    public static String password = "";
    /**
     * Both default to 0 until some caller assigns them.
     */
    public static int screenWidth;
    public static int screenHeigth;
    public static String infoAddress = "";
    public static String companyId = "";

    /**
     * Error codes a request can return as its whole body in place of real data; isException
     * compares against exactly these eight strings, so a new code must be added there too.
     */
    public static final String OTHEREXCEPTION = "15";
    public static final String PROTOCOLEXCEPTION = "11";
    public static final String UNSUPPORTEDENCODINGEXCEPTION = "12";
    public static final String UNKNOWNHOSTEXCEPTION = "14";
    public static final String MALFORMEDURLEXCEPTION = "10";
    public static final String IOEXCEPTION = "13";
    public static final String PARSEREXCEPTION = "16";
    public static final String EXCEPTION = "18";
    public static final String APP_STYLE = "1";
    public static final String SUBSCRIPTION_SEGMENTATION = ">>>";         //信息订制分割符
    public static String ExhibitionSection = "4";            //展会第一个从0开始
    public static boolean isLogIn = false;
    public static boolean isReadMsg = false;                             //我的消息===用来设置是否需要刷新我的消息界面

    public static String shareUrl = "";

    public static final String MEMBER_VERSION_18000 = "member_18000";
    public static final String MEMBER_VERSION_9000 = "member_9000";

    public static final Byte[] BYTE_MALFORMEDURLEXCEPTION = { 0x0a };
    public static final Byte[] BYTE_PROTOCOLEXCEPTION = { 0x0b };
    public static final String preInfoNum = "20";

    public static boolean isFull = false;                              //用来判断输入框是否成为输入焦点，然后确定要不要隐藏帮助界面的再次点击按钮；

    public static boolean isTurn = false;                              //用来判断在看图界面时是否需要查看信息；

    public static String textSize;                                     //用来存放 我的设置 界面中的  选中的字体大小；


    /**
     * Every push endpoint below shares one host and path prefix, so moving hosts means editing
     * each field; none is final, so any of them can also be reassigned at runtime.
     */
    public static String SERVER_IP_FEEDBACK = "http://push.example/pushmessage/cloudmail-feedback.php";

    public static String SERVER_IP_SENDMAIL = "http://push.example/pushmessage/cloudmail-sendmessage.php";

    public static String SERVER_IP_UPGRADE = "http://push.example/pushmessage/cloudmail-upgrade.php";

    public static String SERVER_IP_WAPMAIL = "http://push.example/pushmessage/cloudmail-wapmail.php";

    public static String SERVER_IP_PUSHMAIL = "http://push.example/pushmessage/cloudmail-verify.php";

    public static String SERVER_IP_UPLOADPIC = "http://push.example/pushmessage/cloudmail-picture.php";

    public static String SERVER_IP_DOWNLOADPORTRAIT = "http://push.example/portrait/";

    public static String SERVER_IP_UPLOADPORTRAIT = "http://push.example/pushmessage/cloudmail-portrait.php";

    public static String SERVER_IP_ASKPORTRAIT = "http://push.example/pushmessage/cloudmail-ask-portrait.php";

    public static String SERVER_IP_UPLOADAUDIO = "http://push.example/pushmessage/cloudmail-audio.php";

    public static String SERVER_IP_MANAGEMAILLIST = "http://push.example/pushmessage/cloudmail-maillist.php";

    /**
     * The blog endpoints use port 88 and pick their action through the s= query parameter of one
     * index.php.
     */
    public static String SERVER_IP_BLOGLIST = "http://blog-test.example:88/easytalk/index.php?s=/Space/blogListMobile";

    public static String SERVER_IP_BLOGSEND = "http://blog-test.example:88/easytalk/index.php?s=/Space/sendBlog";

    public static String SERVER_IP_BLOGBUDDYLIST = "http://blog-test.example:88/easytalk/index.php?s=/Space/blogBuddyList";

    public static String SERVER_IP_COMMENTLIST = "http://blog-test.example:88/easytalk/index.php?s=/Space/commentList";

    public static String SERVER_IP_BLOGREDIRECT = "http://blog-test.example:88/easytalk/index.php?s=/Space/relayBlog";

    public static String SERVER_IP_BLOGCOMMENT = "http://blog-test.example:88/easytalk/index.php?s=/Space/commentBlog";

    public static String SERVER_IP_BLOGCOLLECT = "http://blog-test.example:88/easytalk/index.php?s=/Space/collectBlog";

    public static String SERVER_IP_BLOGPICTURE = "http://blog-test.example:88/easytalk/index.php?s=/Space/uploadPicture";

    public static String SERVER_IP_BLOGATTACH = "http://blog-test.example:88/easytalk/Public/attachments";

    public static String info_id = "";      			    //广告咨询详情

    public static String app_id = ""  ; 						//企业专属appid；

    public static boolean isShowAD_News = false;           	    //是否显示行业资讯菜单的广告

    public static boolean isShowAD_Yellowpage = false;         //是否显示行业名录菜单的广告

    public static boolean isShowAD_Opportunity = false; 	   //是否显示信息配货菜单的广告

    public static boolean isShowAD_Exhibition = false; 		   //是否显示展会菜单的广告

    public static boolean isShowAD_Circle = false; 			   //是否显示圈子菜单的广告

    public static boolean isShowAD_ProductPage = false; 	   //是否显示产品画册菜单的广告

    public static boolean isShowAD_OfficialSite = false; 	   //是否显示官方掌站菜单的广告

    public static boolean isShowAD_Job = false; 	  		   //是否显示找工作菜单的广告

    /**
     * Null until the boolean netWork overload assigns it; that overload replaces the reference on
     * every call that shows a loading dialog.
     */
    public static MyProgressDialog myProgressDialog = null;

    public static String official_website = "";				  //官方掌站传递过去的H5地址


    /**
     * Returns true only when the whole body, decoded as UTF-8, equals one of the eight error
     * codes; a body that merely contains a code returns false, and a null array throws
     * NullPointerException.
     */
    public static boolean isException(byte[] response) {

        // Starts false and stays false if decoding throws, so a failed decode reads as "not an
        // error code".
        boolean isErrorCode = false;
        String error;
        try {
            // The String constructor declares UnsupportedEncodingException, but UTF-8 is a charset
            // every Java platform must support.
            error = new String(response, "UTF-8");

            // The match is exact, with no trimming: "13" matches IOEXCEPTION, but "13\n" or " 13"
            // does not.
            if ((error.equals(IOEXCEPTION)) || (error.equals(MALFORMEDURLEXCEPTION))
                      || error.equals(PROTOCOLEXCEPTION) || error.equals(UNSUPPORTEDENCODINGEXCEPTION) || error.equals(UNKNOWNHOSTEXCEPTION)
                      || error.equals(OTHEREXCEPTION) || error.equals(PARSEREXCEPTION) || error.equals(EXCEPTION)) {
                isErrorCode = true;

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return isErrorCode;
    }


    /**
     * 特殊标识返回的异常判断
     *
     * @param response
     * @return
     */
    public static boolean isException(String response) {

        // Same eight-code check as the byte[] variant, without the decoding step.
        boolean isErrorCode = false;

        // equals is called on response, so a null response throws NullPointerException. For
        // example, "16" returns true and "160" returns false.
        if ((response.equals(IOEXCEPTION)) || (response.equals(MALFORMEDURLEXCEPTION))
                  || response.equals(PROTOCOLEXCEPTION) || response.equals(UNSUPPORTEDENCODINGEXCEPTION) || response.equals(UNKNOWNHOSTEXCEPTION)
                  || response.equals(OTHEREXCEPTION) || response.equals(PARSEREXCEPTION) || response.equals(EXCEPTION)) {
            isErrorCode = true;
        }
        return isErrorCode;
    }


    /**
     * Returns null when the file cannot be opened, and BitmapFactory.decodeStream also returns
     * null when the data is not a decodable image, so callers must null-check the result.
     */
    public static Bitmap getLoacalBitmap(String path) {
        Bitmap bm = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            bm = BitmapFactory.decodeStream(fis);
            // 把流转化为Bitmap图片
            fis.close();
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }


    /**
     * 向主地址发起网络请求，myProgressDialog不为空时显示加载Dialog
     *
     * @param ntri
     * @param baseparser
     * @param myProgressDialog
     * @param act
     */
    public static void netWork(NetTaskResultInterface ntri, AbstractBaseParser baseparser, MyProgressDialog myProgressDialog, Activity act) {

        // The main URL is looked up on every call, so a change made through UrlControlUtil applies
        // to the next request.
        netWork(UrlControlUtil.getInstance(act).getMainUrl(), ntri, baseparser, myProgressDialog, act);
    }

    /**
     * 向指定地址发起网络请求，myProgressDialog不为空时显示加载Dialog
     *
     * @param url
     * @param ntri
     * @param baseparser
     * @param myProgressDialog
     * @param act
     */
    public static void netWork(String url, NetTaskResultInterface ntri, AbstractBaseParser baseparser, MyProgressDialog myProgressDialog, Activity act) {
        // This parameter shadows the static myProgressDialog, so this overload never reads or
        // writes the shared field; passing null starts the request without a dialog.
        if (myProgressDialog != null)
            myProgressDialog.showProgressDialog(null);
        // A fresh NetTask per call: ntri receives the outcome and baseparser interprets the
        // response; the task is kept only in this local variable.
        NetTask netTask = new NetTask(ntri, baseparser, act);
        netTask.execute(url);

    }

    /**
     * Holds only the task most recently started by the boolean overload; the dialog-taking
     * overload uses a local variable instead.
     */
    private static NetTask netTask = null;

    /**
     * 向主地址发起网络请求
     *
     * @param ntri
     * @param baseparser
     * @param isShowLoading 是否显示加载等待框
     * @param act
     */
    public static void netWork(NetTaskResultInterface ntri, AbstractBaseParser baseparser, boolean isShowLoading, Activity act) {
        // Same main-URL lookup as the dialog-taking variant, but the loading dialog is built here
        // from a flag.
        netWork(UrlControlUtil.getInstance(act).getMainUrl(), ntri, baseparser, isShowLoading, act);
    }

    /**
     * 向指定地址发起网络请求
     *
     * @param url
     * @param ntri
     * @param baseparser
     * @param isShowLoading 是否显示加载等待框
     * @param act
     */
    public static void netWork(String url, NetTaskResultInterface ntri, AbstractBaseParser baseparser, boolean isShowLoading, Activity act) {


        // When true, a new dialog with the loading text is created and stored in the static field,
        // replacing any earlier reference, so code that reaches the dialog through
        // Constants.myProgressDialog gets only the newest one. When false, the field keeps its
        // previous value.
        if (isShowLoading) {
            myProgressDialog = new MyProgressDialog(act, act.getString(R.string.loading));
            myProgressDialog.showProgressDialog(null);
        }

        // The earlier task is only dropped from the field; nothing here cancels it.
        if (netTask != null)
            netTask = null;
        netTask = new NetTask(ntri, baseparser, act);
        netTask.execute(url);

    }

}
