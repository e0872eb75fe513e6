package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the merchant server (MerchantServer), its gesture area: ADD_OR_UPDATE_GUESTURE,
 * GESTURE_LOGIN and CLOSE_UNLOCK_LOGIN. The gesture comes SM2-encrypted (gesturePwdNa) and is
 * decrypted and compared here. Setting and closing need the session of the token header; gesture
 * login needs none (it is how an expired session is renewed). Wrong gestures are counted per user:
 * UC-1022 while tries are left, UC-1020 from the MAX_FAILURES-th on (until a new gesture is set),
 * UC-1023 when the account has no gesture login (never set, switched off, or another key).
 */
class GestureArea implements MerchantServer.Area {
    static final int MAX_FAILURES = 5;

    /** userId -> wrong gestures in a row */
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();

    @Override
    public void register(final MerchantServer server) {
        final MerchantData data = server.data();
        server.route("/addOrUpdateGesture.json", request -> {
            if (!data.isRiskValid(request)) {
                return MerchantData.riskRejected();
            }
            JSONObject account = sessionAccount(data, request);
            if (account == null) {
                return MerchantServer.answer("UC-1023", "登录已失效，请重新登录");
            }
            String gesture = decrypt(data, param(request, "gesturePwdNa"));
            if (gesture == null || gesture.length() < 4) {
                return MerchantServer.answer("2002", "手势密码至少连接4个点");
            }
            JSONObject stored = new JSONObject();
            stored.put("userGestureKey", account.getString("userGestureKey"));
            stored.put("gesturePwd", gesture);
            data.gestures.put(account.getString("userId"), stored);
            failures.remove(account.getString("userId"));
            account.put("gesturePwdExist", "1");
            account.put("gestureStatus", "1");
            return MerchantServer.answer("1000", "手势密码设置成功");
        });
        server.route("/closeGestureLogin.json", request -> {
            if (!data.isRiskValid(request)) {
                return MerchantData.riskRejected();
            }
            JSONObject account = sessionAccount(data, request);
            if (account == null) {
                return MerchantServer.answer("UC-1023", "登录已失效，请重新登录");
            }
            data.gestures.remove(account.getString("userId"));
            account.put("gestureStatus", "0");
            return MerchantServer.answer("1000", "手势登录已关闭");
        });
        server.route("/gestureLogin.json", request -> {
            if (!data.isRiskValid(request)) {
                return MerchantData.riskRejected();
            }
            String userId = param(request, "userId");
            JSONObject account = data.accounts.get(userId);
            JSONObject stored = data.gestures.get(userId);
            if (account == null || stored == null || !"1".equals(account.getString("gestureStatus"))
                    || !stored.getString("userGestureKey").equals(param(request, "userGestureKey"))) {
                return MerchantServer.answer("UC-1023", "手势登录未开启或已失效，请重新登录");
            }
            int failed = failures.getOrDefault(userId, 0);
            if (failed < MAX_FAILURES && stored.getString("gesturePwd").equals(decrypt(data, param(request, "gesturePwdNa")))) {
                failures.remove(userId);
                JSONObject body = new JSONObject();
                body.putAll(account);
                body.remove("password");
                body.remove("mobilePhone");
                JSONObject session = data.newSession(userId);
                body.put("token", session.getString("token"));
                body.put("tokenExpiredAt", session.getString("tokenExpiredAt"));
                JSONObject answer = MerchantServer.answer("1000", "登录成功");
                answer.put("body", body);
                return answer;
            }
            failures.put(userId, ++failed);
            if (failed >= MAX_FAILURES) {
                return MerchantServer.answer("UC-1020", "手势密码错误次数过多，请验证登录密码后重新设置");
            }
            return MerchantServer.answer("UC-1022", "手势密码错误，还可以尝试" + (MAX_FAILURES - failed) + "次");
        });
    }

    /** The app URL-encodes these values before the form does: decode once more. */
    private static String param(ServerRequest request, String name) throws Exception {
        return URLDecoder.decode(request.param(name), "UTF-8");
    }

    private static String decrypt(MerchantData data, String cipher) {
        try {
            return data.sm2Decrypt(cipher);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The account of the token header's session, if it has not expired and is the userId's. */
    private static JSONObject sessionAccount(MerchantData data, ServerRequest request) throws Exception {
        String token = request.header("token");
        JSONObject session = token == null ? null : data.sessions.get(token);
        if (session == null || !session.getString("userId").equals(param(request, "userId"))
                || session.getString("tokenExpiredAt").compareTo(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())) < 0) {
            return null;
        }
        return data.accounts.get(session.getString("userId"));
    }
}
