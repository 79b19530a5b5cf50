// Stand-in for the VPN engine's status holder (de.blinkt.openvpn.core.s): status text, connected profile, listeners.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class s {

    public interface d {
        void a(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void a(String uuid);
    }

    private static final List<d> listeners = new CopyOnWriteArrayList<>();
    private static volatile String status = "未连接";
    private static volatile ConnectionStatus level = ConnectionStatus.NOT_CONNECTED;
    private static volatile String connectedUuid;

    /** Whether a tunnel is up. */
    public static boolean a() {
        return level == ConnectionStatus.CONNECTED;
    }

    /** UUID of the connected profile, null when none. */
    public static String c() {
        return connectedUuid;
    }

    public static String a(Context context) {
        return status;
    }

    /** Adds a listener and tells it the current status at once, so a screen that comes back shows what it missed. */
    public static void a(d listener) {
        listeners.add(listener);
        listener.a(status, status, 0, level);
    }

    public static void b(d listener) {
        listeners.remove(listener);
    }

    public static void a(Exception e) {
        Log.e("OpenVPN", "error", e);
    }

    /** Sets the status and tells every listener; uuid is the profile the tunnel runs now (null when none). */
    public static synchronized void a(String text, ConnectionStatus newLevel, String uuid) {
        status = text;
        level = newLevel;
        boolean profileChanged = uuid == null ? connectedUuid != null : !uuid.equals(connectedUuid);
        connectedUuid = uuid;
        for (d listener : listeners) {
            listener.a(text, text, 0, newLevel);
            if (profileChanged) {
                listener.a(uuid);
            }
        }
    }
}
