// Stand-in for the product's work-order server: HTTPS listener, framing, sessions, batches and
// sequence-number replay. Handlers live in the *Handlers classes; state lives in Store.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Main {
    static final String COOKIE = "SID";
    static final char[] PASS = "changeit".toCharArray();

    /** A handler answers one request element with the reply element of the same tag. */
    interface H {
        El handle(Ctx c, El req) throws Exception;
    }

    /** A reply with a result code other than success. */
    static final class Fail extends RuntimeException {
        final int code;
        final String xsc;

        Fail(int code, String msg) {
            this(code, null, msg);
        }

        Fail(int code, String xsc, String msg) {
            super(msg);
            this.code = code;
            this.xsc = xsc;
        }
    }

    /** One logged-in device. */
    static final class Session {
        final String token;
        final El user;
        final String device;
        final java.util.Set<Integer> dirtyWos = new java.util.LinkedHashSet<>();
        /** What the device dropped from its cache ("type:id", as its dc requests name it): it gets no updates of them. */
        final java.util.Set<String> dropped = java.util.concurrent.ConcurrentHashMap.newKeySet();
        final java.util.List<El> alerts = new java.util.ArrayList<>();
        boolean listDirty;

        Session(String token, El user, String device) {
            this.token = token;
            this.user = user;
            this.device = device;
        }

        int uid() {
            return user.i("id");
        }
    }

    /** Per-request context. */
    static final class Ctx {
        final Store st;
        Session s;
        byte[] binIn;
        byte[] binOut;
        String baseUrl;
        String newCookie;
        boolean inBatch;

        Ctx(Store st) {
            this.st = st;
        }

        int uid() {
            return s == null ? 0 : s.uid();
        }
    }

    private record Replay(String reqXml, byte[] body, String type) {}

    static final Map<String, H> HANDLERS = new HashMap<>();
    static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    /** Last replies by user, device, sequence and number; the oldest are dropped past 2000. */
    private static final Map<String, Replay> REPLAYS = new java.util.LinkedHashMap<>(256, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Replay> e) {
            return size() > 2000;
        }
    };
    private static final List<String> NO_SESSION = Arrays.asList("l", "dsc", "rpsw", "wipe", "ts", "lo");
    /** Until this time (ms) the server is down for maintenance: every request gets HTTP 503. */
    static volatile long downUntil;

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].replaceFirst("^-+", ""), args[i + 1]);
        int port = Integer.parseInt(opt.getOrDefault("port", System.getProperty("standin.port", "8443")));
        String trust = opt.getOrDefault("truststore", System.getProperty("standin.truststore", defaultTrustStore()));
        String seed = opt.getOrDefault("seed", System.getProperty("standin.seed"));

        Store store = new Store(seed == null ? Main.class.getResourceAsStream("/seed.xml") : new FileInputStream(seed));
        String version = opt.get("version");
        if (version != null) store.seed.set("b", version).set("bm", version);
        LoginHandlers.register(HANDLERS);
        WoHandlers.register(HANDLERS);
        TimeCardHandlers.register(HANDLERS);
        FileHandlers.register(HANDLERS);
        OtherHandlers.register(HANDLERS);

        File keyStore = makeCertificate(new File(trust));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> {
            try {
                serve(store, ex);
            } catch (Throwable t) {
                t.printStackTrace();
                ex.sendResponseHeaders(500, -1);
            } finally {
                ex.close();
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("standin server listening on https://localhost:" + port + "/");
        System.out.println("trust store: " + new File(trust).getAbsolutePath() + " (password changeit)");
    }

    /** Next to the running jar (target/server.jar) or class folder (target/classes). */
    private static String defaultTrustStore() {
        try {
            File f = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return new File(f.getParentFile(), "standin-trust.p12").getPath();
        } catch (Exception e) {
            return "stubs/server/target/standin-trust.p12";
        }
    }

    /** Makes a fresh key pair for localhost with the JDK's keytool and exports its certificate as a trust store. */
    private static File makeCertificate(File trust) throws Exception {
        File dir = trust.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        File key = new File(dir, "standin-key.p12");
        File cer = new File(dir, "standin.cer");
        key.delete();
        cer.delete();
        trust.delete();
        String tool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        keytool(tool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-keystore", key.getPath(),
                "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit");
        keytool(tool, "-exportcert", "-alias", "standin", "-keystore", key.getPath(), "-storetype", "PKCS12",
                "-storepass", "changeit", "-file", cer.getPath());
        // certificates unencrypted and no MAC, so the store also loads without its password
        keytool(tool, "-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE",
                "-importcert", "-noprompt", "-alias", "standin", "-file", cer.getPath(), "-keystore",
                trust.getPath(), "-storetype", "PKCS12", "-storepass", "changeit");
        return key;
    }

    private static void keytool(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
    }

    private static void serve(Store store, HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith(FileHandlers.DOC_PATH)) {
            byte[] data;
            String type;
            synchronized (store) {
                El f = store.files.get(path.substring(FileHandlers.DOC_PATH.length()));
                data = f == null ? null : store.content.get(f.a("docRef"));
                type = f == null ? null : f.a("mimeType", "application/octet-stream");
            }
            if (data == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data);
            return;
        }
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith(SsoPages.PATH)) {
            SsoPages.serve(store, ex); // the company's sign-in pages (a stand-in, see SsoPages)
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            ex.sendResponseHeaders(405, -1);
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        // down for maintenance: only the console's request that ends it is served
        if (System.currentTimeMillis() < downUntil && !new String(body, StandardCharsets.UTF_8).startsWith("<maintenance")) {
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            ex.sendResponseHeaders(503, -1);
            return;
        }
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Ctx c = new Ctx(store);
        byte[] xml = body;
        if (ct.startsWith("application/octet-stream")) {
            ByteBuffer bb = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            int xl = bb.getInt(), bl = bb.getInt();
            xml = Arrays.copyOfRange(body, 8, 8 + xl);
            c.binIn = Arrays.copyOfRange(body, 8 + xl, 8 + xl + bl);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        c.baseUrl = "https://" + (host == null ? "localhost:" + ex.getLocalAddress().getPort() : host) + "/";
        String sid = cookie(ex);
        c.s = sid == null ? null : SESSIONS.get(sid);

        byte[] out;
        String type;
        synchronized (store) {
            El req = El.parse(xml);
            String seqKey = null, reqText = new String(xml, StandardCharsets.UTF_8);
            for (String z : new String[] {"z0", "z1", "z2"}) {
                if (req.has(z) && c.s != null) seqKey = c.s.uid() + "|" + c.s.device + "|" + z + "|" + req.a(z);
            }
            Replay r = seqKey == null ? null : REPLAYS.get(seqKey);
            if (r != null && r.reqXml.equals(reqText)) {
                out = r.body;
                type = r.type;
                log("replay " + req.name + " " + seqKey);
            } else {
                El reply = dispatch(c, req);
                byte[] rx = reply.xml().getBytes(StandardCharsets.UTF_8);
                if (c.binOut != null) {
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    bo.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(rx.length).putInt(c.binOut.length).array());
                    bo.write(rx);
                    bo.write(c.binOut);
                    out = bo.toByteArray();
                    type = "application/octet-stream";
                } else {
                    out = rx;
                    type = "text/xml; charset=utf-8";
                }
                if (seqKey != null) REPLAYS.put(seqKey, new Replay(reqText, out, type));
                log(req.name + " -> " + (c.binOut != null ? "[binary " + c.binOut.length + "] " : "") + abbreviate(reply.xml()));
            }
        }
        if (c.newCookie != null) ex.getResponseHeaders().add("Set-Cookie", c.newCookie);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
    }

    private static String cookie(HttpExchange ex) {
        List<String> hs = ex.getRequestHeaders().get("Cookie");
        if (hs == null) return null;
        for (String h : hs) {
            for (String part : h.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) return kv[1];
            }
        }
        return null;
    }

    /** Answers one element: a batch child by child, or a single request through its handler. */
    static El dispatch(Ctx c, El req) {
        if (c.s == null && !NO_SESSION.contains(req.name)) {
            return El.of(req.name, "xs", "401", "xlr", "7");
        }
        if (req.name.equals("b")) {
            El out = El.of("b", "xs", "200");
            boolean was = c.inBatch;
            c.inBatch = true;
            byte[] bin = c.binIn;
            c.binIn = null;
            for (El k : req.kids) out.add(dispatch(c, k));
            c.binIn = bin;
            c.inBatch = was;
            return out;
        }
        H h = HANDLERS.get(req.name);
        if (h == null) return El.of(req.name, "xs", "501", "xsm", "Unknown request type " + req.name);
        try {
            El r = h.handle(c, req);
            if (!r.has("xs")) r.attrs.put("xs", "200");
            // keep xs first for readability
            El o = El.of(r.name, "xs", r.a("xs"));
            r.attrs.forEach(o.attrs::putIfAbsent);
            o.kids.addAll(r.kids);
            o.text = r.text;
            return o;
        } catch (Fail f) {
            El e = El.of(req.name, "xs", String.valueOf(f.code));
            if (f.xsc != null) e.set("xsc", f.xsc);
            if (f.getMessage() != null) e.set("xsm", f.getMessage());
            if (req.has("id")) e.set("id", req.a("id"));
            return e;
        } catch (Exception e) {
            e.printStackTrace();
            return El.of(req.name, "xs", "500", "xsm", "Server error: " + e);
        }
    }

    static Session login(Ctx c, El user, String device) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Session s = new Session(token, user, device);
        SESSIONS.put(token, s);
        c.s = s;
        c.newCookie = COOKIE + "=" + token + "; Path=/; HttpOnly; Secure";
        return s;
    }

    static void logout(Ctx c) {
        if (c.s != null) SESSIONS.remove(c.s.token);
        c.s = null;
        c.newCookie = COOKIE + "=; Path=/; Max-Age=0";
    }

    static void log(String s) {
        if (!Boolean.getBoolean("standin.quiet")) System.out.println(s);
    }

    private static String abbreviate(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }
}
