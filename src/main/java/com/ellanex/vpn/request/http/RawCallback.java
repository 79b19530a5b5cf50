package com.ellanex.vpn.request.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of HttpManager.uploadHeadImage. Both methods run on the main thread; the response
 * body is already read, so it can be read there.
 */
public abstract class RawCallback {

    public abstract void onResponse(Call call, Response response);

    public abstract void onFailure(Call call, IOException e);
}
