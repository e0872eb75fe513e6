/*
 * Receives broadcasts from the push module, rebuilds a PushMessageBean from the extras with
 * decrypted content, and dispatches on the integer action to one of four overridable callbacks.
 * onReceive is final, so subclasses override only the callbacks, which do nothing by default.
 * Decryption depends on the key provider stored in the CMBPush singleton.
 */
package com.meldenix.ccd.pluto.cmbpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meldenix.ccd.pluto.cmbpush.model.PushMessageBean;
import com.meldenix.ccd.pluto.generalcrypto.CMBGeneralCrypto;
import com.meldenix.ccd.pluto.generalcrypto.enums.CMBCryptoEnum;

import org.json.JSONObject;

/**
 * 一般使用此BroadcastReceiver的子类接收推送的消息
 */
public class CMBPushReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing action gives -1, which matches no case, so the broadcast is ignored after the
        // bean has been built.
        int action = intent.getIntExtra(PushConstant.KEY_ACTION, -1);
        PushMessageBean bean = fromBundle(intent.getExtras());
        PushLog.d("onReceive:" + action);
        switch (action) {
            case PushConstant.EVENT_PT_MSG:
                // Only pass-through messages are flagged here; the other events keep the bean's
                // default flag.
                bean.setPassThrough(true);
                onPassThroughMsg(context, bean);
                break;
            case PushConstant.EVENT_NOTIFICATION_ARRIVED:
                onNotificationMsgArrived(context, bean);
                break;
            case PushConstant.EVENT_NOTIFICATION_CLICKED:
                onNotificationMsgClicked(context, bean);
                break;
            case PushConstant.EVENT_REGISTER_SUCCESS:
                // Register events read the provider and id directly from the intent and do not use
                // the bean built above.
                onRegisterSuccess(context,
                        intent.getStringExtra(PushConstant.KEY_PUSH_PROVIDER),
                        intent.getStringExtra(PushConstant.KEY_REGISTER_ID)
                );
                break;
        }
    }

    private PushMessageBean fromBundle(Bundle bundle) {
        PushMessageBean model = new PushMessageBean();
        if (null != bundle) {
            // From a non-null bundle, absent string extras default to "" and the notify id
            // defaults to -1, so these fields are never null.
            String prvdNm = bundle.getString(PushConstant.KEY_PUSH_PROVIDER, "");
            model.setNotifyId(bundle.getInt(PushConstant.KEY_NOTIFY_ID, -1));
            model.setExtra(bundle.getString(PushConstant.KEY_EXTRA, ""));
            model.setPushProvidor(prvdNm);
            String content = bundle.getString(PushConstant.KEY_CONTENT, "");
            PushLog.d("encrypt content:" + content);
            // Content is expected as JSON whose "encrypted" field holds the ciphertext, and the
            // decrypted text replaces it. If the field is missing, an empty string goes to
            // decrypt. If no provider is set or decryption throws, content becomes "" rather than
            // the original text.
            if (!TextUtils.isEmpty(content)) {
                String encryptData = getEncryptedData(content);
                content = decrypt(encryptData);
            }
            PushLog.d("decrypt content:" + content);
            model.setContent(content);
        }
        return model;
    }

    private String getEncryptedData(String content) {
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(content);
            data = jsonObject.getString("encrypted");
        } catch (Exception e) {
            data = "";
        }
        return data;
    }

    private String decrypt(String data) {
        IPushAESDecryptApi decryptApi = CMBPush.getInstance().getPushAESDecryptApi();
        String decryptData = "";
        if (decryptApi != null) {
            try {
                // Uses the SM CBC mode with the key and iv strings from the provider. Errors are
                // logged only when logging is enabled.
                decryptData = CMBGeneralCrypto.symmetricDecrypt(data, decryptApi.getKey(), decryptApi.getIv(), CMBCryptoEnum.CMB_GCT_SM_CBC);
            } catch (Exception e) {
                PushLog.e("", e);
            }
        }
        return decryptData;
    }

    /**
     * 接收透传消息。
     */
    public void onPassThroughMsg(Context context, PushMessageBean bean) {

    }

    /**
     * 接收通知栏消息。
     */
    public void onNotificationMsgArrived(Context context, PushMessageBean bean) {

    }

    /**
     * 接收通知栏点击事件。
     */
    public void onNotificationMsgClicked(Context context, PushMessageBean bean) {

    }

    /**
     * 注册成功回调。
     */
    public void onRegisterSuccess(Context context, String provider, String registerId) {
    }

}
