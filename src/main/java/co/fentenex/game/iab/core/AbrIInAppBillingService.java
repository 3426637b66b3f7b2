/*
 * Declares the ten billing calls as a binder interface and implements both ends of the wire
 * format. On the client, a Proxy writes the interface token, apiVersion, packageName and then each
 * call's own arguments into a Parcel, and sends it as one transaction. On the service,
 * Stub.onTransact checks the token, reads the same fields in the same order and dispatches to the
 * abstract method. Both sides share the transaction numbers, the argument order and the bundle
 * framing of writeBundle and readBundle, so any change must be made to both at once.
 */
package co.fentenex.game.iab.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The standard in-app billing binder (descriptor com.android.vending.billing.IInAppBillingService),
 * with its Stub and Proxy written out by hand. A store's service hands out a Stub, and a client
 * wraps the binder it gets with Stub.asInterface.
 */
public interface AbrIInAppBillingService extends IInterface {

    /**
     * Each method's first two parameters are written by Proxy.start and read before the switch in
     * onTransact. The remaining ones travel in declared order.
     */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    int stub(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) throws RemoteException;

    Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) throws RemoteException;

    int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) throws RemoteException;

    /**
     * Service side: a concrete service subclasses this, implements the ten methods and uses the
     * Stub as its binder.
     */
    abstract class Stub extends Binder implements AbrIInAppBillingService {
        /**
         * Must match the token the other side writes, because enforceInterface rejects a parcel
         * whose token differs.
         */
        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, which is 1, so getPurchases is 1 +
         * 3 = 4 and isBillingSupportedExtraParams is 10. The range check in onTransact relies on
         * there being no gaps, and the numbers must match the other side's table exactly.
         */
        static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSkuDetails = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_stub = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getBuyIntentToReplaceSkus = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getBuyIntentExtraParams = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getPurchaseHistory = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isBillingSupportedExtraParams = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that asInterface in the same process
            // returns it directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a Proxy over it.
         */
        public static AbrIInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds the object attached in Stub's constructor only when binder
            // is a local Stub. A remote binder gives null, the instanceof check fails, and a Proxy
            // wraps it.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AbrIInAppBillingService) {
                return (AbrIInAppBillingService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // A Binder is its own IBinder, whereas Proxy returns the remote binder it wraps.
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query and is answered before any
            // token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1..10 go to Binder's default handling. Because of this, the default
            // branch below is reached only for code 10, isBillingSupportedExtraParams.
            if (code < TRANSACTION_isBillingSupported || code > TRANSACTION_isBillingSupportedExtraParams) {
                return super.onTransact(code, data, reply, flags);
            }
            // These reads mirror Proxy.start: the token, then apiVersion, then packageName, all
            // before any per-call argument. Reading them once here serves every case.
            data.enforceInterface(DESCRIPTOR);
            int apiVersion = data.readInt();
            String packageName = data.readString();
            switch (code) {
                case TRANSACTION_isBillingSupported: {
                    int result = isBillingSupported(apiVersion, packageName, data.readString());
                    // Every reply starts with the no-exception marker, which the Proxy's
                    // readException consumes before it reads the result.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getSkuDetails: {
                    // Read into a local first so the type comes off the parcel before the bundle,
                    // matching the order the Proxy writes them.
                    String type = data.readString();
                    Bundle result = getSkuDetails(apiVersion, packageName, type, readBundle(data));
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_getBuyIntent: {
                    // Java evaluates arguments left to right, so these three reads take sku, type
                    // and developerPayload in the order the Proxy wrote them.
                    Bundle result = getBuyIntent(apiVersion, packageName, data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_getPurchases: {
                    Bundle result = getPurchases(apiVersion, packageName, data.readString(), data.readString());
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_consumePurchase: {
                    int result = consumePurchase(apiVersion, packageName, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_stub: {
                    int result = stub(apiVersion, packageName, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getBuyIntentToReplaceSkus: {
                    // The old SKU list comes first, as the Proxy writes it with writeStringList
                    // before the three strings.
                    List<String> oldSkus = data.createStringArrayList();
                    Bundle result = getBuyIntentToReplaceSkus(apiVersion, packageName, oldSkus, data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_getBuyIntentExtraParams: {
                    String sku = data.readString();
                    String type = data.readString();
                    String developerPayload = data.readString();
                    Bundle result = getBuyIntentExtraParams(apiVersion, packageName, sku, type, developerPayload, readBundle(data));
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_getPurchaseHistory: {
                    String type = data.readString();
                    String continuationToken = data.readString();
                    Bundle result = getPurchaseHistory(apiVersion, packageName, type, continuationToken, readBundle(data));
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                // Reached only with code 10 because of the range check above; it reads the type
                // and then the extra bundle.
                default: {
                    String type = data.readString();
                    int result = isBillingSupportedExtraParams(apiVersion, packageName, type, readBundle(data));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
        }

        /**
         * A bundle travels as a presence flag followed by its contents.
         */
        static void writeBundle(Parcel parcel, Bundle bundle) {
            // Framing: an int 0 for null, or an int 1 followed by the bundle's parcel form.
            // readBundle reads the same int to decide whether anything follows, so a null result
            // is sent as the single int 0 and comes back as null.
            if (bundle == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            }
        }

        static Bundle readBundle(Parcel parcel) {
            // Any nonzero flag counts as present; only 0 means null.
            return parcel.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(parcel);
        }

        /**
         * Client side of a binder in another process: each call is one transaction.
         */
        private static class Proxy implements AbrIInAppBillingService {
            /**
             * The binder that every transaction from this proxy goes through.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Opens every request with the header that onTransact reads before its switch. Callers
             * append their own arguments and then pass the parcel to call, which recycles it.
             */
            private Parcel start(int apiVersion, String packageName) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                return data;
            }

            /**
             * Sends one synchronous transaction (flags 0) and returns the reply positioned after
             * its exception header. The request parcel is always recycled here, so callers must
             * not touch it afterwards. The reply is recycled here only on failure; otherwise the
             * caller owns it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the service reported in the reply instead of a result;
                    // on success it consumes the no-exception marker.
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    // Without this, a failed call would leak the reply, since the caller never
                    // receives it.
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private int callForInt(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    // The finally block recycles the reply whether or not the read succeeds.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            private Bundle callForBundle(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    // readBundle consumes the presence flag, and a 0 flag returns null to the
                    // caller.
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                // Every proxy method follows this pattern: the header from start, its own
                // arguments in declared order, then callForInt or callForBundle with the matching
                // transaction code.
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                return callForInt(TRANSACTION_isBillingSupported, data);
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                // skusBundle may be null, in which case writeBundle sends only the 0 flag.
                writeBundle(data, skusBundle);
                return callForBundle(TRANSACTION_getSkuDetails, data);
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(sku);
                data.writeString(type);
                data.writeString(developerPayload);
                return callForBundle(TRANSACTION_getBuyIntent, data);
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                data.writeString(continuationToken);
                return callForBundle(TRANSACTION_getPurchases, data);
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(purchaseToken);
                return callForInt(TRANSACTION_consumePurchase, data);
            }

            @Override
            public int stub(int apiVersion, String packageName, String type) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                return callForInt(TRANSACTION_stub, data);
            }

            @Override
            public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String developerPayload) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                // Written before the three strings because the Stub reads it with
                // createStringArrayList first.
                data.writeStringList(oldSkus);
                data.writeString(sku);
                data.writeString(type);
                data.writeString(developerPayload);
                return callForBundle(TRANSACTION_getBuyIntentToReplaceSkus, data);
            }

            @Override
            public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(sku);
                data.writeString(type);
                data.writeString(developerPayload);
                writeBundle(data, extraParams);
                return callForBundle(TRANSACTION_getBuyIntentExtraParams, data);
            }

            @Override
            public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                data.writeString(continuationToken);
                writeBundle(data, extraParams);
                return callForBundle(TRANSACTION_getPurchaseHistory, data);
            }

            @Override
            public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                writeBundle(data, extraParams);
                return callForInt(TRANSACTION_isBillingSupportedExtraParams, data);
            }
        }
    }
}
