/*
 * Holds the server's public key and the current base URL with every address built from it. The
 * static block fills them all from the production base at class load, and changeEnv rebuilds them
 * in place. Code that copied a URL before a switch keeps the old one.
 */
package com.meltara.cmbsteward.global;

/**
 * The server addresses. Every URL is built from the base by changeEnv, so switching the
 * environment (EnvManager at start, StewardChangeEnvActivity) moves all of them together.
 */
public class HostConst {

    /** Public half (04||X||Y, sm2p256v1) of the key the server decrypts risk info and passwords with. */
    public static final String CMB_GENERAL_CRYPTO_PUBLIC_KEY = "04fd1569dfc88bb8ef3b5a9646dcbabccd46c6bb2b3b8790ae0282d806a402db29d7d344957239eacecb17bed9349e2d50559cd5d2e67700ff57804a985865971b";

    /** 生产环境 */
    public static final String DEFAULT_BASE_URL = "https://app.prod.example/MerchantKeeper";

    /**
     * Not final: changeEnv reassigns every one of these, and HOME_URLS gets a new array.
     */
    public static String BASE_URL;
    public static String LOGIN;
    public static String LOGIN_MOBILE;
    public static String LOGOUT;
    public static String SEND_CODE;
    public static String CHECK_CODE;
    public static String GET_ACCOUNT;
    public static String GET_ACCOUNT_LIST;
    public static String SELECT_ACCOUNT;
    public static String RESET_PWD;
    public static String START_APP;
    public static String TRACK_EVENT;
    public static String GESTURE_LOGIN;
    public static String CLOSE_UNLOCK_LOGIN;
    public static String ADD_OR_UPDATE_GUESTURE;
    public static String ACTIVE_ACCOUNT;
    public static String SET_PWD;
    public static String UPDATE_PWD;
    public static String HTML_SERVICE_AGREEMENT;
    public static String HTML_PRIVACY_AGREEMENT;
    /** 首页五个tab的页面：验券、收银、数据查询、外卖、我的 */
    public static String[] HOME_URLS;

    static {
        // Runs at class load, so no URL field is null once HostConst is used.
        changeEnv(DEFAULT_BASE_URL);
    }

    /**
     * @param baseUrl e.g. "http://host:port/MerchantKeeper", without a trailing "/"
     */
    public static void changeEnv(String baseUrl) {
        BASE_URL = baseUrl;
        LOGIN = baseUrl + "/login.json";
        LOGIN_MOBILE = baseUrl + "/loginByMobile.json";
        LOGOUT = baseUrl + "/logout.json";
        SEND_CODE = baseUrl + "/sendVerifyCode.json";
        CHECK_CODE = baseUrl + "/checkVerifyCode.json";
        GET_ACCOUNT = baseUrl + "/getAccount.json";
        GET_ACCOUNT_LIST = baseUrl + "/getAccountList.json";
        SELECT_ACCOUNT = baseUrl + "/selectAccount.json";
        RESET_PWD = baseUrl + "/resetPassword.json";
        START_APP = baseUrl + "/startApp.json";
        TRACK_EVENT = baseUrl + "/trackEvent.json";
        GESTURE_LOGIN = baseUrl + "/gestureLogin.json";
        CLOSE_UNLOCK_LOGIN = baseUrl + "/closeGestureLogin.json";
        ADD_OR_UPDATE_GUESTURE = baseUrl + "/addOrUpdateGesture.json";
        ACTIVE_ACCOUNT = baseUrl + "/views/activeAccount.html";
        SET_PWD = baseUrl + "/views/setPassword.html";
        UPDATE_PWD = baseUrl + "/views/updatePassword.html";
        HTML_SERVICE_AGREEMENT = baseUrl + "/views/serviceAgreement.html";
        HTML_PRIVACY_AGREEMENT = baseUrl + "/views/privacyAgreement.html";
        // Order matters: index i is the page of the i-th home tab in the order the field's comment
        // lists.
        HOME_URLS = new String[]{
                baseUrl + "/views/coupon.html",
                baseUrl + "/views/cashier.html",
                baseUrl + "/views/query.html",
                baseUrl + "/views/takeout.html",
                baseUrl + "/views/mine.html"};
    }
}
