// Stand-in for the VPN engine's connection levels (de.blinkt.openvpn.core.ConnectionStatus).
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    NOT_CONNECTED, CONNECTING, CONNECTED
}
