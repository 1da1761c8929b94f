// Stand-in for the recharge portal (the app's web API): a loopback HTTP server whose state lives in memory, seeded from
// stubs/portal/seed.json; each group of calls registers its handlers in its own class (see the list in the constructor).
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Portal {
    /** A group of calls: register adds its handlers with p.on(...). */
    public interface Calls { void register(Portal p); }

    /** Answers a call: a String (JSON when it starts with { or [, else HTML/text), a byte[] (PNG) or null (no answer: 404). */
    public interface Handler { Object handle(Request q) throws Exception; }

    public static final String FAIL = "Invalid Mobile No or PIN";
    public static final long DAY = 86400000L;
    private static final String SEED = "stubs/portal/seed.json";
    private static Portal portal;

    public final String base;
    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, String> switches = new HashMap<>();

    private JSONObject data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Txn> transactions = new ArrayList<>();
    private int nextTxn;
    /** The app version that the store page shows; a test may set a newer one. */
    public String storeVersion;
    public String news;

    /** Starts the portal once per JVM class loader and points the route at it; returns it. */
    public static synchronized Portal start() {
        try {
            if (portal == null) portal = new Portal();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("portal.port", String.valueOf(portal.server.getAddress().getPort()));
        return portal;
    }

    public static Portal get() {
        return start();
    }

    private Portal() throws IOException {
        reset();
        for (Calls c : new Calls[] { new HomeCalls(), new RechargeCalls(), new DthCalls(), new UtilityCalls(), new ReportCalls(),
                new TransferCalls(), new UpiCalls() }) c.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Registers a call by the last two segments of its path, any case: "androidapi.asmx/balance"; "uploadimages/*" for any
     * file of that folder; "recharge/apis.aspx message=bal" where the first word of that parameter picks the handler.
     */
    public void on(String call, Handler h) {
        String c = call.toLowerCase(Locale.ROOT);
        int sp = c.indexOf(' ');
        if (sp > 0) switches.put(c.substring(0, sp), c.substring(sp + 1, c.indexOf('=')));
        handlers.put(c, h);
    }

    private Handler find(Request q) {
        String[] s = q.path.toLowerCase(Locale.ROOT).replaceAll("^/+|/+$", "").split("/+");
        String k = s.length < 2 ? s[0] : s[s.length - 2] + "/" + s[s.length - 1];
        Handler h = handlers.get(k);
        String p = switches.get(k);
        if (h == null && p != null) h = handlers.get(k + " " + p + "=" + q.words(p)[0].toLowerCase(Locale.ROOT));
        if (h == null) h = handlers.get(k.substring(0, k.indexOf('/') + 1) + "*");
        return h;
    }

    private void serve(HttpExchange x) throws IOException {
        int code = 200;
        Object body;
        try {
            Request q = new Request(x.getRequestMethod(), x.getRequestURI().getPath());
            q.parse(x.getRequestURI().getRawQuery());
            if (q.method.equals("POST")) q.parse(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Handler h = find(q);
            synchronized (this) {
                body = h == null ? null : h.handle(q);
            }
            if (body == null) {
                code = 404;
                body = "Portal stand-in: no answer for " + q.method + " " + x.getRequestURI();
                System.err.println(body);
            }
        } catch (Exception e) {
            code = 500;
            body = "Portal stand-in: " + e;
            e.printStackTrace();
        }
        String text = body instanceof byte[] ? null : body.toString();
        byte[] b = text == null ? (byte[]) body : text.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", text == null ? "image/png"
                : text.startsWith("{") || text.startsWith("[") ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    /** Puts the state back to the seed. */
    public synchronized void reset() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
            users.clear();
            transactions.clear();
            nextTxn = 1001;
            JSONArray us = data.getJSONArray("users");
            for (int i = 0; i < us.length(); i++) addUser(us.getJSONObject(i));
            JSONArray ts = data.getJSONArray("transactions");
            long now = System.currentTimeMillis(), today = midnight(0);
            for (int i = 0; i < ts.length(); i++) {
                JSONObject o = ts.getJSONObject(i);
                Txn t = new Txn();
                t.id = String.valueOf(nextTxn++);
                t.mobile = o.getString("MobileNo");
                t.type = o.getString("Type");
                t.number = o.getString("Number");
                t.operator = o.getString("Operator");
                t.amount = o.getDouble("Amount");
                t.status = o.getString("Status");
                t.opening = o.getDouble("Opening");
                t.closing = o.getDouble("Closing");
                int days = o.getInt("DaysAgo");
                t.date = now - days * DAY - (ts.length() - i) * 60000L;
                if (days == 0) t.date = Math.max(t.date, today);
                transactions.add(t);
            }
            storeVersion = data.getString("storeVersion");
            news = data.getString("news");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("portal seed " + SEED, e);
        }
    }

    /** Adds a user from its seed form (UserId is given the next free number when missing); returns it. */
    public synchronized User addUser(JSONObject o) {
        try {
            if (!o.has("UserId")) o.put("UserId", String.valueOf(users.size() + 1));
            User u = new User(o);
            users.put(u.mobile, u);
            return u;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized User user(String mobile) {
        return users.get(mobile);
    }

    /** The user with this mobile and PIN, or null. */
    public synchronized User user(String mobile, String pin) {
        User u = users.get(mobile);
        return u != null && u.pin.equals(pin) ? u : null;
    }

    /** The caller: MobileNo/PinNo or Mob/pin of the request, or null when they don't match. */
    public User user(Request q) {
        return user(q.params.containsKey("MobileNo") ? q.get("MobileNo") : q.get("Mob"),
                q.params.containsKey("PinNo") ? q.get("PinNo") : q.get("pin"));
    }

    public synchronized User userById(String id) {
        for (User u : users.values()) if (u.id.equals(id)) return u;
        return null;
    }

    public synchronized List<User> children(User parent) {
        List<User> l = new ArrayList<>();
        for (User u : users.values()) if (u.parent.equals(parent.mobile)) l.add(u);
        return l;
    }

    /** Whether u is top or in top's downline. */
    public synchronized boolean below(User u, User top) {
        for (User p = u; p != null; p = users.get(p.parent)) if (p == top) return true;
        return false;
    }

    /** All transactions, oldest first. */
    public synchronized List<Txn> transactions() {
        return new ArrayList<>(transactions);
    }

    /** The transactions of one user (by MobileNo), newest first. */
    public synchronized List<Txn> transactionsOf(String mobile) {
        List<Txn> l = new ArrayList<>();
        for (Txn t : transactions) if (t.mobile.equals(mobile)) l.add(t);
        Collections.reverse(l);
        return l;
    }

    /** Moves u's balance by delta and records the transaction with its opening and closing balance; returns it. */
    public synchronized Txn record(User u, String type, String number, String operator, double amount, double delta,
            String status) {
        Txn t = new Txn();
        t.id = String.valueOf(nextTxn++);
        t.mobile = u.mobile;
        t.type = type;
        t.number = number;
        t.operator = operator;
        t.amount = amount;
        t.status = status;
        t.opening = u.balance;
        u.balance = Math.round((u.balance + delta) * 100) / 100.0;
        t.closing = u.balance;
        t.date = System.currentTimeMillis();
        transactions.add(t);
        return t;
    }

    /** Any other list of the seed (banners, gateways, offers, plans, complaints, paymentRequests …), live; made when missing. */
    public synchronized JSONArray list(String name) {
        try {
            if (!data.has(name)) data.put(name, new JSONArray());
            return data.getJSONArray(name);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** {"Status":"True","Message":message,"Data":data} */
    public static String ok(String message, Object data) {
        return obj("Status", "True", "Message", message, "Data", data).toString();
    }

    public static String fail(String message) {
        return obj("Status", "False", "Message", message, "Data", "").toString();
    }

    /** The reply to a wrong MobileNo/PinNo. */
    public static String fail() {
        return fail(FAIL);
    }

    /** A JSON object from key, value, key, value … */
    public static JSONObject obj(Object... kv) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** The portal's date form: /Date(ms)/ */
    public static String msDate(long ms) {
        return "/Date(" + ms + ")/";
    }

    /** Start of the day daysAgo days before today, in ms. */
    public static long midnight(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A w×h PNG of one solid colour (0xRRGGBB). */
    public static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                raw.writeTo(d);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] b) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(b);
        out.write(ByteBuffer.allocate(4).putInt(b.length).array());
        out.write(t);
        out.write(b);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** One call: method, path, and the query and form parameters (decoded; names in any case). */
    public static class Request {
        public final String method, path;
        public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Request(String method, String path) {
            this.method = method.toUpperCase(Locale.ROOT);
            this.path = path;
        }

        void parse(String s) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        /** The parameter, trimmed; "" when missing. */
        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** The parameter split into words (an APIs.aspx message: "Bal 1234"). */
        public String[] words(String name) {
            return get(name).split("\\s+");
        }
    }

    /** A user: the fields the calls use, and info, its whole seed entry (bank details, e-mail, address …). */
    public static class User {
        public final JSONObject info;
        public String id, mobile, pin, type, userName, firstName, lastName, parent;
        public double balance;

        User(JSONObject o) throws JSONException {
            info = o;
            id = o.getString("UserId");
            mobile = o.getString("MobileNo");
            pin = o.getString("PinNo");
            type = o.getString("UserType");
            userName = o.getString("UserName");
            firstName = o.getString("FirstName");
            lastName = o.getString("LastName");
            parent = o.optString("Parent");
            balance = o.getDouble("Balance");
        }

        public String name() {
            return firstName + " " + lastName;
        }

        public String bal() {
            return money(balance);
        }

        /** The balance as the balance calls send it: whole rupees without paise ("1500"), which the payment screens
         *  read with Integer.parseInt. */
        public String rupees() {
            return balance % 1 == 0 ? String.valueOf((long) balance) : bal();
        }
    }

    /**
     * A transaction of one user (mobile). type "Recharge" for recharges, DTH and bills (number, operator; today's summary
     * counts these), "Credit"/"Debit" for fund moves (number: the other user); status Success, Pending or Failure.
     */
    public static class Txn {
        public String id, mobile, type, number, operator, status;
        /** The command's word (Rr, Stv, DTH, BP …) and its whole account text (a bill's "-"-joined fields). */
        public String command = "", detail = "";
        public double amount, opening, closing;
        public long date;
    }
}
