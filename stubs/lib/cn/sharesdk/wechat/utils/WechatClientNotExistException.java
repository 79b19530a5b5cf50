// Stand-in for ShareSDK's 微信 error (cn.sharesdk.wechat.utils.WechatClientNotExistException).
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
