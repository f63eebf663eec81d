/*
 * Receives either a parsed JSON reply or an error message, each tagged with the request's process
 * string.
 */
package com.vallavik.hajifinder.Network;

import org.json.JSONObject;

public interface ResponseListner {

    void onSuccess(JSONObject object, String process);
    void onFailure(String message, String process);

}
