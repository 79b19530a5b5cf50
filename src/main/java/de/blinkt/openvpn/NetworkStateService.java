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
    private final b_2 binder = new b_2();
    private a_2 listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast delivered on registration arrives before anyone has bound.
            if (listener != null) {
                listener.a(SystemUtils.getNetWorkType(NetworkStateService.this));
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

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public class b_2 extends Binder {
        public NetworkStateService a() {
            return NetworkStateService.this;
        }
    }

    public interface a_2 {
        void a(int state);
    }
}
