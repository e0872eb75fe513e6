/*
 * Holds app-wide constants and a few mutable static fields. The session fields serve as the
 * in-memory cache that LoginStateManager fills and clears, where an empty string means not yet
 * loaded, and StewardKey names the preference keys kept under stewardSpName.
 */
package com.meltara.cmbsteward.global;

/**
 *
 * @describe 常量管理类
 */

public class StewardConstants {

    /**
     * A plain static, so it starts true on every process launch and nothing here persists it.
     */
    public static boolean firstLaunch = true;

    public static final String action_logout = "com.meltara.steward.logout";

    //登录后缓存到data/data/包名/shared_prefs/目录下的Name类型
    public static String stewardSpName = "stewardSpName";
    public static String sessionId = "";
    /**
     * Holds the expiry as a yyyyMMddHHmmss stamp in text form, which isTokenValid parses as a
     * long.
     */
    public static String tokenExpiredAt = "";
    public static String userInfo = "";
    public static String account = "";
    //当前查询界面的位置
    public static String selected_query_tab = "";

    public static final String IS_SPLASH_IN = "isSplashIn";

    public static final String IS_UNLOCK_LOGIN_IN = "isUnlockLoginIn";
    public static final String IS_UNLOCK_MANAGER_IN = "isUnlockManagerIn";

    public static final String STEWARD_LOGIN_TYPE = "stewardLoginType";
    public static final String PWD_NOT_SET = "pwd_not_set";
    public static final String PWD_WEAK = "pwd_weak";


    //登陆状态
    //通过账号密码登录
    public static final int LOGIN_WITH_ACCOUNT_TYPE = 0;
    //通过手机快捷登录
    public static final int LOGIN_WITH_PHONE_TYPE = 1;
    //不登录,登录框消失
    public static final int LOGIN_WITH_NO_ACCOUNT_TYPE = 2;

    /**
     * Keys inside the stewardSpName preferences; TOKEN, TOKEN_EXPIRED, USERINFO and ACCOUNT are
     * read and written by LoginStateManager.
     */
    public interface StewardKey {
        String TOKEN = "token";
        String TOKEN_EXPIRED = "tokenExpiredAt";
        String USERINFO = "userinfo";
        String AGREE_TERM = "agreeTerm";//是否同意本地使用条款
        String ACCOUNT = "account";
        String MSG_SENDING_URL = "pageUrl"; // 消息发送页面的url
        String MSG_SENDING_TAB = "tabIndex"; // 消息发送页面的tab位置
        String SHOW_UNLOCK_PATH_FLAG = "showUnlockPathFlag";  // 显示手势解锁路径
        String SHOW_RECOMMEND_UNLOCK_FLAG = "showRecommendUnlockFlag"; // 显示推荐手势解锁页面
        String SELETED_QUERY_TAB = "seletedQueryTab"; // 记录查询页面最近停留的位置
    }
}
