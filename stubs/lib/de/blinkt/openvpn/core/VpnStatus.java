// Stand-in for the VPN engine's status holder (de.blinkt.openvpn.core.VpnStatus): status text, connected profile, listeners.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile String status = "未连接";
    private static volatile ConnectionStatus level = ConnectionStatus.NOT_CONNECTED;
    private static volatile String connectedUuid;

    /** Whether a tunnel is up. */
    public static boolean isVPNActive() {
        return level == ConnectionStatus.CONNECTED;
    }

    /** UUID of the connected profile, null when none. */
    public static String getLastConnectedVPNProfile() {
        return connectedUuid;
    }

    public static String getLastCleanLogMessage(Context context) {
        return status;
    }

    /** Adds a listener and tells it the current status at once, so a screen that comes back shows what it missed. */
    public static void addStateListener(StateListener listener) {
        listeners.add(listener);
        listener.updateState(status, status, 0, level);
    }

    public static void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    public static void logException(Exception e) {
        Log.e("OpenVPN", "error", e);
    }

    /** Sets the status and tells every listener; uuid is the profile the tunnel runs now (null when none). */
    public static synchronized void updateStateString(String text, ConnectionStatus newLevel, String uuid) {
        status = text;
        level = newLevel;
        boolean profileChanged = uuid == null ? connectedUuid != null : !uuid.equals(connectedUuid);
        connectedUuid = uuid;
        for (StateListener listener : listeners) {
            listener.updateState(text, text, 0, newLevel);
            if (profileChanged) {
                listener.setConnectedVPN(uuid);
            }
        }
    }
}
