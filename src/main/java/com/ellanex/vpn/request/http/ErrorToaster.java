package com.ellanex.vpn.request.http;

import android.content.Context;
import android.widget.Toast;

import com.ellanex.vpn.utils.MyToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class ErrorToaster {

    /**
     * Toasts the message of a server code; -1 is a network failure, -2 a server failure.
     */
    public static void showErrorToast(Context context, int code) {
        String msg;
        switch (code) {
            case -1:
                msg = "网络错误,请检查网络后重试";
                break;
            case -2:
                msg = "服务器错误,请稍后重试";
                break;
            case 4005:
                msg = "验证码发送太频繁,请稍后再试";
                break;
            case 4016:
                msg = "该手机号今日获取验证码次数已达上限";
                break;
            case 6001:
                msg = "两次输入的密码不一致";
                break;
            case 6002:
                msg = "验证码错误或已过期";
                break;
            case 6004:
            case 6006:
                msg = "该手机号未注册";
                break;
            case 6005:
                msg = "该手机号已注册";
                break;
            case 6007:
                msg = "密码错误";
                break;
            case 6008:
                msg = "您还未登录,请先登录";
                break;
            case 6009:
                msg = "原密码错误";
                break;
            default:
                msg = "请求失败,请稍后重试";
                break;
        }
        MyToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callback of HttpManager.enqueueFor...: the body is parsed into T, the type argument the
     * subclass gives. Every method runs on the main thread: onResponse and onSuccess, or
     * onFailure, then onFinish.
     */
    public abstract static class TypedCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onFailure(Call call, IOException e);

        public void onResponse(Response response, T t) {
        }

        public void onFinish() {
        }
    }
}
