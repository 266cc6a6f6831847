/*
 * Stand-in for the battery-swap service's server, which cannot be had here. Plain Java on the JDK
 * alone; it keeps everything in memory, starting from the seed data in stubs/seed.txt, and computes
 * every answer: image codes (captchas) drawn into PNGs, SMS codes (printed to this console, the SMS
 * gateway's stand-in), registration, login, password reset, each user's wallet, the nearest
 * station, and the shop, records, rewards and terms pages.
 *
 * Start from the project's root: java stubs/FullEnergyServer.java [port]   (port 8080 by default)
 *
 * The app posts form fields and reads JSON; "status" is 1 for success, 0 (or another number that
 * the call names) for a refusal with its "msg", and -1 when the call needs a logged-in session.
 * The session is the PHPSESSID cookie (or, for pages, the PHPSESSID parameter).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FullEnergyServer {

    static final double MAX_KM = 50;
    static final int RENEWAL_DAYS = 30;
    static final String RENEWAL_PRICE = "99.00";

    static class User {
        String password;
        int days;
        double deposit;
        int invited;
        final List<String[]> records = new ArrayList<>();
        final List<String[]> rewards = new ArrayList<>();
    }

    static class Session {
        String captcha;
        String user;
        String resetMobile;
        String resetToken;
    }

    final Map<String, User> users = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** SMS codes by "register:phone" or "reset:phone". */
    final Map<String, String> smsCodes = new HashMap<>();
    final List<String[]> stations = new ArrayList<>();
    final List<String[]> items = new ArrayList<>();
    final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("FullEnergy stub server on http://localhost:" + port + "/");
    }

    /** Serves on the loopback address with the state freshly seeded; the tests start it so too. */
    public static HttpServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        FullEnergyServer server = new FullEnergyServer();
        for (String line : Files.readAllLines(Paths.get("stubs/seed.txt"), StandardCharsets.UTF_8)) {
            server.seed(line);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", server::handle);
        http.start();
        return http;
    }

    void seed(String line) {
        if (line.isBlank() || line.startsWith("#")) {
            return;
        }
        String[] f = line.split("\\|");
        switch (f[0]) {
            case "station" -> stations.add(f);
            case "item" -> items.add(f);
            case "user" -> {
                User user = new User();
                user.password = f[2];
                user.days = Integer.parseInt(f[3]);
                user.deposit = Double.parseDouble(f[4]);
                user.invited = Integer.parseInt(f[5]);
                users.put(f[1], user);
            }
            case "record" -> users.get(f[1]).records.add(f);
            case "reward" -> users.get(f[1]).rewards.add(f);
            default -> throw new IllegalArgumentException("Unknown seed line: " + line);
        }
    }

    /** Called on the server's one dispatching thread, so the state needs no locks. */
    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), "&", in);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&", in);
        Map<String, String> cookies = new HashMap<>();
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            parse(header, ";", cookies);
        }
        String id = cookies.getOrDefault("PHPSESSID", in.get("PHPSESSID"));
        Session session = id == null ? null : sessions.get(id);
        if (session == null) {
            id = token();
            session = new Session();
            sessions.put(id, session);
            exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; Path=/");
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        String body;
        try {
            body = answer(path, session, in, cookies, exchange);
        } catch (RuntimeException e) {
            body = fail(0, "Bad request: " + e.getMessage());
        }
        boolean page = path.startsWith("page/");
        exchange.getResponseHeaders().add("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body.equals("") ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String answer(String path, Session session, Map<String, String> in, Map<String, String> cookies, HttpExchange exchange) {
        User user = session.user == null ? null : users.get(session.user);
        if (path.startsWith("wallet/") && user == null) {
            return fail(-1, "Log in first");
        }
        switch (path) {
            case "captcha":
                return captcha(session);
            case "sms/register":
            case "sms/reset":
                return sendCode(session, path.substring(4), in.get("mobile"), in.get("image_code"));
            case "register":
                return register(session, in);
            case "login": {
                User found = users.get(in.get("mobile"));
                if (found == null || !found.password.equals(in.get("password"))) {
                    return fail(0, "Wrong phone number or password");
                }
                session.user = in.get("mobile");
                return ok("Welcome back");
            }
            case "reset/verify": {
                if (!captchaMatches(session, in.get("image_code"))) {
                    return fail(2, "Wrong image code");
                }
                if (!takeCode("reset", in.get("mobile"), in.get("code"))) {
                    return fail(0, "Wrong SMS code");
                }
                session.resetMobile = in.get("mobile");
                session.resetToken = token();
                exchange.getResponseHeaders().add("Set-Cookie", "mobile=" + session.resetToken + "; Path=/");
                return ok("Phone verified: set a new password");
            }
            case "reset/password": {
                if (session.resetToken == null || !session.resetToken.equals(cookies.get("mobile"))) {
                    return fail(0, "Verify your phone first");
                }
                if (in.getOrDefault("password", "").isEmpty()) {
                    return fail(0, "Enter the new password");
                }
                users.get(session.resetMobile).password = in.get("password");
                session.resetToken = null;
                return ok("Password changed: log in with it");
            }
            case "wallet/day":
                return json("status", 1, "days", String.valueOf(user.days), "deposit", money(user.deposit));
            case "wallet/reward":
                if (user.deposit == 0) {
                    return fail(0, "Pay the battery deposit to earn rewards");
                }
                if (user.rewards.isEmpty()) {
                    return json("status", 2, "msg", "No rewards yet", "count", String.valueOf(user.invited));
                }
                return json("status", 1, "times", String.valueOf(user.rewards.size()), "count", String.valueOf(user.invited));
            case "wallet/msg":
                if ("xuefei".equals(in.get("type"))) {
                    return ok(user.days + " days of service left. A renewal adds " + RENEWAL_DAYS + " days for "
                            + RENEWAL_PRICE + " yuan, to " + (user.days + RENEWAL_DAYS) + " days.");
                }
                if (user.deposit == 0) {
                    return fail(0, "There is no deposit to refund");
                }
                return ok("Refund the battery deposit of " + money(user.deposit) + " yuan? Battery swaps stop with it.");
            case "wallet/refund": {
                if (user.deposit == 0) {
                    return fail(0, "There is no deposit to refund");
                }
                String refunded = money(user.deposit);
                user.deposit = 0;
                return json("status", 1, "msg", refunded + " yuan refunded", "deposit", money(user.deposit));
            }
            case "station/nearest":
                return nearest(Double.parseDouble(in.get("lat")), Double.parseDouble(in.get("lng")));
            case "page/shop": {
                List<String> rows = new ArrayList<>();
                for (String[] item : items) {
                    rows.add(item[1] + ": " + item[2] + " yuan");
                }
                return page("Shop", rows);
            }
            case "page/records":
            case "page/rewards": {
                if (user == null) {
                    return page("Log in first", List.of());
                }
                boolean records = path.endsWith("records");
                List<String> rows = new ArrayList<>();
                for (String[] f : records ? user.records : user.rewards) {
                    rows.add(String.join(" | ", List.of(f).subList(2, f.length)));
                }
                return page(records ? "Battery exchanges" : "Rewards", rows);
            }
            case "page/terms":
                return page("Registration terms", List.of(
                        "The battery deposit is refunded when the batteries are returned.",
                        "Service days count from the first swap; renewals add to the days left.",
                        "Each user invited who pays the deposit earns the inviter a reward."));
            default:
                return "";
        }
    }

    String captcha(Session session) {
        session.captcha = String.format("%04d", random.nextInt(10000));
        System.out.println("Image code drawn: " + session.captcha);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8F5E9));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x1B5E20));
        // Each digit as the seven segments a to g, bit 0 for a.
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        for (int i = 0; i < 4; i++) {
            int bits = segments[session.captcha.charAt(i) - '0'];
            int x = 10 + i * 22, y = 6;
            int[][] rects = {{x, y, 16, 3}, {x + 13, y, 3, 15}, {x + 13, y + 13, 3, 15}, {x, y + 25, 16, 3},
                    {x, y + 13, 3, 15}, {x, y, 3, 15}, {x, y + 12, 16, 3}};
            for (int s = 0; s < 7; s++) {
                if ((bits >> s & 1) == 1) {
                    g.fillRect(rects[s][0], rects[s][1], rects[s][2], rects[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return json("status", 1, "data", Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    boolean captchaMatches(Session session, String code) {
        return session.captcha != null && session.captcha.equals(code);
    }

    /** kind "register" wants a new phone, "reset" a registered one. */
    String sendCode(Session session, String kind, String mobile, String imageCode) {
        if (!captchaMatches(session, imageCode)) {
            return fail(0, "Wrong image code");
        }
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail(0, "Not a mobile phone number");
        }
        if (kind.equals("register") == users.containsKey(mobile)) {
            return fail(0, kind.equals("register") ? "This phone is registered already" : "No account for this phone");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(kind + ":" + mobile, code);
        System.out.println("SMS to " + mobile + ": your code is " + code);
        return ok("The SMS code is on its way to " + mobile);
    }

    /** Whether the code is the one sent to this phone; a good code is used up. */
    boolean takeCode(String kind, String mobile, String code) {
        String key = kind + ":" + mobile;
        if (code == null || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    String register(Session session, Map<String, String> in) {
        String mobile = in.get("mobile");
        if (!captchaMatches(session, in.get("icode"))) {
            return fail(0, "Wrong image code");
        }
        if (!takeCode("register", mobile, in.get("vcode"))) {
            return fail(0, "Wrong SMS code");
        }
        if (users.containsKey(mobile)) {
            return fail(0, "This phone is registered already");
        }
        if (in.getOrDefault("password", "").isEmpty()) {
            return fail(0, "Enter a password");
        }
        User user = new User();
        user.password = in.get("password");
        users.put(mobile, user);
        User inviter = users.get(in.getOrDefault("invitation", ""));
        if (inviter != null) {
            inviter.invited++;
        }
        return ok("Registered: log in now");
    }

    String nearest(double lat, double lng) {
        String[] best = null;
        double bestKm = MAX_KM;
        for (String[] station : stations) {
            double km = km(lat, lng, Double.parseDouble(station[3]), Double.parseDouble(station[4]));
            if (km <= bestKm) {
                best = station;
                bestKm = km;
            }
        }
        if (best == null) {
            return fail(0, "No station within " + (int) MAX_KM + " km");
        }
        String data = json("name", best[1], "address", best[2], "lat", best[3], "lng", best[4], "batteries", best[5],
                "hours", best[6], "phone", best[7], "distance", String.format(Locale.ROOT, "%.1f km", bestKm));
        return "{\"status\":1,\"data\":" + data + "}";
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    static String money(double yuan) {
        return String.format(Locale.ROOT, "%.2f", yuan);
    }

    static String ok(String msg) {
        return json("status", 1, "msg", msg);
    }

    static String fail(int status, String msg) {
        return json("status", status, "msg", msg);
    }

    /** A flat JSON object of name, value pairs; numbers stay numbers. */
    static String json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            out.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":");
            if (pairs[i + 1] instanceof Number) {
                out.append(pairs[i + 1]);
            } else {
                out.append('"');
                for (char c : String.valueOf(pairs[i + 1]).toCharArray()) {
                    out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                out.append('"');
            }
        }
        return out.append('}').toString();
    }

    static String page(String title, List<String> rows) {
        StringBuilder out = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(html(title)).append("</title></head><body><h1>").append(html(title)).append("</h1><ul>");
        for (String row : rows) {
            out.append("<li>").append(html(row)).append("</li>");
        }
        return out.append("</ul></body></html>").toString();
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void parse(String text, String separator, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split(separator)) {
            String[] nv = pair.trim().split("=", 2);
            into.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
        }
    }
}
