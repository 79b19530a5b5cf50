// Stand-in for ShareSDK's QQ error (cn.sharesdk.tencent.qq.QQClientNotExistException).
package cn.sharesdk.tencent.qq;

public class QQClientNotExistException extends Exception {
}
