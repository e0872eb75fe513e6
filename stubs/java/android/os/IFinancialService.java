/*
 * Stand-in for android.os.IFinancialService, the financial-terminal service of a vendor ROM that
 * SystemApi reaches through ServiceManager.getService("FinancialService"). Only the members the
 * code calls; without the vendor ROM no such service is registered, so asInterface gets null.
 */
package android.os;

public interface IFinancialService extends IInterface {

    boolean setSystemClockVal(long millis) throws RemoteException;

    boolean downloadSn() throws RemoteException;

    final class Stub {
        static final String DESCRIPTOR = "android.os.IFinancialService";

        private Stub() {
        }

        public static IFinancialService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IFinancialService ? (IFinancialService) local : null;
        }
    }
}
