/*
 * Holds the shared event names, property keys and Chinese label values used in tracking payloads.
 * The first three strings are the event names that TrackJavascriptInterface and TrackUtil route
 * on. The remaining strings are either property names or the display labels sent as values.
 */
package com.meltara.cmbsteward.track;

public class TrackConstants {

    /**
     * These must equal the eventType strings sent from web pages exactly, because routing uses
     * case-sensitive equals. CLICK is capitalized while the other two are lowercase.
     */
    public static final String PAGE = "page";
    public static final String CLICK = "Click";
    public static final String ERROR = "error";

    // 页面统计的页面名称
    public static final String PAGE_NAME_MINE = "我的";
    public static final String PAGE_NAME_QUERY = "数据查询页";

    // 点击类型,login:"登录",change_unlock_password:"修改密码",open:"开启",unopen:"不开启",close:"关闭",unlock_setting:"手势开关",mode:"轨迹管理",path:"手势轨迹开关",first_set_unlock_dialog:"首次设置手势弹框"，unlock_page:"手势登录页",unlock_manager:"手势管理页"
    public static final String LOGIN = "登录";
    public static final String CHANGE_UNLOCK_PASSWORD = "修改密码";
    public static final String UNLOCK_OPEN = "开启";
    public static final String UNLOCK_UNOPEN = "不开启";
    public static final String CLOSE = "关闭";
    public static final String UNLOCK_LOGIN_SWITCH = "手势开关";
    public static final String UNLOCK_PATH_MANAGER = "轨迹管理";
    public static final String UNLOCK_PATH_SWITCH = "手势轨迹开关";
    public static final String FIRST_SET_UNLOCK_DIALOG = "首次设置手势弹框";
    public static final String PAGE_UNLOCK_LOGIN = "手势登录页";
    public static final String PAGE_UNLOCK_MANAGER = "手势管理页";

    /**
     * Property names, in contrast to the Chinese label strings above, which are values.
     */
    public static final String BUTTON_NAME = "buttonName";
    public static final String PAGE_NAME = "pageName";
    public static final String MODE = "mode";

    public static final String HANDSTATUS = "handstatus";
    public static final String ROADSTATUS = "roadstatus";

    public static final String ERROR_MSG = "errormsg";
    public static final String NAME = "name";

    // 页面浏览统计的父页面名称
    public static final String PARENT_PAGE = "parentPage";
    // 页面浏览统计的业务系统标题
    public static final String BUSINESS_TITLE = "businessTitle";
    // 页面浏览统计的页面名称
    public static final String PAGE_NAME_WAIMAI = "外卖";
    /**
     * More values for the page name, alongside PAGE_NAME_MINE and PAGE_NAME_QUERY above.
     */
    public static final String PAGE_NAME_LOGIN = "登录页";
    public static final String PAGE_NAME_CASHIER = "收银页";
    public static final String PAGE_NAME_YANQUAN = "验券页";
    // 点击事件统计的元素类型
    public static final String ELEMENT_TYPE = "elementType";
}
