// Stand-in for ShareSDK's QQ空间 platform name (cn.sharesdk.tencent.qzone.QZone).
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
