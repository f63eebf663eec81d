/*
 * BackendServer stands in for the HajiFinder app's backend (com.vallavik.hajifinder), which is
 * not served here. It is a small in-memory replacement built from what the app's screens send
 * and read; nothing is stored on disk, and all state is lost when it stops.
 *
 * Start it with:
 *     java stubs/server/BackendServer.java [port]        (default port 8321)
 * or in-process (tests): BackendServer server = BackendServer.start(port); ... server.stop();
 * It binds 127.0.0.1 only.
 *
 * What it answers:
 *   POST (any path)   the app's API: a form-encoded (or multipart/form-data) body whose
 *                     "process" field picks the operation; token processes read the
 *                     x-access-token header. The reply is a JSON object with "rescode"
 *                     ("1" success, "2" session ended, "0" error), "message" and, where the
 *                     app reads it, "data".
 *   GET /outbox?to=ADDRESS
 *                     the last verification code "sent" to ADDRESS (the mail/SMS stand-in),
 *                     as text/plain; 404 if none. Codes are also printed to stdout.
 *   GET /uploads/NAME the bytes of an uploaded profile image; 404 if unknown.
 *   GET /maps/api/directions/json?origin=LAT,LNG&destination=LAT,LNG&mode=MODE
 *                     a Google Directions stand-in: one straight route from origin to
 *                     destination.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    public static final int DEFAULT_PORT = 8321;

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String SESSION_EXPIRED = "Session expired. Please log in again.";
    private static final double EARTH_RADIUS_METRES = 6371000;
    private static final double WALKING_SPEED = 1.4;   // metres per second
    private static final double DRIVING_SPEED = 13.9;  // metres per second

    private static final Set<String> TOKEN_PROCESSES = new HashSet<String>(Arrays.asList(
            "CHANGE_PASSWORD", "CHECK_SESSION_STATUS", "UPDATE_USER_PROFILE", "VIEW_USER_PROFILE",
            "ADD_PROVIDER", "VERIFY_PROVIDER", "UPDATE_USER_PROFILE_IMAGE", "CONTACT_PROC_INVITE",
            "CONTACT_PROC_LIST", "NOTIFICATION_PROC_LIST", "UL_PROC_ADD_LOC",
            "UL_PROC_GET_LAST_LOC_BY_SUBID"));

    private final HttpServer server;
    private final ExecutorService executor;
    private final Random random = new SecureRandom();

    // All state below is guarded by lock.
    private final Object lock = new Object();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>(); // by address
    private final Map<String, Account> sessions = new HashMap<String, Account>();        // by token
    private final Map<String, String> outbox = new HashMap<String, String>();            // address -> last code
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();           // name -> bytes
    private int nextUserId = 1;
    private int nextContactId = 1;
    private int nextNotificationId = 1;

    private static final class Account {
        final String userid;
        final String address;
        final String usertype = "1";
        String name;
        String password;
        boolean verified;
        String dob = "";
        String phone = "";
        String gender = "";
        String timezone = "";
        String photoPath = "";
        String signupCode;
        String resetCode;
        final Map<String, String> pendingSecondAddresses = new HashMap<String, String>(); // address -> code
        final List<String> secondAddresses = new ArrayList<String>();
        final List<Contact> contacts = new ArrayList<Contact>();
        final List<Notification> notifications = new ArrayList<Notification>();
        Location lastLocation;

        Account(String userid, String address, String name) {
            this.userid = userid;
            this.address = address;
            this.name = name;
        }
    }

    private static final class Contact {
        String id;
        String name;
        String party;
        String createdAt;
        String updatedAt;
        String contactSubId;
        String image;
        String inviterId;
    }

    private static final class Notification {
        String id;
        String title;
        String text;
        String createdAt;
        Account from;
    }

    private static final class Location {
        String lat;
        String lon;
        String type;
        String text;
        String time;
    }

    /** One API call: its form fields, the token header and the uploaded file, if any. */
    private static final class Request {
        final Map<String, String> params = new HashMap<String, String>();
        String token;
        String fileName;
        byte[] fileBytes;

        /** The field's value, or "" when it was not sent. */
        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private BackendServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port; see getPort()). */
    public static BackendServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        final BackendServer backend = new BackendServer(httpServer, executor);
        httpServer.setExecutor(executor);
        httpServer.createContext("/", backend::handle);
        httpServer.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The port actually bound. */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer backend = start(port);
        System.out.println("BackendServer listening on http://127.0.0.1:" + backend.getPort() + "/api");
    }

    // ------------------------------------------------------------------ HTTP routing

    private void handle(HttpExchange exchange) {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if ("POST".equalsIgnoreCase(method)) {
                handleApi(exchange);
            } else if (!"GET".equalsIgnoreCase(method)) {
                sendText(exchange, 405, "Method not allowed");
            } else if (path.equals("/outbox")) {
                handleOutbox(exchange);
            } else if (path.startsWith("/uploads/")) {
                handleUpload(exchange, path.substring("/uploads/".length()));
            } else if (path.equals("/maps/api/directions/json")) {
                handleDirections(exchange);
            } else {
                sendText(exchange, 404, "Not found");
            }
        } catch (Exception e) {
            try {
                sendText(exchange, 500, "Server error: " + e);
            } catch (IOException ignored) {
                // The response was already under way; nothing more can be sent.
            }
        } finally {
            exchange.close();
        }
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        String json;
        try {
            Request request = parseRequest(exchange);
            synchronized (lock) {
                json = dispatch(request);
            }
        } catch (Exception e) {
            json = reply("0", e.getMessage() != null ? e.getMessage() : e.toString());
        }
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
    }

    private void handleOutbox(HttpExchange exchange) throws IOException {
        String to = parseForm(exchange.getRequestURI().getRawQuery()).get("to");
        String code;
        synchronized (lock) {
            code = to == null ? null : outbox.get(to);
        }
        if (code == null) {
            sendText(exchange, 404, "No code for " + to);
        } else {
            sendText(exchange, 200, code);
        }
    }

    private void handleUpload(HttpExchange exchange, String name) throws IOException {
        byte[] bytes;
        synchronized (lock) {
            bytes = uploads.get(name);
        }
        if (bytes == null) {
            sendText(exchange, 404, "Not found");
            return;
        }
        String contentType = URLConnection.guessContentTypeFromName(name);
        send(exchange, 200, contentType != null ? contentType : "application/octet-stream", bytes);
    }

    private void handleDirections(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        double[] origin = parseLatLng(query.get("origin"));
        double[] destination = parseLatLng(query.get("destination"));
        String json;
        if (origin == null || destination == null) {
            // Google also geocodes addresses and place names given as origin or destination. Here,
            // anything other than a "lat,lng" pair of decimal numbers, such as a street address,
            // gets INVALID_REQUEST. No status other than OK or INVALID_REQUEST is ever produced.
            json = "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        } else {
            String mode = query.get("mode") == null || query.get("mode").isEmpty() ? "driving" : query.get("mode");
            json = directions(origin, destination, mode);
        }
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text.getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ------------------------------------------------------------------ request parsing

    private static Request parseRequest(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.token = exchange.getRequestHeaders().getFirst("x-access-token");
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            parseMultipart(body, boundaryOf(contentType), request);
        } else {
            request.params.putAll(parseForm(new String(body, UTF_8)));
        }
        return request;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Decodes "a=1&b=2" (a form body or a URL query); a repeated key keeps its last value. */
    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    private static String boundaryOf(String contentType) {
        int start = contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (start < 0) {
            throw new IllegalArgumentException("Multipart request without boundary");
        }
        String boundary = contentType.substring(start + "boundary=".length());
        int semicolon = boundary.indexOf(';');
        if (semicolon >= 0) {
            boundary = boundary.substring(0, semicolon);
        }
        boundary = boundary.trim();
        if (boundary.length() >= 2 && boundary.startsWith("\"") && boundary.endsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        return boundary;
    }

    /**
     * Splits a multipart/form-data body into parts. Plain parts become fields; a part with a
     * filename becomes the request's file (bytes kept exactly as sent).
     */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] firstDelimiter = ("--" + boundary).getBytes(ISO_8859_1);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        byte[] lineEnd = "\r\n".getBytes(ISO_8859_1);
        byte[] headersEnd = "\r\n\r\n".getBytes(ISO_8859_1);

        int pos = indexOf(body, firstDelimiter, 0);
        if (pos < 0) {
            throw new IllegalArgumentException("Malformed multipart body");
        }
        pos += firstDelimiter.length;
        while (true) {
            // "--" right after a delimiter closes the body.
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                return;
            }
            int headersStart = indexOf(body, lineEnd, pos);
            int headersStop = headersStart < 0 ? -1 : indexOf(body, headersEnd, headersStart);
            if (headersStop < 0) {
                throw new IllegalArgumentException("Malformed multipart body");
            }
            String headers = new String(body, headersStart + 2, Math.max(0, headersStop - headersStart - 2), UTF_8);
            int contentStart = headersStop + headersEnd.length;
            int contentEnd = indexOf(body, delimiter, contentStart);
            if (contentEnd < 0) {
                throw new IllegalArgumentException("Malformed multipart body");
            }
            byte[] content = Arrays.copyOfRange(body, contentStart, contentEnd);

            String disposition = headerValue(headers, "Content-Disposition");
            String name = dispositionParam(disposition, "name");
            String fileName = dispositionParam(disposition, "filename");
            if (fileName != null) {
                request.fileName = fileName;
                request.fileBytes = content;
            } else if (name != null) {
                request.params.put(name, new String(content, UTF_8));
            }
            pos = contentEnd + delimiter.length;
        }
    }

    private static String headerValue(String headers, String headerName) {
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(headerName)) {
                return line.substring(colon + 1).trim();
            }
        }
        return "";
    }

    /** A parameter of a Content-Disposition value, e.g. name in: form-data; name="file". */
    private static String dispositionParam(String disposition, String param) {
        Pattern pattern = Pattern.compile("(?:^|;)\\s*" + Pattern.quote(param)
                + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(disposition);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ API processes

    /** Runs one process; called with lock held. */
    private String dispatch(Request request) {
        String process = request.param("process");
        Account user = null;
        if (TOKEN_PROCESSES.contains(process)) {
            user = request.token == null ? null : sessions.get(request.token);
            if (user == null) {
                return reply("2", SESSION_EXPIRED);
            }
        }
        switch (process) {
            case "ADD_USER":
                return addUser(request);
            case "NEW_ACCOUNT_VERIFICATION":
                return verifyNewAccount(request);
            case "RESEND_VERIFICATION_CODE":
                return resendVerificationCode(request);
            case "SET_PASSWORD":
                return setPassword(request);
            case "USER_LOGIN":
                return login(request);
            case "FORGOT_PASSWORD":
                return forgotPassword(request);
            case "RESET_PASSWORD":
                return resetPassword(request);
            case "ALL_TIMEZONE":
                return allTimeZones();
            case "CHANGE_PASSWORD":
                return changePassword(user, request);
            case "CHECK_SESSION_STATUS":
                return reply("1", "Session active");
            case "UPDATE_USER_PROFILE":
                return updateProfile(user, request);
            case "VIEW_USER_PROFILE":
                return reply("1", "User profile", profileJson(user));
            case "ADD_PROVIDER":
                return addProvider(user, request);
            case "VERIFY_PROVIDER":
                return verifyProvider(user, request);
            case "UPDATE_USER_PROFILE_IMAGE":
                return updateProfileImage(user, request);
            case "CONTACT_PROC_INVITE":
                return inviteContact(user, request);
            case "CONTACT_PROC_LIST":
                return listContacts(user);
            case "NOTIFICATION_PROC_LIST":
                return listNotifications(user);
            case "UL_PROC_ADD_LOC":
                return addLocation(user, request);
            case "UL_PROC_GET_LAST_LOC_BY_SUBID":
                return lastLocation(request);
            default:
                return reply("0", "Unknown process");
        }
    }

    private String addUser(Request request) {
        String address = request.param("useremail");
        String name = request.param("loginusername");
        if (address.isEmpty()) {
            return reply("0", "Email/number is required");
        }
        Account account = accounts.get(address);
        if ((account != null && account.verified) || isSecondAddress(address)) {
            return reply("0", "Account already exists");
        }
        if (account == null) {
            account = new Account(String.valueOf(nextUserId++), address, name);
            accounts.put(address, account);
        } else {
            account.name = name;
        }
        account.signupCode = sendCode(address);
        return reply("1", "Verification code sent to " + address);
    }

    private String verifyNewAccount(Request request) {
        Account account = accounts.get(request.param("useremail"));
        if (account == null) {
            return reply("0", "No account with this email/number");
        }
        if (account.signupCode == null || !account.signupCode.equals(request.param("verificationcode"))) {
            return reply("0", "Invalid verification code");
        }
        account.verified = true;
        account.signupCode = null;
        return reply("1", "Account verified");
    }

    private String resendVerificationCode(Request request) {
        Account account = accounts.get(request.param("useremail"));
        if (account == null) {
            return reply("0", "No account with this email/number");
        }
        account.signupCode = sendCode(account.address);
        return reply("1", "Verification code sent to " + account.address);
    }

    private String setPassword(Request request) {
        Account account = accounts.get(request.param("useremail"));
        if (account == null || !account.verified) {
            return reply("0", "Account is not verified");
        }
        String error = checkNewPassword(request);
        if (error != null) {
            return reply("0", error);
        }
        account.password = request.param("newpassword");
        String timezone = request.param("usertimezone");
        if (!timezone.isEmpty() && !timezone.equals("null")) {
            account.timezone = timezone;
        }
        return reply("1", "Password set successfully");
    }

    private String login(Request request) {
        Account account = accounts.get(request.param("useremail"));
        if (account == null || !account.verified || account.password == null
                || !account.password.equals(request.param("userpassword"))) {
            return reply("0", "Invalid email or password");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        String data = object("userid", account.userid, "token", token, "username", account.name,
                "useremail", account.address, "usertype", account.usertype);
        return reply("1", "Login successful", data);
    }

    private String forgotPassword(Request request) {
        Account account = accounts.get(request.param("useremail"));
        if (account == null || !account.verified) {
            return reply("0", "No account with this email/number");
        }
        account.resetCode = sendCode(account.address);
        return reply("1", "Verification code sent to " + account.address);
    }

    private String resetPassword(Request request) {
        Account account = accounts.get(request.param("useremail"));
        if (account == null || !account.verified) {
            return reply("0", "No account with this email/number");
        }
        if (account.resetCode == null || !account.resetCode.equals(request.param("verificationcode"))) {
            return reply("0", "Invalid verification code");
        }
        String error = checkNewPassword(request);
        if (error != null) {
            return reply("0", error);
        }
        account.password = request.param("newpassword");
        account.resetCode = null;
        return reply("1", "Password reset successfully");
    }

    private String changePassword(Account user, Request request) {
        if (user.password == null || !user.password.equals(request.param("oldpassword"))) {
            return reply("0", "Current password is incorrect");
        }
        String error = checkNewPassword(request);
        if (error != null) {
            return reply("0", error);
        }
        user.password = request.param("newpassword");
        return reply("1", "Password changed successfully");
    }

    /** The problem with newpassword/confirmpassword, or null when they are fine. */
    private static String checkNewPassword(Request request) {
        if (request.param("newpassword").isEmpty()) {
            return "New password is required";
        }
        if (!request.param("newpassword").equals(request.param("confirmpassword"))) {
            return "Passwords do not match";
        }
        return null;
    }

    private static String allTimeZones() {
        List<String> ids = new ArrayList<String>(ZoneId.getAvailableZoneIds());
        Collections.sort(ids);
        Instant now = Instant.now();
        List<String> zones = new ArrayList<String>();
        for (String id : ids) {
            ZoneOffset offset = ZoneId.of(id).getRules().getOffset(now);
            String offsetText = offset.getId().equals("Z") ? "+00:00" : offset.getId();
            zones.add(object("time_zone", id, "offset", offsetText));
        }
        return reply("1", "All time zones", array(zones));
    }

    private String updateProfile(Account user, Request request) {
        if (request.params.containsKey("userdob")) {
            user.dob = request.param("userdob");
        }
        if (request.params.containsKey("usergender")) {
            user.gender = request.param("usergender");
        }
        if (request.params.containsKey("loginusername")) {
            user.name = request.param("loginusername");
        }
        if (request.params.containsKey("usermsisdn")) {
            user.phone = request.param("usermsisdn");
        }
        if (request.params.containsKey("usertimezone")) {
            user.timezone = request.param("usertimezone");
        }
        return reply("1", "Profile updated");
    }

    private static String profileJson(Account user) {
        return object("profile_dob", user.dob, "profile_phone", user.phone, "profile_gender", user.gender,
                "profile_timezone", user.timezone, "profile_photo_path", user.photoPath);
    }

    private String addProvider(Account user, Request request) {
        String address = request.param("useremail");
        if (address.isEmpty()) {
            return reply("0", "Email/number is required");
        }
        if (address.equals(user.address) || user.secondAddresses.contains(address)) {
            return reply("0", "This email/number is already yours");
        }
        if (accounts.containsKey(address) || isSecondAddress(address)) {
            return reply("0", "This email/number belongs to another account");
        }
        user.pendingSecondAddresses.put(address, sendCode(address));
        return reply("1", "Verification code sent to " + address);
    }

    private String verifyProvider(Account user, Request request) {
        String address = request.param("useremail");
        String code = user.pendingSecondAddresses.get(address);
        if (code == null || !code.equals(request.param("verificationcode"))) {
            return reply("0", "Invalid verification code");
        }
        if (accounts.containsKey(address) || isSecondAddress(address)) {
            return reply("0", "This email/number belongs to another account");
        }
        user.pendingSecondAddresses.remove(address);
        user.secondAddresses.add(address);
        return reply("1", "Email/number verified and added");
    }

    private String updateProfileImage(Account user, Request request) {
        if (request.fileBytes == null) {
            return reply("0", "No image file in the request");
        }
        String name = user.userid + "-" + System.currentTimeMillis() + "-" + safeFileName(request.fileName);
        uploads.put(name, request.fileBytes);
        user.photoPath = "http://127.0.0.1:" + getPort() + "/uploads/" + name;
        return reply("1", "Profile image updated", object("profile_photo_path", user.photoPath));
    }

    /** The file's own name (no directories), with anything unusual in a URL replaced by '_'. */
    private static String safeFileName(String fileName) {
        String name = fileName == null ? "" : fileName;
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        return name.isEmpty() ? "image" : name;
    }

    private String inviteContact(Account user, Request request) {
        String contactData = request.param("contact_data");
        if (contactData.isEmpty()) {
            return reply("0", "Contact email/number is required");
        }
        Account contactAccount = findByContactData(contactData);
        String now = now();
        Contact contact = new Contact();
        contact.id = String.valueOf(nextContactId++);
        contact.name = request.param("contact_name");
        contact.party = contactData;
        contact.createdAt = now;
        contact.updatedAt = now;
        contact.contactSubId = contactAccount == null ? "0" : contactAccount.userid;
        contact.image = contactAccount == null ? "" : contactAccount.photoPath;
        contact.inviterId = user.userid;
        user.contacts.add(contact);

        if (contactAccount != null && contactAccount != user) {
            Notification notification = new Notification();
            notification.id = String.valueOf(nextNotificationId++);
            notification.title = "Contact request";
            notification.text = user.name + " added you as a contact";
            notification.createdAt = now;
            notification.from = user;
            contactAccount.notifications.add(notification);
        }
        return reply("1", "Contact added successfully");
    }

    private String listContacts(Account user) {
        List<String> items = new ArrayList<String>();
        for (Contact contact : user.contacts) {
            Account contactAccount = contact.contactSubId.equals("0")
                    ? findByContactData(contact.party) : findByUserId(contact.contactSubId);
            if (contactAccount != null) {
                contact.contactSubId = contactAccount.userid;
                contact.image = contactAccount.photoPath;
            }
            items.add(object("contact_id", contact.id, "contact_name", contact.name,
                    "contact_party", contact.party, "contact_prov_id", "1",
                    "contact_sdt", contact.createdAt, "contact_edt", "", "contact_udt", contact.updatedAt,
                    "contact_status", "1", "contact_sub_id", contact.contactSubId,
                    "sub_image", contact.image, "sub_provider_ident", contact.party,
                    "sub_id", contact.inviterId, "isGroup", "0"));
        }
        return reply("1", "Contact list", array(items));
    }

    private String listNotifications(Account user) {
        List<String> items = new ArrayList<String>();
        for (int i = user.notifications.size() - 1; i >= 0; i--) {
            Notification notification = user.notifications.get(i);
            items.add(object("notification_id", notification.id, "notification_title", notification.title,
                    "notification_text", notification.text, "notification_status", "0",
                    "notification_type", "1", "notification_udt", notification.createdAt,
                    "sub_image", notification.from.photoPath));
        }
        return reply("1", "Notification list", array(items));
    }

    private String addLocation(Account user, Request request) {
        if (request.param("lat").isEmpty() || request.param("lon").isEmpty()) {
            return reply("0", "Latitude and longitude are required");
        }
        Location location = new Location();
        location.lat = request.param("lat");
        location.lon = request.param("lon");
        location.type = request.param("loctype");
        location.text = request.param("loctext");
        location.time = request.param("location_time").isEmpty() ? now() : request.param("location_time");
        user.lastLocation = location;
        return reply("1", "Location saved");
    }

    private String lastLocation(Request request) {
        Account account = findByUserId(request.param("sub_id"));
        if (account == null || account.lastLocation == null) {
            return reply("1", "Last User Location has no data", "[]");
        }
        Location location = account.lastLocation;
        String item = object("sub_id", account.userid, "org_id", "0", "mem_id", "0",
                "loclat", location.lat, "loclon", location.lon, "loctext", location.text,
                "locextra", "", "loctype", location.type, "locdtm", location.time);
        return reply("1", "Last User Location", "[[" + item + "]]");
    }

    // ------------------------------------------------------------------ state helpers

    /** "Sends" a new four-digit code: prints it and keeps it as the address's last code. */
    private String sendCode(String address) {
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        outbox.put(address, code);
        System.out.println("code for " + address + ": " + code);
        return code;
    }

    private boolean isSecondAddress(String address) {
        for (Account account : accounts.values()) {
            if (account.secondAddresses.contains(address)) {
                return true;
            }
        }
        return false;
    }

    /** The account whose address, verified second address or profile phone is contactData. */
    private Account findByContactData(String contactData) {
        for (Account account : accounts.values()) {
            if (account.address.equals(contactData) || account.secondAddresses.contains(contactData)
                    || (!account.phone.isEmpty() && account.phone.equals(contactData))) {
                return account;
            }
        }
        return null;
    }

    private Account findByUserId(String userid) {
        for (Account account : accounts.values()) {
            if (account.userid.equals(userid)) {
                return account;
            }
        }
        return null;
    }

    private static String now() {
        return LocalDateTime.now().format(TIMESTAMP);
    }

    // ------------------------------------------------------------------ directions

    /** "lat,lng" as two finite numbers, or null. */
    private static double[] parseLatLng(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (Double.isNaN(lat) || Double.isNaN(lng) || Double.isInfinite(lat) || Double.isInfinite(lng)) {
                return null;
            }
            return new double[] {lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String directions(double[] origin, double[] destination, String mode) {
        double metres = haversine(origin, destination);
        // Only "walking", in any case, uses the walking speed. "bicycling", "transit" or any other
        // mode is timed at driving speed, which Google would not do, though travel_mode still
        // echoes the mode uppercased.
        double speed = mode.equalsIgnoreCase("walking") ? WALKING_SPEED : DRIVING_SPEED;
        long distanceValue = Math.round(metres);
        long durationValue = Math.round(metres / speed);
        // The polyline holds just the two end points, so a map draws the route as one straight
        // segment rather than along roads.
        String polyline = quote(encodePolyline(new double[][] {origin, destination}));
        String distance = "{\"text\":" + quote(distanceText(distanceValue)) + ",\"value\":" + distanceValue + "}";
        String duration = "{\"text\":" + quote(durationText(durationValue)) + ",\"value\":" + durationValue + "}";
        String start = latLng(origin);
        String end = latLng(destination);

        String step = "{\"polyline\":{\"points\":" + polyline + "},\"distance\":" + distance
                + ",\"duration\":" + duration + ",\"start_location\":" + start + ",\"end_location\":" + end
                + ",\"travel_mode\":" + quote(mode.toUpperCase(Locale.ROOT)) + "}";
        String leg = "{\"distance\":" + distance + ",\"duration\":" + duration + ",\"start_location\":" + start
                + ",\"end_location\":" + end + ",\"steps\":[" + step + "]}";
        String route = "{\"overview_polyline\":{\"points\":" + polyline + "},\"legs\":[" + leg + "]}";
        return "{\"status\":\"OK\",\"routes\":[" + route + "]}";
    }

    private static String latLng(double[] point) {
        return "{\"lat\":" + point[0] + ",\"lng\":" + point[1] + "}";
    }

    private static double haversine(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[0]);
        double lat2 = Math.toRadians(to[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to[1] - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String distanceText(long metres) {
        if (metres < 1000) {
            return metres + " m";
        }
        return String.format(Locale.ROOT, "%.1f km", metres / 1000.0);
    }

    private static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        if (minutes < 60) {
            return minutes + (minutes == 1 ? " min" : " mins");
        }
        long hours = minutes / 60;
        long rest = minutes % 60;
        return hours + (hours == 1 ? " hour " : " hours ") + rest + (rest == 1 ? " min" : " mins");
    }

    /** Google's encoded-polyline format for the given [lat, lng] points. */
    private static String encodePolyline(double[][] points) {
        StringBuilder out = new StringBuilder();
        long previousLat = 0;
        long previousLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodePolylineValue(lat - previousLat, out);
            encodePolylineValue(lng - previousLng, out);
            previousLat = lat;
            previousLng = lng;
        }
        return out.toString();
    }

    private static void encodePolylineValue(long value, StringBuilder out) {
        long shifted = value << 1;
        if (value < 0) {
            shifted = ~shifted;
        }
        while (shifted >= 0x20) {
            out.append((char) ((0x20 | (shifted & 0x1f)) + 63));
            shifted >>= 5;
        }
        out.append((char) (shifted + 63));
    }

    // ------------------------------------------------------------------ JSON writing

    private static String reply(String rescode, String message) {
        return "{\"rescode\":" + quote(rescode) + ",\"message\":" + quote(message) + "}";
    }

    /** A reply with data, which must already be JSON text. */
    private static String reply(String rescode, String message, String data) {
        return "{\"rescode\":" + quote(rescode) + ",\"message\":" + quote(message) + ",\"data\":" + data + "}";
    }

    /** A JSON object of string values from alternating keys and values; null values become "". */
    private static String object(String... keysAndValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (i > 0) {
                out.append(',');
            }
            String value = keysAndValues[i + 1];
            out.append(quote(keysAndValues[i])).append(':').append(quote(value == null ? "" : value));
        }
        return out.append('}').toString();
    }

    /** A JSON array of items that are already JSON text. */
    private static String array(List<String> items) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                out.append(',');
            }
            out.append(items.get(i));
        }
        return out.append(']').toString();
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"':
                    out.append("\\\"");
                    break;
                case '\\':
                    out.append("\\\\");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                case '\b':
                    out.append("\\b");
                    break;
                case '\f':
                    out.append("\\f");
                    break;
                default:
                    if (c < 0x20) {
                        out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.append('"').toString();
    }
}
