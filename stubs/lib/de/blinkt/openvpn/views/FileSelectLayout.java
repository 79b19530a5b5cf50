// Stand-in for the VPN engine's file picker view (de.blinkt.openvpn.views.FileSelectLayout); only its type is used.
package de.blinkt.openvpn.views;

import android.content.Context;
import android.view.View;

public class FileSelectLayout extends View {
    public FileSelectLayout(Context context) {
        super(context);
    }
}
