// Stand-in for the VPN engine's file-type list (de.blinkt.openvpn.fragments.Utils.FileType).
package de.blinkt.openvpn.fragments;

public class Utils {
    public enum FileType {
        CA_CERTIFICATE, CLIENT_CERTIFICATE, KEYFILE, TLS_AUTH_FILE, PKCS12, CRL_FILE, USERPW_FILE
    }
}
