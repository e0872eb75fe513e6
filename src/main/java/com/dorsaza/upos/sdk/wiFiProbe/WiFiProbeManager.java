/*
 * Wraps a remote WiFi probe service fetched once in the constructor. Each public call first checks
 * that f.a() is non-null and stores the caller's listener in a field for that operation. It then
 * passes a binder stub and the service to an action object and calls execute(null). When the
 * service reports back, the matching stub forwards the result to the stored listener and clears
 * the field, so each listener hears at most once. Only one listener per operation is held, so a
 * second call before the first result replaces the earlier listener, which then hears nothing. If
 * execute throws CallServiceException, the field is cleared and an SdkException follows, except in
 * startGetStaProbeInfo.
 */
package com.dorsaza.upos.sdk.wiFiProbe;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.a.f;
import com.dorsaza.upos.sdk.action.e.a;
import com.dorsaza.upos.sdk.action.e.c;
import com.dorsaza.upos.sdk.action.e.d;
import com.dorsaza.upos.sdk.action.e.e;
import com.dorsaza.upos.sdk.b;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener;
import com.dorsaza.upos.uapi.device.wifiprobe.OnTaskStaListener;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

public class WiFiProbeManager implements b {
    private static final String TAG = "WiFiProbeManager";
    private WiFiProbeService wiFiProbeService;
    /**
     * Pending listeners, one slot per operation; the public method writes a slot just before
     * execute, and the matching stub or the failure path resets it to null.
     */
    OnSwitchListenerImp openCallback;
    OnSwitchListenerImp closeCallback;
    OnSwitchListenerImp closeInfoCallback;
    OnTaskStaListenerImp registerCallback;
    OnTaskStaListenerImp unregisterCallback;

    /**
     * Binder stub handed to the service for open requests; a result that arrives while
     * openCallback is null, such as a second result after the first, is dropped.
     */
    private OnSwitchListener openListener = new OnSwitchListener.Stub() {
        public void onResult(int result) throws RemoteException {
            if (WiFiProbeManager.this.openCallback != null) {
                WiFiProbeManager.this.openCallback.onResult(result);
                WiFiProbeManager.this.openCallback = null;
            }

        }
    };
    /**
     * Same forward-once pattern as openListener, here for closeWifiStaProbe; closeInfoListener and
     * both task listeners below follow it as well.
     */
    private OnSwitchListener closeListener = new OnSwitchListener.Stub() {
        public void onResult(int result) throws RemoteException {
            if (WiFiProbeManager.this.closeCallback != null) {
                WiFiProbeManager.this.closeCallback.onResult(result);
                WiFiProbeManager.this.closeCallback = null;
            }

        }
    };
    private OnSwitchListener closeInfoListener = new OnSwitchListener.Stub() {
        public void onResult(int result) throws RemoteException {
            if (WiFiProbeManager.this.closeInfoCallback != null) {
                WiFiProbeManager.this.closeInfoCallback.onResult(result);
                WiFiProbeManager.this.closeInfoCallback = null;
            }

        }
    };
    /**
     * Task results arrive as parallel keys and values arrays, which are passed through unchanged
     * to the stored listener.
     */
    private OnTaskStaListener unregisterListener = new OnTaskStaListener.Stub() {
        public void onResult(int result, String[] keys, String[] values) throws RemoteException {
            if (WiFiProbeManager.this.unregisterCallback != null) {
                WiFiProbeManager.this.unregisterCallback.onResult(result, keys, values);
                WiFiProbeManager.this.unregisterCallback = null;
            }

        }
    };
    private OnTaskStaListener registerListener = new OnTaskStaListener.Stub() {
        public void onResult(int result, String[] keys, String[] values) throws RemoteException {
            if (WiFiProbeManager.this.registerCallback != null) {
                WiFiProbeManager.this.registerCallback.onResult(result, keys, values);
                WiFiProbeManager.this.registerCallback = null;
            }

        }
    };

    /**
     * If getWiFiProbe throws RemoteException, the stack trace is printed and wiFiProbeService
     * stays null; later calls still run and pass that null to the actions.
     */
    public WiFiProbeManager() {
        try {
            this.wiFiProbeService = f.a().b().getWiFiProbe();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs both f.a() and cb to be non-null, otherwise it throws SdkException. A
     * CallServiceException is printed, clears openCallback and is reported to the caller as an
     * SdkException.
     */
    public void openWifiStaProbe(OnSwitchListenerImp cb) throws SdkException {
        if (f.a() == null || cb == null) {
            Log.e("WiFiProbeManager", "main action or cb is null in openWifiStaProbe");
            throw new SdkException();
        } else {
            try {
                // Stored before execute so that a result delivered while execute is still running
                // finds the listener.
                this.openCallback = cb;
                (new c(this.openListener, this.wiFiProbeService)).execute(null);
            } catch (CallServiceException e) {
                e.printStackTrace();
                // Cleared so that a listener from a failed call is not left in the slot to receive
                // a later result.
                this.openCallback = null;
                throw new SdkException();
            }

        }
    }

    /**
     * Unlike openWifiStaProbe, a null cb is accepted here; the stub's null check then discards the
     * close result.
     */
    public void closeWifiStaProbe(OnSwitchListenerImp cb) throws SdkException {
        if (f.a() == null) {
            Log.e("WiFiProbeManager", "main action is null in closeWifiStaProbe");
            throw new SdkException();
        } else {
            try {
                this.closeCallback = cb;
                (new a(this.closeListener, this.wiFiProbeService)).execute(null);
            } catch (CallServiceException e) {
                e.printStackTrace();
                this.closeCallback = null;
                throw new SdkException();
            }

        }
    }

    /**
     * cb may be null, in which case the result is discarded.
     */
    public void closeWifiStaProbeInfo(OnSwitchListenerImp cb) throws SdkException {
        if (f.a() == null) {
            Log.e("WiFiProbeManager", "main action is null in closeWifiStaProbeInfo");
            throw new SdkException();
        } else {
            try {
                this.closeInfoCallback = cb;
                (new com.dorsaza.upos.sdk.action.e.b(this.closeInfoListener, this.wiFiProbeService)).execute(null);
            } catch (CallServiceException e) {
                e.printStackTrace();
                this.closeInfoCallback = null;
                throw new SdkException();
            }

        }
    }

    /**
     * cb must be non-null; its result carries the keys and values arrays sent by the service.
     */
    public void registerStaCallback(OnTaskStaListenerImp cb) throws SdkException {
        if (f.a() == null || cb == null) {
            Log.e("WiFiProbeManager", "main action is null in openWifiStaProbe");
            throw new SdkException();
        } else {
            try {
                this.registerCallback = cb;
                (new d(this.registerListener, this.wiFiProbeService)).execute(null);
            } catch (CallServiceException e) {
                e.printStackTrace();
                this.registerCallback = null;
                throw new SdkException();
            }

        }
    }

    public void unregisterStaCallback(OnTaskStaListenerImp cb) throws SdkException {
        if (f.a() == null || cb == null) {
            Log.e("WiFiProbeManager", "main action is null in unregisterStaCallback");
            throw new SdkException();
        } else {
            try {
                this.unregisterCallback = cb;
                (new com.dorsaza.upos.sdk.action.e.f(this.unregisterListener, this.wiFiProbeService)).execute(null);
            } catch (CallServiceException e) {
                e.printStackTrace();
                this.unregisterCallback = null;
                throw new SdkException();
            }

        }
    }

    /**
     * No listener is involved; a CallServiceException is only printed, so SdkException is thrown
     * here solely when f.a() is null.
     */
    public void startGetStaProbeInfo() throws SdkException {
        if (f.a() == null) {
            Log.e("WiFiProbeManager", "main action is null in startGetStaProbeInfo");
            throw new SdkException();
        } else {
            try {
                (new e(this.wiFiProbeService)).execute(null);
            } catch (CallServiceException e) {
                e.printStackTrace();
            }

        }
    }
}
