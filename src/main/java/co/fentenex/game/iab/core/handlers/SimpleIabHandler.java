/*
 * Binds to a store's billing service with the platform bind mechanism and forwards each billing
 * call to the bound service. Subclasses supply the store key, bind action and package. connect
 * moves status from INIT to CONNECTING and blocks the calling thread until it is notified. A
 * handler that is neither connected nor in INIT returns false from connect. The forwarding methods
 * use service directly, so connect must have succeeded first.
 */
package co.fentenex.game.iab.core.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.RemoteException;

import co.fentenex.game.iab.core.AbrIInAppBillingService;
import co.fentenex.game.iab.core.InAppBillingInterface;
import co.calnovik.game.core.helper.LogHelper;

import java.util.List;

public abstract class SimpleIabHandler implements InAppBillingInterface {
    private ServiceConnection serviceConnection;
    AbrIInAppBillingService service = null;
    /**
     * Only INIT allows a bind attempt; this class sets CONNECTING and DISCONNECTED, and
     * isConnected also requires service to be non-null.
     */
    ServiceStatus status = ServiceStatus.INIT;

    private boolean connectToService(Context ctx) {
        LogHelper.debug("SimpleIabHelper", "connectToService() called with: serviceName = [" + getStoreName() + "]");
        serviceConnection = new HandlerServiceConnection(this);
        Intent serviceIntent = new Intent(getServiceAction());
        serviceIntent.setPackage(getServicePackage(ctx));
        // The intent is restricted to one package, so the lookup finds nothing when that app is
        // absent; status then stays INIT and a later connect can try again.
        List<ResolveInfo> infos = ctx.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (infos == null || infos.isEmpty()) {
            LogHelper.error("SimpleIabHelper", String.format("%s IAB service not found.", getStoreName()));
            return false;
        }
        synchronized (this) {
            // Checked again under the lock because two threads can both pass connect's INIT check
            // before either binds.
            if (getStatus() != ServiceStatus.INIT) {
                LogHelper.error("SimpleIabHelper", String.format("%s is not in init status.", getStoreName()));
                return false;
            }
            try {
                ctx.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                this.status = ServiceStatus.CONNECTING;
                // Blocks until the service connection callback notifies this handler.
                wait();
                return true;
            } catch (Exception e) {
                LogHelper.debug("SimpleIabHelper", "Failed to bind service", e);
                return false;
            }
        }
    }

    private boolean isUninitialized() {
        return this.getStatus() == ServiceStatus.INIT;
    }

    @Override
    public void disconnect(Context ctx) {
        if (this.isConnected()) {
            try {
                // Unbinds the connection made in connectToService; status becomes DISCONNECTED, so
                // later connect calls return false.
                ctx.unbindService(serviceConnection);
                this.status = ServiceStatus.DISCONNECTED;
                LogHelper.debug("SimpleIabHelper", "Disconnected from service");
            } catch (Exception e) {
                LogHelper.debug("SimpleIabHelper", "Failed to disconnect from service", e);
            }
        }
    }

    public ServiceStatus getStatus() {
        return status;
    }

    @Override
    public boolean connect(Context ctx) {
        // Connected handlers answer true at once, INIT handlers try to bind, and any other status,
        // such as CONNECTING or DISCONNECTED, answers false.
        if (this.isConnected())
            return true;
        if (this.isUninitialized())
            return this.connectToService(ctx);
        return false;
    }

    public abstract String getServiceAction();

    public abstract String getServicePackage(Context ctx);

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        // service is null until a connection completes, so these forwards expect connect to have
        // returned true.
        return this.service.consumePurchase(apiVersion, packageName, purchaseToken);
    }

    public boolean isConnected() {
        return this.getStatus() == ServiceStatus.CONNECTED && this.service != null;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        return this.service.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
        return this.service.getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
        return this.service.getSkuDetails(apiVersion, packageName, type, skusBundle);
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) throws RemoteException {
        return this.service.stub(apiVersion, packageName, type);
    }
}
