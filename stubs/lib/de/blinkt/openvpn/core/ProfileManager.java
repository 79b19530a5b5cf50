// Stand-in for the VPN engine's profile store (de.blinkt.openvpn.core.ProfileManager): profiles kept as files on the phone.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    private static final String PREFS = "vpn_profiles";
    private static final String LIST = "profile_uuids";
    private static final String CONNECTED = "connected_profile";
    private static ProfileManager instance;

    private final Context context;
    private final Map<String, VpnProfile> profiles = new HashMap<>();

    private ProfileManager(Context context) {
        this.context = context;
        for (String uuid : prefs(context).getStringSet(LIST, new HashSet<String>())) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(context, uuid)))) {
                profiles.put(uuid, (VpnProfile) in.readObject());
            } catch (IOException | ClassNotFoundException e) {
                VpnStatus.logException(e);
            }
        }
    }

    public static synchronized ProfileManager getInstance(Context context) {
        // A new application (as each Robolectric test makes) reads the stored profiles again.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ProfileManager(context.getApplicationContext());
        }
        return instance;
    }

    public static VpnProfile get(Context context, String uuid) {
        // Gives only what this instance read when it was made; the engine's get re-reads the
        // stored list several times before it gives null for an unknown UUID.
        return getInstance(context).profiles.get(uuid);
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : profiles.values()) {
            if (profile.mName.equals(name)) {
                return profile;
            }
        }
        return null;
    }

    public void saveProfile(Context context, VpnProfile profile) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, profile.getUUIDString())))) {
            out.writeObject(profile);
        } catch (IOException e) {
            VpnStatus.logException(e);
        }
    }

    public void saveProfileList(Context context) {
        prefs(context).edit().putStringSet(LIST, new HashSet<>(profiles.keySet())).apply();
    }

    /** Remembers which profile the tunnel runs (set by OpenVPNService). */
    static void setConnectedVpnProfile(Context context, String uuid) {
        prefs(context).edit().putString(CONNECTED, uuid).apply();
    }

    public static void setConnectedVpnProfileDisconnected(Context context) {
        prefs(context).edit().remove(CONNECTED).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static File file(Context context, String uuid) {
        return new File(context.getFilesDir(), uuid + ".vp");
    }
}
