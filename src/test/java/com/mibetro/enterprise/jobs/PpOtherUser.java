/*
 * Talks to the server directly over HTTPS as a second session beside the app, so tests can change
 * or read server data on their own. logIn() sends the login element and fails the test unless the
 * reply accepts it. Later send() calls on the same object reuse the session cookie the server set,
 * so they must come after logIn().
 */
package com.mibetro.enterprise.jobs;

import com.mibetro.enterprise.StandinServer;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import javax.net.ssl.HttpsURLConnection;

/** Another user of the company at another device, changing things on the server while the app runs. */
final class PpOtherUser {
    /**
     * Holds only the name=value part of the last Set-Cookie header. It stays null until the server
     * sets one, so the login request goes without a Cookie header.
     */
    private String cookie;

    /** Logs in on the server (the app's entry point) as the user. */
    static PpOtherUser logIn(String user, String password) throws Exception {
        PpOtherUser other = new PpOtherUser();
        String reply = other.send("<l c=\"ACME\" u=\"" + user + "\" p=\"" + password + "\" d=\"other-device\" b=\"9.11.0.0\"/>");
        if (!reply.contains("xlr=\"0\"")) throw new AssertionError("login refused: " + reply);
        return other;
    }

    /** Sends one request element; returns the reply. */
    String send(String xml) throws Exception {
        // Every call opens a new connection. Only the cookie links calls into one session.
        HttpsURLConnection c = StandinServer.open(StandinServer.url() + "JCService/JCService.aspx");
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml");
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream out = c.getOutputStream()) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) cookie = set.split(";")[0];
        // The Set-Cookie header is read before the body. HttpsURLConnection throws an IOException
        // here for an error status, which fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
