package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the merchant server (MerchantServer), its login area: LOGIN (also the gesture
 * screens' security confirm), SEND_CODE, LOGIN_MOBILE, CHECK_CODE, GET_ACCOUNT, GET_ACCOUNT_LIST,
 * SELECT_ACCOUNT, RESET_PWD and the agreement and activation pages. Passwords are decrypted with
 * the private key and compared with the data; an SMS code is good once, for CODE_MILLIS, and only
 * for the mobile (or account) it went to. A checked code gives a short-lived token for the mobile
 * (and account), which lists and selects that mobile's accounts or resets that account's password.
 */
class LoginArea implements MerchantServer.Area {
    static final long CODE_MILLIS = 5 * 60 * 1000L;
    static final long TOKEN_MILLIS = 10 * 60 * 1000L;
    /** Codes a mobile may be sent in an hour. */
    static final int MAX_CODES_PER_HOUR = 5;

    /** token -> {mobilePhone, userId (may be ""), expiresAt} */
    private final Map<String, JSONObject> codeTokens = new ConcurrentHashMap<>();
    private MerchantData data;

    @Override
    public void register(MerchantServer server) {
        data = server.data();
        server.route("/login.json", this::login);
        server.route("/sendVerifyCode.json", this::sendCode);
        server.route("/loginByMobile.json", this::loginByMobile);
        server.route("/checkVerifyCode.json", this::checkCode);
        server.route("/getAccount.json", this::getAccount);
        server.route("/getAccountList.json", this::getAccountList);
        server.route("/selectAccount.json", this::selectAccount);
        server.route("/resetPassword.json", this::resetPassword);
        server.route("/views/serviceAgreement.html", request -> page("掌上管家平台服务协议",
                "本协议是您与掌上管家平台之间关于使用平台服务的约定。",
                "您登录后可使用验券、收银、数据查询和外卖等商户服务。"));
        server.route("/views/privacyAgreement.html", request -> page("掌上管家隐私保护政策",
                "我们仅为提供服务收集您的账号、手机号和设备信息。",
                "未经您的同意，我们不会向第三方提供您的个人信息。"));
        server.route("/views/activeAccount.html", request -> data.isRiskValid(request)
                ? page("激活账号", "新开通的商户账号，请联系开户网点领取初始账号。", "激活后即可使用账号和密码登录掌上管家。")
                : page("激活账号", "风险信息校验失败，请返回后重试。"));
    }

    /** LOGIN is a form post of values the app has URL-encoded already: decode once more. */
    private static String formParam(ServerRequest request, String name) throws Exception {
        return URLDecoder.decode(request.param(name), "UTF-8");
    }

    private JSONObject login(ServerRequest request) throws Exception {
        if (!data.isRiskValid(request)) {
            return MerchantData.riskRejected();
        }
        JSONObject account = data.accounts.get(formParam(request, "userId"));
        if (account == null) {
            return MerchantServer.answer("2002", "账号不存在");
        }
        String password;
        try {
            password = data.sm2Decrypt(formParam(request, "password"));
        } catch (IllegalArgumentException e) {
            password = null;
        }
        if (!"1".equals(account.getString("isSetPassword")) || !account.getString("password").equals(password)) {
            return MerchantServer.answer("2003", "账号或密码错误");
        }
        JSONObject session = data.newSession(account.getString("userId"));
        JSONObject answer = MerchantServer.answer("1000", "登录成功");
        answer.put("token", session.getString("token"));
        answer.put("tokenExpiredAt", session.getString("tokenExpiredAt"));
        answer.put("userInfo", userInfo(account).toJSONString());
        return answer;
    }

    private JSONObject sendCode(ServerRequest request) {
        if (!data.isRiskValid(request)) {
            return MerchantData.riskRejected();
        }
        String userId = request.param("userId");
        String mobile;
        if (!userId.isEmpty()) {
            JSONObject account = data.accounts.get(userId);
            if (account == null) {
                return MerchantServer.answer("2002", "账号不存在");
            }
            if (!"1".equals(account.getString("isBindMobile"))) {
                return MerchantServer.answer("2006", "该账号未绑定手机号");
            }
            mobile = account.getString("mobilePhone");
        } else {
            mobile = request.param("mobilePhone");
            if (accountsOf(mobile).isEmpty()) {
                return MerchantServer.answer("2006", "该手机号未绑定掌管账号");
            }
        }
        long now = System.currentTimeMillis();
        int sent = 0;
        for (JSONObject sms : data.smsCodes.values()) {
            if (mobile.equals(sms.getString("mobilePhone")) && now - sms.getLongValue("sentAt") < 60 * 60 * 1000L) {
                sent++;
            }
        }
        if (sent >= MAX_CODES_PER_HOUR) {
            return MerchantServer.answer("5007", "超过验证码发送最大次数");
        }
        String serialNo = data.sendSmsCode(mobile, userId);
        data.smsCodes.get(serialNo).put("sentAt", now);
        JSONObject body = new JSONObject();
        body.put("serialNo", serialNo);
        JSONObject answer = MerchantServer.answer("1000", "验证码已发送");
        answer.put("body", body);
        return answer;
    }

    /**
     * Uses up the code of serialNo when it is the one sent to the user (userId given) or to the
     * mobile.
     *
     * @return the mobile it was sent to, or null when the code is wrong, used or stale
     */
    private String useCode(ServerRequest request, String userId, String mobile) {
        JSONObject sms = data.smsCodes.get(request.param("serialNo"));
        if (sms == null || sms.getBooleanValue("used")
                || System.currentTimeMillis() - sms.getLongValue("sentAt") > CODE_MILLIS
                || !(userId.isEmpty() ? mobile.equals(sms.getString("mobilePhone")) : userId.equals(sms.getString("userId")))
                || !sms.getString("code").equals(request.param("verifyCode"))) {
            return null;
        }
        sms.put("used", true);
        return sms.getString("mobilePhone");
    }

    private static JSONObject codeRejected() {
        return MerchantServer.answer("2004", "验证码错误或已失效");
    }

    private JSONObject tokenAnswer(String mobile, String userId) {
        JSONObject entry = new JSONObject();
        entry.put("mobilePhone", mobile);
        entry.put("userId", userId);
        entry.put("expiresAt", System.currentTimeMillis() + TOKEN_MILLIS);
        String token = UUID.randomUUID().toString().replace("-", "");
        codeTokens.put(token, entry);
        JSONObject body = new JSONObject();
        body.put("token", token);
        JSONObject answer = MerchantServer.answer("1000", "验证成功");
        answer.put("body", body);
        return answer;
    }

    private JSONObject loginByMobile(ServerRequest request) {
        if (!data.isRiskValid(request)) {
            return MerchantData.riskRejected();
        }
        String mobile = useCode(request, "", request.param("mobilePhone"));
        return mobile == null ? codeRejected() : tokenAnswer(mobile, "");
    }

    private JSONObject checkCode(ServerRequest request) {
        if (!data.isRiskValid(request)) {
            return MerchantData.riskRejected();
        }
        String userId = request.param("userId");
        String mobile = useCode(request, userId, request.param("mobilePhone"));
        return mobile == null ? codeRejected() : tokenAnswer(mobile, userId);
    }

    private JSONObject getAccount(ServerRequest request) {
        if (!data.isRiskValid(request)) {
            return MerchantData.riskRejected();
        }
        JSONObject account = data.accounts.get(request.param("userId"));
        if (account == null) {
            return MerchantServer.answer("2002", "账号不存在");
        }
        if (!"1".equals(account.getString("isBindMobile"))) {
            return MerchantServer.answer("2006", "该账号未绑定手机号");
        }
        String mobile = account.getString("mobilePhone");
        JSONObject body = new JSONObject();
        body.put("shieldMobilePhone", mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
        JSONObject answer = MerchantServer.answer("1000", "成功");
        answer.put("body", body);
        return answer;
    }

    /** The mobile of a live token from a checked code, or null. */
    private String tokenMobile(String token) {
        JSONObject entry = codeTokens.get(token);
        if (entry == null || entry.getLongValue("expiresAt") < System.currentTimeMillis()) {
            return null;
        }
        return entry.getString("mobilePhone");
    }

    private static JSONObject tokenRejected() {
        return MerchantServer.answer("2005", "验证已失效，请重新获取验证码");
    }

    private JSONObject getAccountList(ServerRequest request) {
        if (!data.isRiskValid(request)) {
            return MerchantData.riskRejected();
        }
        String mobile = request.param("mobilePhone");
        if (!mobile.equals(tokenMobile(request.param("token")))) {
            return tokenRejected();
        }
        int pageNum;
        int pageSize;
        try {
            pageNum = Integer.parseInt(request.param("pageNum"));
            pageSize = Integer.parseInt(request.param("pageSize"));
        } catch (NumberFormatException e) {
            return MerchantServer.answer("2001", "分页参数无效");
        }
        if (pageNum < 1 || pageSize < 1) {
            return MerchantServer.answer("2001", "分页参数无效");
        }
        List<JSONObject> accounts = accountsOf(mobile);
        JSONArray list = new JSONArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(accounts.size(), pageNum * pageSize); i++) {
            JSONObject item = userInfo(accounts.get(i));
            // The only account of a mobile is logged in by the code at once.
            if (accounts.size() == 1) {
                putSession(item);
            }
            list.add(item);
        }
        JSONObject body = new JSONObject();
        body.put("list", list);
        body.put("total", accounts.size());
        body.put("pages", (accounts.size() + pageSize - 1) / pageSize);
        JSONObject answer = MerchantServer.answer("1000", "成功");
        answer.put("body", body);
        return answer;
    }

    private JSONObject selectAccount(ServerRequest request) {
        if (!data.isRiskValid(request)) {
            return MerchantData.riskRejected();
        }
        String mobile = request.param("mobilePhone");
        if (!mobile.equals(tokenMobile(request.param("token")))) {
            return tokenRejected();
        }
        JSONObject account = data.accounts.get(request.param("userId"));
        if (account == null || !mobile.equals(account.getString("mobilePhone"))) {
            return MerchantServer.answer("2002", "账号不存在");
        }
        JSONObject body = userInfo(account);
        putSession(body);
        JSONObject answer = MerchantServer.answer("1000", "成功");
        answer.put("body", body);
        return answer;
    }

    private JSONObject resetPassword(ServerRequest request) {
        if (!data.isRiskValid(request)) {
            return MerchantData.riskRejected();
        }
        String userId = request.param("userId");
        String token = request.param("token");
        JSONObject codeToken = codeTokens.get(token);
        JSONObject session = data.sessions.get(token);
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        boolean allowed = codeToken != null ? userId.equals(codeToken.getString("userId")) && codeToken.getLongValue("expiresAt") >= System.currentTimeMillis()
                : session != null && userId.equals(session.getString("userId")) && session.getString("tokenExpiredAt").compareTo(now) >= 0;
        JSONObject account = data.accounts.get(userId);
        if (!allowed || account == null) {
            return tokenRejected();
        }
        String password;
        try {
            password = data.sm2Decrypt(request.param("password"));
        } catch (IllegalArgumentException e) {
            return MerchantServer.answer("2007", "密码无效");
        }
        if (password.length() < 8) {
            return MerchantServer.answer("2007", "密码至少8位");
        }
        account.put("password", password);
        account.put("isSetPassword", "1");
        // Weak: one kind of character only.
        account.put("weakPasswordFlag", password.matches("\\d+|[a-zA-Z]+") ? "1" : "0");
        codeTokens.remove(token);
        return MerchantServer.answer("1000", "密码重置成功");
    }

    private List<JSONObject> accountsOf(String mobile) {
        List<JSONObject> accounts = new ArrayList<>();
        for (JSONObject account : data.accounts.values()) {
            if (mobile.equals(account.getString("mobilePhone")) && "1".equals(account.getString("isBindMobile"))) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    /** The account as the app keeps it: its fields less the password and the mobile. */
    private static JSONObject userInfo(JSONObject account) {
        JSONObject info = new JSONObject(new LinkedHashMap<>(account));
        info.remove("password");
        info.remove("mobilePhone");
        return info;
    }

    private void putSession(JSONObject item) {
        JSONObject session = data.newSession(item.getString("userId"));
        item.put("token", session.getString("token"));
        item.put("tokenExpiredAt", session.getString("tokenExpiredAt"));
    }

    private static String page(String title, String... paragraphs) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        for (String paragraph : paragraphs) {
            html.append("<p>").append(paragraph).append("</p>");
        }
        return html.append("</body></html>").toString();
    }
}
