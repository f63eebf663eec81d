package com.vallavik.hajifinder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallavik.hajifinder.Pref.PrefsManager;
import com.vallavik.hajifinder.Utils.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import backend.BackendServer;

/**
 * Starts the backend stand-in (stubs/server) in this JVM at the port Constant.HomeUrl names, runs
 * the main looper until a reply has landed, and sets up accounts for the tests.
 */
public final class TestBackend {
    private static final AtomicInteger addresses = new AtomicInteger();
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = BackendServer.start(URI.create(Constant.HomeUrl).getPort());
        } catch (BindException alreadyServed) {
            // A stand-in started by hand (or by another test sandbox) answers on that port.
        }
    }

    /** Stops the stand-in, so that requests find no backend, until the next start(). */
    public static synchronized void stop() {
        server.stop();
        server = null;
    }

    /**
     * Runs the main looper, its clock moving on with the wait, until the condition holds; fails
     * after ten seconds.
     */
    public static void waitUntil(Condition condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.holds()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(10);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** A fresh address, so that tests sharing the stand-in never meet. */
    public static String newAddress() {
        return "user" + System.nanoTime() + "x" + addresses.incrementAndGet() + "@test.io";
    }

    /** A verified account with this password, logged in; returns USER_LOGIN's data. */
    public static JSONObject newUser(String name, String address, String password) throws Exception {
        api("", "process", "ADD_USER", "loginusername", name, "useremail", address);
        api("", "process", "NEW_ACCOUNT_VERIFICATION", "useremail", address, "verificationcode", outbox(address));
        api("", "process", "SET_PASSWORD", "useremail", address, "newpassword", password, "confirmpassword", password);
        return api("", "process", "USER_LOGIN", "useremail", address, "userpassword", password).getJSONObject("data");
    }

    /** Clears the preferences, then stores the session of a new account as LoginActivity does. */
    public static JSONObject loggedInUser(String name) throws Exception {
        PrefsManager.clear();
        JSONObject user = newUser(name, newAddress(), "password1");
        PrefsManager.write("UserId", user.getString("userid"));
        PrefsManager.write("UserToken", user.getString("token"));
        PrefsManager.write("Username", user.getString("username"));
        PrefsManager.write("UserEmail", user.getString("useremail"));
        PrefsManager.write("islogin", "true");
        return user;
    }

    /** The inviter adds the address as a contact (CONTACT_PROC_INVITE), as ContactAddActivity sends it. */
    public static void invite(JSONObject inviter, String contactName, String address) throws Exception {
        api(inviter.getString("token"), "process", "CONTACT_PROC_INVITE", "sub_id", inviter.getString("userid"),
                "contact_sub_id", "0", "contact_name", contactName, "contact_data", address, "userid", inviter.getString("userid"));
    }

    /** Posts a form to the backend (started if need be), as NetworkManager does; returns its reply. */
    public static JSONObject api(String token, String... keysAndValues) throws Exception {
        start();
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Constant.HomeUrl).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("x-access-token", token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        return new JSONObject(read(connection));
    }

    /** The last verification code the stand-in "sent" to the address. */
    public static String outbox(String address) throws Exception {
        URI home = URI.create(Constant.HomeUrl);
        return read((HttpURLConnection) new URL("http://" + home.getAuthority() + "/outbox?to=" + URLEncoder.encode(address, "UTF-8")).openConnection());
    }

    public static String read(HttpURLConnection connection) throws IOException {
        return new String(readBytes(connection), "UTF-8");
    }

    public static byte[] readBytes(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toByteArray();
        }
    }
}
