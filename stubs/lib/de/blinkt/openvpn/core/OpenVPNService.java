// Stand-in for the VPN engine's service (de.blinkt.openvpn.core.OpenVPNService): no real tunnel, only its status.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OpenVPNService extends Service {

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            boolean wasUp = VpnStatus.isVPNActive();
            ProfileManager.setConnectedVpnProfileDisconnected(OpenVPNService.this);
            VpnStatus.updateStateString("未连接", ConnectionStatus.NOT_CONNECTED, null);
            return wasUp;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return "de.blinkt.openvpn.START_SERVICE".equals(intent.getAction()) ? binder : null;
    }

    /** Started with the extra de.blinkt.openvpn.profileUUID: brings the tunnel up for that profile. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent == null ? null : intent.getStringExtra("de.blinkt.openvpn.profileUUID");
        if (uuid != null) {
            // Connected is reported at once on this thread; the library's service starts the
            // OpenVPN process and reports states later.
            VpnStatus.updateStateString("正在连接", ConnectionStatus.CONNECTING, null);
            ProfileManager.setConnectedVpnProfile(this, uuid);
            VpnStatus.updateStateString("已连接", ConnectionStatus.CONNECTED, uuid);
        }
        return START_NOT_STICKY;
    }
}
