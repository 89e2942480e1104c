package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the account SDK's sign-in server (not rebuilt): an HTTP server on the address of the
 * system property qcsdk.server that holds accounts in memory and computes every answer from the
 * request, as {"code":N,"data":...}, code 0 on success. SMS codes are printed, as the phone would
 * show them, and kept for lastSmsCode. The config switches are set by whoever starts it.
 */
public class AccountServer {
    public static final int OK = 0;
    public static final int MISSING_PARAMETER = 99001;
    public static final int BAD_ACCOUNT = 99002;
    public static final int UNKNOWN_GAME = 99004;
    public static final int BAD_PASSWORD = 99005;
    public static final int BAD_MOBILE = 99006;
    public static final int BAD_SMS_CHANNEL = 99007;
    public static final int BAD_REAL_NAME = 99010;
    public static final int BAD_CARD = 99011;
    public static final int WRONG_GUEST = 99012;
    public static final int WRONG_LOGIN = 99101;
    public static final int WRONG_CODE = 99102;
    public static final int ACCOUNT_EXISTS = 99103;
    public static final int NO_SUCH_ACCOUNT = 99104;
    public static final int NOT_A_GUEST = 99109;
    public static final int ALREADY_VERIFIED = 99113;

    private static AccountServer sInstance;

    public boolean isGuest = true;
    public boolean isIdentify = false;
    public boolean isMobile = false;
    /** While set, every request is answered 503, as a server that is down. */
    public boolean unavailable = false;

    private final HttpServer server;
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private int guests = 0;

    static class User {
        String account;
        String password;
        String uuid = UUID.randomUUID().toString();
        boolean guest;
        int adult = 0;
    }

    /** The one server of this run, started on the port that qcsdk.server names. */
    public static synchronized AccountServer get() throws Exception {
        if (sInstance == null) {
            sInstance = new AccountServer(URI.create(System.getProperty("qcsdk.server")).getPort());
        }
        return sInstance;
    }

    private AccountServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Forgets every account and code, and sets the switches back. */
    public synchronized void reset() {
        users.clear();
        smsCodes.clear();
        isGuest = true;
        isIdentify = false;
        isMobile = false;
        unavailable = false;
    }

    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Adds an account as a finished registration would. */
    public synchronized void addAccount(String account, String password) {
        User user = new User();
        user.account = account;
        user.password = password;
        users.put(account, user);
    }

    public synchronized int adultState(String account) {
        return users.get(account).adult;
    }

    private void handle(HttpExchange exchange) {
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(read(exchange.getRequestBody())));
            }
            JSONObject answer;
            synchronized (this) {
                answer = unavailable ? new JSONObject() : answer(exchange.getRequestURI().getPath(), params);
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(unavailable ? 503 : answer.has("code") ? 200 : 404, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/config":
                if (empty(p, "game_id", "version", "os")) return result(MISSING_PARAMETER, null);
                return result(OK, new JSONObject().put("is_guest", isGuest).put("is_identify", isIdentify).put("is_mobile", isMobile));
            case "/sms":
                return sms(p);
            case "/reg": {
                if (empty(p, "account", "password", "code")) return result(MISSING_PARAMETER, null);
                if (!isMobile(p.get("account"))) return result(BAD_ACCOUNT, null);
                if (users.containsKey(p.get("account"))) return result(ACCOUNT_EXISTS, null);
                if (!useCode(p.get("account"), p.get("code"))) return result(WRONG_CODE, null);
                if (p.get("password").length() < 6) return result(BAD_PASSWORD, null);
                addAccount(p.get("account"), p.get("password"));
                return result(OK, new JSONObject().put("account", p.get("account")));
            }
            case "/guest": {
                if (empty(p, "game_id")) return result(UNKNOWN_GAME, null);
                User user = new User();
                user.account = "guest" + (++guests) + "_" + Integer.toHexString(random.nextInt());
                user.password = Long.toHexString(random.nextLong());
                user.guest = true;
                users.put(user.account, user);
                return result(OK, new JSONObject().put("account", user.account).put("password", user.password));
            }
            case "/login": {
                if (empty(p, "account", "password")) return result(MISSING_PARAMETER, null);
                if (empty(p, "game_id")) return result(UNKNOWN_GAME, null);
                User user = login(p.get("account"), p.get("password"));
                if (user == null) return result(WRONG_LOGIN, null);
                return result(OK, new JSONObject().put("account", user.account).put("uuid", user.uuid)
                        .put("is_guest", user.guest).put("is_adult", user.adult));
            }
            case "/account":
                if (empty(p, "account")) return result(MISSING_PARAMETER, null);
                return result(OK, new JSONObject().put("exists", users.containsKey(p.get("account"))));
            case "/password": {
                if (empty(p, "account", "password", "code")) return result(MISSING_PARAMETER, null);
                User user = users.get(p.get("account"));
                if (user == null) return result(NO_SUCH_ACCOUNT, null);
                if (!useCode(p.get("account"), p.get("code"))) return result(WRONG_CODE, null);
                if (p.get("password").length() < 6) return result(BAD_PASSWORD, null);
                user.password = p.get("password");
                return result(OK, new JSONObject());
            }
            case "/bind": {
                if (empty(p, "account", "password", "guest_account", "guest_password")) return result(MISSING_PARAMETER, null);
                User guest = login(p.get("guest_account"), p.get("guest_password"));
                if (guest == null) return result(WRONG_GUEST, null);
                if (!guest.guest) return result(NOT_A_GUEST, null);
                User user = login(p.get("account"), p.get("password"));
                if (user == null) return result(WRONG_LOGIN, null);
                // the guest's user becomes that account
                user.uuid = guest.uuid;
                users.remove(guest.account);
                return result(OK, new JSONObject().put("is_adult", user.adult));
            }
            case "/identity":
                return identity(p);
            case "/pay/alipay":
            case "/pay/wechat":
                return order(path.endsWith("alipay"), p);
            default:
                return new JSONObject();
        }
    }

    private JSONObject sms(Map<String, String> p) throws Exception {
        if (empty(p, "mobile", "channel")) return result(MISSING_PARAMETER, null);
        String mobile = p.get("mobile");
        if (!isMobile(mobile)) return result(BAD_MOBILE, null);
        if ("reg".equals(p.get("channel"))) {
            if (users.containsKey(mobile)) return result(ACCOUNT_EXISTS, null);
        } else if ("pwd".equals(p.get("channel"))) {
            if (!users.containsKey(mobile)) return result(NO_SUCH_ACCOUNT, null);
        } else {
            return result(BAD_SMS_CHANNEL, null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return result(OK, new JSONObject());
    }

    private JSONObject identity(Map<String, String> p) throws Exception {
        if (empty(p, "account")) return result(MISSING_PARAMETER, null);
        User user = users.get(p.get("account"));
        if (user == null) return result(NO_SUCH_ACCOUNT, null);
        if (user.adult != 0) return result(ALREADY_VERIFIED, null);
        if (empty(p, "real_name")) return result(BAD_REAL_NAME, null);
        // a mainland ID card: 17 digits and a digit or X, the birth date at 7 to 14
        String card = p.getOrDefault("card_no", "");
        if (!card.matches("\\d{17}[\\dXx]")) return result(BAD_CARD, null);
        LocalDate birth;
        try {
            birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return result(BAD_CARD, null);
        }
        if (birth.isAfter(LocalDate.now())) return result(BAD_CARD, null);
        user.adult = Period.between(birth, LocalDate.now()).getYears() >= 18 ? 2 : 1;
        return result(OK, new JSONObject().put("is_adult", user.adult));
    }

    private JSONObject order(boolean alipay, Map<String, String> p) throws Exception {
        if (empty(p, "game_id", "account", "rid", "product_id", "product_desc", "price", "trade_no", "notify_url")) {
            return result(MISSING_PARAMETER, null);
        }
        if (!users.containsKey(p.get("account"))) return result(NO_SUCH_ACCOUNT, null);
        String orderNo = p.get("trade_no") + "-" + Integer.toHexString(random.nextInt());
        Map<String, String> fields = new TreeMap<String, String>();
        if (alipay) {
            fields.put("out_trade_no", orderNo);
            fields.put("subject", p.get("product_desc"));
            fields.put("total_amount", p.get("price"));
            fields.put("notify_url", p.get("notify_url"));
            StringBuilder order = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                order.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8")).append('&');
            }
            // Alipay's app payment order string carries app_id, method and biz_content and is
            // signed with RSA or RSA2 by the merchant's private key. This stub instead gives flat
            // out_trade_no, subject, total_amount and notify_url fields, signed with an MD5 hex of
            // the sorted map's toString, so Alipay would not take it as a real order.
            order.append("sign=").append(sign(fields));
            return result(OK, new JSONObject().put("order", order.toString()).toString());
        }
        fields.put("appid", "wx" + p.get("game_id"));
        fields.put("partnerid", p.get("game_id"));
        fields.put("prepayid", "wx" + orderNo);
        fields.put("noncestr", Long.toHexString(random.nextLong()));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        fields.put("package", "Sign=WXPay");
        JSONObject data = new JSONObject(fields);
        // WeChat Pay signs an app payment with MD5 over the fields sorted as key=value, joined by
        // &, with the merchant API key appended. This stub hashes the TreeMap's toString, in the
        // form {appid=..., ...}, with no key, and it makes up prepayid itself instead of taking it
        // from WeChat's unified order.
        data.put("sign", sign(fields));
        return result(OK, data.toString());
    }

    private User login(String account, String password) {
        User user = users.get(account);
        return user != null && user.password.equals(password) ? user : null;
    }

    private boolean useCode(String mobile, String code) {
        if (code.equals(smsCodes.get(mobile))) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }

    private static boolean isMobile(String text) {
        return text.matches("1\\d{10}");
    }

    private static boolean empty(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.get(key) == null || p.get(key).isEmpty()) return true;
        }
        return false;
    }

    private static String sign(Map<String, String> fields) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(fields.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    private static JSONObject result(int code, Object data) throws Exception {
        return new JSONObject().put("code", code).put("data", data == null ? new JSONObject() : data);
    }

    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
