/*
 * Drives the proposal screens under Robolectric as the lead who approves them. Each test logs in,
 * walks from the drawer or a work order through the app's activities one start at a time, and
 * asserts on the texts and views each screen shows. What the tests check is loaded again from the
 * server, so a reopened screen shows what was sent rather than what a form kept. The last test
 * serves a feature flag through the flag client before login, so that the development option has
 * something to open.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.launchdarkly.sdk.android.LDClient;
import com.mibetro.common.featureflags.ProposalDetailOptions;
import com.mibetro.common.ui.activities.ProposalListActivity;
import com.mibetro.corrigonet.ui.proposals.EditApproverListActivity;
import com.mibetro.corrigonet.ui.proposals.ProposalDetailsActivity;
import com.mibetro.corrigonet.ui.proposals.ProposalsListActivity;
import com.mibetro.corrigonet.ui.proposals.ViewApproverListActivity;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Area N: proposals awaiting approval, as their approver (the lead, Sam) sees and decides them. */
@RunWith(RobolectricTestRunner.class)
public class ProposalsTest {

    /**
     * Logs in as the lead, opens Proposals from the drawer and casts the next started activity. If
     * the drawer item opens any other screen, the cast throws ClassCastException, so every list
     * test gets that check first.
     */
    private static ProposalsListActivity openList() throws Exception {
        Activity home = LlUi.logIn("sam", "Acme-Lead-2");
        LlUi.drawer(home, R.id.main_menu_proposals);
        return (ProposalsListActivity) AppDriver.next();
    }

    /** N1, N2: the list shows the proposal waiting for Sam; its details offer approval; approving sends it to the server. */
    @Test
    public void approveProposalFromTheList() throws Exception {
        ProposalsListActivity list = openList();
        LlUi.tapRow(list, "WO-1001");
        ProposalDetailsActivity details = (ProposalDetailsActivity) AppDriver.next();
        List<String> texts = AppDriver.texts(details);
        // The assertion message holds every text on the screen, so a failure shows what the screen
        // held instead of the pending status.
        assertTrue(texts.toString(), texts.contains(details.getString(R.string.ProposalPendingYourApproval)));
        // The amount is shown formatted as currency, with a dollar sign, thousands separator and
        // two decimals.
        assertTrue(texts.contains("$2,400.00"));

        // Approving opens a comment screen. Saving the comment finishes it, and AppDriver.back
        // hands its result to the details screen. Only after AppDriver.sent is the row opened
        // again.
        LlUi.tap(details.findViewById(R.id.proposal_details_approve));
        Activity comment = AppDriver.next();
        LlUi.type(comment.findViewById(R.id.edit_long_text_input), "Go ahead");
        LlUi.tap(comment.findViewById(R.id.edit_long_text_button_save));
        AppDriver.back(comment, details);
        AppDriver.sent();

        LlUi.tapRow(list, "WO-1001"); // opened again, from the server
        ProposalDetailsActivity again = (ProposalDetailsActivity) AppDriver.next();
        String approved = again.getString(R.string.proposal_status_approved);
        // The status line only needs to begin with the approved label.
        assertTrue(AppDriver.texts(again).toString(), AppDriver.texts(again).stream().anyMatch(t -> t.startsWith(approved)));
        // Once the proposal is approved, the approve button must not be visible; both INVISIBLE
        // and GONE pass.
        assertTrue(again.findViewById(R.id.proposal_details_approve).getVisibility() != android.view.View.VISIBLE);
    }

    /** N3: the steps row of a proposal lists its approvers. */
    @Test
    public void viewApprovers() throws Exception {
        ProposalsListActivity list = openList();
        LlUi.tapRow(list, "WO-1001");
        ProposalDetailsActivity details = (ProposalDetailsActivity) AppDriver.next();
        LlUi.tap(details.findViewById(R.id.proposal_details_steps));
        // The steps row opens the read-only approver list, and the cast fails if it opens anything
        // else.
        ViewApproverListActivity approvers = (ViewApproverListActivity) AppDriver.next();
        assertTrue(AppDriver.texts(approvers).toString(), AppDriver.texts(approvers).stream().anyMatch(t -> t.contains("Sam Lead")));
    }

    /**
     * N3: on his draft proposal Sam edits the approvers: the list from the server, and an employee added from the
     * server's candidates (over that employee's NTE, after the warning); the draft's list, loaded again, has both.
     */
    @Test
    public void addApproverToDraft() throws Exception {
        ProposalsListActivity list = openList();
        LlUi.tapRow(list, "WO-1002");
        ProposalDetailsActivity details = (ProposalDetailsActivity) AppDriver.next();
        // The draft status is asserted first. The approvers row of this draft must then open
        // EditApproverListActivity, or the cast fails.
        assertTrue(AppDriver.texts(details).toString(), AppDriver.texts(details).contains(details.getString(R.string.ProposalIsDraft)));
        LlUi.tap(details.findViewById(R.id.proposal_details_approvers));
        EditApproverListActivity approvers = (EditApproverListActivity) AppDriver.next();
        assertTrue(AppDriver.texts(approvers).toString(), AppDriver.texts(approvers).stream().anyMatch(t -> t.contains("Jo Tech")));

        // The add-employee menu title is looked up by a raw resource id, so it depends on the R
        // values generated for this build.
        LlUi.tapMenu(approvers, approvers.getString(2131821631)); // add, an employee
        Activity candidates = AppDriver.next();
        // The candidate list must leave out an employee who is already an approver.
        assertTrue(AppDriver.texts(candidates).stream().noneMatch(t -> t.contains("Jo Tech"))); // already on it
        LlUi.tapRow(candidates, "Kim Tech");
        // Continuing past the warning dialog adds the candidate even though the amount is over
        // that employee's limit.
        LlUi.dialogButton(candidates.getString(R.string.alert_continue)); // $800 is over Kim's NTE
        // The screens are given to unwind from the bottom of the stack up. After that, the app
        // starts the approver list afresh, and the following lines check that it holds both the
        // existing and the added approver.
        LlUi.unwind(details, approvers, candidates);
        Activity again = AppDriver.next(); // the draft's approvers, from the server
        assertTrue(again.toString(), again instanceof EditApproverListActivity);
        List<String> texts = AppDriver.texts(again);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Jo Tech")) && texts.stream().anyMatch(t -> t.contains("Kim Tech")));
    }

    /** N4: Sam requests approval of work on his WO-1003 (type, amount, description; the one approval template): the new proposal waits for him, its first approver. */
    @Test
    public void requestApproval() throws Exception {
        // Opens the third work order straight after login, because a new proposal starts from the
        // work order's menu and not from the proposals list.
        Activity details = LlUi.openWo(LlUi.logIn("sam", "Acme-Lead-2"), "WO-1003");
        LlUi.tapMenu(details, details.getString(R.string.wo_menu_get_approval));
        Activity type = AppDriver.next();
        // The wizard goes type, then amount, then description, each its own activity started by
        // the one before.
        LlUi.tapRow(type, type.getString(R.string.proposal_type_estimate));
        Activity amount = AppDriver.next();
        // Typed as 1200, it is expected back on the new proposal as $1,200.00.
        LlUi.type(amount.findViewById(R.id.proposal_amount), "1200");
        LlUi.tap(amount.findViewById(R.id.proposal_amount_save_btn));
        Activity description = AppDriver.next();
        LlUi.type(description.findViewById(R.id.edit_long_text_input), "Replace the elevator door sensor");
        LlUi.tap(description.findViewById(R.id.edit_long_text_button_save));
        // the company's one approval template is taken without asking; the wizard winds back to the work order
        LlUi.unwind(details, type, amount, description);
        Activity review = AppDriver.next();
        // The review screen's button is found by the text of a raw resource id, then tapped.
        LlUi.tapText(review, review.getString(2131820921));
        LlUi.unwind(details, review); // back to the work order, which opens the new proposal
        Activity proposal = AppDriver.next();
        assertTrue(proposal.toString(), proposal instanceof ProposalDetailsActivity);
        assertTrue(AppDriver.texts(proposal).contains("$1,200.00"));
        // The lead is the proposal's first approver, so the new proposal shows as pending his
        // approval.
        assertTrue(AppDriver.texts(proposal).contains(proposal.getString(R.string.ProposalPendingYourApproval)));
    }

    /** N5: with the proposal-detail flag served to Sam, the development option opens the new proposal list on its rows. */
    @Test
    @Config(qualifiers = "w400dp-h1400dp") // Options, with room for every row
    public void developmentShortcutOpensTheProposalList() throws Exception {
        // Flags are cleared first so that a flag served by an earlier test cannot leak in. Then
        // only the proposal-detail flag's key is served, with the arguments shown.
        LDClient.clearFlags();
        LDClient.serve(ProposalDetailOptions.INSTANCE.getKey(), "user", "id", "18");
        Activity home = LlUi.logIn("sam", "Acme-Lead-2");
        // Login does not wait for the flags. The development option is tapped only after
        // WwInitTest.proposalsFlag reports true.
        AppDriver.waitUntil("sam's flags", WwInitTest::proposalsFlag);
        SessionUi.tapText(WwInitTest.developmentOptions(home), "Start proposal detail");
        Activity list = AppDriver.followNext();
        assertTrue(list.toString(), list instanceof ProposalListActivity);
        // Both rows must be listed; their order is not checked.
        assertTrue(OoAttachUi.texts(list).toString(), OoAttachUi.texts(list).containsAll(List.of("Lorem ipsum", "Dolor sit amet")));
    }
}
