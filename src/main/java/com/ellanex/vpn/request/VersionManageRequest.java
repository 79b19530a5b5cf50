/*
 * Posts the caller's fields to /api/version to check for an app update.
 */
package com.ellanex.vpn.request;

import com.ellanex.vpn.request.http.ErrorToaster;

import java.util.Map;

public class VersionManageRequest extends BaseRequest {

    public VersionManageRequest(Map<String, String> params, ErrorToaster.TypedCallback<?> callback) {
        super("/api/version", params, callback);
    }
}
