// Stand-in for the product's work-order server: reference data, my-work list, poll, work-order
// details, status actions and work-order edits (ds, wl, poll, dc, w, cms, wp, wa, uwm, n, c, i,
// cf, sf, uewo, requiredDocument).
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import standin.server.Main.Ctx;
import standin.server.Main.Fail;
import standin.server.Main.H;

final class WoHandlers {
    private WoHandlers() {}

    /** The status actions in the order of their action log types, from 2 (Store.logEntry). */
    static final List<String> LOGGED = List.of("pu", "st", "chi", "cho", "vchi", "vcho", "pa", "sf", "cf", "co", "h", "ca", "r");

    static void register(Map<String, H> m) {
        m.put("ds", WoHandlers::staticData);
        m.put("wl", (c, r) -> {
            El out = El.of("wl", "rm", "f");
            for (El w : c.st.wos.values()) {
                if (!c.st.isMine(w, c.uid())) continue;
                out.add(c.st.render(w, c.uid(), false));
                c.s.dropped.remove("w:" + w.a("id")); // the device holds it again
            }
            return out;
        });
        m.put("w", (c, r) -> {
            El w = c.st.wos.get(r.i("id"));
            if (w == null) return El.of("w", "xs", "404", "id", r.a("id"));
            c.s.dropped.remove("w:" + w.a("id"));
            return c.st.render(w, c.uid(), true);
        });
        m.put("cms", (c, r) -> {
            El cms = c.st.get("cms", r.i("id"));
            if (cms == null) throw new Fail(404, "Work zone " + r.a("id") + " not found");
            return cms.pub();
        });
        m.put("wp", WoHandlers::workPlan);
        m.put("poll", WoHandlers::poll);
        m.put("dc", (c, r) -> {
            if ("w".equals(r.a("t"))) c.s.dirtyWos.remove(r.i("id"));
            c.s.dropped.add(r.a("t") + ":" + r.a("id"));
            return new El("dc");
        });
        m.put("wa", WoHandlers::action);
        m.put("uwm", WoHandlers::update);
        for (String tag : new String[] {"n", "c", "i", "cf", "sf", "uewo", "requiredDocument"}) m.put(tag, WoHandlers::child);
    }

    private static El staticData(Ctx c, El r) {
        El type = c.st.ds.get(r.a("id"));
        El out = El.of("ds", "id", r.a("id"), "rm", "f");
        if (type != null) for (El k : type.kids) out.add(k.pub());
        // the workflow settings name the company's time zone: the zone this server keeps its local times in
        if (r.a("id").equals("w")) for (El k : out.kids) if (!k.has("companyTimeZoneName")) k.set("companyTimeZoneName", c.st.zone.getId());
        return out;
    }

    private static El workPlan(Ctx c, El r) {
        int root = r.i("id");
        El out = El.of("wp", "id", String.valueOf(root), "rm", "f");
        for (El w : c.st.wos.values()) {
            if (w.i("xwp") != root || w.i("id") == root) continue;
            int level = w.i("xwu") == root ? 1 : 2;
            El v = c.st.render(w, c.uid(), false);
            out.add(El.of("wpi", "id", w.a("id"), "cid", w.a("cid"), "l", String.valueOf(level), "xp", w.a("xwu"),
                    "xw", w.a("id"), "p", w.a("p"), "d", w.a("d"), "xe", w.a("xe"), "e", w.a("e"), "n", w.a("n"),
                    "s", w.a("s"), "xast", v.a("xast")).set("pcisdu", v.a("pcisdu")));
        }
        return out;
    }

    private static El poll(Ctx c, El r) {
        El out = El.of("poll", "pwds", c.s.user.has("_pwdExpired") ? "1" : "0");
        El p = new El("p");
        if (c.s.listDirty) p.add(new El("pwl"));
        if (!c.s.dirtyWos.isEmpty()) {
            List<String> ids = new ArrayList<>();
            for (Integer id : c.s.dirtyWos) ids.add(String.valueOf(id));
            p.add(El.of("pw", "id", String.join(",", ids)));
        }
        c.s.listDirty = false;
        c.s.dirtyWos.clear();
        if (!p.kids.isEmpty()) out.add(p);
        out.kids.addAll(c.s.alerts);
        c.s.alerts.clear();
        return out;
    }

    /** A concurrency id older than ours is a conflict only when another user changed the WO since. */
    static void checkCid(Ctx c, El w, El r) {
        if (r.has("cid") && r.i("cid") < w.i("cid") && w.i("_by") != c.uid())
            throw new Fail(409, "Work order " + w.a("n") + " was changed by another user.");
    }

    private static El action(Ctx c, El r) {
        El w = c.st.wo(r.i("id"));
        String t = r.a("t", "");
        if (!t.matches("cho|chi|vchi|vcho")) checkCid(c, w, r);
        int uid = c.uid(), old = w.i("s");
        String du = r.a("du", c.st.nowUtc());
        Map<Integer, El> ci = c.st.checkIns.computeIfAbsent(w.i("id"), k -> new java.util.HashMap<>());
        El out = new El("wa");
        boolean assignees = false;
        switch (t) {
            case "pu":
                w.set("s", 1);
                if (!w.has("fpadu")) w.set("fpadu", du);
                if (w.i("xe") == 0) {
                    w.set("xe", uid).set("e", c.st.userName(uid));
                    assignees = true;
                }
                break;
            case "st":
                w.set("s", 8);
                if (!w.has("fsadu")) w.set("fsadu", du);
                break;
            case "chi":
                ci.put(uid, El.of("ci", "id", String.valueOf(c.st.id()), "du", du));
                w.set("s", 8);
                if (!w.has("fsadu")) w.set("fsadu", du);
                break;
            case "cho":
                ci.remove(uid);
                if (old == 8 && ci.isEmpty()) w.set("s", 2);
                break;
            case "vchi":
            case "vcho": {
                // a check-in starts a new visit; a check-out closes the user's open one, or records a visit
                // of its own when the user has none open
                El open = t.equals("vchi") ? null : ci.remove(uid);
                boolean created = open == null;
                if (created) w.set("visitsCount", w.i("visitsCount") + 1);
                int number = created ? w.i("visitsCount") : open.i("visit");
                if (t.equals("vchi")) {
                    ci.put(uid, El.of("ci", "id", String.valueOf(c.st.id()), "du", du, "visit", String.valueOf(number)));
                    if (old != 8) w.set("s", 8);
                } else if (ci.isEmpty()) w.set("s", 2);
                out.set("visitsCount", w.i("visitsCount")).set("visitId", w.i("id") * 100 + number)
                        .set("visitNumber", number).set("isVisitCreated", created);
                break;
            }
            case "pa":
                w.set("s", 2);
                break;
            case "h":
                w.set("s", 7).set("xar", r.a("xar", "0")).set("so", old == 1 || old == 2 || old == 8 ? 1 : 6);
                ci.remove(uid);
                break;
            case "ca":
                w.set("s", 3).set("xar", r.a("xar", "0"));
                ci.clear();
                El cms = c.st.get("cms", w.i("xcm"));
                if (cms != null && (cms.i("f") & 4) != 0) {
                    El wpca = new El("wpca");
                    for (El k : c.st.wos.values()) {
                        if (k.i("xwu") != w.i("id") || k.i("s") == 3 || k.i("s") == 9) continue;
                        k.set("s", 3).set("xar", 1796);
                        c.st.unlock(k, true);
                        c.st.checkIns.remove(k.i("id"));
                        c.st.changed(c, k, false);
                        wpca.add(El.of("w", "id", k.a("id"), "cid", k.a("cid")));
                    }
                    if (!wpca.kids.isEmpty()) out.add(wpca);
                }
                w.kids.removeIf(k -> k.name.equals("woFlagItem"));
                w.set("xfr", 0);
                c.st.unlock(w, true);
                break;
            case "co":
                w.set("s", 9).set("xrc", r.a("xrc", "0")).set("lcadu", du);
                ci.clear();
                w.kids.removeIf(k -> k.name.equals("woFlagItem") && autoClear(c, k.i("flagReasonId")));
                c.st.unlock(w, true);
                break;
            case "r":
                w.set("s", old == 7 && w.i("wonid") > 0 ? w.i("so", 6) : 6).set("xar", 0);
                break;
            case "sf": {
                El f = El.of("woFlagItem", "id", String.valueOf(c.st.id()), "cid", "1", "flagReasonId", r.a("xfr", "0"),
                        "flaggedBy", c.st.userName(uid), "flaggedOn", du, "comment", r.a("n", ""));
                w.add(f);
                w.set("xfr", r.a("xfr", "0"));
                out.add(El.of("woFlagItem", "id", f.a("id"), "cid", f.a("cid")));
                break;
            }
            case "cf": {
                int reason = r.i("xfr");
                w.kids.removeIf(k -> k.name.equals("woFlagItem") && (reason == 0 || k.i("flagReasonId") == reason));
                El first = w.kid("woFlagItem");
                w.set("xfr", first == null ? 0 : first.i("flagReasonId"));
                break;
            }
            default:
                throw new Fail(400, "Unknown action '" + t + "'");
        }
        c.st.changed(c, w, assignees);
        // logged with its reason (a flag's reason for the flag actions) and note
        El entry = c.st.log(c, w, 2 + LOGGED.indexOf(t), t + (r.has("n") ? ": " + r.a("n") : ""))
                .set("xar", r.a("xfr", r.a("xar"))).set("c", r.a("n"));
        // the completion note travels as a child of the action
        for (El n : r.all("n")) {
            entry.set("c", n.a("n"));
            El note = newChild(c, w, n, "n");
            note.set("t", n.a("t", "C"));
            out.add(El.of("n", "id", note.a("id"), "cid", note.a("cid"), "pcid", w.a("cid")));
        }
        El mine = ci.get(uid);
        out.set("cid", w.a("cid")).set("s", w.a("s")).set("opcic", ci.size() - (mine == null ? 0 : 1))
                .set("xpci", mine == null ? 0 : mine.i("id"));
        // a completed or cancelled WO answers its (released) lock
        if (t.matches("co|ca")) c.st.lock(w, out);
        return out;
    }

    private static boolean autoClear(Ctx c, int reason) {
        for (El a : c.st.ds.get("ar").kids) if (a.i("id") == reason || a.i("ar") == reason) return a.b("isAutoClear");
        return false;
    }

    /** Work-order field updates: the client sends the changed fields next to id and cid. */
    private static El update(Ctx c, El r) {
        El w = c.st.wo(r.i("id"));
        checkCid(c, w, r);
        El out = new El("uwm");
        boolean assignees = false;
        if (r.has("xe")) {
            int to = r.i("xe"), from = r.i("xeo");
            String sec = w.a("_sec", "");
            // pa 0 assigns through a team (named in xt): the tech becomes the assignee all the same (secondary
            // assignees come through "sam")
            w.set("xe", to).set("e", c.st.userName(to));
            // a provider: its own name, its kind (ep 2 connected, 1 not) and its NTE, which replaces the WO's
            El p = c.st.get("provider", to);
            w.set("ep", p == null ? null : p.b("c") ? 2 : 1);
            if (p != null) w.set("e", p.a("d"));
            if (p != null && p.has("_nte")) out.set("nte", w.set("nte", p.a("_nte")).a("nte"));
            if (from != 0 && from != to && Store.has(sec, from)) w.set("_sec", remove(sec, from));
            if (r.has("xt")) w.set("_team", r.a("xt"));
            c.st.unlock(w, false); // the lock's owner taken off the WO loses it
            assignees = true;
            c.st.alert(c, to, 6, w);
            if (from != 0 && from != to && !c.st.isMine(w, from)) c.st.alert(c, from, 14, w);
        }
        for (Map.Entry<String, String> en : r.attrs.entrySet()) {
            String k = en.getKey();
            if (k.matches("id|cid|xe|xeo|pa|xt|additionalWoData|z\\d+|zzv")) continue;
            w.set(k, en.getValue());
        }
        if (r.has("p")) {
            // a new priority moves the SLA dates
            long due = dueBy(c, r.i("p"));
            w.set("dd", c.st.local(due)).set("ddu", c.st.utc(due));
            out.set("dd", w.a("dd")).set("ddu", w.a("ddu")).set("osbd", w.a("osbd")).set("osbdu", w.a("osbdu"))
                    .set("ackbd", w.a("ackbd")).set("ackbdu", w.a("ackbdu"));
        }
        for (String[] utc : new String[][] {{"dd", "ddu"}, {"osbd", "osbdu"}, {"ackbd", "ackbdu"}}) {
            if (r.has(utc[0]) && !r.has("p")) w.set(utc[1], c.st.utc(c.st.ms(r.a(utc[0]))));
        }
        c.st.changed(c, w, assignees);
        c.st.log(c, w, 20, "Updated " + String.join(",", r.attrs.keySet()));
        El v = c.st.render(w, c.uid(), false);
        out.set("cid", w.a("cid"));
        if (assignees) c.st.lock(w, out.set("xast", v.a("xast")).set("sa_num", v.a("sa_num")).set("sa_name", v.a("sa_name")));
        return out;
    }

    /** The due date a priority gives a work order from now: emergency 4 h, high 1 day, others 3 days. */
    static long dueBy(Ctx c, int priority) {
        El pr = null;
        for (El p : c.st.ds.get("p").kids) if (p.i("id") == priority) pr = p;
        long h = pr != null && pr.b("e") ? 4 : priority == 2 ? 24 : 72;
        return System.currentTimeMillis() + h * 3600000L;
    }

    static String remove(String list, int id) {
        List<String> keep = new ArrayList<>();
        for (String s : list.split(",")) if (!s.isBlank() && !s.trim().equals(String.valueOf(id))) keep.add(s.trim());
        return String.join(",", keep);
    }

    static String op(El r) {
        String rs = r.a("rs", "i").toLowerCase();
        return rs.startsWith("i") ? "i" : rs.startsWith("d") ? "d" : "m";
    }

    /** Adds a child record to a work order from the request's fields. */
    static El newChild(Ctx c, El w, El r, String tag) {
        El k = new El(tag).set("id", c.st.id()).set("cid", 1).copyFrom(r);
        if (tag.equals("n")) {
            k.set("b", c.st.userName(c.uid()));
            if (!k.has("t")) k.set("t", "R");
        }
        fill(c, k);
        w.add(k);
        return k;
    }

    /** Names the client shows next to the ids it sent. */
    private static void fill(Ctx c, El k) {
        if (k.name.equals("n")) k.set("d", c.st.toLocal(k.a("d"))); // sent as UTC, read back as local
        if (k.has("xa") && (k.name.equals("i") || k.name.equals("e"))) {
            El a = c.st.get("asset", k.i("xa"));
            if (a != null) k.set("a", a.a("d")).set("l", a.a("l")).set("xm", a.a("xm")).set("assetTypeId", k.name.equals("i") ? a.a("t") : null);
        }
        if (k.name.equals("e")) { // the failure category and codes set on the equipment, sent back with their names
            El fc = c.st.get("fcategory", k.i("fcId"));
            k.set("fcName", fc == null ? null : fc.a("name"));
            for (String p : new String[] {"pc", "cc", "rc"}) {
                El code = c.st.get("fcode", k.i(p + "Id"));
                k.set(p + "Name", code == null ? null : code.a("name"));
            }
        }
        if (k.name.equals("i") && k.has("xt")) {
            El t = c.st.get("task", k.i("xt"));
            if (t != null) k.set("t", t.a("d"));
        }
        if (k.name.equals("c") && k.i("t") == 1 && k.has("xe")) k.set("e", c.st.userName(k.i("xe")));
        if (k.name.equals("c") && k.i("t") == 2) {
            El sl = c.st.get("stock", k.i("xsl")), pr = c.st.get("product", k.i("xmp"));
            if (sl != null) k.set("sl", sl.a("d"));
            if (pr != null) k.set("u", pr.a("u")).set("uab", pr.a("uab"));
        }
        if (k.name.equals("sf") && k.has("xd")) {
            El pl = c.st.get("pricelist", k.i("xd"));
            if (pl != null) k.set("n", pl.a("d"));
            if (!k.has("t")) k.set("t", 6);
        }
    }

    /** Work-order children: insert, update or delete from the child's own tag. */
    private static El child(Ctx c, El r) {
        El w = c.st.wo(r.i("pid"));
        String tag = r.name.equals("uewo") ? "e" : r.name;
        String op = op(r);
        El out = new El(r.name);
        El k;
        if (op.equals("i")) {
            k = newChild(c, w, r, tag);
            if (tag.equals("n")) c.st.log(c, w, 25, "Note added").set("c", k.a("n")).set("pub", k.a("t").equals("G"));
        } else {
            k = w.byId(tag, r.i("id"));
            if (k == null) throw new Fail(404, "Record " + r.a("id") + " not found");
            if (op.equals("d")) w.kids.remove(k);
            else {
                k.copyFrom(r).set("cid", k.i("cid") + 1);
                fill(c, k);
            }
        }
        c.st.changed(c, w, false);
        if (!op.equals("d")) out.set("id", k.a("id")).set("cid", k.a("cid"));
        out.set("pcid", w.a("cid"));
        if (tag.equals("i")) {
            El v = c.st.item(k);
            out.set("d", w.a("d")).set("w", v.a("w")).set("l", k.a("l")).set("wc", v.a("wc")).set("wn", v.a("wn"))
                    .set("notRelatedToEquipment", Store.unrelated(w, k));
        }
        return out;
    }
}
