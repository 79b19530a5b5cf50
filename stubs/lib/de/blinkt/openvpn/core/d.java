// Stand-in for the VPN engine's service binder interface (de.blinkt.openvpn.core.d, OpenVPNService's binder).
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface d {

    /** Stops the tunnel. */
    boolean b(boolean replaceConnection) throws RemoteException;

    abstract class a_2 extends Binder implements d {
        public static d a(IBinder binder) {
            return (d) binder;
        }
    }
}
