/*
 * A bound service that watches connectivity broadcasts while it exists and reports each change to
 * one listener as a code from SystemUtils.getNetWorkType. Clients bind, get the service through
 * LocalBinder.getService and set the listener; the receiver is registered in onCreate and
 * unregistered in onDestroy, so it lives exactly as long as the service.
 */
package de.blinkt.openvpn;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import com.ellanex.vpn.utils.SystemUtils;

/**
 * The app's own bound service: passes every connectivity change on to the registered listener as
 * SystemUtils.getNetWorkType's network type.
 */
public class NetworkStateService extends Service {
    private final LocalBinder binder = new LocalBinder();
    /**
     * Only one listener; setting a new one replaces the old, and null stops delivery.
     */
    private NetworkStateListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast delivered on registration arrives before anyone has bound.
            if (listener != null) {
                // Recomputes the type from the current active network rather than reading the
                // broadcast's extras.
                listener.onNetworkStateChanged(SystemUtils.getNetWorkType(NetworkStateService.this));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void setNetworkStateListener(NetworkStateListener listener) {
        this.listener = listener;
    }

    public class LocalBinder extends Binder {
        public NetworkStateService getService() {
            return NetworkStateService.this;
        }
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(int state);
    }
}
