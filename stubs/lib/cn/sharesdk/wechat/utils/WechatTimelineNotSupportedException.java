// Stand-in for ShareSDK's 微信朋友圈 error (cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException).
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Exception {
}
