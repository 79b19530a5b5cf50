// Stand-in for ShareSDK's QQ空间 error (cn.sharesdk.tencent.qzone.QQClientNotExistException).
package cn.sharesdk.tencent.qzone;

public class QQClientNotExistException extends Exception {
}
