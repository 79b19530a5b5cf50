/*
 * Each subclass fixes its path and its form fields. Sending hands the URL, fields and callback to
 * HttpManager, tied to either an activity or a fragment so the call is cancelled with that screen.
 */
package com.ellanex.vpn.request;

import com.ellanex.vpn.activities.BaseActivity;
import com.ellanex.vpn.fragments.BaseFragment;
import com.ellanex.vpn.request.http.ErrorToaster;
import com.ellanex.vpn.request.http.HttpManager;

import java.util.Map;

/**
 * A POST of form fields to one server path; the subclasses give the path and the fields.
 */
public abstract class BaseRequest {

    /**
     * Default origin. HttpManager.buildRequest replaces its scheme, host and port when the
     * vpn.server property is set.
     */
    private static final String HOST = "https://203.0.113.10:443";

    private final String url;
    private final Map<String, String> params;
    private final ErrorToaster.TypedCallback<?> callback;

    BaseRequest(String path, Map<String, String> params, ErrorToaster.TypedCallback<?> callback) {
        // Plain concatenation, so the path must begin with "/"; for example "/api/sms" gives HOST
        // + "/api/sms".
        this.url = HOST + path;
        this.params = params;
        this.callback = callback;
    }

    /**
     * Use this form when the caller is an activity.
     */
    public void executeInActivity(BaseActivity activity) {
        HttpManager.getInstance().enqueueForActivity(activity, url, params, callback);
    }

    /**
     * Same request, but the call is cancelled with the fragment rather than an activity.
     */
    public void send(BaseFragment fragment) {
        HttpManager.getInstance().enqueueForFragment(fragment, url, params, callback);
    }
}
