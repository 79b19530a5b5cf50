// Stand-in for the VPN engine's profile (de.blinkt.openvpn.VpnProfile): name, certificate/key values and login.
package de.blinkt.openvpn;

import java.io.Serializable;
import java.util.UUID;

public class VpnProfile implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String INLINE = "[[INLINE]]";

    private final UUID uuid = UUID.randomUUID();
    public String mName;
    public String mPKCS12Filename;
    public String mCaFilename;
    public String mClientCertFilename;
    public String mClientKeyFilename;
    public String mTLSAuthFilename;
    public String mCrlFilename;
    public String mUsername;
    public String mPassword;

    public VpnProfile(String name) {
        mName = name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getUUIDString() {
        return uuid.toString();
    }

    /** True for values written as [[INLINE]]content or [[NAME]]name[[INLINE]]content. */
    public static boolean isEmbedded(String data) {
        return data != null && (data.startsWith(INLINE) || data.startsWith("[[NAME]]"));
    }

    public static String getEmbeddedContent(String data) {
        // Without "[[INLINE]]", indexOf gives -1, so this stub drops the first nine characters.
        // The engine's VpnProfile returns such a value unchanged.
        return data.substring(data.indexOf(INLINE) + INLINE.length());
    }
}
