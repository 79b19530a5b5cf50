/*
 * Runs form posts and the avatar upload through one OkHttpClient and one Gson, held in a lazily
 * created singleton. In post, buildRequest picks the final origin and adds the stored cookie.
 * OkHttp then runs the call on its own thread, where the body is parsed into the callback's type,
 * and runOnMain hands the outcome to the main thread. The returned Call is kept by the screen, and
 * once that Call is cancelled its callbacks are skipped. The upload takes the same request path
 * but returns the raw response with its body buffered.
 */
package com.ellanex.vpn.request.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ellanex.vpn.activities.BaseActivity;
import com.ellanex.vpn.fragments.BaseFragment;
import com.ellanex.vpn.global.VPNapplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.ellanex.vpn.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpManager {

    /**
     * A full URL, so the vpn.server override in buildRequest applies here too.
     */
    private static final String UPLOAD_HEAD_URL = "https://203.0.113.10:443/api/uploadHead";

    /**
     * Created on first use; the synchronized getInstance keeps two threads from creating two
     * instances.
     */
    private static HttpManager instance;

    /**
     * One client shares its connection pool and dispatcher threads across all calls.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * Posts the fields; the call is cancelled when the activity is destroyed.
     */
    public <T> void enqueueForActivity(BaseActivity activity, String url, Map<String, String> params, ErrorToaster.TypedCallback<T> callback) {
        // The activity keeps the returned Call in its disposables.
        activity.disposables.add(post(url, params, callback));
    }

    /**
     * Posts the fields; the call is cancelled when the fragment is destroyed.
     */
    public <T> void enqueueForFragment(BaseFragment fragment, String url, Map<String, String> params, ErrorToaster.TypedCallback<T> callback) {
        fragment.requests.add(post(url, params, callback));
    }

    /**
     * Posts the image as the multipart part "file".
     */
    public void uploadHeadImage(String name, File file, final RawCallback callback) {
        // A multipart form with one part, "file", whose filename is name and whose content type is
        // image/jpeg whatever the file's real format.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        // No screen keeps this Call, and neither callback checks isCanceled.
        client.newCall(buildRequest(UPLOAD_HEAD_URL).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final Response buffered;
                try {
                    ResponseBody body = response.body();
                    // bytes() reads the whole body on OkHttp's thread and closes it; the rebuilt
                    // response carries that copy, so the main thread reads it without network I/O.
                    buffered = response.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build();
                } catch (final IOException e) {
                    // A read error is reported the same way as a network failure.
                    onFailure(call, e);
                    return;
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(call, buffered);
                    }
                });
            }
        });
    }

    /**
     * The body is read and parsed here, on OkHttp's thread, into the type argument T that the
     * callback's class gives TypedCallback; the callback runs on the main thread, unless the call
     * was cancelled by then.
     */
    private <T> Call post(String url, Map<String, String> params, final ErrorToaster.TypedCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        // Entries become url-encoded form fields in the map's iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        // The callback's class must extend TypedCallback directly with a concrete argument, as in
        // new TypedCallback<LoginBean>() { ... }. Then type is LoginBean.class; otherwise the cast
        // fails or no concrete type is found.
        final Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Call call = client.newCall(buildRequest(url).post(form.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled call gets neither onFailure nor onFinish.
                        if (call.isCanceled()) {
                            return;
                        }
                        callback.onFailure(call, e);
                        callback.onFinish();
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final T bean;
                try {
                    // A non-2xx reply, for example 500, becomes IOException("HTTP 500") and takes
                    // the failure path.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the whole body. Gson returns null for an empty body, and the
                    // check below turns that into a failure.
                    bean = gson.fromJson(response.body().string(), type);
                    if (bean == null) {
                        throw new IOException("empty body");
                    }
                } catch (IOException e) {
                    // Reuses this Callback's onFailure, so errors reach the main thread through
                    // the same cancellation check.
                    onFailure(call, e);
                    return;
                } catch (JsonParseException e) {
                    onFailure(call, new IOException(e));
                    return;
                } finally {
                    // Runs on every path, success included, before the main-thread work is posted.
                    response.close();
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            return;
                        }
                        // By now the response's body has been read and closed, so onResponse can
                        // use only its status and headers.
                        callback.onResponse(response, bean);
                        callback.onSuccess(bean);
                        callback.onFinish();
                    }
                });
            }
        });
        return call;
    }

    /**
     * With the system property vpn.server set (an origin), the request goes there, path unchanged.
     * The stored session cookie goes along.
     */
    private Request.Builder buildRequest(String url) {
        // HttpUrl.get throws IllegalArgumentException for anything that is not an http or https
        // URL.
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("vpn.server");
        if (!TextUtils.isEmpty(server)) {
            HttpUrl origin = HttpUrl.get(server);
            httpUrl = httpUrl.newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port()).build();
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        // The cookie is kept under the key "cookie"; if it is missing or empty, no Cookie header
        // is sent.
        String cookie = SharedPreferencesUtils.getString(VPNapplication.globalContext, "cookie");
        if (!TextUtils.isEmpty(cookie)) {
            builder.header("Cookie", cookie);
        }
        return builder;
    }

    private static void runOnMain(Runnable runnable) {
        // Each call makes a Handler on the main looper, so it works from any thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
