// Stand-in for the product's work-order server: time cards (tcpi, tcci, tcco, tciu, tcl, tcws,
// tcwls, tcwa). Durations are minutes; weeks start on the day WorkflowSettings tcws names.
package standin.server;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import standin.server.Main.Ctx;
import standin.server.Main.Fail;
import standin.server.Main.H;

final class TimeCardHandlers {
    private TimeCardHandlers() {}

    private static final String[] STATUS = {"Unknown", "Pending", "Submitted", "Approved", "Exported", "Ready for export"};

    static void register(Map<String, H> m) {
        m.put("tcpi", (c, r) -> pendingReply(c, "tcpi"));
        m.put("tcci", TimeCardHandlers::clockIn);
        m.put("tcco", TimeCardHandlers::clockOut);
        m.put("tciu", TimeCardHandlers::itemUpdate);
        m.put("tcl", TimeCardHandlers::list);
        m.put("tcws", TimeCardHandlers::weekSummary);
        m.put("tcwls", TimeCardHandlers::woLabor);
        m.put("tcwa", TimeCardHandlers::weekAction);
    }

    private static El pendingReply(Ctx c, String tag) {
        El p = c.st.pending.get(c.uid());
        if (p == null) return El.of(tag, "id", "0");
        return new El(tag).copyFrom(p).set("id", p.a("id")).set("cid", p.a("cid"));
    }

    private static El clockIn(Ctx c, El r) {
        El p = c.st.pending.get(c.uid());
        if (p != null && p.i("id") != r.i("id")) {
            El conflict = pendingReply(c, "tcci");
            conflict.set("xs", 409).set("xsm", "You are already clocked in.");
            return conflict;
        }
        checkWeekOpen(c, r.a("sd"));
        if (p == null) p = El.of("pending", "id", String.valueOf(c.st.id()), "cid", "0");
        p.set("cid", p.i("cid") + 1).set("xlc", r.a("xlc", "0")).set("xcm", r.a("xcm", "0")).set("c", r.a("c", ""))
                .set("sd", r.a("sd", c.st.now())).set("cm", zoneName(c, r.i("xcm")))
                .set("_slt", r.a("lt")).set("_sln", r.a("ln"));
        c.st.pending.put(c.uid(), p);
        return pendingReply(c, "tcci");
    }

    private static El clockOut(Ctx c, El r) {
        El p = c.st.pending.get(c.uid());
        if (p == null || (r.has("id") && p.i("id") != r.i("id"))) {
            El out = p == null ? El.of("tcco", "id", "0") : pendingReply(c, "tcco");
            return out.set("xs", 409).set("xsm", "The clock-in record has changed.");
        }
        String ed = r.a("ed", c.st.now());
        El item = El.of("tci", "id", p.a("id"), "cid", "1", "_uid", String.valueOf(c.uid()), "t", "1", "xlc", p.a("xlc"),
                "xcm", p.a("xcm"), "cm", p.a("cm"), "c", p.a("c"), "sd", p.a("sd"), "ed", ed)
                .set("slt", p.a("_slt")).set("sln", p.a("_sln")).set("elt", r.a("lt")).set("eln", r.a("ln"));
        c.st.all("tci").add(item);
        c.st.pending.remove(c.uid());
        return new El("tcco");
    }

    private static El itemUpdate(Ctx c, El r) {
        String op = WoHandlers.op(r);
        int type = r.i("typeId", 2);
        boolean pendingItem = op.equals("i") ? !r.has("ed") && type != 4 : c.st.pending.containsKey(c.uid())
                && c.st.pending.get(c.uid()).i("id") == r.i("id");
        if (pendingItem) {
            // an open entry is the clock-in record itself
            if (op.equals("d")) {
                c.st.pending.remove(c.uid());
                return El.of("tciu", "id", "0");
            }
            El p = c.st.pending.get(c.uid());
            if (p == null) p = El.of("pending", "id", String.valueOf(c.st.id()), "cid", "0");
            p.set("cid", p.i("cid") + 1).copyFrom(r, "typeId", "ed", "qty").set("cm", zoneName(c, r.i("xcm")));
            c.st.pending.put(c.uid(), p);
            return pendingReply(c, "tciu");
        }
        El item;
        if (op.equals("i")) {
            item = El.of("tci", "id", String.valueOf(c.st.id()), "cid", "0", "_uid", String.valueOf(c.uid()));
            c.st.all("tci").add(item);
        } else {
            item = null;
            for (El e : c.st.all("tci")) if (e.i("id") == r.i("id") && e.i("_uid") == c.uid()) item = e;
            if (item == null) throw new Fail(404, "Time card entry " + r.a("id") + " not found");
            if (r.has("cid") && r.i("cid") != item.i("cid")) throw new Fail(409, "The time card entry was changed.");
        }
        checkWeekOpen(c, op.equals("d") ? item.a("sd") : r.a("sd"));
        if (op.equals("d")) {
            c.st.all("tci").remove(item);
            return El.of("tciu", "id", item.a("id"));
        }
        Map<String, String> before = new java.util.LinkedHashMap<>(item.attrs);
        item.copyFrom(r, "typeId").set("t", type).set("cid", item.i("cid") + 1).set("cm", zoneName(c, r.i("xcm")));
        for (El e : c.st.all("tci")) {
            if (e == item || e.i("_uid") != c.uid() || type == 4 || e.i("t") == 4) continue;
            if (c.st.ms(e.a("sd")) < c.st.ms(item.a("ed")) && c.st.ms(item.a("sd")) < c.st.ms(e.a("ed"))) {
                if (op.equals("i")) c.st.all("tci").remove(item);
                item.attrs.clear();
                item.attrs.putAll(before);
                throw new Fail(500, "11160", "The time entry overlaps another entry.");
            }
        }
        return itemXml(c, item).rename("tciu");
    }

    private static El itemXml(Ctx c, El e) {
        El x = e.pub();
        x.attrs.remove("xs");
        El out = new El("tci");
        out.attrs.putAll(x.attrs);
        long d = e.has("ed") ? (c.st.ms(e.a("ed")) - c.st.ms(e.a("sd"))) / 60000 : 0;
        out.set("d", e.i("t") == 4 ? 0 : d).set("qty", e.a("qty", "0"));
        El lc = null;
        for (El l : c.st.ds.get("lc").kids) if (l.i("id") == e.i("xlc")) lc = l;
        El rate = lc == null || lc.kid("rate") == null ? null : lc.kid("rate").kid("val");
        out.set("rate", rate == null ? "0" : rate.a("val"));
        return out;
    }

    private static String zoneName(Ctx c, int id) {
        El z = c.st.get("cms", id);
        return z == null ? "" : z.a("d");
    }

    // ---- weeks ----
    private static LocalDate weekStart(Ctx c, long ms) {
        int first = c.st.ds.get("w").kids.get(0).i("tcws", 0); // 0 = Sunday
        DayOfWeek dow = first == 0 ? DayOfWeek.SUNDAY : DayOfWeek.of(first);
        LocalDate d = Instant.ofEpochMilli(ms).atZone(c.st.zone).toLocalDate();
        while (d.getDayOfWeek() != dow) d = d.minusDays(1);
        return d;
    }

    private static long startMs(Ctx c, LocalDate d) {
        return d.atStartOfDay(c.st.zone).toInstant().toEpochMilli();
    }

    /** The user's week record, made on first use (status 1 = pending). */
    private static El week(Ctx c, LocalDate start) {
        for (El w : c.st.all("tcweek")) if (w.i("_uid") == c.uid() && w.a("_start").equals(start.toString())) return w;
        int id = c.st.id();
        El w = El.of("tcweek", "id", String.valueOf(id), "cid", "1", "weid", String.valueOf(id), "_uid", String.valueOf(c.uid()),
                "_start", start.toString(), "xts", "1");
        c.st.all("tcweek").add(w);
        return w;
    }

    private static El weekAttrs(Ctx c, El w, String tag) {
        LocalDate start = LocalDate.parse(w.a("_start"));
        El out = new El(tag).copyFrom(w).set("id", w.a("id")).set("cid", w.a("cid"));
        return out.set("sd", c.st.local(startMs(c, start))).set("ed", c.st.local(startMs(c, start.plusDays(7)) - 1000))
                .set("ts", STATUS[w.i("xts")]).set("xcur", "1");
    }

    private static void checkWeekOpen(Ctx c, String sd) {
        if (sd == null || sd.isEmpty()) return;
        El w = week(c, weekStart(c, c.st.ms(sd)));
        if (w.i("xts") >= 2) throw new Fail(500, "11161", "The time card of this week is submitted and cannot change.");
    }

    private static List<El> items(Ctx c, long from, long to) {
        List<El> r = new ArrayList<>();
        for (El e : c.st.all("tci")) {
            long s = c.st.ms(e.a("sd"));
            if (e.i("_uid") == c.uid() && s >= from && s < to) r.add(e);
        }
        r.sort((a, b) -> Long.compare(c.st.ms(a.a("sd")), c.st.ms(b.a("sd"))));
        return r;
    }

    private static El list(Ctx c, El r) {
        TreeMap<LocalDate, El> weeks = new TreeMap<>();
        weeks.put(weekStart(c, System.currentTimeMillis()), null);
        for (El e : c.st.all("tci")) if (e.i("_uid") == c.uid()) weeks.put(weekStart(c, c.st.ms(e.a("sd"))), null);
        El out = El.of("tcl", "s", "0", "r0", "0");
        for (LocalDate d : weeks.descendingKeySet()) {
            El w = weekAttrs(c, week(c, d), "tc");
            w.set("f", w.has("fb"));
            out.add(w);
        }
        return out;
    }

    private static El weekSummary(Ctx c, El r) {
        LocalDate start = weekStart(c, c.st.ms(r.a("d", c.st.now())));
        El out = weekAttrs(c, week(c, start), "tcws").set("s", "0").set("r0", "0");
        El wols = new El("wols"), tcis = new El("tcis");
        for (int i = 0; i < 7; i++) {
            long from = startMs(c, start.plusDays(i)), to = startMs(c, start.plusDays(i + 1));
            int dur = 0;
            for (El[] l : labor(c, from, to)) dur += l[1].i("q");
            wols.add(El.of("wol", "dt", c.st.local(from), "dur", String.valueOf(dur)));
        }
        for (El e : items(c, startMs(c, start), startMs(c, start.plusDays(7)))) tcis.add(itemXml(c, e));
        return out.add(wols).add(tcis);
    }

    /** Labor costs the user recorded on work orders in the period: {work order, cost}. */
    private static List<El[]> labor(Ctx c, long from, long to) {
        List<El[]> r = new ArrayList<>();
        for (El w : c.st.wos.values()) {
            for (El k : w.all("c")) {
                long s = c.st.ms(k.a("sd"));
                if (k.i("t") == 1 && k.i("xe") == c.uid() && s >= from && s < to) r.add(new El[] {w, k});
            }
        }
        return r;
    }

    private static El woLabor(Ctx c, El r) {
        long day = c.st.ms(r.a("d", c.st.now()));
        LocalDate start = r.b("week") ? weekStart(c, day) : Instant.ofEpochMilli(day).atZone(c.st.zone).toLocalDate();
        LocalDate end = start.plusDays(r.b("week") ? 7 : 1);
        El out = El.of("tcwls", "s", "0", "r0", "0", "sd", c.st.local(startMs(c, start)), "ed", c.st.local(startMs(c, end) - 1000));
        int total = 0;
        for (El[] l : labor(c, startMs(c, start), startMs(c, end))) {
            El w = c.st.render(l[0], c.uid(), false);
            total += l[1].i("q");
            // d: the work order's description, the row's text
            out.add(El.of("wolc", "id", l[1].a("id"), "wid", w.a("id"), "wcid", w.a("cid"), "sd", l[1].a("sd"), "q", l[1].a("q"),
                    "xlc", l[1].a("xlc"), "n", w.a("n"), "d", w.a("d"), "xu", w.a("xu"), "s", w.a("s"), "p", w.a("p"), "lid", w.a("lid"),
                    "cs", w.a("cs"), "xfr", w.a("xfr"), "xast", w.a("xast")).set("pcisdu", w.a("pcisdu")));
        }
        return out.set("tcd", total);
    }

    private static El weekAction(Ctx c, El r) {
        El w = null;
        for (El e : c.st.all("tcweek")) if (e.i("_uid") == c.uid() && (e.i("weid") == r.i("id") || e.i("id") == r.i("id"))) w = e;
        if (w == null) w = week(c, weekStart(c, c.st.ms(r.a("sd", c.st.now()))));
        if (r.has("cid") && r.i("cid") != w.i("cid")) throw new Fail(409, "The time card was changed.");
        if (c.st.pending.containsKey(c.uid()) && r.a("a", "s").equals("s"))
            throw new Fail(500, "11162", "Clock out before submitting the time card.");
        w.set("xts", r.a("a", "s").equals("u") ? 1 : 2).set("cid", w.i("cid") + 1)
                .set("lab", c.st.userName(c.uid())).set("lad", r.a("ad", c.st.now())).set("lac", r.a("c", ""));
        return weekAttrs(c, w, "tcwa");
    }
}
