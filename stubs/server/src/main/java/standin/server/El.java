// Stand-in for the product's work-order server: a small XML element used both for the wire
// messages and for the records the server keeps in memory.
package standin.server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class El {
    final String name;
    final Map<String, String> attrs = new LinkedHashMap<>();
    final List<El> kids = new ArrayList<>();
    String text;

    El(String name) {
        this.name = name;
    }

    static El of(String name, String... kv) {
        El e = new El(name);
        for (int i = 0; i + 1 < kv.length; i += 2) e.set(kv[i], kv[i + 1]);
        return e;
    }

    String a(String k) {
        return attrs.get(k);
    }

    String a(String k, String def) {
        String v = attrs.get(k);
        return v == null || v.isEmpty() ? def : v;
    }

    int i(String k) {
        return i(k, 0);
    }

    int i(String k, int def) {
        String v = attrs.get(k);
        if (v == null || v.isEmpty()) return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    boolean b(String k) {
        String v = attrs.get(k);
        return v != null && v.startsWith("1");
    }

    boolean has(String k) {
        String v = attrs.get(k);
        return v != null && !v.isEmpty();
    }

    El set(String k, Object v) {
        if (v == null) attrs.remove(k);
        else attrs.put(k, v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v));
        return this;
    }

    El add(El kid) {
        kids.add(kid);
        return this;
    }

    El kid(String n) {
        for (El k : kids) if (k.name.equals(n)) return k;
        return null;
    }

    List<El> all(String n) {
        List<El> r = new ArrayList<>();
        for (El k : kids) if (n == null || k.name.equals(n)) r.add(k);
        return r;
    }

    El find(String n, Predicate<El> p) {
        for (El k : kids) if ((n == null || k.name.equals(n)) && p.test(k)) return k;
        return null;
    }

    El byId(String n, int id) {
        return find(n, k -> k.i("id") == id);
    }

    /** Deep copy; attributes named with a leading '_' are server-side only and are not copied. */
    El pub() {
        El c = new El(name);
        attrs.forEach((k, v) -> {
            if (!k.startsWith("_")) c.attrs.put(k, v);
        });
        c.text = text;
        for (El k : kids) c.kids.add(k.pub());
        return c;
    }

    /** The same element under another tag name. */
    El rename(String n) {
        El c = new El(n);
        c.attrs.putAll(attrs);
        c.kids.addAll(kids);
        c.text = text;
        return c;
    }

    /** Copies the request's attributes, less the envelope ones (ids, op codes, sequence numbers). */
    El copyFrom(El req, String... skip) {
        outer:
        for (Map.Entry<String, String> en : req.attrs.entrySet()) {
            String k = en.getKey();
            if (k.startsWith("_") || k.matches("z\\d+|zzv|rs|pid|cid|id|xs")) continue;
            for (String s : skip) if (s.equals(k)) continue outer;
            attrs.put(k, en.getValue());
        }
        return this;
    }

    String xml() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    private void write(StringBuilder sb) {
        sb.append('<').append(name);
        attrs.forEach((k, v) -> sb.append(' ').append(k).append("=\"").append(esc(v)).append('"'));
        if (kids.isEmpty() && (text == null || text.isEmpty())) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        if (text != null) sb.append(esc(text));
        for (El k : kids) k.write(sb);
        sb.append("</").append(name).append('>');
    }

    static String esc(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default:
                    if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') sb.append(c);
            }
        }
        return sb.toString();
    }

    static El parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return from(f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement());
    }

    static El parse(String xml) throws Exception {
        return parse(xml.getBytes(StandardCharsets.UTF_8));
    }

    private static El from(Element d) {
        El e = new El(d.getTagName());
        for (int i = 0; i < d.getAttributes().getLength(); i++) {
            Node a = d.getAttributes().item(i);
            e.attrs.put(a.getNodeName(), a.getNodeValue());
        }
        StringBuilder t = new StringBuilder();
        for (Node n = d.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) e.kids.add(from((Element) n));
            else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) t.append(n.getNodeValue());
        }
        String s = t.toString().trim();
        if (!s.isEmpty()) e.text = s;
        return e;
    }

    @Override
    public String toString() {
        return xml();
    }
}
