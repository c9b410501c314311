// Stand-in for the product's work-order server: discovery, login handshake, settings and the other
// account requests (dsc, l, lo, ts, rpna, cs, rpsw, wipe, up, uue, uus).
package standin.server;

import java.util.Map;
import java.util.UUID;
import standin.server.Main.Ctx;
import standin.server.Main.Fail;
import standin.server.Main.H;

final class LoginHandlers {
    private LoginHandlers() {}

    static void register(Map<String, H> m) {
        m.put("ts", (c, r) -> El.of("ts", "ut", c.st.nowUtc(), "st", c.st.now()));
        m.put("dsc", (c, r) -> !company(c, r)
                ? El.of("dsc", "xs", "401", "xlr", "5")
                : El.of("dsc", "xlr", "0", "u", c.baseUrl + "JCService/JCService.aspx", "b", c.st.seed.a("b"),
                        "ssoRootUrl", c.st.seed.b("sso") ? c.baseUrl + "sso" : ""));
        m.put("l", LoginHandlers::login);
        m.put("lo", (c, r) -> {
            Main.logout(c);
            return new El("lo");
        });
        m.put("rpna", (c, r) -> {
            c.s.user.set("_push", r.a("pa"));
            return new El("rpna");
        });
        m.put("cs", (c, r) -> settings(c, c.s.user, "cs"));
        m.put("rpsw", (c, r) -> {
            if (!company(c, r)) return El.of("rpsw", "xlr", "5");
            El u = byName(c, r.a("u"));
            if (u == null) return El.of("rpsw", "xlr", "2");
            if (u.b("_sso")) return El.of("rpsw", "xlr", "14");
            // a temporary password, expired at once; it goes to the user by mail, which the stand-in writes to its log
            String temporary = "Tmp-" + UUID.randomUUID().toString().substring(0, 8);
            u.set("p", temporary).set("_pwdExpired", "1");
            Main.log("mail to " + u.a("e", u.a("u")) + ": temporary password " + temporary);
            return El.of("rpsw", "xlr", "0");
        });
        m.put("wipe", (c, r) -> {
            El u = company(c, r) ? byName(c, r.a("u")) : null;
            El out = El.of("wipe", "xlr", "0");
            return u != null && u.has("_lwdu") ? out.set("lwdu", u.a("_lwdu")) : out;
        });
        // a manager orders a remote wipe of a user's devices (an action of the company's console: no app sends it)
        m.put("orderWipe", (c, r) -> {
            if (!Store.has(c.s.user.a("up", ""), 5)) throw new Fail(400, "Only a manager can order a remote wipe.");
            El u = byName(c, r.a("u"));
            if (u == null) throw new Fail(404, "User " + r.a("u") + " not found");
            u.set("_lwdu", c.st.nowUtc());
            return new El("orderWipe");
        });
        // a manager takes the server down for maintenance for s seconds, or (s="0") brings it back (console action too)
        m.put("maintenance", (c, r) -> {
            if (!Store.has(c.s.user.a("up", ""), 5)) throw new Fail(400, "Only a manager can take the server down.");
            Main.downUntil = System.currentTimeMillis() + 1000L * r.i("s");
            return new El("maintenance");
        });
        m.put("up", (c, r) -> {
            if (!c.s.user.a("p", "").equals(r.a("o"))) throw new Fail(500, "The current password is not correct.");
            if (breaksPolicy(c, r.a("n", ""))) return El.of("up", "s", "1");
            if (r.a("n").equals(r.a("o")) || r.a("n").equals(c.s.user.a("_pp"))) return El.of("up", "s", "2");
            c.s.user.set("_pp", r.a("o")).set("p", r.a("n"));
            c.s.user.attrs.remove("_pwdExpired");
            return El.of("up", "s", "0");
        });
        m.put("uue", (c, r) -> {
            c.s.user.set("e", r.a("e"));
            return new El("uue");
        });
        m.put("uus", (c, r) -> {
            if (r.has("ull")) c.s.user.set("ull", r.a("ull"));
            if (r.has("ufl")) c.s.user.set("ufl", r.a("ufl"));
            return new El("uus");
        });
    }

    private static boolean company(Ctx c, El r) {
        return c.st.seed.a("company").equalsIgnoreCase(r.a("c", "").trim());
    }

    private static El byName(Ctx c, String u) {
        for (El e : c.st.all("user")) if (e.a("u").equalsIgnoreCase(u == null ? "" : u.trim())) return e;
        return null;
    }

    private static El login(Ctx c, El r) {
        if (!company(c, r)) return El.of("l", "xs", "401", "xlr", "5");
        // an SSO login: a token of the company's sign-in service (SsoPages) instead of a user name and password
        boolean sso = r.has("ssoLoginToken") || r.has("ssoRefreshToken");
        El u = !sso ? byName(c, r.a("u")) : r.has("ssoLoginToken")
                ? SsoPages.loginUser(r.a("ssoLoginToken"), r.a("ssoLoginSecretValue")) : SsoPages.refreshUser(r.a("ssoRefreshToken"));
        if (sso && u == null) return El.of("l", "xs", "401", "xlr", "13");
        if (!sso && (u == null || u.a("p", "").isEmpty() || !u.a("p").equals(r.a("p")))) return El.of("l", "xs", "401", "xlr", "2");
        if (older(r.a("b", ""), c.st.seed.a("minClient", "0"))) return El.of("l", "xs", "401", "xlr", "8");
        // documents the user still has to accept, unless this login carries their acceptance
        String pending = u.a("_uadoc", "");
        for (El a : r.all("uadoc")) pending = pending.replace(a.a("doc"), "");
        if (!pending.isBlank()) {
            El out = El.of("l", "xs", "401", "xlr", "12");
            for (String doc : pending.trim().split("\\s+")) {
                El a = c.st.all("agreement").stream().filter(d -> d.a("doc").equals(doc)).findFirst().orElseThrow();
                out.add(El.of("uadoc", "lib", a.a("lib"), "doc", doc, "ver", a.a("ver"), "country", a.a("country"),
                        "url", c.baseUrl + FileHandlers.DOC_PATH.substring(1) + a.a("id")));
            }
            return out;
        }
        u.attrs.remove("_uadoc");
        String device = r.a("d", "");
        if (device.isEmpty()) device = "dev-" + UUID.randomUUID().toString().substring(0, 8);
        Main.login(c, u, device);
        // user input the server asks for: bit 0 password expired, bit 2 no e-mail address yet
        int uir = (u.has("_pwdExpired") ? 1 : 0) | (u.a("e", "").isEmpty() ? 4 : 0);
        String lang = c.st.ds.get("lng").kids.get(0).a("d");
        El out = El.of("l", "xlr", uir == 0 ? "0" : "1", "id", u.a("id"), "db", c.st.seed.a("db"), "companyName", c.st.seed.a("company"),
                "n", u.a("n"), "u", u.a("u"), "d", device, "b", c.st.seed.a("b"), "bm", c.st.seed.a("bm"),
                "isSecureDownloadEnabled", "0");
        if (uir != 0) out.set("uir", uir);
        if (sso) {
            String[] tokens = SsoPages.issue(u, r.a("ssoLoginToken"), r.a("ssoRefreshToken"));
            out.set("ssoRefreshToken", tokens[0]).set("ssoLogoutToken", tokens[1]);
        }
        out.add(settings(c, u, "cs"));
        // the app's language is in use when it is one of the company's languages (with globalization off, only the workflow's
        // instance language); the instance language and the currency are the workflow's
        String all = r.a("all", "1033");
        El wf = c.st.ds.get("w").kids.get(0);
        boolean inUse = wf.b("glob") ? c.st.ds.get("lng").kids.stream().anyMatch(k -> k.a("id").equals(all) && k.b("lang"))
                : all.equals(wf.a("idlang"));
        El cur = c.st.ds.get("cur").kids.stream().filter(k -> k.a("id").equals(wf.a("idcur"))).findFirst().orElseThrow();
        out.add(El.of("locale", "alln", name(c, all), "alls", inUse ? "1" : "0", "ull", u.a("ull", "1033"),
                "ulln", name(c, u.a("ull", "1033")), "ill", wf.a("idlang"), "illn", name(c, wf.a("idlang")), "elln", lang, "afln", name(c, r.a("afl", "1033")),
                "ufl", u.a("ufl", "1033"), "ufln", name(c, u.a("ufl", "1033")), "efln", lang)
                .add(El.of("cur", "win_id", wf.a("idloc"), "sym", cur.a("sym"), "dd", cur.a("dd"))));
        return out;
    }

    /** The name of a language or format locale of the reference data, by id. */
    private static String name(Ctx c, String id) {
        El l = c.st.ds.get("lng").kids.stream().filter(k -> k.a("id").equals(id)).findFirst().orElse(null);
        return l == null ? "" : l.a("d");
    }

    /** True when app version a (e.g. 9.6.0.0) is older than b (e.g. 9.7.0). */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    /** The user's client settings; modules and permissions as '0'/'1' strings, char i = bit i. */
    static El settings(Ctx c, El u, String tag) {
        return El.of(tag, "ma", bits(u.a("ma", ""), 64), "up", bits(u.a("up", ""), 64), "nte", u.a("nte", "0"),
                "puttl", u.a("puttl", "30"), "cwottl", u.a("cwottl", "7"), "pi", u.a("pi", "300"), "edlc", u.a("edlc", "0"),
                "ssoLoginOnly", u.b("_sso") ? "1" : "0", "pwdml", c.st.seed.a("pwdml", "0"), "pwdreq", c.st.seed.a("pwdreq", "0"), "es", u.a("es", "0"), "tcm", u.a("tcm", "0"))
                .add(El.of("nte").add(El.of("val", "val", u.a("nte", "0"), "xcur", "1")));
    }

    /** True when the password is shorter than the company's minimum or lacks a kind of character it requires (pwdreq bits 1-4). */
    private static boolean breaksPolicy(Ctx c, String p) {
        int req = c.st.seed.i("pwdreq");
        return p.length() < c.st.seed.i("pwdml") || (req & 2) != 0 && !p.matches(".*\\p{L}.*") || (req & 4) != 0 && !p.matches(".*\\d.*")
                || (req & 8) != 0 && !p.matches(".*\\p{Lu}.*") || (req & 16) != 0 && !p.matches(".*[^\\p{L}\\d].*");
    }

    static String bits(String list, int len) {
        char[] b = "0".repeat(len).toCharArray();
        for (String s : list.split(",")) if (!s.isBlank()) b[Integer.parseInt(s.trim())] = '1';
        return new String(b);
    }
}
