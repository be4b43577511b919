/*
 * Collects server addresses, request paths, preference keys, request codes and screen-based image
 * sizes used across the app. Paths start with '/' and BASE_URL has no trailing slash, so plain
 * concatenation yields exactly one separator. Fields without final, such as BASE_URL, SOCKET_URL,
 * PHOTO_URL and OPERATE, can be reassigned at run time and every reader sees the change. Loading
 * this class calls AppContext.getInstance(), so AppContext.init has to run before any field here
 * is first touched.
 */
package com.mobile.zhichun.ttfs.utils;

import android.os.Environment;

import com.mobile.zhichun.ttfs.system.AppContext;

public class ConstantUtil {
    public static String BASE_URL = "http://203.0.113.10:8080/cupid-rest/rest";
    public static final String POST = "post";
    public static final String GET = "get";
    public static final String PUSH = "push";
    public static final String REQUIRE = "require";
    //    服务号
    public static final String SERVICE_ID = "YOUR_KEFU_SERVICE_ID";
    //    webSocket客户端请求地址
    public static String SOCKET_URL = "ws://203.0.113.10:8080/cupid-websocket/websocket/";
    /**
     * Same savedImg folder under ttfs as CacheUtil.IMAGE_CACHE_PATH, but built with '/' and no
     * trailing separator, so file names need a separator added.
     */
    public static final String IMAGE_SAVE_PATH = Environment.getExternalStorageDirectory() + "/ttfs/savedImg";
    //    图片服务器前缀
    public static String PHOTO_URL = "http://203.0.113.11/photos/";
    //  退出请求地址
    public static final String CANCEL_URL = "/access/zhuxiao";
    //    注册请求地址
    public static final String REGIST_ASK_FOR_INDENTIFYING_CODE = "/access/open/getValidateCode";
    //    注册信息发送地址
    public static final String REGIST_SEND_INFOMATION = "/access/open/register";
    //    注册信息发送地址
    public static final String REGIST_SEND_OBJECT_INFOMATION = "/access/require";
    //        注册信息发送地址
    public static final String REGIST_SEND_PHOTO_INFOMATION = "/access/headImg/edit";
    //        注册信息发送地址
    public static final String REGIST_SEND_PRIVATE_INFOMATION = "/access/update";

    public static final String LOGOUT = "/access/logout";
    //        登录信息发送地址
    public static final String LOGIN_URL = "/access/open/login";
    //        详细信息发送地址
    public static final String REGIST_ATTESTATION_INFOMATION = "/access/company/edit";
    public static String HAS_GET_DATA = "has_get_data";
    public static final String SET_FIRST_PHTOTS = "/access/photos/setFirst";
    public static final String DELETE_PHTOTS = "/access/photos/delete";
    public static final String DELETE_TAGS = "/access/tags/delete";
    public static final String ADD_PHTOTS = "/access/photos/add";
    public static final String SHOW_GUIDE = "show_guide";
    public static final String TTFS = "TTFS";
    /**
     * Same path as REGIST_SEND_PHOTO_INFOMATION, so both requests reach one endpoint.
     */
    public static final String EDIT_HEADIMG_URL = "/access/headImg/edit";
    public static final String EDIT_NICKNAME_URL = "/access/nickname/edit";
    public static final String FEED_BACK_URL = "/feedback/add";
    public static final String QUERY_MATCHER = "/matcher/query";
    public static final String QUERY_ACCOUNTINFO = "/access/userInfo";
    public static final String QUERY_MATCHPOINT = "/access/matchPoint/query";
    public static final String SHARE_URL = "/access/tagShareLink/query";
    /**
     * Unlike the other paths this ends with '/', so a value appended to it is joined without
     * adding another.
     */
    public static final String OTHER_USERINFO_QUERY_URL = "/access/otherUserInfo/";
    public static final int TAKE_PIC_RESULT = 0;
    public static final int CHOOSE_PIC_RESULT = 1;
    /**
     * Computed once at class load from the width WindowUtil reports for AppContext, so later
     * changes such as rotation are not reflected; the height below equals it for a square image.
     */
    public static final int HEAD_IMG_WIDTH = WindowUtil.getWindowWidth(AppContext.getInstance());
    public static final int HEAD_IMG_HEIGHT = HEAD_IMG_WIDTH;
    /**
     * Integer arithmetic multiplies before dividing: a width of 1080 gives 3240 / 4 = 810, and
     * 1081 gives 3243 / 4 = 810 after truncation.
     */
    public static final int HEAD_IMG_HEIGHT43 = WindowUtil.getWindowWidth(AppContext.getInstance()) * 3 / 4;
    public static final String OPEN_APPSTART = "/access/open/appStart";
    public static final String FORGET_PWD_GET_VERCODE = "/access/open/getPasswordVerCode";
    public static final String MSG_PATH_NAME = "message.dat";
    public static final String OPEN_APPSTART_PNG = "open_appstart.png";
    public static final String MAIN_APPSTART_PNG = "main_appstart.png";
    public static int OPERATE = -1;
    public static String OPEN_APPSTART_IMG = "open_start_img";
    public static String MAIN_APPSTART_IMG = "main_start_img";
    //    持久化变量
    public static final String ALARM_SETTNG = "alarm_setting";

    public static final String IS_STEP = "is_step";
    public final static String SAVE_EVALUTION_PHTOTS = "/evaluation/save";
    public final static String ASK_THE_OTHER_DAYPICS_URL = "/matcher/queryTom";
    public final static String ASK_DATA_TIME_LINE = "ask_data_time_line";

}
