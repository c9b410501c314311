// Stand-in for the product's work-order server: the remaining request types (lists, assignment,
// customers, assets, proposals, procedures, materials, refrigerant, sending, UI states...).
// Each answers from, and changes, the records held in Store.
package standin.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import standin.server.Main.Ctx;
import standin.server.Main.Fail;
import standin.server.Main.H;

final class OtherHandlers {
    private OtherHandlers() {}

    static void register(Map<String, H> m) {
        // ---- UI states (opaque JSON strings) and dashboard counts ----
        m.put("get_states", OtherHandlers::getStates);
        m.put("set_state", (c, r) -> {
            states(c).put(r.a("key"), El.of("state", "key", r.a("key"), "data", r.a("data", ""),
                    "modifiedDateTimeUtc", r.a("modifiedDateTimeUtc", "")));
            return new El("set_state");
        });
        m.put("delete_states", (c, r) -> {
            states(c).clear();
            return new El("delete_states");
        });
        m.put("get_display_names", OtherHandlers::displayNames);
        m.put("wo_widgets", OtherHandlers::widgets);
        m.put("get-failure-codes", (c, r) -> {
            El out = new El("get-failure-codes");
            for (El f : c.st.all("fcategory")) out.add(f.pub().rename("category"));
            for (El f : c.st.all("fcode")) out.add(f.pub().rename("code"));
            return out;
        });

        // ---- work-order lists ----
        m.put("owl", (c, r) -> {
            List<El> rows = new ArrayList<>();
            for (El w : c.st.wos.values()) {
                // the search screen's text (f_search) matches the number, description or customer
                if (!found(r, "f_search", w.a("n") + " " + w.a("d", "") + " " + w.a("cs", "")) || !inList(c, r, w)) continue;
                El v = c.st.render(w, c.uid(), false);
                // the assignee's kind: 2 a provider, 1 a technician
                rows.add(El.of("w", "ak", c.st.get("provider", w.i("xe")) != null ? "2" : "1", "sa", w.a("sa_str", "")).copyFrom(v).set("id", w.a("id")));
            }
            El out = list(c, r, "owl", rows);
            if (r.b("tc")) out.set("tc", rows.size());
            return out;
        });
        m.put("sh", (c, r) -> {
            List<El> rows = new ArrayList<>();
            for (El w : c.st.wos.values()) {
                boolean match = r.a("m", "a").startsWith("l") ? w.i("lid") == r.i("id") : w.i("xma") == r.i("id")
                        || w.all("i").stream().anyMatch(i -> i.i("xa") == r.i("id"));
                if (match) rows.add(El.of("w", "id", w.a("id"), "n", w.a("n"), "d", w.a("d"), "cd", w.a("cd"), "s", w.a("s")));
            }
            return list(c, r, "sh", rows);
        });
        m.put("all", (c, r) -> {
            List<El> rows = new ArrayList<>();
            for (El e : c.st.actionLog) if (e.i("_xw") == r.i("xw"))
                rows.add(0, e.pub().set("aurl", e.has("_doc") ? c.baseUrl + FileHandlers.DOC_PATH.substring(1) + e.a("_doc") : null));
            return list(c, r, "all", rows);
        });
        m.put("wfl", (c, r) -> {
            List<El> rows = new ArrayList<>();
            for (El f : c.st.wo(r.i("id")).all("woFlagItem"))
                rows.add(El.of("fl", "id", f.a("id"), "xfr", f.a("flagReasonId"), "b", f.a("flaggedBy"),
                        "dt", c.st.toLocal(f.a("flaggedOn")), "c", f.a("comment", "")));
            return list(c, r, "wfl", rows);
        });

        // ---- people and assignment ----
        H techs = (c, r) -> {
            List<El> rows = new ArrayList<>();
            for (El u : c.st.all("user")) {
                long wc = openWork(c, u.i("id"));
                // the open work count: "wc" for the filters' list, "c" for the assignment list
                rows.add(El.of("e", "id", u.a("id"), "d", u.a("n"), "wc", String.valueOf(wc), "c", String.valueOf(wc)));
            }
            El me = c.s.user;
            return list(c, r, r.name, rows).set("xt", me.a("xt", "0")).set("td", me.a("td", "")).set("xsp", me.a("xsp", "0"));
        };
        m.put("el", techs);
        m.put("elf", techs);
        // (as warrantors, war_mode: with their count of warranty templates and status)
        m.put("prlf", (c, r) -> list(c, r, "prlf", rows(c, "provider", p -> El.of("p", "id", p.a("id"), "d", p.a("d"), "c", p.a("c", "0"),
                "mwtc", p.a("mwtc", "0"), "s", p.a("s", "3")))));
        // providers a work order can be sent to (searched by name in "d"), with their open work counts
        m.put("prl", (c, r) -> list(c, r, "prl", rows(c, "provider", p -> found(r, "d", p.a("d")) ? El.of("p", "id", p.a("id"), "d", p.a("d"),
                "c", p.a("c", "0"), "w", p.a("w", "0"), "e", p.a("e", ""), "wc", String.valueOf(c.st.wos.values().stream()
                .filter(w -> w.i("xe") == p.i("id") && w.i("s") != 3 && w.i("s") != 9).count())) : null)));
        // scope lists: teams, communities (work zones) and portfolios, searched by name in "p"
        m.put("tl", (c, r) -> list(c, r, "tl", rows(c, "team", t -> found(r, "p", t.a("d")) ? El.of("t", "id", t.a("id"), "d", t.a("d")) : null)));
        m.put("cml", (c, r) -> list(c, r, "cml", rows(c, "cms", cm -> found(r, "p", cm.a("d")) ? El.of("c", "id", cm.a("id"), "d", cm.a("d"),
                "xa", cm.a("xa", "0"), "xcur", cm.a("xcur", "0"), "isCritical", cm.a("isCritical", "0")) : null)));
        m.put("pfl", (c, r) -> list(c, r, "pfl", rows(c, "portfolio", pf -> found(r, "p", pf.a("d")) ? El.of("p", "id", pf.a("id"), "d", pf.a("d")) : null)));
        m.put("sal", (c, r) -> {
            List<El> rows = new ArrayList<>();
            for (String s : c.st.wo(r.i("xw")).a("_sec", "").split(",")) {
                if (s.isBlank()) continue;
                El u = c.st.user(Integer.parseInt(s.trim()));
                // an address's id is its contact type (2: primary e-mail)
                if (u != null) rows.add(El.of("sa", "id", u.a("id"), "d", u.a("n")).add(El.of("a", "id", "2", "v", u.a("e", ""))));
            }
            return list(c, r, "sal", rows);
        });
        m.put("sam", (c, r) -> {
            El w = c.st.wo(r.i("xw"));
            int who = r.i("xe");
            String sec = w.a("_sec", "");
            if (WoHandlers.op(r).equals("d")) w.set("_sec", WoHandlers.remove(sec, who));
            else if (!Store.has(sec, who)) w.set("_sec", sec.isEmpty() ? String.valueOf(who) : sec + "," + who);
            c.st.unlock(w, false);
            c.st.changed(c, w, true);
            if (!WoHandlers.op(r).equals("d")) c.st.alert(c, who, 6, w);
            El v = c.st.render(w, c.uid(), false);
            return c.st.lock(w, El.of("sam", "xast", v.a("xast"), "sa_num", v.a("sa_num"), "pcid", w.a("cid"))
                    .set("sa_name", v.a("sa_name")));
        });
        // a user (actor type 1) with the vacation that covers the device's time (dtnow), or a provider (24) with its status
        // and insurance (pd); the e-mail address goes with its contact type in "id" (2, the primary e-mail)
        m.put("ed", (c, r) -> {
            El u = c.st.user(r.i("id")), p = c.st.get("provider", r.i("id"));
            if (u == null && p == null) throw new Fail(404, "Assignee " + r.a("id") + " not found");
            El out = El.of("ed", "id", r.a("id"), "et", u != null ? "1" : "24");
            if (u != null) vacation(c, u, r.has("dtnow") ? c.st.ms(r.a("dtnow")) : System.currentTimeMillis(), out);
            else out.add(El.of("pd", "s", p.a("s", "3"), "i", p.i("_coi", 1) == 0 ? "Not compliant"
                    : p.has("_coiEnd") ? "Compliant until " + p.a("_coiEnd") : "Compliant"));
            return out.add(El.of("a", "id", "2", "v", (u != null ? u : p).a("e", "")));
        });
        m.put("wac", (c, r) -> assignmentChecks(c, c.st.wo(r.i("xw")), r.i("xe"), r.b("isSecondaryAssignee"), new El("wac")));
        m.put("emprate", (c, r) -> {
            El out = new El("emprate");
            El lc = lookup(c.st.ds.get("lc").kids, r.i("xlc"));
            if (lc != null && lc.kid("rate") != null) out.add(lc.kid("rate").pub());
            return out;
        });

        // ---- customers and contacts ----
        m.put("cd", (c, r) -> {
            El cu = need(c, "customer", r.i("id"));
            El out = El.of("cd", "id", cu.a("id"), "n", cu.a("n"), "d", cu.a("d"), "c", "C-" + cu.a("id"), "csi", cu.a("csi", ""),
                    "ncnt", String.valueOf(notes(c, cu.i("id")).size()));
            for (El ct : c.st.all("contact")) if (ct.i("lid") == cu.i("id")) out.add(contact(ct));
            return out;
        });
        H contacts = (c, r) -> {
            int lid = r.has("xcs") ? r.i("xcs") : r.i("id");
            return list(c, r, r.name, rows(c, "contact", ct -> ct.i("lid") == lid || lid == 0 ? contact(ct) : null));
        };
        m.put("ccl", contacts);
        m.put("ccgl", contacts);
        m.put("ccd", (c, r) -> {
            El ct = need(c, "contact", r.i("id"));
            return list(c, r, "ccd", contact(ct).all("a")).set("d", ct.a("n")); // the contact's name heads its addresses
        });
        // with an asset (xa): only the customer locations of the asset's work zone; xcspu = the location's root
        // asset, the root asset of its work zone
        m.put("clls", (c, r) -> list(c, r, "clls", rows(c, "customer", cu -> r.has("xa") && need(c, "asset", r.i("xa")).i("xcm") != cu.i("xcm") ? null : El.of("c", "id", cu.a("id"), "d", cu.a("d"),
                "xcm", cu.a("xcm"), "ld", cu.a("ld", ""), "sa", cu.a("sa_str", ""),
                "xcspu", java.util.Optional.ofNullable(c.st.get("cms", cu.i("xcm"))).map(z -> z.a("xa", "0")).orElse("0")))));
        m.put("cnlst", (c, r) -> {
            List<El> rows = new ArrayList<>();
            for (El n : notes(c, r.i("lid") == 0 ? r.i("id") : r.i("lid"))) rows.add(El.of("cn", "id", n.a("id"), "d", n.a("d", ""), "n", n.a("n", "")));
            return list(c, r, "cnlst", rows);
        });
        m.put("cndt", (c, r) -> need(c, "cnote", r.i("id")).pub().rename("cndt"));
        m.put("cnedit", (c, r) -> {
            String op = WoHandlers.op(r);
            El n;
            if (op.equals("i")) {
                n = El.of("cnote", "id", String.valueOf(c.st.id()), "lid", r.a("lid"), "duCreated", c.st.nowUtc(),
                        "createdBy", c.st.userName(c.uid()));
                c.st.all("cnote").add(n);
            } else {
                n = need(c, "cnote", r.i("id"));
                if (op.equals("d")) {
                    c.st.all("cnote").remove(n);
                    return El.of("cnedit", "id", n.a("id"));
                }
            }
            if (r.has("n")) n.set("n", r.a("n")).set("d", r.a("n").length() > 40 ? r.a("n").substring(0, 40) : r.a("n"));
            if (r.has("xcnt")) n.set("xcnt", r.a("xcnt"));
            if (!n.has("xcnt")) n.set("xcnt", c.st.ds.get("cntp").kids.get(0).a("id"));
            n.set("duEdited", c.st.nowUtc()).set("editedBy", c.st.userName(c.uid()));
            return El.of("cnedit", "id", n.a("id"), "n", n.a("n", ""));
        });

        // ---- assets ----
        m.put("asset", (c, r) -> assetDetails(c, need(c, "asset", r.i("id")), "asset"));
        m.put("assetForOffline", (c, r) -> {
            El a = need(c, "asset", r.i("id"));
            return El.of("assetForOffline", "id", a.a("id"), "modelId", a.a("xm", "0"), "name", a.a("d"), "path", a.a("l"));
        });
        m.put("assetModel", (c, r) -> {
            El md = need(c, "model", r.i("id"));
            El out = El.of("assetModel", "id", md.a("id"), "typeId", md.a("typeId"), "name", md.a("d"));
            for (El t : md.all("assetTask")) out.add(t.pub());
            return out;
        });
        m.put("correctiveWorkTasks", (c, r) -> {
            El out = new El("correctiveWorkTasks");
            for (String id : r.a("procedureIds", "").split(",")) {
                if (id.isBlank()) continue;
                for (El t : c.st.all("task"))
                    out.add(El.of("correctiveWorkTask", "procedureId", id.trim(), "id", t.a("id"), "name", t.a("d")));
            }
            return out;
        });
        // the tasks corrective work on a step may name: those of the model of the step's procedure asset (all without one)
        m.put("procStepCorrectiveWorkTasks", (c, r) -> {
            El[] s = step(c, r.i("procStepId"));
            El a = c.st.get("asset", s[1].i("xa"));
            El md = a == null ? null : c.st.get("model", a.i("xm"));
            return list(c, r, r.name, rows(c, "task", t -> md != null && lookup(md.all("assetTask"), t.i("id")) == null ? null
                    : El.of("task", "id", t.a("id"), "value", t.a("d"))));
        });
        m.put("abl", (c, r) -> {
            String b = r.a("b", "");
            List<El> found = new ArrayList<>();
            for (El x : c.st.all("asset")) if (!b.isEmpty() && x.a("b", "").equalsIgnoreCase(b)) found.add(x);
            if (found.size() != 1) return El.of("abl", "c", String.valueOf(found.size()), "eiwot", "0", "aewo", "0");
            El a = found.get(0);
            // with a work order: an equipment asset (type 8) of the WO's work zone is valid equipment; aewo when the WO has it already
            El w = r.has("xw") ? c.st.wo(r.i("xw")) : null;
            boolean inWoLoc = w != null && a.i("xcm") == w.i("xcm");
            boolean onWo = w != null && w.all("e").stream().anyMatch(e -> e.i("xa") == a.i("id"));
            return El.of("abl", "id", a.a("id"), "d", a.a("d"), "l", a.a("l"), "c", "1", "eiwot", inWoLoc && a.i("t") == 8 ? "1" : "0",
                    "aewo", onWo ? "1" : "0", "inwoloc", w == null || inWoLoc ? "1" : "0");
        });
        m.put("uabc", (c, r) -> {
            need(c, "asset", r.i("id")).set("b", r.a("b", ""));
            return new El("uabc");
        });
        m.put("uals", (c, r) -> set(c, r, "uals", "lock", r.a("lock", "0")));
        m.put("uars", (c, r) -> set(c, r, "uars", "isRestricted", r.a("restricted", "0")));
        m.put("uas", (c, r) -> set(c, r, "uas", "off", r.a("off", "0")));
        // asset inserts (a model under a parent), updates (name, parent, address, system) and removals
        m.put("updasset", (c, r) -> {
            String op = WoHandlers.op(r);
            El a;
            if (op.equals("i")) {
                El md = need(c, "model", r.i("xam"));
                a = El.of("asset", "id", String.valueOf(c.st.id()), "d", md.a("d"), "t", md.a("typeId"), "xm", md.a("id"), "b", "");
                c.st.all("asset").add(a);
            } else {
                a = need(c, "asset", r.i("id"));
                if (op.equals("d")) {
                    List<El> gone = new ArrayList<>(List.of(a));
                    for (int i = 0; i < gone.size(); i++) for (El x : c.st.all("asset")) if (x.i("xp") == gone.get(i).i("id")) gone.add(x);
                    c.st.all("asset").removeAll(gone);
                    return El.of("updasset", "id", a.a("id"));
                }
            }
            a.copyFrom(r, "xpa", "xam");
            if (r.has("xpa")) {
                El parent = need(c, "asset", r.i("xpa"));
                a.set("xp", parent.a("id")).set("xcm", parent.a("xcm"));
            }
            if (r.attrs.containsKey("sa_str")) {
                String cityLine = (a.a("sa_ci", "") + " " + a.a("sa_sta", "") + " " + a.a("sa_z", "")).trim();
                a.set("sa", String.join(", ", a.a("sa_str", ""), cityLine).replaceAll("^, |, $", ""));
            }
            if (op.equals("i") || r.has("xpa") || r.has("d")) path(c, a);
            return El.of("updasset", "id", a.a("id"));
        });
        m.put("cloneasset", (c, r) -> {
            El a = need(c, "asset", r.i("id"));
            El copy = a.pub().set("id", c.st.id()).set("d", r.a("d", a.a("d") + " (copy)")).set("b", "");
            c.st.all("asset").add(copy);
            path(c, copy);
            return El.of("cloneasset", "id", copy.a("id"));
        });
        // moving or removing an asset is refused while it or an asset below it is restricted
        m.put("assetactioncheck", (c, r) -> {
            List<El> tree = new ArrayList<>(List.of(need(c, "asset", r.i("id"))));
            for (int i = 0; i < tree.size(); i++) for (El x : c.st.all("asset")) if (x.i("xp") == tree.get(i).i("id")) tree.add(x);
            for (El x : tree)
                if (x.b("isRestricted")) throw new Fail(500, r.a("operation", "").equals("remove") ? "11463" : "11462",
                        "The restricted asset " + x.a("d") + " cannot be " + (r.a("operation", "").equals("remove") ? "removed." : "moved."));
            return new El("assetactioncheck");
        });
        // whether each asset of the new work order is due for replacement
        m.put("get_replace_state", (c, r) -> {
            El out = new El("get_replace_state");
            for (El x : r.all("asset"))
                out.add(El.of("asset", "id", x.a("id"), "warn_replace", life(c, need(c, "asset", x.i("id")), new El("asset")).a("warn_replace")));
            return out;
        });
        // the asset's attribute values (one row per attribute kind); the asset's model, tag, zone and path on the root
        m.put("aa", (c, r) -> {
            El a = need(c, "asset", r.i("id"));
            List<El> rows = new ArrayList<>();
            for (El md : c.st.ds.get("aam").kids) {
                El v = a.find("ai", x -> x.i("xa") == md.i("id"));
                rows.add(El.of("ai", "id", v == null ? "0" : v.a("id"), "xa", md.a("id"), "v", v == null ? "" : v.a("v"),
                        "h", md.a("h", "0"), "cid", v == null ? "0" : v.a("cid")));
            }
            return list(c, r, "aa", rows).set("xm", a.a("xm", "0")).set("b", a.a("b", "")).set("xcm", a.a("xcm", "0"))
                    .set("l", a.a("l", "")).set("w", c.st.all("warranty").stream().anyMatch(x -> x.i("xa") == a.i("id"))).set("xcur", "1");
        });
        m.put("ai", (c, r) -> {
            El a = need(c, "asset", r.i("pid"));
            if (WoHandlers.op(r).equals("d")) { // a delete names the value by its id only
                a.kids.removeIf(x -> x.name.equals("ai") && x.i("id") == r.i("id"));
                return El.of("ai", "id", r.a("id"));
            }
            El v = a.find("ai", x -> x.i("xa") == r.i("xa"));
            if (v == null) a.add(v = El.of("ai", "id", String.valueOf(c.st.id()), "xa", r.a("xa"), "cid", "0"));
            v.set("v", r.a("v", "")).set("cid", v.i("cid") + 1);
            v.add(El.of("h", "v", r.a("v", ""), "d", c.st.now(), "e", c.st.userName(c.uid())));
            return El.of("ai", "id", v.a("id"), "cid", v.a("cid"));
        });
        m.put("ah", (c, r) -> {
            El a = need(c, "asset", r.i("id"));
            El v = a.find("ai", x -> x.i("xa") == r.i("xa"));
            List<El> rows = new ArrayList<>();
            if (v != null) for (El h : v.all("h")) rows.add(0, El.of("ai", "id", v.a("id"), "xa", v.a("xa"), "v", h.a("v"), "d", h.a("d"), "e", h.a("e")));
            return list(c, r, "ah", rows);
        });
        m.put("assetlog", (c, r) -> {
            List<El> rows = new ArrayList<>();
            for (El w : c.st.wos.values())
                if (w.i("xma") == r.i("id")) rows.add(El.of("i", "id", w.a("id"), "a", w.a("n") + " " + w.a("d"), "e", w.a("e", ""), "dt", w.a("cd"), "c", ""));
            return list(c, r, "assetlog", rows);
        });
        m.put("asl", (c, r) -> list(c, r, "asl", rows(c, "system", s -> El.of("s", "id", s.a("id"), "d", s.a("d")))));
        m.put("aml", (c, r) -> list(c, r, "aml", rows(c, "model", md -> El.of("am", "id", md.a("id"), "d", md.a("d"), "xmt", md.a("typeId")))));
        H assets = (c, r) -> list(c, r, r.name, rows(c, "asset", a -> (r.i("xp") == 0 || a.i("xp") == r.i("xp")) && (r.i("xcm") == 0 || a.i("xcm") == r.i("xcm"))
                && (r.i("xsys") == 0 || a.i("xsys") == r.i("xsys"))
                ? El.of("a", "id", a.a("id"), "d", a.a("d"), "l", a.a("l"), "xm", a.a("xm", "0"), "t", a.a("t"), "xcm", a.a("xcm"),
                "haschd", String.valueOf(c.st.all("asset").stream().anyMatch(x -> x.i("xp") == a.i("id")) ? 1 : 0)) : null));
        m.put("atcs", assets);
        // one level of the asset tree: the children of asset id (m="c") or its siblings (m="s"), after their parent
        // <pa> (pd = the grandparent's name); a top-level asset has no siblings, so its children are sent
        m.put("atsl", (c, r) -> {
            El a = need(c, "asset", r.i("id"));
            boolean siblings = r.a("m", "c").equals("s") && a.i("xp") != 0;
            El parent = siblings ? need(c, "asset", a.i("xp")) : a;
            El grand = c.st.get("asset", parent.i("xp"));
            El page = list(c, r, "ch", rows(c, "asset", x -> x.i("xp") == parent.i("id") ? treeAsset(c, x, "a") : null));
            El out = El.of("atsl", "m", siblings ? "s" : "c", "s", "0", "r0", page.a("r0"));
            return out.add(treeAsset(c, parent, "pa").set("pd", grand == null ? "" : grand.a("d"))).add(page.set("s", null).set("r0", null));
        });
        m.put("eq", (c, r) -> {
            El w = c.st.wo(r.i("id"));
            return list(c, r, "eq", rows(c, "asset", a -> a.i("xcm") == w.i("xcm")
                    ? El.of("a", "id", a.a("id"), "d", a.a("d"), "path", a.a("l")) // w: a work order lists it as equipment
                    .set("w", c.st.wos.values().stream().anyMatch(x -> x.find("e", e -> e.i("xa") == a.i("id")) != null)) : null));
        });
        m.put("aw", (c, r) -> list(c, r, "aw", rows(c, "warranty", wr -> wr.i("xa") == r.i("id") ? warranty(wr, "w") : null)));
        m.put("ww", (c, r) -> warranty(need(c, "warranty", r.i("id")), "ww"));
        m.put("wrntmdf", (c, r) -> {
            El wr = need(c, "warranty", r.i("id")).copyFrom(r);
            if (r.has("s")) wr.set("sdn", WARRANTY_STATUS[Math.max(0, Math.min(2, r.i("s")))]); // its status name follows the status
            return new El("wrntmdf");
        });
        // a new warranty, stored under the names its rows and details are read by: warrantor w (the provider xp), start ds,
        // expiration de (the start plus the longest term; interval 1 = days, 5 = years), status s (2 active, 1 expired),
        // coverage cvl/cvm/cvother, the details (dtls) as the text of its <ai>
        m.put("wrrntcrt", (c, r) -> {
            need(c, "asset", r.i("xa"));
            El p = need(c, "provider", r.i("xp"));
            java.time.LocalDateTime ds = java.time.LocalDateTime.parse(c.st.toLocal(r.a("sd")), Store.DT), de = ds;
            El wr = El.of("warranty", "id", String.valueOf(c.st.id()), "xa", r.a("xa"), "d", r.a("d", ""), "xp", p.a("id"), "w", p.a("d"),
                    "c", r.a("c", ""), "ca", r.a("ca", ""), "n", "");
            for (String[] t : new String[][] {{"lcl", "lci", "cvl"}, {"pcl", "pci", "cvm"}, {"othercl", "otherci", "cvother"}}) {
                int n = r.i(t[0]);
                wr.set(t[2], n > 0 ? "1" : "0");
                if (n <= 0) continue;
                if (r.i(t[1]) != 1 && r.i(t[1]) != 5) throw new Fail(400, "Unknown warranty interval " + r.a(t[1]));
                java.time.LocalDateTime end = r.i(t[1]) == 1 ? ds.plusDays(n) : ds.plusYears(n);
                if (end.isAfter(de)) de = end;
                wr.set(t[0], String.valueOf(n)).set(t[1], r.a(t[1]));
            }
            int s = c.st.ms(Store.DT.format(de)) > System.currentTimeMillis() ? 2 : 1;
            wr.set("ds", Store.DT.format(ds)).set("de", Store.DT.format(de)).set("s", s).set("sdn", WARRANTY_STATUS[s]);
            if (r.has("dtls")) {
                El ai = new El("ai");
                ai.text = r.a("dtls");
                wr.add(ai);
            }
            c.st.all("warranty").add(wr);
            return El.of("wrrntcrt", "id", wr.a("id"));
        });

        // ---- procedures ----
        m.put("ptl", (c, r) -> list(c, r, "ptl", rows(c, "tmpl", t -> El.of("tmpl", "id", t.a("id"), "d", t.a("d"), "isCritical", t.a("isCritical", "0")))));
        m.put("procedure_template_categories_list", (c, r) -> list(c, r, r.name,
                rows(c, "category", t -> El.of("category", "id", t.a("id"), "d", t.a("d")))).set("isTwoCategoriesAvailable", "0"));
        m.put("prcr", OtherHandlers::addProcedure);
        m.put("pru", (c, r) -> {
            El[] p = procedure(c, r.i("id"));
            if (WoHandlers.op(r).equals("d")) {
                p[0].kids.remove(p[1]);
                c.st.changed(c, p[0], false);
                return El.of("pru", "id", r.a("id"), "pcid", p[0].a("cid"));
            }
            if (r.has("na")) p[1].set("na", r.a("na"));
            p[1].set("cid", p[1].i("cid") + 1);
            c.st.changed(c, p[0], false);
            return El.of("pru", "id", p[1].a("id"), "cid", p[1].a("cid"), "pcid", p[0].a("cid"));
        });
        m.put("psu", OtherHandlers::stepUpdate);
        m.put("createWoOffline", (c, r) -> {
            El[] s = step(c, r.i("procedureStepId"));
            El w = newWo(c, s[0], El.of("x", "d", r.a("comment", "Corrective work"), "xma", s[1].a("xa"))
                    .add(El.of("i", "xa", s[1].a("xa"), "xt", r.a("taskId")))); // the step's asset, with the task picked for it
            s[2].add(stepWo(c, w));
            s[2].set("cid", s[2].i("cid") + 1);
            s[1].set("cid", s[1].i("cid") + 1);
            El out = new El("createWoOffline"); // the new work order's list fields, as the step lists it
            out.attrs.putAll(stepWo(c, w).attrs);
            return out.set("parentProcCid", s[1].a("cid")).set("parentProcStepCid", s[2].a("cid"));
        });

        // ---- creating and copying work orders ----
        // the tasks for an asset in the create-WO wizard: those of its model (md = the model's default task)
        m.put("tsl", (c, r) -> {
            El a = c.st.get("asset", r.i("xa"));
            El md = a == null ? null : c.st.get("model", a.i("xm"));
            return list(c, r, "tsl", rows(c, "task", t -> {
                El mt = md == null ? null : lookup(md.all("assetTask"), t.i("id"));
                return md != null && mt == null ? null : El.of("t", "id", t.a("id"), "d", t.a("d"), "md", mt != null && mt.b("isDefaultTask") ? "1" : "0");
            }));
        });
        m.put("wcdv", OtherHandlers::calculateValues);
        m.put("wcodv", OtherHandlers::calculateValues);
        m.put("wn", (c, r) -> {
            El[] s = r.has("prsid") ? step(c, r.i("prsid")) : null; // a WO from a procedure step: the step must still exist
            El w = newWo(c, null, r);
            if (s != null) {
                s[2].add(stepWo(c, w));
                s[2].set("cid", s[2].i("cid") + 1);
                s[1].set("cid", s[1].i("cid") + 1);
            }
            El out = c.st.render(w, c.uid(), true);
            El wn = new El("wn");
            wn.attrs.putAll(out.attrs);
            wn.kids.addAll(out.kids);
            if (w.i("xwu") != 0) wn.set("wpid", w.a("xwp")).set("wpcid", c.st.wo(w.i("xwp")).a("cid")).set("pcid", c.st.wo(w.i("xwu")).a("cid"));
            if (s != null) wn.set("parentProcCid", s[1].a("cid")).set("parentProcStepCid", s[2].a("cid"));
            wn.set("notRelatedToEquipment", w.all("i").stream().anyMatch(i -> Store.unrelated(w, i)));
            return wn;
        });
        m.put("get_autocomplete_cf", (c, r) -> {
            El out = new El("get_autocomplete_cf");
            for (El w : c.st.wos.values())
                for (El cf : w.all("cf")) if (cf.i("xd") == r.i("xd") || !r.has("xd")) out.add(El.of("i", "id", cf.a("id"), "d", cf.a("v", "")));
            return out;
        });

        // ---- pricing, materials, stock ----
        // the root says whether all price lists may be shown (a, the company's setting) and the work order's specialty (xsp);
        // a request with a="0" (or when the company allows only that) gets the items of the work order's specialty
        m.put("ps", (c, r) -> {
            boolean all = c.st.ds.get("w").kids.get(0).b("_allPriceLists");
            String xsp = c.st.wos.containsKey(r.i("xw")) ? c.st.wo(r.i("xw")).a("xsp", "0") : "0";
            return list(c, r, "ps", rows(c, "pricelist", p -> all && r.b("a") || p.a("xsp", "0").equals(xsp)
                    ? El.of("i", "id", p.a("id"), "d", p.a("d"), "t", p.a("t", "6"), "n", p.a("d"), "p", p.a("p")) : null))
                    .set("a", all ? "1" : "0").set("xsp", xsp);
        });
        m.put("sl", (c, r) -> list(c, r, "sl", rows(c, "stock", s -> El.of("l", "id", s.a("id"), "d", s.a("d"), "a", "1",
                "q", String.valueOf(qty(c, s.i("id"), r.i("xp"))), "p", price(c, r.i("xp")), "n", s.a("d")))));
        m.put("sll", (c, r) -> list(c, r, "sll", rows(c, "stock", s -> El.of("sl", "id", s.a("id"), "d", s.a("d"), "n", s.a("d")))));
        // the default stock location: the last one used, else the user's own, else the shared one (no owner)
        m.put("dsl", (c, r) -> {
            El s = c.st.get("stock", r.i("lu"));
            for (int owner : new int[] {c.uid(), 0})
                if (s == null) s = c.st.all("stock").stream().filter(x -> x.i("xe") == owner).findFirst().orElse(null);
            return s == null ? El.of("dsl", "id", "0") : El.of("dsl", "id", s.a("id"), "d", s.a("d"));
        });
        H products = (c, r) -> list(c, r, r.name, rows(c, "product", p -> El.of("p", "id", p.a("id"), "d", p.a("d"), "pn", p.a("d"),
                "u", p.a("u"), "uab", p.a("uab"), "q", String.valueOf(qty(c, r.i("sl"), p.i("id"))), "c", p.a("p"), "p", p.a("p"),
                "b", "", "sl", "", "cost", p.a("p"), "uc", p.a("p"),
                // the product's default supplier: a receipt without an order starts from it
                "dsid", p.a("dsid", "0"), "ds", java.util.Optional.ofNullable(c.st.get("supplier", p.i("dsid"))).map(x -> x.a("d")).orElse(""))));
        m.put("spl", products);
        // inventory: one row per product (searched by name in "p") and stock location holding it
        m.put("ipl", (c, r) -> {
            List<El> rows = new ArrayList<>();
            for (El p : c.st.all("product")) {
                if (!found(r, "p", p.a("d"))) continue;
                for (El sl : c.st.all("stock")) {
                    BigDecimal q = qty(c, sl.i("id"), p.i("id"));
                    if (q.signum() > 0) rows.add(El.of("p", "id", p.a("id"), "d", p.a("d"), "pn", p.a("d"), "u", p.a("u"), "uab", p.a("uab"),
                            "q", String.valueOf(q), "sl", sl.a("d"), "b", ""));
                }
            }
            return list(c, r, "ipl", rows);
        });
        m.put("mpl", products);
        m.put("cpl", products);
        m.put("sul", (c, r) -> list(c, r, "sul", rows(c, "supplier", s -> El.of("su", "id", s.a("id"), "d", s.a("d")))));
        m.put("mhpc", (c, r) -> El.of("mhpc", "cost", price(c, r.i("xp"))));
        m.put("mhpqc", (c, r) -> {
            BigDecimal have = qty(c, r.i("sl"), r.i("xp"));
            if (r.has("q") && new BigDecimal(r.a("q")).compareTo(have) > 0) throw new Fail(500, "4000", "Not enough stock: " + have + " left.");
            return El.of("mhpqc", "q", String.valueOf(have));
        });
        // a transfer or receipt: one <li pr q [xoi]/> per product (or pr/q on the request itself)
        m.put("trf", (c, r) -> {
            El order = c.st.get("ro", r.i("xo"));
            for (El li : r.all("li").isEmpty() ? List.of(r) : r.all("li")) {
                BigDecimal q = new BigDecimal(li.a("q", "0"));
                int p = li.i("pr");
                if (r.has("ssl")) move(c, r.i("ssl"), p, q.negate());
                if (r.has("dsl")) move(c, r.i("dsl"), p, q);
                El item = order == null ? null : lookup(order.all("oi"), li.i("xoi"));
                if (item != null) item.set("qr", new BigDecimal(item.a("qr", "0")).add(q).toPlainString());
            }
            if (order != null) {
                boolean all = order.all("oi").stream().allMatch(i -> Double.parseDouble(i.a("qr", "0")) >= Double.parseDouble(i.a("qo", "0")));
                order.set("xost", all ? "4" : "5").set("ost", all ? "Received" : "Partial");
            }
            return El.of("trf", "id", String.valueOf(c.st.id()));
        });
        m.put("rol", (c, r) -> list(c, r, "rol", rows(c, "ro", o -> o.pub())));
        m.put("rod", (c, r) -> need(c, "ro", r.i("id")).pub().rename("rod"));

        // ---- estimates, sending, recall, customer change ----
        m.put("woes", (c, r) -> {
            El w = c.st.wo(r.i("pid"));
            w.kids.removeIf(k -> k.name.equals("estimateItem"));
            // a single-line estimate sends its amount (am), a multi-line one its items
            double total = r.has("am") ? Double.parseDouble(r.a("am")) : 0;
            for (El i : r.all("estimateItem")) {
                El e = El.of("estimateItem", "id", String.valueOf(c.st.id()), "cid", "1").copyFrom(i);
                // the line's cost category (t) and name (n) are its price-list item's
                El pl = c.st.get("pricelist", i.i("xd"));
                e.set("t", pl == null ? "3" : pl.a("t", "6")).set("n", pl == null ? "" : pl.a("d"));
                total += Double.parseDouble(e.a("q", "0")) * Double.parseDouble(e.a("p", "0"));
                w.add(e);
            }
            // submitted: the estimate waits for approval (3); isMultiLine is the work order's own setting
            w.set("xes", 3).set("esa", String.format(java.util.Locale.ROOT, "%.2f", total)).set("esc", r.a("c", ""));
            c.st.changed(c, w, false);
            return El.of("woes", "pcid", w.a("cid"), "cid", w.a("cid"), "xes", w.a("xes"));
        });
        // tax at the rate of the work order's customer location on the lines that are not tax (cost category 10), to the cent
        m.put("estimateTaxCalc", (c, r) -> {
            El cu = c.st.get("customer", c.st.wo(r.i("woid")).i("lid"));
            BigDecimal sum = BigDecimal.ZERO;
            for (El i : r.all("estimateItem")) {
                El pl = c.st.get("pricelist", i.i("xd"));
                if (pl == null || pl.i("t") != 10) sum = sum.add(new BigDecimal(i.a("q", "0")).multiply(new BigDecimal(i.a("p", "0"))));
            }
            BigDecimal tax = sum.multiply(new BigDecimal(cu == null ? "0" : cu.a("_taxRate", "0")));
            return El.of("estimateTaxCalc", "tax", tax.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        });
        m.put("wr", (c, r) -> {
            El w = c.st.wo(r.i("id"));
            w.set("wonid", 0);
            c.st.changed(c, w, false);
            return El.of("wr", "cid", w.a("cid"));
        });
        m.put("ws", (c, r) -> {
            El w = c.st.wo(r.i("id"));
            w.set("wonid", c.st.id());
            c.st.changed(c, w, false);
            return El.of("ws", "cid", w.a("cid"), "wonid", w.a("wonid"));
        });
        m.put("wcc", (c, r) -> {
            El w = c.st.wo(r.i("id"));
            WoHandlers.checkCid(c, w, r);
            El cu = need(c, "customer", r.i("lid"));
            w.set("lid", cu.a("id")).set("cs", cu.a("d")).set("xcm", cu.a("xcm"));
            for (String k : new String[] {"xct", "cn", "cp"}) if (r.has(k)) w.set(k, r.a(k));
            c.st.changed(c, w, false);
            return c.st.render(w, c.uid(), true).rename("wcc");
        });
        m.put("wovisitinfo", (c, r) -> {
            // a visit work order's period ends at its due date; a newer one is a later visit work order of its series (_series)
            El w = c.st.wo(r.i("xw"));
            boolean newer = false;
            for (El k : c.st.wos.values())
                newer |= k != w && k.b("isVisit") && w.has("_series") && w.a("_series").equals(k.a("_series")) && c.st.ms(k.a("sd")) > c.st.ms(w.a("sd"));
            boolean open = c.st.checkIns.getOrDefault(w.i("id"), Map.of()).containsKey(c.uid());
            return El.of("wovisitinfo", "isNewerVisitWoExists", newer ? "1" : "0",
                    "isVisitWoPeriodFinished", w.has("ddu") && c.st.ms(w.a("ddu")) < System.currentTimeMillis() ? "1" : "0",
                    "isLastVisitCheckOutPossible", open ? "1" : "0");
        });
        m.put("getIsmData", (c, r) -> El.of("getIsmData", "url", c.baseUrl + "ism/" + r.a("woId")));
        m.put("wo_total_exp", (c, r) -> El.of("wo_total_exp", "total", String.format(java.util.Locale.ROOT, "%.2f", cost(c.st.wo(r.i("xw"))))));
        // the address of the known place (a customer location or an asset with an address and coordinates) nearest to the
        // fix, with the fix's coordinates; 404 when no place lies within 50 km
        m.put("revgeocode", (c, r) -> {
            double lt = Double.parseDouble(r.a("lt", "0")), ln = Double.parseDouble(r.a("ln", "0"));
            El best = null;
            double bestKm = 50;
            for (String coll : new String[] {"customer", "asset"})
                for (El p : c.st.all(coll)) {
                    if (!p.has("sa_str") || !p.has("sa_lt") || !p.has("sa_ln")) continue;
                    double plt = Double.parseDouble(p.a("sa_lt")), pln = Double.parseDouble(p.a("sa_ln"));
                    if (plt == 0 && pln == 0) continue;
                    double dx = Math.toRadians(pln - ln) * Math.cos(Math.toRadians((plt + lt) / 2)), dy = Math.toRadians(plt - lt);
                    double km = 6371 * Math.sqrt(dx * dx + dy * dy);
                    if (km < bestKm) {
                        best = p;
                        bestKm = km;
                    }
                }
            if (best == null) throw new Fail(404, "No address known near " + lt + ", " + ln);
            El out = new El("revgeocode");
            for (String k : new String[] {"sa_str", "sa_str2", "sa_ci", "sa_z", "sa_sta", "sa_co"}) out.set(k, best.a(k, ""));
            return out.set("sa", best.a("sa", best.a("ld", ""))).set("sa_lt", r.a("lt")).set("sa_ln", r.a("ln")); // a location's full address is ld
        });
        m.put("print_templ", (c, r) -> list(c, r, "print_templ", rows(c, "ptempl", t -> El.of("templ", "id", t.a("id"), "d", t.a("d"))))
                .set("defid", c.st.all("ptempl").isEmpty() ? "0" : c.st.all("ptempl").get(0).a("id")));
        m.put("send_msg_recipients", (c, r) -> {
            List<El> rows = new ArrayList<>();
            for (El u : c.st.all("user")) rows.add(El.of("recipient", "xe", u.a("id"), "d", u.a("n"), "xat", "1", "email", u.a("e", ""), "isCpn", "0"));
            for (El ct : c.st.all("contact")) rows.add(El.of("recipient", "xe", ct.a("id"), "d", ct.a("n"), "xat", "12", "email", ct.a("email", ""), "isCpn", "1"));
            return list(c, r, "send_msg_recipients", rows);
        });
        H sent = (c, r) -> {
            El w = c.st.wos.get(r.has("xw") ? r.i("xw") : r.i("id"));
            if (w != null) c.st.log(c, w, 21, "Message sent: " + r.a("msg", ""));
            return new El(r.name);
        };
        m.put("send_msg", sent);
        m.put("ewoc", sent);

        // ---- proposals ----
        m.put("propl", (c, r) -> list(c, r, "propl", rows(c, "proposal", p -> viewedBy(c, p, El.of("p").copyFrom(p).set("id", p.a("id"))))));
        m.put("prop", (c, r) -> proposal(c, need(c, "proposal", r.i("id")), "prop"));
        m.put("propa", (c, r) -> {
            El p = need(c, "proposal", r.i("id"));
            int a = r.i("a");
            // the user's step is done; approval passes to the next pending approver, or approves the proposal
            El mine = approver(c, p);
            if (mine != null) mine.set("as", a == 1 ? 2 : mine.i("as")).set("ar", a).set("c", r.a("c", "")).set("ed", c.st.now());
            El next = p.all("a").stream().filter(x -> x.i("as") == 4).findFirst().orElse(null);
            if (a == 1 && next != null) next.set("as", 1);
            p.set("s", a == 1 && next == null ? 3 : a == 2 ? 4 : p.i("s"));
            return El.of("propa", "xw", p.a("xw", "0"));
        });
        m.put("apprtl", (c, r) -> list(c, r, "apprtl", rows(c, "apprtempl", t -> El.of("at", "id", t.a("id"), "d", t.a("d"))))
                .set("xdt", c.st.all("apprtempl").isEmpty() ? "0" : c.st.all("apprtempl").get(0).a("id"))
                .set("dt", c.st.all("apprtempl").isEmpty() ? null : c.st.all("apprtempl").get(0).a("d")));
        // an approver row names the approver by xa and an
        m.put("apprl", (c, r) -> list(c, r, "apprl", need(c, "proposal", r.i("id")).all("a").stream()
                .map(a -> El.of("a", "xa", a.a("id"), "an", a.a("d")).copyFrom(a, "d")).collect(java.util.stream.Collectors.toList())));
        // the approvers that can be added to proposal xp: employees (xat 1) or the contacts of its work order's customer
        // (xat 12), with their NTE (a), those already on it left out; p: the search text
        m.put("aapprl", (c, r) -> {
            El p = need(c, "proposal", r.i("xp"));
            boolean ofContacts = r.i("xat", 1) == 12;
            El w = p.has("xw") ? c.st.wos.get(p.i("xw")) : null;
            List<El> rows = new ArrayList<>();
            for (El u : c.st.all(ofContacts ? "contact" : "user")) {
                if (ofContacts && w != null && u.i("lid") != w.i("lid")) continue;
                boolean listed = p.all("a").stream().anyMatch(a -> a.i("id") == u.i("id") && (a.i("xat", 1) == 12) == ofContacts);
                if (!listed && found(r, "p", u.a("n"))) rows.add(El.of("appr", "id", u.a("id"), "d", u.a("n"), "a", u.a("nte", "0")));
            }
            return list(c, r, "aapprl", rows);
        });
        // adds the approver as the proposal's last step; it decides now only on a pending proposal that waits on no one.
        // The reply carries the proposal's status (a draft stays a draft).
        m.put("apropa", (c, r) -> {
            El p = need(c, "proposal", r.i("pid"));
            boolean contact = r.i("xat", 1) == 12;
            El who = contact ? c.st.get("contact", r.i("id")) : c.st.user(r.i("id"));
            if (who == null) throw new Fail(404, (contact ? "Contact " : "User ") + r.a("id") + " not found");
            boolean deciding = p.i("s") == 2 && p.all("a").stream().noneMatch(a -> a.i("as") == 1);
            p.add(El.of("a", "id", who.a("id"), "d", who.a("n"), "xat", contact ? "12" : "1", "as", deciding ? "1" : "4",
                    "sn", String.valueOf(p.all("a").size() + 1)));
            return El.of("apropa", "s", p.a("s"));
        });
        m.put("propu", (c, r) -> {
            El p = El.of("proposal", "id", String.valueOf(c.st.id()), "xt", r.a("xt", "1"), "s", "2", "as", "1", "ac", "0",
                    "a", r.a("a", "0"), "c", r.a("c", ""), "d", r.a("d", "Proposal")).set("xw", r.a("xw")).set("wn", r.has("xw") ? c.st.wo(r.i("xw")).a("n") : null);
            // the approvers of the chosen approval template, the first one deciding first
            El t = c.st.get("apprtempl", r.i("xat"));
            if (t != null) for (El a : t.all("a")) p.add(El.of("a", "id", a.a("id"), "d", a.a("d"), "xat", "1", "as", p.all("a").isEmpty() ? "1" : "4",
                    "sn", String.valueOf(p.all("a").size() + 1)));
            c.st.all("proposal").add(p);
            return El.of("propu", "id", p.a("id"), "s", p.a("s"));
        });

        // ---- refrigerant ----
        m.put("rf_circuits", (c, r) -> list(c, r, "rf_circuits", rows(c, "circuit", x -> x.pub().rename("rf_circuit"))));
        // the circuit of an asset, asked after the asset is added to a WO as known equipment; 404 when it has none
        m.put("rf_circuit", (c, r) -> {
            El x = c.st.all("circuit").stream().filter(k -> k.i("xa") == r.i("xa")).findFirst()
                    .orElseThrow(() -> new Fail(404, "Asset " + r.a("xa") + " has no circuit"));
            boolean woHasTrans = c.st.all("rftrans").stream().anyMatch(t -> t.i("xw") == r.i("xw") && t.i("xcircuit") == x.i("id"));
            return x.pub().rename("rf_circuit").set("wo_has_trans", woHasTrans ? "1" : "0");
        });
        m.put("rf_cbs", (c, r) -> list(c, r, "rf_cbs", rows(c, "circuit", x -> x.a("tag", "").equalsIgnoreCase(r.a("tag", "")) ? x.pub().rename("rf_circuit") : null)));
        m.put("rf_cylinders", (c, r) -> list(c, r, "rf_cylinders", rows(c, "cylinder", x -> x.pub().rename("rf_cylinder"))));
        m.put("rf_transactions", (c, r) -> list(c, r, "rf_transactions", rows(c, "rftrans", x -> x.i("xw") == r.i("xw")
                ? El.of("rf_transaction", "id", x.a("id"), "d", x.a("d", ""), "number", x.a("number"), "type", x.a("type")) : null)));
        m.put("rf_transaction", (c, r) -> need(c, "rftrans", r.i("id")).pub().rename("rf_transaction"));
        m.put("rf_newtrans", (c, r) -> {
            El t = El.of("rftrans", "id", String.valueOf(c.st.id()), "number", "RT-" + c.st.id(), "trDate", c.st.now(),
                    "xperformer", String.valueOf(c.uid()), "performer", c.st.userName(c.uid()), "testing", "0", "amount", "0", "type", "1").copyFrom(r);
            // stored under the names the details reply is read with
            El circuit = c.st.get("circuit", t.i("xcircuit"));
            t.set("d", circuit == null ? t.a("circuit_number", "") : circuit.a("d")).set("circuit", t.a("circuit_number"))
                    .set("cylinder", t.a("cylinder_number")).set("exclude", t.a("is_excluded", "0")).set("notified", t.a("is_notified", "0"))
                    .set("comments", t.a("comment", "")).set("amount_kg", t.a("capacity_kg", "0"));
            c.st.all("rftrans").add(t);
            El w = c.st.wos.get(t.i("xw"));
            if (w != null) {
                w.set("ref_count", w.i("ref_count") + 1);
                c.st.changed(c, w, false);
            }
            // the leak rate of an addition (7) or a leak (13, 14, 15, 19): the refrigerant added to the circuit over the last
            // 12 months, this one included and excluded ones not, as a percentage of its charge; none for other types
            String rate = null;
            if (circuit != null && java.util.Set.of(7, 13, 14, 15, 19).contains(t.i("type"))) {
                long since = java.time.ZonedDateTime.now(c.st.zone).minusYears(1).toInstant().toEpochMilli();
                double added = c.st.all("rftrans").stream().filter(x -> x.i("xcircuit") == circuit.i("id") && x.i("type") == 7 && !x.b("exclude")
                        && c.st.ms(x.a("date", x.a("trDate"))) >= since).mapToDouble(x -> Double.parseDouble(x.a("amount", "0"))).sum();
                rate = String.format(java.util.Locale.ROOT, "%.2f", added * 100 / Double.parseDouble(circuit.a("capacity")));
            }
            return El.of("rf_newtrans", "id", t.a("id"), "rate", rate);
        });
        m.put("rf_updtans", (c, r) -> {
            El t = need(c, "rftrans", r.i("id"));
            if (WoHandlers.op(r).equals("d")) {
                c.st.all("rftrans").remove(t);
                El w = c.st.wos.get(t.i("xw"));
                if (w != null) {
                    w.set("ref_count", Math.max(0, w.i("ref_count") - 1));
                    c.st.changed(c, w, false);
                }
                return new El("rf_updtans");
            }
            if (r.has("is_excluded")) t.set("exclude", r.a("is_excluded"));
            if (r.has("comment")) t.set("comments", r.a("comment"));
            return new El("rf_updtans");
        });

        // ---- impairments ----
        // id 0: who must be notified of a new impairment of the type in the community
        m.put("im", (c, r) -> {
            if (r.i("id") != 0) return need(c, "impairment", r.i("id")).pub().rename("im");
            El out = El.of("im", "id", "0", "xcm", r.a("xcm", "0"), "xit", r.a("xit", "0"));
            for (El n : c.st.all("impnotify")) if (n.i("xcm") == r.i("xcm")) out.add(El.of("in").copyFrom(n));
            return out;
        });
        m.put("uim", (c, r) -> {
            El im = r.has("id") && r.i("id") > 0 ? need(c, "impairment", r.i("id")) : null;
            // extending an active impairment adds the time sent to its duration
            int extended = im != null && "A".equals(r.a("s")) ? im.i("l") + r.i("l") : -1;
            if (im == null) {
                im = El.of("impairment", "id", String.valueOf(c.st.id()), "xe", String.valueOf(c.uid()), "e", c.st.userName(c.uid()),
                        "sd", c.st.now(), "s", "A", "xcm", "0", "xit", "0", "l", "0");
                c.st.all("impairment").add(im);
            }
            im.copyFrom(r);
            if (extended >= 0) im.set("l", extended);
            im.kids.clear();
            for (El n : r.all("in")) im.add(n.pub());
            return El.of("uim", "id", im.a("id"));
        });

        // the active impairments (a restored one is resolved)
        m.put("iml", (c, r) -> list(c, r, "iml", rows(c, "impairment", im -> {
            if (!im.a("s", "A").equals("A")) return null;
            El t = c.st.get("impairmenttype", im.i("xit"));
            El cm = c.st.get("cms", im.i("xcm"));
            return El.of("im", "id", im.a("id"), "it", t == null ? im.a("it", "") : t.a("d"), "sd", im.a("sd", ""), "c", cm == null ? "" : cm.a("d"));
        })));
        m.put("imtl", (c, r) -> list(c, r, "imtl", rows(c, "impairmenttype", t -> El.of("it", "id", t.a("id"), "d", t.a("d")))));

        // ---- offline locks (servers from 9.9.200) ----
        // a lock is held for the user's offline WO time to live (cwottl, days); the warning comes a day before it ends
        m.put("lockWorkOrder", (c, r) -> {
            El w = c.st.wo(r.i("id"));
            if (w.i("_lock") != 0 && w.i("_lock") != c.uid())
                throw new Fail(409, "Work order " + w.a("n") + " is locked by " + c.st.userName(w.i("_lock")) + ".");
            long end = System.currentTimeMillis() + c.st.user(c.uid()).i("cwottl", 7) * 86400000L;
            w.set("_lock", c.uid()).set("_lockEnd", c.st.utc(end)).set("_lockWarn", c.st.utc(end - 86400000L));
            c.st.changed(c, w, false);
            return c.st.lock(w, new El("lockWorkOrder")).set("cid", w.a("cid"));
        });
        m.put("unlockWorkOrder", (c, r) -> {
            El w = c.st.wo(r.i("id"));
            c.st.unlock(w, true);
            c.st.changed(c, w, false);
            return c.st.lock(w, new El("unlockWorkOrder")).set("cid", w.a("cid"));
        });
    }

    // ---------------------------------------------------------------------------------------

    /** Online list reply, paged by the r1..r2 (1-based, inclusive) the client sends. */
    static El list(Ctx c, El r, String tag, List<El> rows) {
        int from = Math.max(1, r.i("r1", 1)), to = r.has("r2") ? r.i("r2") : Integer.MAX_VALUE;
        El out = El.of(tag, "s", "0", "r0", rows.size() > to ? "1" : "0");
        for (int i = from - 1; i < rows.size() && i < to; i++) out.add(rows.get(i));
        return out;
    }

    private static List<El> rows(Ctx c, String coll, Function<El, El> f) {
        List<El> r = new ArrayList<>();
        for (El e : c.st.all(coll)) {
            El x = f.apply(e);
            if (x != null) r.add(x);
        }
        return r;
    }

    /** Whether the name holds the search text sent under attr (every name matches when none was sent). */
    private static boolean found(El r, String attr, String name) {
        String q = r.a(attr, "");
        return q.isEmpty() || name != null && name.toLowerCase().contains(q.toLowerCase());
    }

    private static El need(Ctx c, String coll, int id) {
        El e = c.st.get(coll, id);
        if (e == null) throw new Fail(404, coll + " " + id + " not found");
        return e;
    }

    private static El lookup(List<El> l, int id) {
        for (El e : l) if (e.i("id") == id) return e;
        return null;
    }

    private static El set(Ctx c, El r, String tag, String attr, String v) {
        need(c, "asset", r.i("id")).set(attr, v);
        return new El(tag);
    }

    private static Map<String, El> states(Ctx c) {
        return c.st.uiStates.computeIfAbsent(c.uid(), k -> new java.util.LinkedHashMap<>());
    }

    /** Sends the states the client lacks or holds older copies of, and deletes those the server no longer has. */
    private static El getStates(Ctx c, El r) {
        Map<String, El> mine = states(c);
        Map<String, String> theirs = new java.util.HashMap<>();
        for (El s : r.all("state")) theirs.put(s.a("key"), s.a("modifiedDateTimeUtc", ""));
        El out = new El("get_states");
        for (El s : mine.values()) {
            String t = theirs.get(s.a("key"));
            if (t == null) out.add(s.pub());
            else if (t.compareTo(s.a("modifiedDateTimeUtc", "")) < 0) out.add(s.pub().set("rs", "m"));
        }
        for (String k : theirs.keySet())
            if (!mine.containsKey(k)) out.add(El.of("state", "rs", "d", "key", k, "modifiedDateTimeUtc", theirs.get(k)));
        return out;
    }

    private static El displayNames(Ctx c, El r) {
        El out = new El("get_display_names");
        for (El i : r.all("item")) {
            int id = i.i("id"), type = i.i("type");
            String name = null;
            if (type == 1) name = c.st.userName(id).isEmpty() ? null : c.st.userName(id);
            else if (type == 6 || type == 8) name = nameOf(c.st.get("customer", id));
            else if (type == 14) name = nameOf(c.st.get("asset", id));
            else if (type == 15) name = c.st.wos.containsKey(id) ? c.st.wos.get(id).a("n") : null;
            else if (type == 20) name = c.st.user(c.uid()).a("td");
            else name = nameOf(c.st.get("cms", id));
            El e = El.of("item", "id", String.valueOf(id), "type", String.valueOf(type));
            out.add(name == null ? e.set("notFound", "1") : e.set("name", name));
        }
        return out;
    }

    /**
     * The checks before the work order w goes to the assignee xe, written onto out: its main asset under an active warranty
     * of another warrantor (ac_war), a provider's insurance certificate not compliant (ac_coi) or expiring within 30 days
     * (ac_coinearexp), the assignee's new work orders already at the most it takes (ac_tmpw), its vacation now with the
     * replacement, and a provider's NTE that replaces the work order's (vendorNteChanged).
     */
    static El assignmentChecks(Ctx c, El w, int xe, boolean secondary, El out) {
        El p = c.st.get("provider", xe), u = c.st.user(xe);
        long now = System.currentTimeMillis();
        long newWos = c.st.wos.values().stream().filter(x -> x != w && x.i("xe") == xe && x.i("s") == 6).count();
        out.set("ac_war", !secondary && c.st.all("warranty").stream().anyMatch(wr -> wr.i("xa") == w.i("xma") && wr.i("s") == 2 && wr.i("xp") != xe))
                .set("ac_coi", p != null && p.i("_coi", 1) == 0)
                .set("ac_coinearexp", p != null && p.i("_coi", 1) == 1 && p.has("_coiEnd") && c.st.ms(p.a("_coiEnd")) < now + 30 * 86400000L)
                .set("ac_tmpw", u != null && u.has("_maxNew") && newWos >= u.i("_maxNew"))
                .set("vendorNteChanged", p != null && p.has("_nte") && Double.parseDouble(p.a("_nte")) != Double.parseDouble(w.a("nte", "0")));
        return vacation(c, u, now, out);
    }

    /** The user's vacation when it covers the time, with the replacement. */
    private static El vacation(Ctx c, El u, long at, El out) {
        if (u == null || !u.has("_vacEnd") || c.st.ms(u.a("_vacStart")) > at || c.st.ms(u.a("_vacEnd")) < at) return out;
        return out.set("dtvacstart", u.a("_vacStart")).set("dtvacend", u.a("_vacEnd")).set("xrepl", u.a("_repl"))
                .set("repl", c.st.userName(u.i("_repl")));
    }

    private static String nameOf(El e) {
        return e == null ? null : e.a("d");
    }

    private static El widgets(Ctx c, El r) {
        El out = new El("wo_widgets");
        long now = System.currentTimeMillis();
        for (El req : r.all("wo_widget")) {
            int all = 0, emergency = 0, overdue = 0, nw = 0, open = 0, flagged = 0, hold = 0;
            for (El w : c.st.wos.values()) {
                int s = w.i("s");
                if (s == 3 || s == 9 || !inWidget(c, req, w)) continue;
                all++;
                El p = lookup(c.st.ds.get("p").kids, w.i("p"));
                if (p != null && p.b("e")) emergency++;
                if (w.has("ddu") && c.st.ms(w.a("ddu")) < now) overdue++;
                if (s == 6) nw++;
                if (s == 1 || s == 2 || s == 8) open++;
                if (w.i("xfr") != 0) flagged++;
                if (s == 7) hold++;
            }
            out.add(El.of("wo_widget", "emergencyCount", "" + emergency, "overdueCount", "" + overdue, "newCount", "" + nw,
                    "openCount", "" + open, "flaggedCount", "" + flagged, "onHoldCount", "" + hold)
                    // highlighted when the share of the widget's active work orders is above the widget's percentage
                    .set("emergencyPercentExceeded", req.has("emergencyPercent") ? emergency * 100 > all * req.i("emergencyPercent") : null)
                    .set("overduePercentExceeded", req.has("overduePercent") ? overdue * 100 > all * req.i("overduePercent") : null));
        }
        return out;
    }

    /** Whether the work order passes the widget's filters: work zone, portfolio (its work zone's), WO types, priorities. */
    private static boolean inWidget(Ctx c, El req, El w) {
        El zone = c.st.get("cms", w.i("xcm"));
        return (!req.has("filter_CommunityId") || req.i("filter_CommunityId") == w.i("xcm"))
                && (!req.has("filter_PortfolioId") || zone != null && req.i("filter_PortfolioId") == zone.i("_xpr"))
                && (!req.has("filter_WoTypes") || Store.has(req.a("filter_WoTypes"), w.i("xu")))
                && (!req.has("filter_Priorities") || Store.has(req.a("filter_Priorities"), w.i("p")));
    }

    /**
     * Whether the work order passes the all-work list's filters (its widget tiles' and filter screens'): statuses, priorities,
     * WO types, access (xa), specialty, assignee (0: unassigned) and its kind (1 technician, 2 provider), work zone, its
     * portfolio, team (the one it was assigned through, else the assignee's), scheduled, due and start date ranges (local
     * time, ends included), flagged and overdue (only "1" narrows, as in the app's own lists).
     */
    private static boolean inList(Ctx c, El r, El w) {
        El zone = c.st.get("cms", w.i("xcm")), who = c.st.user(w.i("xe"));
        int kind = c.st.get("provider", w.i("xe")) != null ? 2 : who != null ? 1 : 0;
        return ids(r, "f_s", w.i("s")) && ids(r, "f_p", w.i("p")) && ids(r, "f_xu", w.i("xu")) && ids(r, "f_xa", w.i("xa"))
                && ids(r, "f_sp", w.i("xsp")) && ids(r, "f_xe", w.i("xe")) && ids(r, "f_ak", kind) && ids(r, "f_xcm", w.i("xcm"))
                && ids(r, "f_xpr", zone == null ? 0 : zone.i("_xpr")) && ids(r, "f_xt", w.i("_team", who == null ? 0 : who.i("xt")))
                && (!r.has("f_scheduled") || r.b("f_scheduled") == w.has("sd"))
                && within(c, r, "f_dd", w.a("dd")) && within(c, r, "f_sd", w.a("sd"))
                && (!r.b("f_flagged") || w.i("xfr") != 0)
                && (!r.b("f_overdue") || w.has("ddu") && c.st.ms(w.a("ddu")) < System.currentTimeMillis());
    }

    /** Whether the request leaves out the attribute or lists the id in it. */
    private static boolean ids(El r, String attr, int id) {
        return !r.has(attr) || Store.has(r.a(attr), id);
    }

    /** Whether the date v lies in the request's range attr_start..attr_end; a work order without it is out of any range. */
    private static boolean within(Ctx c, El r, String attr, String v) {
        String from = r.a(attr + "_start", ""), to = r.a(attr + "_end", "");
        long t = c.st.ms(v);
        return from.isEmpty() && to.isEmpty() || t != 0 && (from.isEmpty() || t >= c.st.ms(from)) && (to.isEmpty() || t <= c.st.ms(to));
    }

    private static El contact(El ct) {
        // the preferred phone (p) and e-mail (e) the contact rows show
        El c = El.of("c", "id", ct.a("id"), "d", ct.a("n"), "n", ct.a("n"), "p", ct.a("ph", ""), "e", ct.a("email", ""));
        int i = 1;
        if (ct.has("ph")) c.add(El.of("a", "id", ct.a("id") + "1", "t", "1", "v", ct.a("ph"), "idx", String.valueOf(i++)));
        if (ct.has("email")) c.add(El.of("a", "id", ct.a("id") + "2", "t", "2", "v", ct.a("email"), "idx", String.valueOf(i)));
        return c;
    }

    private static List<El> notes(Ctx c, int lid) {
        List<El> r = new ArrayList<>();
        for (El n : c.st.all("cnote")) if (n.i("lid") == lid) r.add(n);
        return r;
    }

    private static El assetDetails(Ctx c, El a, String tag) {
        int open = 0, total = 0;
        for (El w : c.st.wos.values()) {
            if (w.i("xma") != a.i("id")) continue;
            total++;
            if (w.i("s") != 3 && w.i("s") != 9) open++;
        }
        El out = El.of(tag, "id", a.a("id"), "d", a.a("d"), "xsys", a.a("xsys", "0"), "sys", a.a("sys", ""), "xmt", a.a("t", "8"),
                "xpa", a.a("xp", "0"), "xm", a.a("xm", "0"), "xcm", a.a("xcm", "0"), "l", a.a("l", ""), "b", a.a("b", ""),
                "attmcnt", String.valueOf(c.st.files.values().stream().filter(f -> f.a("_owner", "").equals("14:" + a.a("id"))).count()),
                "haschd", c.st.all("asset").stream().anyMatch(x -> x.i("xp") == a.i("id")) ? "1" : "0",
                "off", a.a("off", "0"), "lock", a.a("lock", "0"), "ir", "0", "active_wo_cnt", "" + open, "total_wo_cnt", "" + total,
                "isRestricted", a.a("isRestricted", "0"));
        El md = c.st.get("model", a.i("xm"));
        if (md != null) out.set("m", md.a("d"));
        El sys = c.st.get("system", a.i("xsys"));
        out.set("sys", sys == null ? "" : sys.a("d"));
        for (String k : new String[] {"sa", "sa_str", "sa_str2", "sa_ci", "sa_z", "sa_sta", "sa_co", "sa_lt", "sa_ln", "sa_p"}) out.set(k, a.a(k));
        return life(c, a, c.st.warranties(a.i("id"), out));
    }

    /**
     * The asset's life figures from its seeded in-service date (_dis), total life in months (_life) and replacement cost
     * (_cost), and its reactive spend: the costs of its work orders other than planned maintenance (t 2). Equipment (t 8)
     * lacking any of the three has insufficient data; an asset is due for replacement when its life is used up or its
     * reactive spend has reached its replacement cost.
     */
    private static El life(Ctx c, El a, El out) {
        double spend = 0;
        for (El w : c.st.wos.values()) if (w.i("xma") == a.i("id") && w.i("t") != 2) spend += cost(w);
        boolean known = a.has("_dis") && a.has("_life");
        long left = !known ? -1 : Math.max(0, a.i("_life") - java.time.temporal.ChronoUnit.MONTHS.between(
                java.time.LocalDateTime.parse(a.a("_dis"), Store.DT), java.time.LocalDateTime.now(c.st.zone)));
        return out.set("reactive_spend", String.format(java.util.Locale.ROOT, "%.2f", spend)).set("replacement_cost", a.a("_cost"))
                .set("total_life", a.a("_life")).set("date_in_service", a.a("_dis")).set("remaining_life", known ? left : null)
                .set("book_value", known ? String.format(java.util.Locale.ROOT, "%.2f", left / (double) a.i("_life")) : null)
                .set("warn_insufficient_data", a.i("t") == 8 && !(known && a.has("_cost")))
                .set("warn_replace", left == 0 || a.has("_cost") && spend >= Double.parseDouble(a.a("_cost")));
    }

    /** A work order's costs: labor (t 1) by its minutes at the hourly rate, the others by quantity and price. */
    private static double cost(El w) {
        double total = 0;
        for (El k : w.all("c"))
            total += k.i("t") == 1 ? k.i("q") / 60.0 * Double.parseDouble(k.a("p", "0")) : Double.parseDouble(k.a("q", "0")) * Double.parseDouble(k.a("p", "0"));
        return total;
    }

    /** The asset's path (its parent's path, then its name), and those of the assets below it. */
    private static void path(Ctx c, El a) {
        El parent = c.st.get("asset", a.i("xp"));
        a.set("l", (parent == null ? "" : parent.a("l") + " / ") + a.a("d", ""));
        for (El x : c.st.all("asset")) if (x.i("xp") == a.i("id")) path(c, x);
    }

    private static El treeAsset(Ctx c, El a, String tag) {
        return El.of(tag, "id", a.a("id"), "d", a.a("d"), "xm", a.a("xm", "0"), "pid", a.a("xp", "0"), "l", a.a("l", ""), "t", a.a("t"),
                "c", c.st.all("asset").stream().anyMatch(x -> x.i("xp") == a.i("id")) ? "1" : "0");
    }

    /** A warranty's status names by its status id (s): 0 none, 1 expired, 2 active. */
    private static final String[] WARRANTY_STATUS = {"None", "Expired", "Active"};

    private static El warranty(El wr, String tag) {
        El out = new El(tag).copyFrom(wr).set("id", wr.a("id"));
        if (!out.has("s")) out.set("s", "1");
        for (String k : new String[] {"cvl", "cvm", "cvother"}) if (!out.has(k)) out.set(k, "0");
        if (tag.equals("ww")) for (El ai : wr.all("ai")) out.add(ai.pub()); // the additional info, on the details only
        return out;
    }

    private static El proposal(Ctx c, El p, String tag) {
        El out = viewedBy(c, p, new El(tag).copyFrom(p).set("id", p.a("id")));
        for (String k : new String[] {"xt", "s", "a", "as", "ac"}) if (!out.has(k)) out.set(k, "0");
        for (El a : p.all("a")) out.add(a.pub());
        return out;
    }

    /** The user's entry in the proposal's approver list, or null. */
    private static El approver(Ctx c, El p) {
        return p.all("a").stream().filter(a -> a.i("id") == c.uid()).findFirst().orElse(null);
    }

    /** A proposal as the user sees it: the user's own approver status (as), whether listed (ial), the current approver. */
    private static El viewedBy(Ctx c, El p, El out) {
        El mine = approver(c, p);
        El current = p.all("a").stream().filter(a -> a.i("as") == 1).findFirst().orElse(null);
        out.set("as", mine == null ? "0" : mine.a("as", "0")).set("ial", mine != null).set("alc", p.all("a").size())
                .set("st", p.all("a").size()).set("sc", current == null ? "0" : current.a("sn", "0")); // sc: the step deciding now, 0 when none
        if (current != null) out.set("xca", current.a("id")).set("ca", current.a("d"));
        return out;
    }

    private static BigDecimal qty(Ctx c, int stock, int product) {
        for (El s : c.st.all("stocklevel")) if (s.i("sl") == stock && s.i("xp") == product) return new BigDecimal(s.a("q"));
        El p = c.st.get("product", product);
        El sl = c.st.get("stock", stock);
        return p == null || sl == null ? BigDecimal.ZERO : new BigDecimal(p.a("q", "0"));
    }

    private static void move(Ctx c, int stock, int product, BigDecimal q) {
        BigDecimal have = qty(c, stock, product);
        if (have.add(q).signum() < 0) throw new Fail(500, "4000", "Not enough stock.");
        c.st.all("stocklevel").removeIf(s -> s.i("sl") == stock && s.i("xp") == product);
        c.st.all("stocklevel").add(El.of("stocklevel", "sl", "" + stock, "xp", "" + product, "q", have.add(q).toPlainString()));
    }

    private static String price(Ctx c, int product) {
        El p = c.st.get("product", product);
        return p == null ? "0" : p.a("p");
    }

    /** A work order created from a procedure step, as the step lists it: the work order's list fields. */
    private static El stepWo(Ctx c, El w) {
        El out = c.st.render(w, c.uid(), false);
        for (String k : new String[] {"d", "e", "cs", "sa"}) if (!out.has(k)) out.set(k, "");
        return out;
    }

    /** The work order, procedure and step holding the step. */
    private static El[] step(Ctx c, int stepId) {
        for (El w : c.st.wos.values())
            for (El p : w.all("p"))
                for (El s : p.all("i")) if (s.i("id") == stepId) return new El[] {w, p, s};
        throw new Fail(404, "Procedure step " + stepId + " not found");
    }

    private static El[] procedure(Ctx c, int id) {
        for (El w : c.st.wos.values()) for (El p : w.all("p")) if (p.i("id") == id) return new El[] {w, p};
        throw new Fail(404, "Procedure " + id + " not found");
    }

    private static El stepUpdate(Ctx c, El r) {
        El[] s = step(c, r.i("id"));
        if (r.has("cid") && r.i("cid") < s[2].i("cid") && s[0].i("_by") != c.uid())
            throw new Fail(409, "The procedure step was changed by another user.");
        for (String k : new String[] {"dv", "c", "xst", "xpfr"}) if (r.a(k) != null) s[2].set(k, r.a(k));
        if (r.has("cwTaskId") || r.has("cwDescription")) {
            El t = c.st.get("task", r.i("cwTaskId"));
            El x = El.of("x", "d", r.a("cwDescription", t == null ? "Corrective work" : t.a("d")), "xma", s[1].a("xa"));
            if (t != null) x.add(El.of("i", "xa", s[1].a("xa"), "xt", t.a("id"))); // the step's asset, with the task named
            s[2].add(stepWo(c, newWo(c, s[0], x)));
            s[2].set("actionsTaken", s[2].i("actionsTaken") | 4); // the step's work order constraint is now fulfilled
        }
        s[2].set("cid", s[2].i("cid") + 1);
        s[1].set("cid", s[1].i("cid") + 1);
        c.st.changed(c, s[0], false);
        return El.of("psu", "cid", s[2].a("cid"), "pcid", s[1].a("cid"));
    }

    private static El addProcedure(Ctx c, El r) {
        El w = c.st.wo(r.i("pid"));
        El t = need(c, "tmpl", r.i("xtmpl"));
        El a = c.st.get("asset", r.i("xa"));
        El p = El.of("p", "id", String.valueOf(c.st.id()), "cid", "1", "d", t.a("d"), "a", a == null ? "" : a.a("d"),
                "l", a == null ? "" : a.a("l"), "xa", r.a("xa", "0"), "ama", t.a("ama", "1"), "ana", t.a("ana", "1"), "na", "0",
                "idx", String.valueOf(w.all("p").size() + 1), "isCritical", t.a("isCritical", "0"));
        int idx = 1;
        for (El s : t.all("i"))
            p.add(El.of("i", "id", String.valueOf(c.st.id()), "cid", "1", "xst", "1", "t", "1", "xad", "0", "xpfr", "0", "dt", "1", "r", "0",
                    "idx", String.valueOf(idx++), "c", "", "dv", "").copyFrom(s));
        w.add(p);
        c.st.changed(c, w, false);
        return El.of("prcr", "pcid", w.a("cid")).add(p.pub());
    }

    /** Default values for a new (or copied) work order from the chosen customer, asset and type. */
    private static El calculateValues(Ctx c, El r) {
        El src = r.has("id") ? c.st.wos.get(r.i("id")) : null;
        El cu = c.st.get("customer", r.has("lid") ? r.i("lid") : src == null ? 0 : src.i("lid"));
        // a new work order for a customer location (xcspu, the location's root asset) has that asset as its main asset
        int asset = r.has("xma") ? r.i("xma") : r.has("xa") ? r.i("xa") : r.has("xcspu") ? r.i("xcspu") : src == null ? 0 : src.i("xma");
        int p = r.has("p") ? r.i("p") : src == null ? 3 : src.i("p"), xe = r.has("xe") ? r.i("xe") : c.uid();
        // the appointment type: the copied work order's, else the first its work zone allows (axa bits: PTE, appointment, call first, N/A)
        El zone = c.st.get("cms", r.i("xcm"));
        int axa = zone == null ? 0 : zone.i("axa"), appt = src != null ? src.i("xa") : axa == 0 ? 0 : Integer.numberOfTrailingZeros(axa) + 1;
        // covered by warranty when the main asset or an item's asset has an active warranty (s 2)
        List<Integer> assets = new ArrayList<>(List.of(asset));
        for (El i : src == null ? r.all("i") : src.all("i")) assets.add(i.i("xa"));
        boolean warranty = c.st.all("warranty").stream().anyMatch(wr -> assets.contains(wr.i("xa")) && wr.i("s", 1) == 2);
        El out = El.of(r.name, "xa", String.valueOf(appt), "p", String.valueOf(p), "xl", src == null ? "0" : src.a("xl"),
                "l", src == null ? "" : src.a("l", ""), "nte", c.st.ds.get("w").kids.get(0).a("nted", "0"), "xma", String.valueOf(asset),
                "xe", String.valueOf(xe), "e", c.st.userName(xe), "w", warranty ? "1" : "0", "sa", cu == null ? "" : cu.a("sa_str", ""),
                "xsp", c.s.user.a("xsp", "0"), "gla", "", "dd", c.st.local(WoHandlers.dueBy(c, p)),
                "t", r.a("t", src == null ? "1" : src.a("t")), "xu", r.a("xu", src == null ? "11" : src.a("xu")), "xcur", src == null ? "1" : src.a("xcur", "1"));
        if (src != null) for (El i : src.all("i")) out.add(El.of("i", "id", i.a("id"), "xa", i.a("xa", "0"), "a", i.a("a", ""),
                "l", i.a("l", ""), "xm", i.a("xm", "0"), "xt", i.a("xt", "0"), "t", i.a("t", ""), "c", i.a("c", "")));
        return assignmentChecks(c, out, xe, false, out);
    }

    /** Creates a work order from the request fields (also used for corrective work). */
    static El newWo(Ctx c, El parent, El r) {
        int id = c.st.id();
        El base = parent != null ? parent : c.st.wos.get(r.i("xwu"));
        El w = El.of("w", "id", String.valueOf(id), "cid", "1", "n", "WO-" + id, "p", "3", "t", "1", "s", "6", "xa", "0",
                "xfr", "0", "cd", c.st.now(), "arc", "0", "xe", "0", "e", "", "xar", "0", "nte", "0", "w", "0", "xct", "0",
                "xcm", "0", "xics", c.st.ds.get("ics").kids.get(0).a("id"), "xwp", "0", "xwu", "0", "xma", "0", "xl", "0",
                "wonid", "0", "xsp", "0", "xu", "11", "lid", "0", "xcur", "1", "_sec", "");
        if (base != null) for (String k : new String[] {"lid", "cs", "xcm", "xct", "cn", "cp", "xl", "l", "sa_str", "sa_ci", "sa_z", "sa_sta", "sa_co"})
            if (base.has(k)) w.set(k, base.a(k));
        for (Map.Entry<String, String> en : r.attrs.entrySet()) {
            String k = en.getKey();
            if (k.matches("id|cid|m|z\\d+|zzv|prsid|template_id|asset_id|additionalWoData|cd|chargeCodeId")) continue;
            w.set(k, en.getValue());
        }
        if (w.i("xe") == -1) w.set("xe", autoAssignee(c, w)); // the review's Auto-assign, before anything is stored or alerted
        if (w.i("xu") == 0) w.set("xu", 11);
        if (w.i("lid") != 0) {
            El cu = c.st.get("customer", w.i("lid"));
            if (cu != null) w.set("cs", cu.a("d")).set("xcm", w.i("xcm") == 0 ? cu.a("xcm") : w.a("xcm"));
        }
        if (w.i("xe") != 0) w.set("e", c.st.userName(w.i("xe")));
        if (w.has("dd")) w.set("ddu", c.st.utc(c.st.ms(w.a("dd"))));
        if (w.has("osbd")) w.set("osbdu", c.st.utc(c.st.ms(w.a("osbd"))));
        if (base != null && parent == null) {
            int root = base.i("xwp") != 0 ? base.i("xwp") : base.i("id");
            w.set("xwp", root).set("xwu", base.a("id"));
            base.set("xwp", root);
            c.st.changed(c, base, false);
        }
        for (El i : r.all("i")) WoHandlers.newChild(c, w, i, "i");
        if (parent != null) w.set("xwu", parent.a("id")).set("xwp", parent.i("xwp") != 0 ? parent.a("xwp") : parent.a("id"));
        c.st.wos.put(id, w);
        c.st.changed(c, w, true);
        c.st.log(c, w, 1, "Created");
        if (w.i("xe") != 0) c.st.alert(c, w.i("xe"), 10, w);
        return w;
    }

    /** The user's open work orders (own or secondary, neither completed nor cancelled), as the technician lists count them. */
    private static long openWork(Ctx c, int uid) {
        return c.st.wos.values().stream().filter(w -> c.st.isMine(w, uid) && w.i("s") != 3 && w.i("s") != 9).count();
    }

    /**
     * Auto-assign: the technician of the work order's specialty (xsp, 0 = none) with the fewest open work orders; the
     * first in the seed on a tie. 417 when no technician has that specialty.
     */
    private static int autoAssignee(Ctx c, El w) {
        return c.st.all("user").stream().filter(u -> u.i("xsp") != 0 && u.i("xsp") == w.i("xsp"))
                .min(java.util.Comparator.comparingLong(u -> openWork(c, u.i("id"))))
                .orElseThrow(() -> new Fail(417, "No technician of the work order's specialty to auto-assign it to.")).i("id");
    }
}
