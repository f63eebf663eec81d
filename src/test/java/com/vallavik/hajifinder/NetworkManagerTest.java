/*
 * Tests NetworkManager against a local HTTP server: which processes carry the x-access-token
 * header, how a non-JSON reply and a server error reach onFailure, and that nothing is sent while
 * offline. The test class is itself the ResponseListner and records each callback as a string,
 * while the server records each request body with its token header; assertions compare those two
 * lists.
 */
package com.vallavik.hajifinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;
import com.vallavik.hajifinder.Activities.AboutActivity;
import com.vallavik.hajifinder.Network.NetworkManager;
import com.vallavik.hajifinder.Network.ResponseListner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest implements ResponseListner {
    /**
     * Thread-safe lists, as the server thread and the callback path write them while the test
     * thread polls.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> replies = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String url;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back when the base url is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request is recorded as "<body> token=<x-access-token or null>"; the path picks the reply.
        server.createContext("/", exchange -> {
            requests.add(read(exchange.getRequestBody()) + " token=" + exchange.getRequestHeaders().getFirst("x-access-token"));
            String path = exchange.getRequestURI().getPath();
            // /json answers a JSON object and every other path plain text; /error also sets status
            // 500.
            byte[] body = (path.equals("/json") ? "{\"rescode\":\"1\"}" : "not json").getBytes("UTF-8");
            exchange.sendResponseHeaders(path.equals("/error") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // An activity is needed as NetworkManager's context and as the owner of the no-internet
        // dialog.
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void onlyTheSixPreSessionProcessesGoWithoutTheToken() throws Exception {
        // Only the first six are expected without the token, for example "process=USER_LOGIN&
        // token=null" against "process=CHANGE_PASSWORD& token=secret".
        String[] processes = {"USER_LOGIN", "RESET_PASSWORD", "FORGOT_PASSWORD", "ADD_USER", "NEW_ACCOUNT_VERIFICATION", "SET_PASSWORD", "CHANGE_PASSWORD", "ALL_TIMEZONE"};
        for (String process : processes) {
            // Constructing the manager sends the request; the map becomes the form body
            // "process=NAME&".
            new NetworkManager(activity, this, process, url + "/json", Collections.singletonMap("process", process), "secret");
        }
        TestBackend.waitUntil(() -> replies.size() == processes.length);
        for (int i = 0; i < processes.length; i++) {
            assertTrue(requests.toString(), requests.contains("process=" + processes[i] + "& token=" + (i < 6 ? null : "secret")));
        }
        assertTrue(replies.contains("success USER_LOGIN {\"rescode\":\"1\"}"));
        // Eight requests may leave at most four Volley dispatcher threads alive in the process.
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
        assertTrue(dispatchers + " network threads", dispatchers <= 4);
    }

    @Test
    public void aBodyThatIsNotJsonAndAServerErrorReachOnFailure() throws Exception {
        new NetworkManager(activity, this, "text", url + "/text", Collections.singletonMap("process", "USER_LOGIN"), "");
        new NetworkManager(activity, this, "error", url + "/error", Collections.singletonMap("process", "CHANGE_PASSWORD"), "t");
        TestBackend.waitUntil(() -> replies.size() == 2);
        // Plain text that reaches the JSON parse comes back as the exception text, and the 500
        // reply as a fixed message.
        assertTrue(replies.toString(), replies.contains("failure text org.json.JSONException: Value not of type java.lang.String cannot be converted to JSONObject"));
        assertTrue(replies.contains("failure error The server could not be found. Please try again after some time!!"));
    }

    @Test
    public void offlineNoRequestIsMadeAndTheNoInternetDialogShows() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new NetworkManager(activity, this, "1", url + "/json", Collections.singletonMap("process", "USER_LOGIN"), "");
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither the server nor the listener saw anything, so the offline check runs before any
        // request is queued.
        assertTrue(requests.isEmpty());
        assertTrue(replies.isEmpty());
    }

    @Override
    public void onSuccess(JSONObject object, String process) {
        replies.add("success " + process + " " + object);
    }

    @Override
    public void onFailure(String message, String process) {
        replies.add("failure " + process + " " + message);
    }

    private static String read(InputStream in) throws java.io.IOException {
        // Reads the whole body in 1 KB chunks and decodes it as UTF-8.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
