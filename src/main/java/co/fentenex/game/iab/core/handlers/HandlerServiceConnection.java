/*
 * Receives the binding callbacks for one store's billing service and publishes the result into
 * that store's handler. On connect it turns the binder into the service interface, marks the
 * handler CONNECTED and wakes every thread waiting on the handler's monitor. On disconnect it
 * clears the service and marks it DISCONNECTED. Both updates run under the handler's lock, so a
 * waiter sees service and status change together.
 */
package co.fentenex.game.iab.core.handlers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import co.fentenex.game.iab.core.AbrIInAppBillingService;
import co.calnovik.game.core.helper.LogHelper;

/**
 * Hands the store's binder to its handler and wakes the thread that waits in connect.
 */
class HandlerServiceConnection implements ServiceConnection {
    private final SimpleIabHandler handler;

    HandlerServiceConnection(SimpleIabHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        LogHelper.debug("SimpleIabHelper", "Connected to " + handler.getStoreName());
        // The lock must be the handler itself, because notifyAll only wakes threads that wait on
        // the same object's monitor.
        synchronized (handler) {
            handler.service = AbrIInAppBillingService.Stub.asInterface(binder);
            handler.status = ServiceStatus.CONNECTED;
            handler.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogHelper.debug("SimpleIabHelper", "Disconnected from " + handler.getStoreName());
        synchronized (handler) {
            handler.service = null;
            handler.status = ServiceStatus.DISCONNECTED;
        }
    }
}
