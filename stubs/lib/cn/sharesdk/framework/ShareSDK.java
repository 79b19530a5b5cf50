// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK).
package cn.sharesdk.framework;

import com.ellanex.vpn.global.VPNapplication;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(VPNapplication.globalContext, name);
    }
}
