package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the merchant server (MerchantServer), its home area: LOGOUT, and the pages that the
 * home tabs and the web screen open (HostConst.HOME_URLS, SET_PWD, UPDATE_PWD). A page is plain HTML
 * for the user of the token in its query, holding the cmbsteward:// links of the app's page routes;
 * opened without a live session, it sends the app the timeout route.
 */
class HomeArea implements MerchantServer.Area {

    @Override
    public void register(final MerchantServer server) {
        final MerchantData data = server.data();
        server.route("/logout.json", request -> {
            if (!data.isRiskValid(request)) {
                return MerchantData.riskRejected();
            }
            return data.sessions.remove(request.param("token")) == null
                    ? MerchantServer.answer("1002", "会话已失效") : MerchantServer.answer("1000", "退出成功");
        });
        route(server, "coupon", "验券", (request, account) -> link("cmbsteward://go?url=barcode", "扫码验券")
                + "<p>券码：<span id=\"code\"></span></p>"
                + "<script>MerchantKeeper.setBarCode = function (code) { document.getElementById('code').textContent = code; };</script>");
        route(server, "cashier", "收银", (request, account) -> {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String content = account.getString("merchantName") + "\n收银员：" + account.getString("userId") + "\n时间：" + time;
            JSONArray lines = new JSONArray();
            lines.add(line(account.getString("merchantName"), "CENTER", true, "LARGE"));
            lines.add(line("收银员@~@" + account.getString("userId"), "PAIR", false, "MEDIUM"));
            lines.add(line("时间@~@" + time, "PAIR", false, "MEDIUM"));
            JSONObject json = new JSONObject();
            json.put("printLines", lines);
            String query = "&content=" + encode(content) + "&json=" + encode(json.toJSONString());
            return link("cmbsteward://go?url=print" + query, "打印小票") + link("cmbsteward://go?url=printTicket" + query, "补打小票");
        });
        route(server, "query", "数据查询", (request, account) -> link("cmbsteward://go?url=tab&index=3&relurl=" + encode("views/takeout.html"), "外卖订单")
                + link(request.baseUrl() + "/views/mine.html", "我的"));
        route(server, "takeout", "外卖", (request, account) -> link("cmbsteward://go?url=tab&index=0&relurl=" + encode("views/coupon.html"), "去验券"));
        route(server, "mine", "我的", (request, account) -> "<p>手势密码：<span id=\"gesture\">" + ("1".equals(account.getString("gestureStatus")) ? "已开启" : "未开启") + "</span></p>"
                + link("cmbsteward://go?url=unlockManager", "手势密码管理") + link("cmbsteward://go?url=login", "退出登录")
                + "<script>MerchantKeeper.resfreshGuestureStatus = function (s) { document.getElementById('gesture').textContent = s == '1' ? '已开启' : '未开启'; };</script>");
        Page password = (request, account) -> {
            String pwd = request.param("password");
            if (pwd.length() >= 8) {
                account.put("password", pwd);
                account.put("isSetPassword", "1");
                account.put("weakPasswordFlag", "0");
                return "<p>密码已设置</p>" + link("cmbsteward://go?url=back&code=1000", "完成");
            }
            return (request.param("password").isEmpty() ? "" : "<p>密码至少8位</p>")
                    + "<form method=\"post\"><input type=\"hidden\" name=\"token\" value=\"" + request.param("token") + "\">"
                    + "<input type=\"password\" name=\"password\"><button type=\"submit\">确定</button></form>";
        };
        route(server, "setPassword", "设置密码", password);
        route(server, "updatePassword", "修改密码", password);
    }

    /** The body of a page for the signed-in account. */
    private interface Page {
        String body(ServerRequest request, JSONObject account);
    }

    private static void route(MerchantServer server, String name, String title, Page page) {
        final MerchantData data = server.data();
        server.route("/views/" + name + ".html", request -> {
            JSONObject session = data.sessions.get(request.param("token"));
            String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String body;
            if (session == null || session.getString("tokenExpiredAt").compareTo(now) < 0) {
                body = link("cmbsteward://go?url=timeout", "重新登录") + "<script>location.href = 'cmbsteward://go?url=timeout';</script>";
            } else {
                JSONObject account = data.accounts.get(session.getString("userId"));
                body = "<p>" + account.getString("merchantName") + "</p>" + page.body(request, account);
            }
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title><script>"
                    + "var MerchantKeeper = window.MerchantKeeper || {}; MerchantKeeper.onPageResume = function () {};"
                    + "if (window.trackEvent) { trackEvent.runOnAndroidJavaScript(JSON.stringify({eventType: 'page', pageName: '" + title + "'})); }"
                    + "</script></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        });
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + href + "\">" + text + "</a></p>";
    }

    private static JSONObject line(String content, String pos, boolean bold, String size) {
        JSONObject line = new JSONObject();
        line.put("content", content);
        line.put("pos", pos);
        line.put("bold", bold);
        line.put("size", size);
        return line;
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
