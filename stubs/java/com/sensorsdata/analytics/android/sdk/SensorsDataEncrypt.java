/*
 * Stand-in for the Sensors Analytics SDK's encryption types
 * (com.sensorsdata.analytics.android.sdk.SensorsDataEncrypt): the app's key storage interface and
 * the key it stores. Only the members the code calls.
 */
package com.sensorsdata.analytics.android.sdk;

public class SensorsDataEncrypt {

    public interface PersistentSecretKey {
        void saveSecretKey(SecreteKey secreteKey);

        SecreteKey loadSecretKey();
    }

    public static class SecreteKey {
        public String secretKey;
        public int secretVersion;

        public SecreteKey(String secretKey, int secretVersion) {
            this.secretKey = secretKey;
            this.secretVersion = secretVersion;
        }
    }
}
