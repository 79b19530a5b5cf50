/*
 * Builds the fields itself from the account and the purpose code, then posts them to /api/sms.
 */
package com.ellanex.vpn.request;

import com.ellanex.vpn.request.http.ErrorToaster;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for a verification code; type 0 register, 1 lost password.
 */
public class SendSmsRequest extends BaseRequest {

    public SendSmsRequest(String logon, int type, ErrorToaster.TypedCallback<?> callback) {
        super("/api/sms", fields(logon, type), callback);
    }

    /**
     * Two fields, so the map is sized 2; the type int is sent as its decimal string, for example 1
     * becomes "1".
     */
    private static Map<String, String> fields(String logon, int type) {
        Map<String, String> params = new HashMap<>(2);
        params.put("logon", logon);
        params.put("type", String.valueOf(type));
        return params;
    }
}
