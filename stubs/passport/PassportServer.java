// A stand-in for the platform's passport server: the account and pay server that libeglssdk
// (src/main/native/eglssdk.c) and the Java pay helpers talk to over plain HTTP. It keeps guests,
// accounts, verification codes, channel uids, bindings, real-name checks and pay orders in memory
// and answers from what it holds. Start it with `java passport.PassportServer <port>`, or in-process
// on port 0 from a test.
//
// Wire format: POST /sdk/<op> with form fields; the answer is key=value lines, values URL-encoded,
// "code" being the Action.Response ordinal and "msg" the message. The agreement and policy are plain
// text at /text/agreement and /text/policy, and /paycenter/{google,mycard,tstore}/notify answer
// "success" when the notify names an order it created. A code or new password it "sends" goes to
// its log (stdout, and lastSentTo for tests); it never marks an order paid by itself.
package passport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds every account, code, session and order in memory and answers each HTTP request from that
 * state. The state lives only as long as this object and is not saved between runs.
 */
public class PassportServer {
    // Action.Response ordinals
    static final int SUCCESS = 0, FAIL = 1, AUTHENTICATION_FAIL = 2, LOGIN_FAIL = 3, ACCOUNT_NONEXISTENT = 6,
            ACCOUNT_REPEAT = 17, AUTH_CODE_WRONG = 30, PASSWORD_WRONG = 43, PASSWORD_SAME = 44,
            USERNAME_INVALID = 49, IDENTITY_NUMBER_INVALID = 50;
    // Action.Request ordinals the answers depend on
    static final int SEND_MOBILE_REGISTER = 3, SEND_MAIL_REGISTER = 5, LOGIN_THIRD_GOOGLE = 9, BIND_THIRD_GOOGLE = 14,
            SEND_MAIL = 18, SEND_MOBILE = 21, ALI = 28, ALI_WEB = 29,
            GOOGLE = 32, MYCARD = 33, ONE_STORE = 34, GASH = 35, CAPTCHA_SEND_FOR_MOBILE_BIND = 37,
            CAPTCHA_SEND_FOR_MAIL_REBIND = 40, CAPTCHA_SEND_FOR_PASSWORD_RESET = 41;
    /**
     * The order must follow the request ordinals: channel() maps req minus LOGIN_THIRD_GOOGLE or
     * BIND_THIRD_GOOGLE to an index here, so req 10 with LOGIN_THIRD_GOOGLE 9 means "facebook".
     */
    static final String[] CHANNELS = {"google", "facebook", "wechat", "qq"};
    /**
     * Each row holds a key, a title, a description and an image count written as text. The
     * activity op turns each row into _title, _desc, _link and _images fields and parses the count
     * with Integer.parseInt, so it must be digits.
     */
    static final String[][] ACTIVITIES = {
            {"APP_RATING", "Enjoying the game?", "Rate it in the store.", "1"},
            {"FACEBOOK_FANS", "Join the fan page", "News and gifts for fans.", "1"},
            {"FACEBOOK_SHARE", "Share with friends", "Share the game and get a gift.", "2"},
            {"LINE_PROMOTION", "Add us on LINE", "Follow the official account.", "1"}};

    /**
     * mobile, mail, realName and idNumber start as "" rather than null, because the bind and
     * account ops call isEmpty and substring on them.
     */
    static class Account {
        String uid, name, password, mobile = "", mail = "", deviceId, registered, realName = "", idNumber = "";
        boolean guest;
    }

    /**
     * authCode stays "" unless the order came from the MYCARD request. paid turns true only in
     * payNotify.
     */
    static class Order {
        String id, uid, product, amount, date, authCode = "";
        boolean paid;
    }

    private final HttpServer http;
    /**
     * Shared by verification codes, session tokens, reset passwords and MYCARD auth codes.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * find scans this list in creation order and returns the first account whose name, mobile or
     * mail matches.
     */
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> guests = new HashMap<>();     // udid
    /**
     * Several keys can lead to one account once channel_bind has added a channel to a logged-in
     * account.
     */
    private final Map<String, Account> channelUsers = new HashMap<>(); // "<channel>:<channel uid>"
    /**
     * An account can hold many tokens at once, since each login adds one. Changing or resetting
     * the password removes all tokens of that account.
     */
    private final Map<String, Account> sessions = new HashMap<>();   // token
    /**
     * Holds one code per purpose and target, so a second send_code replaces the first code. take
     * removes a code once it has been matched.
     */
    private final Map<String, String> codes = new HashMap<>();       // "<purpose>|<target>" -> code
    /**
     * Written by check_code and read and cleared by bind_contact and rebind_contact. One verified
     * code therefore allows one contact change.
     */
    private final Map<String, String> validated = new HashMap<>();   // token -> old-contact code it validated
    /**
     * Insertion order makes pay_query list orders oldest first and makes payNotify test them in
     * that same order.
     */
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String[]> sent = new ArrayList<>();           // {target, code or password}
    /**
     * The first account gets uid 100001. nextOrder supplies the last four digits of order ids.
     */
    private int nextUid = 100001, nextOrder = 1;

    /**
     * Port 0 lets the system choose a free port, which port() reads back; backlog 0 takes the
     * system default. The single "/" context sends every path through handle. Nothing is served
     * until start().
     */
    public PassportServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
    }

    /**
     * Without an argument, args[0] throws before any server is made.
     */
    public static void main(String[] args) throws IOException {
        PassportServer server = new PassportServer(Integer.parseInt(args[0]));
        server.start();
        System.out.println("passport stand-in listening on port " + server.port());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges that are still open.
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last code or password this server sent to a mobile number or mail address, or null. */
    public synchronized String lastSentTo(String target) {
        for (int i = sent.size() - 1; i >= 0; i--)
            if (sent.get(i)[0].equals(target)) return sent.get(i)[1];
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // The query comes first and putIfAbsent keeps the first value it sees, so a field named in
        // both the query and the body takes the query's value.
        String raw = (query == null ? "" : query) + "&" + body;
        Map<String, String> p = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pieces with no '=' or an empty name, such as the empty piece left when
            // the query is absent. Empty values are kept.
            if (eq > 0) p.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        // The Host header names this server as the client reached it, and the profile, activity
        // and pay answers build their links from it.
        String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host"), text;
        int status = 200;
        // Every read and write of the maps and counters happens inside this block, so each request
        // changes the state as one step.
        synchronized (this) {
            if (path.startsWith("/sdk/")) {
                StringBuilder sb = new StringBuilder();
                // Both reply and the ops fill a LinkedHashMap, so lines come out in the order they
                // were put, with code and msg last. URL-encoding keeps a multi-line value such as
                // _images or records on one line.
                for (Map.Entry<String, String> a : sdk(path.substring(5), p, host).entrySet())
                    sb.append(a.getKey()).append('=').append(URLEncoder.encode(a.getValue(), StandardCharsets.UTF_8)).append('\n');
                text = sb.toString();
            } else if (path.startsWith("/paycenter/")) {
                // The whole decoded query and body is passed on, so payNotify can find an order id
                // anywhere in it, whatever field carries it.
                text = payNotify(path, decode(raw), p);
            } else if (path.equals("/text/agreement")) {
                text = "User agreement of the passport stand-in: accounts and orders live in memory only.";
            } else if (path.equals("/text/policy")) {
                text = "Privacy policy of the passport stand-in: nothing leaves this machine.";
            } else if (path.equals("/pay/web") && orders.containsKey(p.get("order"))) {
                Order o = orders.get(p.get("order"));
                text = "Order " + o.id + ": " + o.product + ", " + o.amount + ", " + (o.paid ? "paid" : "unpaid");
            } else if (path.startsWith("/activity/")) {
                // Echoes what follows "/activity/", so "/activity/APP_RATING/1.png" answers
                // "APP_RATING/1.png".
                text = path.substring(10);
            } else {
                status = 404;
                text = "not found";
            }
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        // For this API, -1 means no body and 0 would mean a body of unknown length. An empty text
        // is therefore sent as -1.
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * req is -1 when the field is missing or not a number, and so matches no ordinal. me is null
     * when the token names no session. Every branch returns through reply, so code and msg are
     * always present.
     */
    private Map<String, String> sdk(String op, Map<String, String> p, String host) {
        Map<String, String> a = new LinkedHashMap<>();
        int req = number(p.get("req"));
        String token = p.getOrDefault("token", "");
        Account me = sessions.get(token);
        switch (op) {
            case "profile":
                // The region must be exactly one digit: "3" passes, "12" and "" fail.
                if (!p.getOrDefault("region", "").matches("\\d")) return reply(a, FAIL, "Unknown region.");
                a.put("passport_host", host);
                a.put("version_status", "RELEASE");
                a.put("agreement_uri", "/text/agreement");
                a.put("policy_uri", "/text/policy");
                return reply(a, SUCCESS, "OK");
            case "activity":
                for (String[] act : ACTIVITIES) {
                    a.put(act[0] + "_title", act[1]);
                    a.put(act[0] + "_desc", act[2]);
                    a.put(act[0] + "_link", "http://" + host + "/activity/" + act[0]);
                    StringBuilder images = new StringBuilder();
                    // The count in the fourth column sets the number of links: "2" gives
                    // …/FACEBOOK_SHARE/1.png and …/2.png, joined by a newline.
                    for (int i = 1; i <= Integer.parseInt(act[3]); i++)
                        images.append(i > 1 ? "\n" : "").append("http://").append(host).append("/activity/").append(act[0]).append('/').append(i).append(".png");
                    a.put(act[0] + "_images", images.toString());
                }
                return reply(a, SUCCESS, "OK");
            // There is one guest per device id. A second guest_login with the same udid returns
            // the same uid under a new token.
            case "guest_login": {
                String udid = p.getOrDefault("udid", "");
                if (udid.isEmpty()) return reply(a, FAIL, "No device id.");
                Account guest = guests.get(udid);
                if (guest == null) {
                    guest = newAccount(null, "", udid);
                    guest.guest = true;
                    guests.put(udid, guest);
                }
                return login(a, guest);
            }
            case "login": {
                Account account = find(p.get("account"));
                if (account == null) return reply(a, ACCOUNT_NONEXISTENT, "No such account.");
                // Guest and channel accounts are made with an empty password, so they can never
                // pass this password check.
                if (account.password.isEmpty() || !account.password.equals(p.get("password")))
                    return reply(a, AUTHENTICATION_FAIL, "Wrong account or password.");
                return login(a, account);
            }
            case "channel_login": {
                // Only req values from LOGIN_THIRD_GOOGLE to LOGIN_THIRD_GOOGLE+3 name a channel;
                // anything else gives null.
                String channel = channel(req, LOGIN_THIRD_GOOGLE), ctoken = p.getOrDefault("ctoken", "");
                if (channel == null) return reply(a, FAIL, "Unknown channel.");
                if (ctoken.isEmpty()) return reply(a, AUTHENTICATION_FAIL, "The channel gave no token.");
                // Without a cuid, the channel token itself identifies the channel user.
                String cuid = p.getOrDefault("cuid", "").isEmpty() ? ctoken : p.get("cuid");
                Account account = channelUsers.get(channel + ":" + cuid);
                if (account == null) {
                    // A first channel login makes an account named "<channel>_<cuid>", for example
                    // "qq_abc", with no password.
                    account = newAccount(channel + "_" + cuid, "", p.getOrDefault("udid", ""));
                    channelUsers.put(channel + ":" + cuid, account);
                }
                a.put("ext", "{\"accessToken\":\"" + ctoken + "\",\"openId\":\"" + cuid + "\"}");
                return login(a, account);
            }
            case "channel_bind": {
                // Channels are counted from BIND_THIRD_GOOGLE here. After this op, channel_login
                // with the same channel and cuid logs into the caller's account.
                String channel = channel(req, BIND_THIRD_GOOGLE), ctoken = p.getOrDefault("ctoken", "");
                if (me == null) return reply(a, LOGIN_FAIL, "Please log in again.");
                if (channel == null || ctoken.isEmpty()) return reply(a, FAIL, "Unknown channel or no token.");
                String cuid = p.getOrDefault("cuid", "").isEmpty() ? ctoken : p.get("cuid");
                if (channelUsers.containsKey(channel + ":" + cuid))
                    return reply(a, ACCOUNT_REPEAT, "This " + channel + " account is already bound.");
                channelUsers.put(channel + ":" + cuid, me);
                me.guest = false;
                a.put("ext", "{\"accessToken\":\"" + ctoken + "\",\"openId\":\"" + cuid + "\"}");
                return reply(a, SUCCESS, "The " + channel + " account is bound.");
            }
            case "account":
                if (me == null) return reply(a, LOGIN_FAIL, "Please log in again.");
                // Hands back the caller's own token rather than making a new session.
                session(a, token, me);
                a.put("mobile", me.mobile);
                a.put("mail", me.mail);
                a.put("device_id", me.deviceId);
                a.put("register_time", me.registered);
                // For an 18-character number, the first three and last four characters stay
                // (substring(14) gives characters 14 to 17), and eleven stars hide the rest.
                a.put("identity_number", me.idNumber.isEmpty() ? "" : me.idNumber.substring(0, 3) + "***********" + me.idNumber.substring(14));
                return reply(a, SUCCESS, "OK");
            case "send_code":
                return sendCode(a, req, p.getOrDefault("target", ""), me);
            // Tries CAPTCHA_SEND_FOR_MOBILE_BIND through CAPTCHA_SEND_FOR_MAIL_REBIND against both
            // bound contacts, in that order. The first match uses up the code and records it for
            // this token.
            case "check_code": {
                if (me == null) return reply(a, LOGIN_FAIL, "Please log in again.");
                String code = p.getOrDefault("code", "");
                for (int purpose = CAPTCHA_SEND_FOR_MOBILE_BIND; purpose <= CAPTCHA_SEND_FOR_MAIL_REBIND; purpose++) {
                    if (take(purpose, me.mobile, code) || take(purpose, me.mail, code)) {
                        validated.put(token, code);
                        return reply(a, SUCCESS, "Verified.");
                    }
                }
                return reply(a, AUTH_CODE_WRONG, "Wrong verification code.");
            }
            case "register": {
                String kind = p.getOrDefault("kind", ""), name = p.getOrDefault("account", ""), password = p.getOrDefault("password", "");
                if (name.isEmpty()) return reply(a, USERNAME_INVALID, "No account name.");
                if (password.isEmpty()) return reply(a, FAIL, "No password.");
                if (find(name) != null) return reply(a, ACCOUNT_REPEAT, name + " is already registered.");
                // Kind ACCOUNT needs no code. MOBILE checks the SEND_MOBILE_REGISTER code, and any
                // other kind checks the SEND_MAIL_REGISTER code. The code must have been sent to
                // the account name itself.
                if (!kind.equals("ACCOUNT") && !take(kind.equals("MOBILE") ? SEND_MOBILE_REGISTER : SEND_MAIL_REGISTER, name, p.get("code")))
                    return reply(a, AUTH_CODE_WRONG, "Wrong verification code.");
                Account account = newAccount(name, password, p.getOrDefault("udid", ""));
                if (kind.equals("MOBILE")) account.mobile = name;
                if (kind.equals("MAIL")) account.mail = name;
                // Registering makes no session; the client must log in afterwards.
                return reply(a, SUCCESS, name + " is registered.");
            }
            case "bind_contact":
            case "rebind_contact": {
                if (me == null) return reply(a, LOGIN_FAIL, "Please log in again.");
                boolean mobile = p.getOrDefault("kind", "").equals("MOBILE");
                String target = p.getOrDefault("target", ""), password = p.getOrDefault("password", "");
                if (target.isEmpty()) return reply(a, FAIL, "No mobile number or mail address.");
                Account holder = find(target);
                // A target already held by the caller is allowed through, so an account can rebind
                // its own contact.
                if (holder != null && holder != me) return reply(a, ACCOUNT_REPEAT, target + " is bound to another account.");
                // a bound contact must first prove itself (check_code) before contacts change
                boolean proved = !validated.getOrDefault(token, "").isEmpty() && validated.get(token).equals(p.get("captcha"));
                // Only a first bind on an account with neither a mobile nor a mail skips the
                // proof; rebind_contact always needs it.
                if ((op.equals("rebind_contact") || !me.mobile.isEmpty() || !me.mail.isEmpty()) && !proved)
                    return reply(a, AUTH_CODE_WRONG, "The current contact is not verified.");
                // This check comes after the proof check, so a call that fails the proof leaves
                // the new target's code unused.
                if (!take(mobile ? SEND_MOBILE : SEND_MAIL, target, p.get("code")))
                    return reply(a, AUTH_CODE_WRONG, "Wrong verification code.");
                if (mobile) me.mobile = target;
                else me.mail = target;
                if (!password.isEmpty()) me.password = password;
                me.guest = false;
                validated.remove(token);
                return reply(a, SUCCESS, target + " is bound.");
            }
            case "bind_account": {
                String name = p.getOrDefault("account", ""), password = p.getOrDefault("password", "");
                if (me == null) return reply(a, LOGIN_FAIL, "Please log in again.");
                if (!me.guest) return reply(a, FAIL, "Only a guest account can take an account name.");
                if (name.isEmpty()) return reply(a, USERNAME_INVALID, "No account name.");
                if (password.isEmpty()) return reply(a, FAIL, "No password.");
                if (find(name) != null) return reply(a, ACCOUNT_REPEAT, name + " is already registered.");
                // The guests map still keys this account by its udid, so a later guest_login on
                // that device returns the named account.
                me.name = name;
                me.password = password;
                me.guest = false;
                return reply(a, SUCCESS, name + " is bound.");
            }
            case "reset_password": {
                String name = p.getOrDefault("account", "");
                Account account = find(name);
                if (account == null) return reply(a, ACCOUNT_NONEXISTENT, "No such account.");
                // find accepts a name, mobile or mail, but the code is looked up under the string
                // given here. It must therefore have been sent to that exact string.
                if (!take(CAPTCHA_SEND_FOR_PASSWORD_RESET, name, p.get("code")))
                    return reply(a, AUTH_CODE_WRONG, "Wrong verification code.");
                account.password = randomText(8);
                // Removes every session of the account, so all its tokens stop working. The new
                // password then goes out through send.
                sessions.values().removeIf(s -> s == account);
                send(name, account.password);
                return reply(a, SUCCESS, "A new password was sent to " + name + ".");
            }
            case "change_password": {
                String old = p.getOrDefault("old_password", ""), password = p.getOrDefault("new_password", "");
                if (me == null) return reply(a, LOGIN_FAIL, "Please log in again.");
                if (!old.equals(me.password)) return reply(a, PASSWORD_WRONG, "The old password is wrong.");
                if (password.isEmpty()) return reply(a, FAIL, "No new password.");
                if (password.equals(old)) return reply(a, PASSWORD_SAME, "The new password is the old one.");
                me.password = password;
                // Removes the caller's own token as well, which is why the message asks for a new
                // login.
                sessions.values().removeIf(s -> s == me);
                return reply(a, SUCCESS, "The password is changed; please log in again.");
            }
            case "real_name": {
                if (me == null) return reply(a, LOGIN_FAIL, "Please log in again.");
                String name = p.getOrDefault("name", "").trim(), number = p.getOrDefault("id_number", "");
                if (name.isEmpty()) return reply(a, USERNAME_INVALID, "No name.");
                if (!validIdNumber(number)) return reply(a, IDENTITY_NUMBER_INVALID, "Not a valid identity card number.");
                me.realName = name;
                // Stored uppercase, so a trailing "x" is kept as "X".
                me.idNumber = number.toUpperCase();
                return reply(a, SUCCESS, "The real name is verified.");
            }
            case "pay_order":
            case "pay_card":
                return payOrder(a, req, op.equals("pay_card"), p, me, host);
            case "pay_query": {
                if (me == null) return reply(a, LOGIN_FAIL, "Please log in again.");
                StringBuilder records = new StringBuilder();
                // Each of the caller's orders becomes one line "id,date,amount,paid|unpaid", and
                // lines are joined by newlines.
                for (Order o : orders.values())
                    if (o.uid.equals(me.uid))
                        records.append(records.length() > 0 ? "\n" : "").append(o.id).append(',').append(o.date).append(',')
                                .append(o.amount).append(',').append(o.paid ? "paid" : "unpaid");
                a.put("records", records.toString());
                return reply(a, SUCCESS, "OK");
            }
            default:
                return reply(a, FAIL, "Unknown request " + op + ".");
        }
    }

    private Map<String, String> sendCode(Map<String, String> a, int purpose, String target, Account me) {
        if (target.isEmpty()) return reply(a, FAIL, "No mobile number or mail address.");
        // Codes for registering or binding go only to an address that no account uses. Reset codes
        // go only to one that some account uses, and the CAPTCHA bind and rebind codes only to a
        // contact of the logged-in caller.
        if (purpose == SEND_MOBILE_REGISTER || purpose == SEND_MAIL_REGISTER || purpose == SEND_MOBILE || purpose == SEND_MAIL) {
            if (find(target) != null) return reply(a, ACCOUNT_REPEAT, target + " is already in use.");
        } else if (purpose == CAPTCHA_SEND_FOR_PASSWORD_RESET) {
            if (find(target) == null) return reply(a, ACCOUNT_NONEXISTENT, "No account uses " + target + ".");
        } else if (purpose >= CAPTCHA_SEND_FOR_MOBILE_BIND && purpose <= CAPTCHA_SEND_FOR_MAIL_REBIND) {
            if (me == null) return reply(a, LOGIN_FAIL, "Please log in again.");
            if (!target.equals(me.mobile) && !target.equals(me.mail)) return reply(a, FAIL, target + " is not bound to this account.");
        } else {
            return reply(a, FAIL, "Unknown purpose.");
        }
        // Zero-padded to six digits, so a draw of 4821 becomes "004821".
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + "|" + target, code);
        send(target, code);
        return reply(a, SUCCESS, "A verification code was sent to " + target + ".");
    }

    private Map<String, String> payOrder(Map<String, String> a, int req, boolean card, Map<String, String> p, Account me, String host) {
        if (me == null) return reply(a, LOGIN_FAIL, "Please log in again.");
        String product = p.getOrDefault("product_id", ""), amount = p.getOrDefault("amount", "");
        // The amount must be a positive plain decimal: "4.99" and "10" pass; "-1", ".5", "1e3" and
        // "0" fail.
        if (product.isEmpty() || !amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0)
            return reply(a, FAIL, "No product or no amount.");
        // A card payment needs a card type that is one of the letters m, u, t or j, plus a card
        // number and password that are not empty.
        if (card && (!p.getOrDefault("card_type", "").matches("[mutj]") || p.getOrDefault("card_no", "").isEmpty()
                || p.getOrDefault("card_pwd", "").isEmpty()))
            return reply(a, FAIL, "The card type, number and password are needed.");
        if (!card && req != ALI && req != ALI_WEB && req != GOOGLE && req != MYCARD && req != ONE_STORE && req != GASH)
            return reply(a, FAIL, "Unknown pay channel.");
        Order o = new Order();
        Date now = new Date();
        // The id is "EG", a 14-digit time and the counter modulo 10000, padded to four digits. The
        // twelfth order made in a run ends in "0012".
        o.id = "EG" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", nextOrder++ % 10000);
        o.uid = me.uid;
        o.product = product;
        o.amount = amount;
        o.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        orders.put(o.id, o);
        a.put("order_id", o.id);
        // A card order gets no pay_result and stays unpaid until a notify names it.
        if (card) return reply(a, SUCCESS, "The card is submitted; order " + o.id + " waits for the card issuer.");
        String web = "http://" + host + "/pay/web?order=" + o.id;
        if (req == ALI) {
            // The ALI answer is a query string holding the order id, the amount and the
            // URL-encoded product.
            a.put("pay_result", "out_trade_no=" + o.id + "&total_amount=" + amount + "&subject=" + URLEncoder.encode(product, StandardCharsets.UTF_8));
        } else if (req == ALI_WEB || (req == MYCARD && "2".equals(p.get("trade_type")))) {
            a.put("pay_result", web);
        } else if (req == MYCARD) {
            // payNotify under /mycard/ marks this order paid only when the notify carries this
            // same authCode.
            o.authCode = randomText(24);
            a.put("pay_result", o.authCode);
        } else if (req == GASH) {
            a.put("pay_result", o.id + "|" + randomText(16));
        } else {
            // GOOGLE and ONE_STORE get just the order id.
            a.put("pay_result", o.id);
        }
        return reply(a, SUCCESS, "Order " + o.id + " is created.");
    }

    /** A channel's word that an order is paid: it must name an order made here (MyCard also its authCode). */
    private String payNotify(String path, String text, Map<String, String> p) {
        for (Order o : orders.values()) {
            // Marks the first order, in creation order, whose id appears anywhere in the decoded
            // text. Under /mycard/ the authCode field must match as well. An order that is already
            // paid is marked again and still answers "success".
            if (text.contains(o.id) && (!path.contains("/mycard/") || o.authCode.equals(p.get("authCode")))) {
                o.paid = true;
                return "success";
            }
        }
        return "fail";
    }

    private Map<String, String> login(Map<String, String> a, Account account) {
        // Each login makes a fresh 32-character token, and earlier tokens of the same account stay
        // valid.
        String token = randomText(32);
        sessions.put(token, account);
        session(a, token, account);
        return reply(a, SUCCESS, "Welcome, " + account.name + ".");
    }

    private static void session(Map<String, String> a, String token, Account account) {
        a.put("token", token);
        a.put("uid", account.uid);
        a.put("account", account.name);
    }

    private Account newAccount(String name, String password, String deviceId) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        // A null name makes a guest name from the uid: uid 100001 gives "guest100001".
        account.name = name == null ? "guest" + account.uid : name;
        account.password = password;
        account.deviceId = deviceId;
        account.registered = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        accounts.add(account);
        return account;
    }

    private Account find(String name) {
        // Because an empty name returns at once, the "" mobile and mail of accounts without
        // contacts never match.
        if (name == null || name.isEmpty()) return null;
        for (Account account : accounts)
            if (name.equals(account.name) || name.equals(account.mobile) || name.equals(account.mail)) return account;
        return null;
    }

    /** Uses up the code sent for a purpose to a target; false when it is not the one sent. */
    private boolean take(int purpose, String target, String code) {
        String key = purpose + "|" + target;
        // A null or empty code never matches, even when no code was sent. A matched code is
        // removed, so it works once.
        if (code == null || code.isEmpty() || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    private void send(String target, String text) {
        // Keeps the target and text for lastSentTo and also prints them.
        sent.add(new String[]{target, text});
        System.out.println("passport stand-in: sent " + text + " to " + target);
    }

    private static String channel(int req, int first) {
        // With first 9, req 11 gives CHANNELS[2], "wechat"; req 13 falls outside the four channels
        // and gives null.
        return req >= first && req < first + CHANNELS.length ? CHANNELS[req - first] : null;
    }

    /** A resident identity card number: 17 digits and a check character (ISO 7064 mod 11-2). */
    private static boolean validIdNumber(String number) {
        if (!number.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Each of the first 17 digits is multiplied by its weight. The remainder of the sum modulo
        // 11 picks the check character: a sum of 13 leaves 2, so it must be X, and a sum of 22
        // leaves 0, so it must be 1.
        for (int i = 0; i < 17; i++) sum += (number.charAt(i) - '0') * weights[i];
        // The last character is uppercased before the comparison, so a lowercase x passes.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
    }

    private String randomText(int length) {
        // 32 characters, made up of 24 letters without l and o and the digits 2 to 9.
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static Map<String, String> reply(Map<String, String> a, int code, String msg) {
        // put on a key that is already present keeps its place, so code and msg come last only
        // when the op has not put them before.
        a.put("code", String.valueOf(code));
        a.put("msg", msg);
        return a;
    }

    private static int number(String s) {
        try {
            // A null or non-numeric field throws NumberFormatException, which is caught below and
            // gives -1.
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String decode(String s) {
        try {
            // A bad escape such as "%zz" leaves the text as it was. Otherwise '+' becomes a space,
            // as in form encoding.
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
