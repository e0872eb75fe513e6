package stubs.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the merchant server (MerchantServer), its start area: START_APP (the update check).
 * The app sends its versionCode as appVersion; below minVersionCode the update is forced (2), below
 * latestVersionCode optional (1), else there is none (0).
 */
class StartArea implements MerchantServer.Area {

    @Override
    public void register(final MerchantServer server) {
        final MerchantData data = server.data();
        server.route("/startApp.json", request -> {
            if (!data.isRiskValid(request)) {
                return MerchantData.riskRejected();
            }
            int appVersion;
            try {
                appVersion = Integer.parseInt(request.param("appVersion"));
            } catch (NumberFormatException e) {
                return MerchantServer.answer("2001", "appVersion无效");
            }
            JSONObject app = data.app;
            int updateType = appVersion >= app.getIntValue("latestVersionCode") ? 0
                    : appVersion >= app.getIntValue("minVersionCode") ? 1 : 2;
            JSONObject update = new JSONObject();
            update.put("updateType", updateType);
            update.put("outVersion", app.getString("outVersion"));
            update.put("description", app.getString("description"));
            update.put("updateUrl", request.baseUrl() + app.getString("updatePath"));
            JSONObject answer = MerchantServer.answer("1000", "成功");
            answer.put("body", update);
            return answer;
        });
    }
}
