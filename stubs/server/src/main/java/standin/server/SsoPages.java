// Stand-in for the company's sign-in service (its single sign-on provider), which can't be had here: the two pages
// the app opens in the browser under the discovery reply's ssoRootUrl, <server>/sso/CorpNet/MobileSsoLogin and
// MobileSsoLogout. The login page asks nothing: it signs in the company's seeded SSO user (a user with _sso="1"),
// keeps the hash of the app's secret with a login token it issues, and redirects the browser to the app's link
// mibetro-ce://sso/login?ssoLoginToken=... The app then logs in (l) with that token and the secret itself
// (LoginHandlers.login), and gets a refresh token (silent re-logins) and a logout token (for the logout page).
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class SsoPages {
    static final String PATH = "/sso/CorpNet/";
    /** A login token lasts this long (ms) between the sign-in page and the app's login. */
    private static final long LOGIN_TOKEN_LIFE = 10 * 60_000;

    private record Pending(El user, String secretHash, long until) {}

    private record Signed(El user, String logoutToken) {}

    /** Login tokens the page issued, with the user signed in and the hash of the app's secret. */
    private static final Map<String, Pending> LOGIN_TOKENS = new ConcurrentHashMap<>();
    /** Refresh tokens of signed-in SSO users, and their logout tokens (to the refresh token). */
    private static final Map<String, Signed> REFRESH_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> LOGOUT_TOKENS = new ConcurrentHashMap<>();

    private SsoPages() {}

    /** GET <PATH>MobileSsoLogin?ssoLoginSecretValueHash=... and <PATH>MobileSsoLogout?ssoLogoutToken=... */
    static void serve(Store st, HttpExchange ex) throws Exception {
        String page = ex.getRequestURI().getPath().substring(PATH.length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (page.equals("MobileSsoLogin")) {
            String hash = q.getOrDefault("ssoLoginSecretValueHash", "");
            El user;
            synchronized (st) {
                user = st.all("user").stream().filter(u -> u.b("_sso")).findFirst().orElse(null);
            }
            if (hash.isEmpty() || user == null) {
                html(ex, 400, hash.isEmpty() ? "The sign-in request has no secret hash." : "No one of the company signs in here.");
                return;
            }
            String token = token();
            LOGIN_TOKENS.put(token, new Pending(user, hash, System.currentTimeMillis() + LOGIN_TOKEN_LIFE));
            Main.log("sso login page: " + user.a("u") + " signed in, token " + token);
            redirect(ex, "mibetro-ce://sso/login?ssoLoginToken=" + URLEncoder.encode(token, StandardCharsets.UTF_8), "Signed in. Back to the app...");
        } else if (page.equals("MobileSsoLogout")) {
            String refresh = LOGOUT_TOKENS.remove(q.getOrDefault("ssoLogoutToken", ""));
            Signed s = refresh == null ? null : REFRESH_TOKENS.remove(refresh);
            if (s == null) {
                html(ex, 200, "You are not signed in.");
                return;
            }
            Main.log("sso logout page: " + s.user().a("u") + " signed out");
            redirect(ex, "mibetro-ce://sso/logoutComplete", "Signed out. Back to the app...");
        } else {
            html(ex, 404, "No such page.");
        }
    }

    /**
     * The user a login token was issued to, when it has not expired and the secret (Base64 of its bytes) hashes to the
     * hash kept with it: Base64 of the SHA-256 of the secret's bytes, as the app computes it. A wrong secret spends
     * the token; a right one keeps it for issue (a login may be answered with documents to accept first).
     */
    static El loginUser(String token, String secret) {
        Pending p = LOGIN_TOKENS.get(token == null ? "" : token);
        if (p == null) return null;
        byte[] raw;
        try {
            raw = Base64.getDecoder().decode(secret == null ? "" : secret);
        } catch (IllegalArgumentException notBase64) {
            raw = null;
        }
        String hash = raw == null ? "" : Base64.getEncoder().encodeToString(sha256(raw));
        if (p.until() < System.currentTimeMillis() || raw == null || raw.length == 0 || !hash.equals(p.secretHash())) {
            LOGIN_TOKENS.remove(token);
            return null;
        }
        return p.user();
    }

    /** The user of a refresh token this service issued and did not sign out. */
    static El refreshUser(String token) {
        Signed s = REFRESH_TOKENS.get(token == null ? "" : token);
        return s == null ? null : s.user();
    }

    /**
     * The refresh and logout tokens of a successful SSO login: new ones for a login token (which is spent), the same
     * ones again for a refresh token.
     */
    static String[] issue(El user, String loginToken, String refreshToken) {
        if (refreshToken != null && REFRESH_TOKENS.containsKey(refreshToken)) {
            return new String[] {refreshToken, REFRESH_TOKENS.get(refreshToken).logoutToken()};
        }
        if (loginToken != null) LOGIN_TOKENS.remove(loginToken);
        String refresh = token(), logout = token();
        REFRESH_TOKENS.put(refresh, new Signed(user, logout));
        LOGOUT_TOKENS.put(logout, refresh);
        return new String[] {refresh, logout};
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length < 2 ? "" : URLDecoder.decode(p[1], StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void redirect(HttpExchange ex, String location, String text) throws Exception {
        ex.getResponseHeaders().set("Location", location);
        html(ex, 302, text);
    }

    private static void html(HttpExchange ex, int code, String text) throws Exception {
        byte[] body = ("<!DOCTYPE html><html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
