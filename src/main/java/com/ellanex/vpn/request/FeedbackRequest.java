/*
 * Posts the caller's feedback fields to /api/feedback.
 */
package com.ellanex.vpn.request;

import com.ellanex.vpn.request.http.ErrorToaster;

import java.util.Map;

public class FeedbackRequest extends BaseRequest {

    public FeedbackRequest(Map<String, String> params, ErrorToaster.TypedCallback<?> callback) {
        super("/api/feedback", params, callback);
    }
}
