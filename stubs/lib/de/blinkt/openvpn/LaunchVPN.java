// Stand-in for the VPN engine's launcher screen (de.blinkt.openvpn.LaunchVPN): asks for VPN consent, starts the service.
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

public class LaunchVPN extends Activity {
    private static final int CONSENT = 70;
    private VpnProfile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No null check follows, so an unknown UUID fails later at getUUIDString; the engine's
        // LaunchVPN logs the profile as not found and finishes.
        profile = ProfileManager.get(this, getIntent().getStringExtra("de.blinkt.openvpn.shortcutProfileUUID"));
        Intent consent = VpnService.prepare(this);
        if (consent != null) {
            startActivityForResult(consent, CONSENT);
        } else {
            onActivityResult(CONSENT, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent start = new Intent(this, OpenVPNService.class);
            start.putExtra("de.blinkt.openvpn.profileUUID", profile.getUUIDString());
            startService(start);
        } else {
            VpnStatus.updateStateString("VPN API permission dialog cancelled", ConnectionStatus.NOT_CONNECTED, null);
        }
        finish();
    }
}
