// Stand-in for the product's work-order server: the in-memory state, seeded from seed.xml, and the
// helpers shared by the handlers (ids, dates, work-order rendering, change notification).
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyyMMdd HHmmss");
    static final DateTimeFormatter D = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final Pattern REL = Pattern.compile("@([LUD])([+-]\\d+)([dhm])");

    final El seed;
    final ZoneId zone;
    /** Every seeded record, by element name (user, customer, asset, cms, w, tci, ...). */
    final Map<String, List<El>> coll = new HashMap<>();
    final Map<String, El> ds = new LinkedHashMap<>();
    final Map<Integer, El> wos = new LinkedHashMap<>();
    /** Check-ins: work order id -> user id -> {id, du}. */
    final Map<Integer, Map<Integer, El>> checkIns = new HashMap<>();
    /** Pending clock-in item per user. */
    final Map<Integer, El> pending = new HashMap<>();
    /** Attachment/document metadata by server id, and stored bytes by docRef. */
    final Map<String, El> files = new HashMap<>();
    final Map<String, byte[]> content = new HashMap<>();
    final Map<String, ByteArrayOutputStream> chunks = new HashMap<>();
    /** UI states (JSON kept as opaque strings) per user: key -> {key, data, modifiedDateTimeUtc}. */
    final Map<Integer, Map<String, El>> uiStates = new HashMap<>();
    final List<El> actionLog = new ArrayList<>();
    private int nextId = 100000;

    Store(InputStream seedXml) throws Exception {
        El s;
        try (InputStream in = seedXml) {
            s = El.parse(in.readAllBytes());
        }
        seed = s;
        zone = s.has("zone") ? ZoneId.of(s.a("zone")) : ZoneId.systemDefault();
        resolveDates(s);
        for (El k : s.kids) {
            switch (k.name) {
                case "ds": ds.put(k.a("id"), k); break;
                case "w": wos.put(k.i("id"), k); break;
                case "file": content.put(k.a("ref"), (k.text == null ? "" : k.text).getBytes(StandardCharsets.UTF_8)); break;
                default: coll.computeIfAbsent(k.name, n -> new ArrayList<>()).add(k);
            }
        }
        for (El w : wos.values()) {
            for (El a : w.all("attachment")) files.put(a.a("id"), a);
            actionLog.add(logEntry(w, 0, 1, "Created", w.a("cd")));
            // the notes and documents the work order holds were logged when they were added
            for (El n : w.all("n")) if (n.a("t", "").matches("R|G"))
                actionLog.add(logEntry(w, 0, 25, "Note added", n.a("d")).set("e", n.a("b")).set("c", n.a("n")).set("pub", n.a("t").equals("G")));
            for (El a : w.all("attachment")) if (a.i("actorType") == FileHandlers.WORK_ORDER)
                actionLog.add(document(logEntry(w, 0, 56, "Attachment added: " + a.a("fileName"), a.a("updateDateTime")).set("e", a.a("uploaderName")), a));
        }
        for (El a : all("agreement")) files.put(a.a("id"), a);
    }

    private void resolveDates(El e) {
        for (Map.Entry<String, String> en : e.attrs.entrySet()) {
            Matcher m = REL.matcher(en.getValue());
            if (!m.matches()) continue;
            long n = Long.parseLong(m.group(2));
            long ms = System.currentTimeMillis() / 60000 * 60000
                    + n * (m.group(3).equals("d") ? 86400000L : m.group(3).equals("h") ? 3600000L : 60000L);
            en.setValue(m.group(1).equals("L") ? local(ms) : m.group(1).equals("U") ? utc(ms) : date(ms));
        }
        for (El k : e.kids) resolveDates(k);
    }

    synchronized int id() {
        return ++nextId;
    }

    List<El> all(String name) {
        return coll.computeIfAbsent(name, n -> new ArrayList<>());
    }

    El get(String name, int id) {
        for (El e : all(name)) if (e.i("id") == id) return e;
        return null;
    }

    El user(int id) {
        return get("user", id);
    }

    String userName(int id) {
        El u = user(id);
        return u == null ? "" : u.a("n", "");
    }

    El wo(int id) {
        El w = wos.get(id);
        if (w == null) throw new Main.Fail(404, "Work order " + id + " not found");
        return w;
    }

    // ---- dates ----
    String local(long ms) {
        return DT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), zone));
    }

    String utc(long ms) {
        return "u" + DT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneOffset.UTC));
    }

    String date(long ms) {
        return D.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), zone));
    }

    String now() {
        return local(System.currentTimeMillis());
    }

    String nowUtc() {
        return utc(System.currentTimeMillis());
    }

    /** Reads a local "yyyyMMdd HHmmss", a "u"-prefixed UTC one or a "yyyy-MM-dd" date; 0 when empty. */
    long ms(String v) {
        if (v == null || v.isEmpty() || v.equals("0")) return 0;
        if (v.startsWith("u")) return LocalDateTime.parse(v.substring(1), DT).toInstant(ZoneOffset.UTC).toEpochMilli();
        if (v.length() == 10) return LocalDate.parse(v, D).atStartOfDay(zone).toInstant().toEpochMilli();
        return LocalDateTime.parse(v, DT).atZone(zone).toInstant().toEpochMilli();
    }

    /** Converts a UTC or local wire date into local wire form. */
    String toLocal(String v) {
        return v == null || v.isEmpty() ? now() : local(ms(v));
    }

    // ---- work orders ----
    static boolean has(String list, int id) {
        if (list == null || list.isEmpty()) return false;
        for (String s : list.split(",")) if (s.trim().equals(String.valueOf(id))) return true;
        return false;
    }

    boolean isMine(El w, int uid) {
        return w.i("xe") == uid || has(w.a("_sec"), uid);
    }

    /** The work order as the given user sees it: list attributes only, or with its children. */
    El render(El w, int uid, boolean full) {
        El r = new El("w");
        w.attrs.forEach((k, v) -> {
            if (!k.startsWith("_")) r.attrs.put(k, v);
        });
        r.set("xast", w.i("xe") == uid ? 2 : has(w.a("_sec"), uid) ? 1 : 0);
        // the site address in one line, as the details show it and the map is asked for it (empty without one: the app reads it as set)
        if (!w.has("sa")) r.set("sa", !w.has("sa_str") ? "" : w.a("sa_str") + ", " + w.a("sa_ci", "") + ", " + w.a("sa_sta", "") + " " + w.a("sa_z", ""));
        Map<Integer, El> ci = checkIns.getOrDefault(w.i("id"), Map.of());
        El mine = ci.get(uid);
        r.set("xpci", mine == null ? 0 : mine.i("id"));
        r.set("pcisdu", mine == null ? null : mine.a("du"));
        r.set("opcic", ci.size() - (mine == null ? 0 : 1));
        r.set("dc", w.all("attachment").stream().filter(a -> a.i("actorType") == FileHandlers.WORK_ORDER).count());
        String sec = w.a("_sec", "");
        List<String> names = new ArrayList<>();
        for (String s : sec.split(",")) if (!s.isBlank()) names.add(userName(Integer.parseInt(s.trim())));
        r.set("sa_num", names.size());
        r.set("sa_name", String.join(", ", names)); // always sent: the MibetroX details read it as non-null
        lock(w, r);
        // the customer NTE comes with the details, 0 when none was set (the details show it as an amount)
        if (full && !w.has("cnte")) r.set("cnte", "0.00");
        r.set("rm", full ? "f" : null);
        if (full) proposal(w, uid, r);
        if (full) for (El k : w.kids) r.add(k.name.equals("i") ? item(k) : k.pub());
        return r;
    }

    /** The WO's latest proposal: its id, status and type, and whether the user is the approver deciding it now. */
    private void proposal(El w, int uid, El out) {
        El p = null;
        for (El x : all("proposal")) if (x.i("xw") == w.i("id") && (p == null || x.i("id") > p.i("id"))) p = x;
        if (p == null) return;
        El deciding = p.find("a", a -> a.i("as") == 1);
        out.set("xprop", p.a("id")).set("props", p.a("s")).set("proposalType", p.a("xt"))
                .set("isCurrentApprover", deciding != null && deciding.i("xat", 1) == 1 && deciding.i("id") == uid);
    }

    /** A WO item with its asset's warranties. */
    El item(El i) {
        return warranties(i.i("xa"), i.pub());
    }

    /** The asset's warranties on out: whether one is active (w, status 2), their count (wc), the only one's name (wn). */
    El warranties(int asset, El out) {
        List<El> ws = all("warranty").stream().filter(x -> x.i("xa") == asset).toList();
        return out.set("w", ws.stream().anyMatch(x -> x.i("s", 1) == 2)).set("wc", ws.size())
                .set("wn", ws.size() == 1 ? ws.get(0).a("d") : null);
    }

    /** An item on an asset that is none of the WO's equipment, when the WO lists equipment. */
    static boolean unrelated(El w, El i) {
        return i.i("xa") != 0 && !w.all("e").isEmpty() && w.all("e").stream().noneMatch(e -> e.i("xa") == i.i("xa"));
    }

    /** Releases the WO's offline lock: when closed (always), or when its owner is no longer on it. */
    void unlock(El w, boolean always) {
        if (always || w.i("_lock") != 0 && !isMine(w, w.i("_lock"))) w.set("_lock", null).set("_lockEnd", null).set("_lockWarn", null);
    }

    /** The WO's offline lock as the client reads it (owner 0: none). */
    El lock(El w, El out) {
        int owner = w.i("_lock");
        return out.set("offlineLockOwnerId", owner).set("offlineLockOwnerName", owner == 0 ? null : userName(owner))
                .set("offlineLockExpirationTime", w.a("_lockEnd")).set("offlineLockWarningTime", w.a("_lockWarn"));
    }

    /**
     * Records a change made by the caller: bumps the concurrency id and tells every other
     * session to fetch the work order again (and its list, when the assignees changed).
     */
    void changed(Main.Ctx c, El w, boolean assignees) {
        w.set("cid", w.i("cid") + 1);
        w.set("_by", c.uid());
        for (Main.Session s : Main.SESSIONS.values()) {
            if (s == c.s) continue;
            boolean mine = isMine(w, s.uid());
            if ((mine || assignees) && !s.dropped.contains("w:" + w.a("id"))) s.dirtyWos.add(w.i("id"));
            if (assignees) s.listDirty = true;
        }
    }

    /** Queues a server alert for every session of the user, except the caller's own. */
    void alert(Main.Ctx c, int uid, int reason, El w) {
        for (Main.Session s : Main.SESSIONS.values()) {
            if (s == c.s || s.uid() != uid) continue;
            El a = El.of("alert", "id", String.valueOf(id()), "xat", String.valueOf(reason), "a", isMine(w, uid) ? "1" : "0",
                    "pid", w.a("id"), "d", w.a("n") + " " + w.a("d", ""), "xpat", "15", "xw", w.a("id"));
            // the alert's text (the element's content) is what the client shows
            a.text = "Work order " + w.a("n") + (reason == 6 ? " was assigned to you by " : reason == 14 ? " was unassigned from you by "
                    : " was created by ") + userName(c.uid()) + ".";
            s.alerts.add(a);
        }
    }

    /**
     * An action log entry of a type (xat): 1 created, 2-14 the status actions (WoHandlers.LOGGED), 20 edited,
     * 21 message sent, 25 note added, 56 document attached (the two the app tells apart).
     */
    El logEntry(El w, int uid, int type, String action, String when) {
        return El.of("i", "id", String.valueOf(id()), "_xw", w.a("id"), "xat", String.valueOf(type), "at", action,
                "e", uid == 0 ? "System" : userName(uid), "ad", when == null ? now() : when);
    }

    /** Logs the caller's action; the entry is returned for its reason, comments or document. */
    El log(Main.Ctx c, El w, int type, String action) {
        El e = logEntry(w, c.uid(), type, action, null);
        actionLog.add(e);
        return e;
    }

    /** A document entry names the attachment's file and its reference (the link is made per request, from its id). */
    static El document(El entry, El attachment) {
        return entry.set("c", attachment.a("fileName")).set("aref", attachment.a("docRef")).set("_doc", attachment.a("id"));
    }
}
