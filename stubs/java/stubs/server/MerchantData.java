package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.util.encoders.Hex;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the merchant server (MerchantServer), its store: what it keeps in memory. Merchants
 * and their accounts (by userId) and the app's version come from the data file; sessions, SMS codes
 * and gesture settings are made while it runs. It holds the private half of
 * HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY.
 */
public class MerchantData {
    /** How long a token lasts. */
    public static final long SESSION_MILLIS = 2 * 60 * 60 * 1000L;

    /** latestVersionCode, minVersionCode, outVersion, description, updatePath */
    public final JSONObject app;
    private final ECPrivateKeyParameters privateKey;
    /** userId -> the account: its data-file fields and merchantName. */
    public final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** token -> {userId, tokenExpiredAt} */
    public final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    /** serialNo -> {mobilePhone, userId, code} */
    public final Map<String, JSONObject> smsCodes = new ConcurrentHashMap<>();
    /** userId -> {userGestureKey, gesturePwd} */
    public final Map<String, JSONObject> gestures = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private MerchantData(JSONObject file) {
        app = file.getJSONObject("app");
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        privateKey = new ECPrivateKeyParameters(new BigInteger(file.getString("privateKey"), 16),
                new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH()));
        JSONArray merchants = file.getJSONArray("merchants");
        for (int i = 0; i < merchants.size(); i++) {
            JSONObject merchant = merchants.getJSONObject(i);
            JSONArray list = merchant.getJSONArray("accounts");
            for (int j = 0; j < list.size(); j++) {
                JSONObject account = list.getJSONObject(j);
                account.put("merchantName", merchant.getString("merchantName"));
                accounts.put(account.getString("userId"), account);
            }
        }
    }

    public static MerchantData load(File file) throws IOException {
        return new MerchantData(JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }

    /**
     * Decrypts the app's SM2 ciphertext: hex of 04||C1||C3||C2.
     *
     * @throws IllegalArgumentException when it is not one for this key
     */
    public String sm2Decrypt(String hex) {
        try {
            byte[] cipher = Hex.decode(hex);
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, privateKey);
            return new String(engine.processBlock(cipher, 0, cipher.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("not an SM2 ciphertext for this key", e);
        }
    }

    /** The request's risk parameter decrypts to a JSON object. */
    public boolean isRiskValid(ServerRequest request) {
        try {
            return JSON.parseObject(sm2Decrypt(request.param("risk"))) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static JSONObject riskRejected() {
        return MerchantServer.answer("9001", "风险信息校验失败");
    }

    /** A new session for the user: {token, tokenExpiredAt (yyyyMMddHHmmss)}. */
    public JSONObject newSession(String userId) {
        JSONObject session = new JSONObject();
        session.put("userId", userId);
        session.put("token", UUID.randomUUID().toString().replace("-", ""));
        session.put("tokenExpiredAt", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + SESSION_MILLIS)));
        sessions.put(session.getString("token"), session);
        return session;
    }

    /**
     * The SMS gateway's part: makes a 6-digit code for the mobile (and user, may be ""), writes it
     * to standard output and returns its serialNo.
     */
    public String sendSmsCode(String mobilePhone, String userId) {
        JSONObject sms = new JSONObject();
        sms.put("mobilePhone", mobilePhone);
        sms.put("userId", userId);
        sms.put("code", String.format("%06d", random.nextInt(1000000)));
        String serialNo = UUID.randomUUID().toString().replace("-", "");
        smsCodes.put(serialNo, sms);
        System.out.println("[sms " + mobilePhone + "] verify code " + sms.getString("code") + " (serialNo " + serialNo + ")");
        return serialNo;
    }
}
