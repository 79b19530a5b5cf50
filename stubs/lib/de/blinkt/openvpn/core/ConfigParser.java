// Stand-in for the VPN engine's .ovpn reader (de.blinkt.openvpn.core.ConfigParser): options, inline blocks, profile.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import de.blinkt.openvpn.VpnProfile;

public class ConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    /** Option name to its first argument ("" when none); an inline block <x>..</x> gives "[[INLINE]]" + content. */
    private final Map<String, String> options = new HashMap<>();
    private String friendlyName;

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.startsWith("<") && line.endsWith(">")) {
                String tag = line.substring(1, line.length() - 1);
                StringBuilder content = new StringBuilder();
                String inner;
                while (!("</" + tag + ">").equals(inner = in.readLine())) {
                    if (inner == null) {
                        throw new ConfigParseError("Unclosed inline block <" + tag + ">");
                    }
                    content.append(inner).append('\n');
                }
                options.put(tag, "[[INLINE]]" + content);
                continue;
            }
            // Splits on whitespace only and keeps one argument per option; the library's parser
            // also honours quotes and keeps every argument.
            String[] parts = line.split("\\s+");
            if (parts.length > 2 && "setenv".equals(parts[0]) && "FRIENDLY_NAME".equals(parts[1])) {
                friendlyName = line.substring(line.indexOf("FRIENDLY_NAME") + 13).trim();
            } else {
                options.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
        }
    }

    /**
     * Fills only the certificate, key and CRL fields; the library's convertProfile also sets
     * servers and other options and can throw ConfigParseError.
     */
    public VpnProfile convertProfile() {
        VpnProfile profile = new VpnProfile(friendlyName != null ? friendlyName : "converted Profile");
        profile.mCaFilename = options.get("ca");
        profile.mClientCertFilename = options.get("cert");
        profile.mClientKeyFilename = options.get("key");
        profile.mTLSAuthFilename = options.get("tls-auth");
        profile.mPKCS12Filename = options.get("pkcs12");
        profile.mCrlFilename = options.get("crl-verify");
        return profile;
    }

    /** The credentials file named after auth-user-pass (or its inline block); null when it has none. */
    public String getAuthUserPassFile() {
        String file = options.get("auth-user-pass");
        return file == null || file.isEmpty() ? null : file;
    }

    /** Takes user name (first line) and password (second line) from the credentials given. */
    public static void useEmbbedUserAuth(VpnProfile profile, String inlinedata) {
        String data = VpnProfile.isEmbedded(inlinedata) ? VpnProfile.getEmbeddedContent(inlinedata) : inlinedata;
        String[] lines = data.split("\n");
        profile.mUsername = lines[0].trim();
        if (lines.length > 1) {
            profile.mPassword = lines[1].trim();
        }
    }
}
