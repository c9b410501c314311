// Stand-in for the product's work-order server: uploads in chunks, attachments, signatures,
// required documents and downloads (uc, wdu, psdu, adu, gdu, att, document, uwsign, wd,
// get_doc_url_*, wdl, dl, dd, updateRequiredDocument, resetRequiredDocument; GET of a document).
package standin.server;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import standin.server.Main.Ctx;
import standin.server.Main.Fail;
import standin.server.Main.H;

final class FileHandlers {
    private FileHandlers() {}

    static final String DOC_PATH = "/JCService/doc/";
    static final int WORK_ORDER = 15, ASSET = 14, PROPOSAL = 36, STEP = 37;
    /** Upload chunks by sequence id, kept in order of their number. */
    private static final Map<String, TreeMap<Integer, byte[]>> CHUNKS = new java.util.HashMap<>();

    static void register(Map<String, H> m) {
        m.put("uc", (c, r) -> {
            if (c.binIn == null) throw new Fail(400, "A chunk needs a binary part.");
            if (r.b("r")) CHUNKS.remove(r.a("sid"));
            CHUNKS.computeIfAbsent(r.a("sid"), k -> new TreeMap<>()).put(r.i("n", 1), c.binIn);
            return new El("uc");
        });
        m.put("wdu", (c, r) -> upload(c, r, WORK_ORDER));
        m.put("gdu", (c, r) -> upload(c, r, r.i("xpat", WORK_ORDER)));
        m.put("psdu", (c, r) -> upload(c, r, STEP));
        m.put("adu", (c, r) -> upload(c, r, ASSET));
        m.put("att", (c, r) -> upload(c, r, PROPOSAL));
        m.put("document", (c, r) -> document(c, r, null));
        m.put("uwsign", FileHandlers::signature);
        m.put("wd", FileHandlers::download);
        H url = (c, r) -> {
            El f = byRef(c, r.a("ref"));
            return El.of(r.name, "url", c.baseUrl + DOC_PATH.substring(1) + f.a("id"), "storageType", "1", "local", "0");
        };
        m.put("get_doc_url_int", url);
        m.put("get_doc_url_ext", url);
        m.put("wdl", (c, r) -> list(c, "wdl", WORK_ORDER, r.i("xw")));
        m.put("dl", (c, r) -> list(c, "dl", r.i("xat", WORK_ORDER), r.i("id")));
        m.put("dd", FileHandlers::delete);
        m.put("updateRequiredDocument", FileHandlers::requiredDocument);
        m.put("resetRequiredDocument", FileHandlers::requiredDocument);
    }

    /** Joins the chunks of a sequence; a sequence the server has not seen gives an error. */
    private static byte[] take(Ctx c, El r) {
        if (!r.has("sid") && c.binIn != null) return c.binIn;
        TreeMap<Integer, byte[]> parts = CHUNKS.remove(r.a("sid"));
        if (parts == null) {
            if (r.i("ssz") == 0) return new byte[0];
            throw new Fail(400, "Upload sequence " + r.a("sid") + " is incomplete.");
        }
        if (r.has("ssz") && parts.size() != r.i("ssz")) {
            CHUNKS.put(r.a("sid"), parts);
            throw new Fail(400, "Upload sequence " + r.a("sid") + " has " + parts.size() + " of " + r.a("ssz") + " chunks.");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] b : parts.values()) out.writeBytes(b);
        return out.toByteArray();
    }

    private static String ext(int xfe) {
        switch (xfe) {
            case 28: return "wav";
            case 58: return "mp3";
            case 37: return "png";
            case 40: return "bmp";
            default: return "jpg";
        }
    }

    private static String mime(String ext) {
        switch (ext) {
            case "wav": return "audio/wav";
            case "mp3": return "audio/mpeg";
            case "png": return "image/png";
            case "bmp": return "image/bmp";
            case "txt": return "text/plain";
            default: return "image/jpeg";
        }
    }

    /** The name of an attachment type (its WODocumentType id). */
    static String typeName(int type) {
        switch (type) {
            case 1: return "Signature";
            case 30: return "Link";
            case 90: return "Picture";
            case 101: return "Voice";
            default: return "Document";
        }
    }

    /** Stores bytes as a new attachment record of the owner. */
    static El store(Ctx c, int actorType, int actorId, int type, String title, String fileName, byte[] data) {
        int id = c.st.id();
        String ref = "doc-" + id;
        String e = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "jpg";
        El a = El.of("attachment", "id", String.valueOf(id), "cid", "1", "actorType", String.valueOf(actorType),
                "actorId", String.valueOf(actorId), "attachmentType", String.valueOf(type), "attachmentTypeName", typeName(type),
                "title", title, "description", "", "fileName", fileName,
                "mimeType", mime(e), "docRef", ref, "uploaderName", c.st.userName(c.uid()), "updateDateTime", c.st.now());
        c.st.files.put(a.a("id"), a);
        c.st.content.put(ref, data);
        return a;
    }

    /** The work order holding a procedure step, and the procedure and step. */
    private static El[] step(Ctx c, int stepId) {
        for (El w : c.st.wos.values())
            for (El p : w.all("p"))
                for (El s : p.all("i")) if (s.i("id") == stepId) return new El[] {w, p, s};
        throw new Fail(404, "Procedure step " + stepId + " not found");
    }

    private static El upload(Ctx c, El r, int actorType) {
        int owner = r.i("pid");
        El w = null;
        El[] st = null;
        if (actorType == WORK_ORDER) w = c.st.wo(owner);
        else if (actorType == STEP) st = step(c, owner);
        else if (actorType == ASSET && c.st.get("asset", owner) == null) throw new Fail(404, "Asset " + owner + " not found");
        byte[] data = take(c, r);
        String fn = r.a("fn", "file") + "." + ext(r.i("xfe", 34));
        El a = store(c, actorType, owner, r.i("xdt", 90), r.a("dt", fn), fn, data);
        El out = new El(r.name);
        if (w != null) {
            w.add(a);
            c.st.changed(c, w, false);
            Store.document(c.st.log(c, w, 56, "Attachment added: " + fn), a);
            out.set("pcid", w.a("cid"));
        } else if (st != null) {
            st[0].add(a);
            st[2].set("cid", st[2].i("cid") + 1).set("dc", st[2].i("dc") + 1);
            st[1].set("cid", st[1].i("cid") + 1);
            c.st.changed(c, st[0], false);
            out.set("pcid", st[2].a("cid")).set("parentProcCid", st[1].a("cid"));
        } else {
            a.set("_owner", actorType + ":" + owner);
            out.set("id", a.a("id"));
        }
        return out.add(a.pub());
    }

    private static El signature(Ctx c, El r) {
        String pids = r.has("pids") ? r.a("pids") : r.a("pid");
        byte[] data = take(c, r);
        El out = new El("uwsign");
        for (String p : pids.split(",")) {
            if (p.isBlank()) continue;
            El w = c.st.wo(Integer.parseInt(p.trim()));
            El a = store(c, WORK_ORDER, w.i("id"), 1, "Signature", "signature.png", data);
            a.set("mimeType", "image/png");
            w.add(a);
            w.set("sign_ccn", r.a("ccn", "")).set("sign_e", r.a("cce", "")).set("sign_d", c.st.now()).set("sign_xwd", a.a("id"));
            c.st.changed(c, w, false);
            Store.document(c.st.log(c, w, 56, "Signed off by " + r.a("ccn", "")), a);
            if (!out.has("pid")) out.set("pid", w.a("id")).set("xwd", a.a("id")).set("pcid", w.a("cid"));
            out.add(El.of("d", "id", a.a("id"), "pid", w.a("id"), "pcid", w.a("cid"), "xwd", a.a("id")).add(a.pub()));
        }
        return out;
    }

    static El byRef(Ctx c, String ref) {
        for (El f : c.st.files.values()) if (f.a("docRef", "").equals(ref) || f.a("id").equals(ref)) return f;
        throw new Fail(404, "Document " + ref + " not found");
    }

    private static El download(Ctx c, El r) {
        El f = c.st.files.get(r.a("id"));
        if (f == null) throw new Fail(404, "Document " + r.a("id") + " not found");
        byte[] data = c.st.content.getOrDefault(f.a("docRef"), new byte[0]);
        int from = Math.min(Math.max(0, r.i("r1")), data.length);
        int to = Math.min(data.length, r.has("r2") ? r.i("r2") + 1 : data.length);
        c.binOut = Arrays.copyOfRange(data, from, Math.max(from, to));
        return El.of("wd", "t", String.valueOf(data.length));
    }

    private static El list(Ctx c, String tag, int actorType, int owner) {
        El out = El.of(tag, "s", "0", "r0", "0");
        for (El f : c.st.files.values()) {
            boolean own = f.i("actorType") == actorType && f.i("actorId") == owner;
            if (!own) continue;
            out.add(El.of("d", "id", f.a("id"), "d", f.a("title"), "du", f.a("updateDateTime"), "u",
                    c.baseUrl + DOC_PATH.substring(1) + f.a("id"), "local", "0", "ref", f.a("docRef"), "b", f.a("uploaderName"),
                    "xdt", f.a("attachmentType"), "dtn", f.a("attachmentTypeName"), "mt", f.a("mimeType"), "fn", f.a("fileName")));
        }
        return out;
    }

    private static El delete(Ctx c, El r) {
        El f = c.st.files.remove(r.a("id"));
        if (f == null) throw new Fail(404, "Attachment " + r.a("id") + " not found");
        El out = new El("dd");
        int type = f.i("actorType");
        if (type == WORK_ORDER || type == STEP) {
            El[] st = type == STEP ? step(c, f.i("actorId")) : null;
            El w = st != null ? st[0] : c.st.wo(f.i("actorId"));
            w.kids.removeIf(k -> k.name.equals("attachment") && k.a("id").equals(f.a("id")));
            if (st != null) {
                st[2].set("cid", st[2].i("cid") + 1).set("dc", Math.max(0, st[2].i("dc") - 1));
                st[1].set("cid", st[1].i("cid") + 1);
                out.set("pcid", st[2].a("cid")).set("parentProcCid", st[1].a("cid"));
            }
            c.st.changed(c, w, false);
            if (st == null) out.set("pcid", w.a("cid"));
        }
        return out;
    }

    /** A required document's upload, answered as a "document" element. */
    private static El document(Ctx c, El r, El doc) {
        byte[] data = take(c, r);
        String fn = r.a("fileName", "document");
        if (!fn.contains(".")) fn += "." + ext(r.i("xfe", 34)); // the client's name keeps the picked file's extension
        El a = store(c, WORK_ORDER, 0, r.i("xdt", 90), fn, fn, data);
        if (doc != null) doc.kids.removeIf(k -> k.name.equals("document"));
        El d = El.of("document", "fileName", fn, "docRef", a.a("docRef"), "uploader", c.st.userName(c.uid()),
                "docTempUrl", c.baseUrl + DOC_PATH.substring(1) + a.a("id"));
        if (doc != null) doc.add(d);
        return d.pub();
    }

    private static El requiredDocument(Ctx c, El r) {
        El w = c.st.wo(r.i("pid"));
        El doc = w.byId("requiredDocument", r.i("id"));
        if (doc == null) throw new Fail(404, "Required document " + r.a("id") + " not found");
        El out = new El(r.name);
        if (r.name.equals("resetRequiredDocument")) {
            doc.kids.clear();
            doc.set("statusId", 0).set("startDate", null).set("endDate", null).set("documentDate", null);
        } else {
            for (String k : new String[] {"description", "statusId", "startDate", "endDate", "documentDate", "hasUrgentRecommendedActions"})
                if (r.a(k) != null) doc.set(k, r.a(k));
            El up = r.kid("document");
            if (up != null) out.add(document(c, up, doc));
        }
        doc.set("cid", doc.i("cid") + 1);
        c.st.changed(c, w, false);
        return out.set("id", doc.a("id")).set("cid", doc.a("cid")).set("pcid", w.a("cid"));
    }
}
