/*
 * Robolectric tests of work done across a session. Analytics and the flag context must switch on
 * log-in and log-out, and error reports must ride on the next poll request. The flag value is read
 * through Hilt's entry point for the Options data source and the flag context through the
 * LaunchDarkly client. Analytics lines and poll requests come from Robolectric log tags. The poll
 * tests count poll requests before the step under test and look only at the polls after it.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.launchdarkly.sdk.LDContext;
import com.launchdarkly.sdk.android.LDClient;
import com.mibetro.common.featureflags.ProposalDetailOptions;
import com.mibetro.common.services.PollJobService;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.OptionsFragment;
import com.mibetro.corrigonet.ui.settings.mode.OptionsMode;
import com.mibetro.enterprise.AppDriver;
import dagger.hilt.EntryPoints;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Job W13: analytics and feature flags follow the session (anonymous before log-in and after log-out, the user's
 * own after log-in); the error reporter keeps what went wrong and hands it to the server with the next poll.
 */
@RunWith(RobolectricTestRunner.class)
public class WwInitTest {
    /** The Options row that the proposal-detail flag adds for a logged-in user. */
    private static final String PROPOSALS = "Start proposal detail";

    private static MibetroContext app() {
        return (MibetroContext) AppDriver.app();
    }

    /** The proposal-detail flag as the app observes it. */
    static boolean proposalsFlag() {
        // Looks the flag service up on every call, so repeated checks inside a wait see the
        // current value.
        return EntryPoints.get(AppDriver.app(), OptionsFragment.DataSource.DataSourceEntryPoint.class).provideFeatureFlagService()
                .invoke(ProposalDetailOptions.INSTANCE).getValue();
    }

    /** The user part of the context the flag client evaluates for. */
    private static LDContext flagUser() {
        LDClient client = LDClient.get();
        // Gives null while there is no client or no context yet, so the first waits keep checking
        // instead of failing on a null.
        return client == null || client.getContext() == null ? null : client.getContext().getIndividualContext("user");
    }

    private static List<String> analytics() {
        return ShadowLog.getLogsForTag("Pendo").stream().map(i -> i.msg).collect(Collectors.toList());
    }

    private static List<String> polls() {
        // Only request lines containing "<poll" count, so responses and other requests do not
        // shift the counts the tests compare.
        return ShadowLog.getLogsForTag("Http").stream().map(i -> i.msg).filter(m -> m.startsWith("request: ") && m.contains("<poll"))
                .collect(Collectors.toList());
    }

    /** The development section of Options, where the flag's row is, as the about screen's hidden gesture unlocks it (SettingsAdvancedTest). */
    static Activity developmentOptions(Activity home) throws Exception {
        // Sets the mode directly instead of through the gesture; the assertion below checks that
        // the development section then shows.
        SessionUi.app().getPrefManager().setOptionsMode(OptionsMode.DEVELOPMENT);
        Activity options = SessionUi.options(home);
        assertTrue(AppDriver.texts(options).toString(), SessionUi.shows(options, "Development Options"));
        return options;
    }

    /** The flag service turns the proposal-detail flag on for jo (user 17) only: jo's Options show it, sam's do not. */
    @Test
    @Config(qualifiers = "w400dp-h1400dp") // Options, with room for every row
    public void analyticsAndFeatureFlagsFollowTheSession() throws Exception {
        LDClient.clearFlags();
        LDClient.serve(ProposalDetailOptions.INSTANCE.getKey(), "user", "id", "17");
        Activity login = AppDriver.launchApp();
        assertTrue(analytics().toString(), analytics().contains("setup"));
        assertTrue(analytics().toString(), analytics().contains("startSession null null"));
        AppDriver.waitUntil("the anonymous flag context", () -> flagUser() != null && flagUser().isAnonymous());
        assertFalse(proposalsFlag());

        Activity home = SessionUi.logIn(login, "ACME", "jo", "Acme-Tech-1");
        // The analytics line and the context key below are compared as exact strings, so any
        // change in how the app composes them fails here.
        assertTrue(analytics().toString(), analytics().contains("startSession 0.1.1.17 0.1"));
        AppDriver.waitUntil("jo's flag context", () -> flagUser() != null && "0.1.17".equals(flagUser().getKey()));
        AppDriver.waitUntil("jo's flags", WwInitTest::proposalsFlag);
        Activity options = developmentOptions(home);
        assertTrue(AppDriver.texts(options).toString(), SessionUi.shows(options, PROPOSALS));

        login = SessionUi.logOut(home);
        AppDriver.waitUntil("the anonymous flag context again", () -> flagUser().isAnonymous());
        // Checked inside a wait because the flag is re-read on each check, while an assertion here
        // would read it only once.
        AppDriver.waitUntil("the flag off again", () -> !proposalsFlag());

        home = SessionUi.logIn(login, "ACME", "sam", "Acme-Lead-2");
        AppDriver.waitUntil("sam's flag context", () -> "0.1.18".equals(flagUser().getKey()));
        assertTrue(analytics().toString(), analytics().contains("startSession 0.1.1.18 0.1"));
        assertFalse(proposalsFlag());
        options = developmentOptions(home);
        assertFalse(SessionUi.shows(options, PROPOSALS));
    }

    /** A worker thread of the app breaks: the report reaches the server with the next poll, and only that one. */
    @Test
    public void crashReachesTheServerWithTheNextPoll() throws Exception {
        PpUi.logIn("jo", "Acme-Tech-1");
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("the worker broke");
        });
        worker.start();
        // join returns only after the thread has ended, and the uncaught exception is handled on
        // that thread before it ends. This means the report is stored before the poll runs.
        worker.join();
        int before = polls().size();

        PpUi.lastPollAMinuteAgo(app());
        PpUi.runJob(PollJobService.class);
        List<String> sent = polls().subList(before, polls().size());
        assertEquals(sent.toString(), 1, sent.size());
        // Exactly one poll follows the mark. It must carry an error element with the exception's
        // class and message under ue.
        assertTrue(sent.get(0), sent.get(0).contains("<error ") && sent.get(0).contains("<ue>java.lang.IllegalStateException: the worker broke"));

        PpUi.lastPollAMinuteAgo(app());
        PpUi.runJob(PollJobService.class);
        // The following poll has no error element, so a report goes out once.
        assertFalse(polls().get(polls().size() - 1).contains("<error"));
    }

    /** While the server is down the app's requests fail; the next poll that reaches it reports how many did. */
    @Test
    public void serverOutageIsReportedWithTheNextPoll() throws Exception {
        PpUi.logIn("jo", "Acme-Tech-1");
        PpOtherUser sam = PpOtherUser.logIn("sam", "Acme-Lead-2");
        // The poll between the two sends runs during the maintenance. The second send ends the
        // maintenance before the counted poll.
        sam.send("<maintenance s=\"120\"/>");
        PpUi.lastPollAMinuteAgo(app());
        PpUi.runJob(PollJobService.class);
        sam.send("<maintenance s=\"0\"/>");

        int before = polls().size();
        PpUi.lastPollAMinuteAgo(app());
        PpUi.runJob(PollJobService.class);
        String sent = polls().get(polls().size() - 1);
        assertTrue(polls().size() > before);
        // (?s) lets .* cross line breaks, \b keeps a name such as xoc from matching, and [1-9]
        // requires a count of at least 1. For example, oc="3" passes and oc="0" fails.
        assertTrue(sent, sent.contains("<error ") && sent.matches("(?s).*\\boc=\"[1-9].*"));
    }
}
