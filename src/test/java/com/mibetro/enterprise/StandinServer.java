/*
 * Starts the work-order server jar as a child process once per test JVM on a free local port and
 * waits for its ready line. It then points this JVM's default TLS trust store at the PKCS12 file
 * the server is given, so HTTPS to localhost succeeds. url() caches the address, and fresh()
 * clears it so the next url() spawns a new process. nextVersion and nextSeed are one-shot options
 * read by that next spawn. open() builds a connection whose SSL context comes from the default
 * trust managers, which read the trust store properties that url() sets.
 */
package com.mibetro.enterprise;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Starts the stand-in work-order server (stubs/server, built by the reactor before the app) once per test JVM,
 * on a free port of this machine, and makes this JVM trust the certificate it creates for localhost.
 */
public final class StandinServer {
    /**
     * Cached entry point. Null means no server has been started since the last fresh().
     */
    private static String url;
    /**
     * The live process, kept so fresh() can destroy it.
     */
    private static Process server;
    /** The server version the next started server reports instead of the seed's (e.g. "9.8.100"), then cleared. */
    public static String nextVersion;
    /** A seed file the next started server starts from instead of its own (e.g. with a setting changed), then cleared. */
    public static String nextSeed;

    private StandinServer() {
    }

    /** A connection to the address that trusts the stand-in's certificate (this JVM's trust store), as the device does. */
    public static HttpsURLConnection open(String address) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(address).openConnection();
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the JVM default trust store, which is the file
        // named by javax.net.ssl.trustStore once url() has set it.
        trust.init((KeyStore) null);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        c.setSSLSocketFactory(ssl.getSocketFactory());
        return c;
    }

    /** Stops the running server, so that the next url() starts one with the seeded state. */
    public static synchronized void fresh() {
        if (server != null) server.destroy();
        // Clearing url as well as server is what makes the next url() start a new process instead
        // of returning the cached address.
        server = null;
        url = null;
    }

    /** The entry point to give the app's custom-server setting, e.g. https://localhost:40123/. */
    public static synchronized String url() throws Exception {
        // Synchronized together with fresh(), so concurrent callers share one server rather than
        // each starting their own.
        if (url != null) return url;
        int port;
        // Binding port 0 lets the OS choose a free port. The socket is closed again so the server
        // process can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The trust store file name includes the port, so each server start writes its own file.
        File trust = new File("target/standin-trust-" + port + ".p12").getAbsoluteFile();
        // Runs the server on the same Java runtime that runs the tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> command = new ArrayList<>(List.of(java, "-jar", "stubs/server/target/server.jar",
                "--port", String.valueOf(port), "--truststore", trust.getPath()));
        // Each option is cleared as soon as it is passed, so it applies to this start only. Later
        // starts fall back to the seed's defaults.
        if (nextVersion != null) command.addAll(List.of("--version", nextVersion));
        nextVersion = null;
        if (nextSeed != null) command.addAll(List.of("--seed", nextSeed));
        nextSeed = null;
        // stderr is merged into stdout, so one reader sees both the ready line and any startup
        // errors.
        server = new ProcessBuilder(command).redirectErrorStream(true).start();
        Process started = server;
        // The hook ends the child when the JVM exits, even if fresh() is never called. It captures
        // started rather than the field, so a later fresh() that replaces server does not change
        // what this hook destroys.
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // Blocks until the ready line appears. If the process exits first, readLine returns null
        // at the end of the stream and the loop ends.
        for (String line; (line = out.readLine()) != null; ) {
            if (line.startsWith("standin server listening")) break;
        }
        // Reaching here with the process dead means the stream ended without the ready line.
        if (!server.isAlive()) throw new IllegalStateException("stand-in server did not start");
        PrintStream log = new PrintStream(new FileOutputStream("target/standin.log", true), true, StandardCharsets.UTF_8);
        // Keeps reading the rest of the output in the background, because a child whose output
        // pipe is never read can block once the pipe fills. The log file is opened in append mode,
        // so earlier runs' output is kept.
        Thread drain = new Thread(() -> out.lines().forEach(log::println)); // its log: requests, replies, errors
        // A daemon thread, so the drain does not keep the JVM alive after the tests finish.
        drain.setDaemon(true);
        drain.start();
        // These properties are read when trust managers are initialised with a null KeyStore, as
        // open() does.
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        url = "https://localhost:" + port + "/";
        return url;
    }
}
