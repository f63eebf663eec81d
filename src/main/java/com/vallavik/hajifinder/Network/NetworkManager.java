/*
 * Sends form-encoded POST requests through one shared Volley queue and hands each reply back to a
 * ResponseListner, tagged with the caller's method string. The constructor does all the work. If
 * the device is online, it reads the "process" entry of the parameter map. Six login and account
 * processes are sent as plain requests, and any other process goes out with an x-access-token
 * header. A reply that parses as a JSON object reaches onSuccess, while parse failures and the
 * matched Volley errors reach onFailure with a user-facing message. When the device is offline, an
 * error dialog is shown and the listener is not called.
 */
package com.vallavik.hajifinder.Network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vallavik.hajifinder.Utils.Utilss;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {
    private Activity act;
    private ResponseListner volleyJsonRespondsListener;
    /**
     * Passed back on every listener call so one listener can tell which request replied; it comes
     * from the constructor's method argument, not from the map.
     */
    private String process;
    private String networkurl;
    private JSONObject data = null;
    private final Map parameters;
    /**
     * Used only by sendTokenRequest, which puts it in the x-access-token header.
     */
    String token = "";
    /** The app's one request queue, so its dispatcher threads start once and not per request. */
    private static RequestQueue requestQueue;

    /**
     * Creating the object sends the request, so there is nothing to call afterwards. The map must
     * hold a "process" entry, because each comparison calls equals on that value. That entry alone
     * picks the path: "USER_LOGIN" goes through sendRequest with no token header, and any value
     * outside the six listed goes through sendTokenRequest.
     */
    public NetworkManager(Activity activity, ResponseListner volleyJsonRespondsListener, String method, String url, Map parameters, String token) {
        this.act = activity;
        this.volleyJsonRespondsListener = volleyJsonRespondsListener;
        this.process = method;
        this.networkurl = url;
        this.parameters = parameters;
        this.token = token;

        if (Utilss.IsInternetAvailable(activity)) {

            if (parameters.get("process").equals("USER_LOGIN")) {
                sendRequest();
            } else if (parameters.get("process").equals("RESET_PASSWORD")) {
                sendRequest();
            } else if (parameters.get("process").equals("FORGOT_PASSWORD")) {
                sendRequest();
            } else if (parameters.get("process").equals("ADD_USER")) {
                sendRequest();
            } else if (parameters.get("process").equals("NEW_ACCOUNT_VERIFICATION")) {
                sendRequest();
            } else if (parameters.get("process").equals("SET_PASSWORD")) {
                sendRequest();
            } else {
                sendTokenRequest();
            }
        } else {
            // On this path the listener is never called, so callers waiting on onSuccess or
            // onFailure get neither.
            Utilss.showErrorDialog(activity, "No Internet Connection");
        }
    }

    /************************************* Request without token ***************************************************/

    private void sendRequest()
    {
        Log.d("url", "url" + networkurl);
        if (Utilss.IsInternetAvailable(act))
        {
            // This request sets no headers or retry policy, so Volley's defaults apply, and the
            // whole map, including its process entry, is sent as the form body.
            final StringRequest request = new StringRequest(Request.Method.POST, networkurl, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    Log.e("res from Net", response);
                    JSONObject jsonObject = null;
                    try {
                        // A reply that is valid JSON but not an object, such as a bare array, also
                        // throws here and reaches onFailure with the exception text.
                        jsonObject = new JSONObject(response);
                        volleyJsonRespondsListener.onSuccess(jsonObject, process);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        volleyJsonRespondsListener.onFailure(e.toString(), process);
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {

                    // Volley delivers these callbacks on the main thread, so listeners may touch
                    // views directly.
                    // NoConnectionError is a NetworkError, so it is checked first.
                    if (error instanceof NoConnectionError) {
                        volleyJsonRespondsListener.onFailure("No Internet Connectivity", process);
                    }
                    else if (error instanceof NetworkError) {
                        volleyJsonRespondsListener.onFailure("The server could not be found. Please try again after some time!!", process);
                    }
                    else if (error instanceof ServerError) {
                        volleyJsonRespondsListener.onFailure("The server could not be found. Please try again after some time!!", process);
                    }
                    else if (error instanceof AuthFailureError) {
                        volleyJsonRespondsListener.onFailure("Authentication failed! Please log in again.", process);
                    }
                    else if (error instanceof ParseError) {
                        volleyJsonRespondsListener.onFailure("Parsing error! Please try again after some time!!", process);
                    }
                    else if (error instanceof TimeoutError) {
                        volleyJsonRespondsListener.onFailure("Connection TimeOut! Please check your internet connection.", process);
                    }

                }
            })
            {
                // Volley reads this map to build the url-encoded POST body; it is the same map the
                // constructor inspected.
                @Override
                protected Map<String, String> getParams()
                {
                    return parameters;
                }

            };
            // Adding the request returns at once, and the callbacks above run later.
            requestQueue(act).add(request);
        }
        else
        {
            Utilss.showErrorDialog(act, "No Internet Connection");
        }
    }

    /**
     * Creates the static queue on first use from the application context, so the queue does not
     * keep the first activity alive. The method is synchronized, so two first calls at the same
     * time still build only one queue.
     */
    private static synchronized RequestQueue requestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /************************************* Request with token ***************************************************/

    private void sendTokenRequest()
    {
        Log.d("url", "url" + networkurl);
        if (Utilss.IsInternetAvailable(act))
        {
            // Parsing and error mapping match sendRequest; only the headers and the retry policy
            // differ.
            final StringRequest request = new StringRequest(Request.Method.POST, networkurl, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    Log.e("res from Net Token", response);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        volleyJsonRespondsListener.onSuccess(jsonObject, process);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        volleyJsonRespondsListener.onFailure(e.toString(), process);
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (error instanceof NoConnectionError) {
                        volleyJsonRespondsListener.onFailure("No Internet Connectivity", process);
                    } else if (error instanceof NetworkError) {
                        volleyJsonRespondsListener.onFailure("The server could not be found. Please try again after some time!!", process);
                    } else if (error instanceof ServerError) {
                        volleyJsonRespondsListener.onFailure("The server could not be found. Please try again after some time!!", process);
                    } else if (error instanceof AuthFailureError) {
                        volleyJsonRespondsListener.onFailure("Authentication failed! Please log in again.", process);
                    } else if (error instanceof ParseError) {
                        volleyJsonRespondsListener.onFailure("Parsing error! Please try again after some time!!", process);
                    } else if (error instanceof TimeoutError) {
                        volleyJsonRespondsListener.onFailure("Connection TimeOut! Please check your internet connection.", process);
                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return parameters;
                }

                // Every token request carries the constructor's token in x-access-token, alongside
                // a form-encoding content type.
                @Override
                public Map getHeaders() {
                    Map headers = new HashMap();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("x-access-token", token);
                    return headers;
                }
            };
            // The first attempt has a 20 s timeout and one retry is allowed. With a backoff
            // multiplier of 1.0, Volley adds 20000 × 1.0 to the timeout, so the retry waits up to
            // 40 s, about 60 s in all before a TimeoutError reaches onFailure.
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
            requestQueue(act).add(request);
        }
        else
        {
            Utilss.showErrorDialog(act, "No Internet Connection");
        }
    }

}
