package com.ellanex.vpn.request;

import com.ellanex.vpn.request.http.ErrorToaster;

import java.util.Map;

/**
 * /api/logon; the field "method" picks the action.
 */
public class LogonRequest extends BaseRequest {

    public LogonRequest(Map<String, String> params, ErrorToaster.TypedCallback<?> callback) {
        super("/api/logon", params, callback);
    }
}
