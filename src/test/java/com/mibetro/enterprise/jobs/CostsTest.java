/*
 * Robolectric tests that take a work order's costs and estimates through the screens as a user
 * would, then check the texts those screens show against amounts worked out from the server's
 * seeded data. Each test starts from a fresh login, and openCosts or openWo1002 reaches the
 * starting screen. AppDriver.next returns each screen the app starts, and AppDriver.back or
 * LlUi.unwind hands results back down the stack in order. AppDriver.sent runs after a save, so the
 * app's messages have reached the server before the overview is read. Expected totals add each
 * change to the seeded total of 90.00.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.common.localization.LS;
import com.mibetro.corrigonet.ui.wo.costs.WOCostsActivity;
import com.mibetro.corrigonet.ui.wo.costs.WOLaborCostActivity;
import com.mibetro.corrigonet.ui.wo.costs.WOMaterialCostActivity;
import com.mibetro.corrigonet.ui.wo.costs.WOMiscCostActivity;
import com.mibetro.corrigonet.ui.wo.estimate.WoMultiItemEstimateCreateActivity;
import com.mibetro.corrigonet.ui.wo.estimate.WoMultiItemEstimateDetailsActivity;
import com.mibetro.corrigonet.ui.wo.estimate.WoSingleItemEstimateCreateActivity;
import com.mibetro.corrigonet.ui.wo.estimate.WoSingleItemEstimateDetailsActivity;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.wo.CostCategory;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area M: the costs and estimate of a work order, on the legacy details screen (Jo's WO-1001; service fees on Sam's WO-1003). */
@RunWith(RobolectricTestRunner.class)
public class CostsTest {

    private static WOCostsActivity openCosts() throws Exception {
        // Opens WO-1001's details from home and taps its internal costs row. The next screen
        // started must be the costs overview, or the cast fails.
        Activity details = LlUi.openWo(AppDriver.startLoggedIn(), "WO-1001");
        LlUi.tapRow(details, details.getString(R.string.wo_details_field_internal_costs));
        return (WOCostsActivity) AppDriver.next();
    }

    /** M1: the costs overview lists the labor and material the server holds, each section's subtotal and the total. */
    @Test
    public void costsOverviewShowsTheWorkOrdersCosts() throws Exception {
        WOCostsActivity costs = openCosts();
        List<String> texts = AppDriver.texts(costs);
        // The screen's texts are the first assertion's message, so a failure shows what was on
        // screen; the later checks count on the same list.
        assertTrue(texts.toString(), texts.contains("Regular"));
        assertTrue(texts.contains("$65.00")); // 60 minutes at 65.00 an hour
        assertTrue(texts.contains("Air filter 20x20"));
        assertTrue(texts.contains("$25.00")); // 2 at 12.50
        // The total is 65.00 of labor plus 25.00 of material.
        assertTrue(texts.contains("$90.00"));
    }

    /** M2: a two-hour labor cost at the user's labor code: the overview prices it at the code's rate. */
    @Test
    public void addLaborCost() throws Exception {
        WOCostsActivity costs = openCosts();
        // Taps the add control of the section whose label this resource holds; the next screen
        // started must be the labor cost editor, or the cast fails.
        LlUi.tapAdd(costs, costs.getString(2131821916));
        WOLaborCostActivity labor = (WOLaborCostActivity) AppDriver.next();
        LlUi.tap(labor.findViewById(R.id.wo_labor_cost_duration));
        // Two hours at the labor code's 65.00 rate gives 130.00.
        LlUi.duration(2);
        LlUi.tap(labor.findViewById(R.id.wo_labor_cost_save_btn));
        // Hands the editor's result back to the overview before the messages are sent and the
        // texts read.
        AppDriver.back(labor, costs);
        AppDriver.sent();
        List<String> texts = AppDriver.texts(costs);
        assertTrue(texts.toString(), texts.contains("$130.00"));
        // The new total is 90.00 plus 130.00.
        assertTrue(texts.contains("$220.00"));
    }

    /** M3: a material from the catalog, used in service: the cost screen takes the product's price; 3 of them are listed. */
    @Test
    public void addMaterialFromCatalog() throws Exception {
        WOCostsActivity costs = openCosts();
        // The section is found by the category's plural name, resolved against the screen's
        // resources, so it matches what the screen shows.
        LlUi.tapAdd(costs, CostCategory.MATERIAL.getPluralName().toString(costs));
        Activity catalog = AppDriver.next();
        LlUi.tapRow(catalog, "Refrigerant R-410A");
        LlUi.unwind(costs, catalog); // the wizard winds back to the costs, which open the material cost
        WOMaterialCostActivity material = (WOMaterialCostActivity) AppDriver.next();
        // The product's price, 30.00, comes from the catalog, so only the quantity is typed.
        LlUi.type(material.findViewById(R.id.wo_money_cost_quantity), "3");
        LlUi.tap(material.findViewById(R.id.wo_money_cost_save_btn));
        AppDriver.back(material, costs);
        AppDriver.sent();
        List<String> texts = AppDriver.texts(costs);
        assertTrue(texts.toString(), texts.contains("Refrigerant R-410A"));
        assertTrue(texts.contains("$90.00")); // 3 at 30.00
        // The new total is 90.00 plus the 90.00 line.
        assertTrue(texts.contains("$180.00"));
    }

    /** Adds 2 of a misc cost "Parking" at the price on the overview, as far as tapping save; returns its screen. */
    private static WOMiscCostActivity saveMiscCost(WOCostsActivity costs, String price) throws Exception {
        LlUi.tapAdd(costs, CostCategory.MISC.getPluralName().toString(costs));
        WOMiscCostActivity misc = (WOMiscCostActivity) AppDriver.next();
        LlUi.type(misc.findViewById(R.id.wo_money_cost_description), "Parking");
        // An empty price leaves the field blank, which is the case miscCostNeedsAPrice tests.
        LlUi.type(misc.findViewById(R.id.wo_money_cost_price), price);
        LlUi.type(misc.findViewById(R.id.wo_money_cost_quantity), "2");
        LlUi.tap(misc.findViewById(R.id.wo_money_cost_save_btn));
        return misc;
    }

    /** M4: a misc cost added on the overview is listed there and reaches the server. */
    @Test
    public void addMiscCost() throws Exception {
        WOCostsActivity costs = openCosts();
        AppDriver.back(saveMiscCost(costs, "6.00"), costs);
        AppDriver.sent();
        List<String> texts = AppDriver.texts(costs);
        assertTrue(texts.toString(), texts.contains("Parking"));
        // 2 at 6.00 gives 12.00.
        assertTrue(texts.contains("$12.00"));
        // The new total is 90.00 plus 12.00.
        assertTrue(texts.contains("$102.00"));
        // the server took it and gave it its id
        WorkOrder wo = ((MibetroContext) AppDriver.app()).getWorkOrderManager().getByServerId(1001);
        // The new cost is read as the first non-deleted misc cost of the work order.
        assertTrue(wo.getNonDeletedMiscCosts().get(0).getServerId() > 0);
    }

    /** M4 rule: a misc cost without a price is not saved; the app asks for the price first. */
    @Test
    public void miscCostNeedsAPrice() throws Exception {
        WOMiscCostActivity misc = saveMiscCost(openCosts(), "");
        // The editor has not finished, so nothing was handed back to the overview.
        assertTrue(!misc.isFinishing());
        String price = LS.fromResId(2131821888).toString(misc); // the price field's label
        // Passes when any dialog text contains the label, since the label may sit inside a longer
        // message.
        assertTrue(LlUi.dialogTexts().toString(), LlUi.dialogTexts().stream().anyMatch(t -> t.contains(price)));
    }

    /**
     * M5: Sam bills a trip charge on his WO-1003 from the price list; the service fees list shows it at its price. The
     * list starts with the items of the WO's specialty (Electrical: none); the HVAC trip charge shows once he merges
     * in all price lists, which the company allows.
     */
    @Test
    public void addServiceFee() throws Exception {
        // Logs in as the second seeded user, whose work order is WO-1003.
        Activity details = LlUi.openWo(LlUi.logIn("sam", "Acme-Lead-2"), "WO-1003");
        LlUi.tapRow(details, details.getString(R.string.wo_details_field_service_fees));
        Activity fees = AppDriver.next();
        LlUi.tapMenu(fees, fees.getString(R.string.add));
        Activity priceList = AppDriver.next();
        // Before the filter changes, the trip charge must be absent; this shows the list starts
        // from the specialty's items.
        assertTrue(AppDriver.texts(priceList).toString(), !AppDriver.texts(priceList).contains("Trip charge"));
        LlUi.tapText(priceList, "Electrical"); // the price-list type filter, set to the specialty only
        // The choice's text is built by formatting the resource with the specialty's name, so it
        // matches the option as the app words it.
        LlUi.pick(LS.fromResId(2131821411, "Electrical").toString(priceList)); // merged with all price lists
        LlUi.tapRow(priceList, "Trip charge");
        Activity fee = AppDriver.next();
        LlUi.tap(fee.findViewById(R.id.wo_money_cost_save_btn));
        // Winds the stack down from the last screen given: the fee and the price list finish in
        // turn and hand back to the fees list.
        LlUi.unwind(fees, priceList, fee);
        AppDriver.sent();
        // Checked with contains, since the row may show the name with more text.
        assertTrue(AppDriver.texts(fees).toString(), AppDriver.texts(fees).stream().anyMatch(t -> t.contains("Trip charge")));
        assertTrue(AppDriver.texts(fees).contains("$45.00"));
    }

    /** M6: the costs approved with a note: the overview shows the new status and offers no more additions. */
    @Test
    public void approveCostsWithNote() throws Exception {
        WOCostsActivity costs = openCosts();
        // The item's title is the resource formatted with the target status, so the Approved item
        // is found by its full title.
        LlUi.tapMenu(costs, LS.fromResId(2131821880, LS.fromString("Approved")).toString(costs)); // change the status to Approved
        Activity note = AppDriver.next();
        // The note screen names the status it is about to set.
        assertTrue(AppDriver.texts(note).toString(), AppDriver.texts(note).contains("Approved"));
        LlUi.type(note.findViewById(R.id.edit_long_text_input), "Checked against the receipts");
        LlUi.tap(note.findViewById(R.id.edit_long_text_button_save));
        AppDriver.back(note, costs);
        AppDriver.sent();
        assertTrue(AppDriver.texts(costs).toString(), AppDriver.texts(costs).contains("Approved"));
        // Takes the ImageButton that LlUi.find returns inside the scroll container; after approval
        // it must not be visible.
        android.widget.ImageButton add = LlUi.find(costs.findViewById(R.id.wo_costs_scroll_container_view), android.widget.ImageButton.class);
        assertTrue(add.getVisibility() != android.view.View.VISIBLE);
    }

    /** M7, M8: a single-line estimate submitted from the details menu; the details show its state, which opens it. */
    @Test
    public void createThenViewEstimate() throws Exception {
        Activity details = LlUi.openWo(AppDriver.startLoggedIn(), "WO-1001");
        LlUi.tapMenu(details, details.getString(R.string.wo_create_estimate));
        WoSingleItemEstimateCreateActivity create = (WoSingleItemEstimateCreateActivity) AppDriver.next();
        LlUi.type(create.findViewById(R.id.create_estimate_amount), "350");
        LlUi.type(create.findViewById(R.id.create_estimate_comment), "New compressor and labor");
        LlUi.tap(create.findViewById(R.id.create_estimate_save_btn));
        // Settles before going back, so the save's work has finished when the details receive the
        // result.
        AppDriver.settle();
        AppDriver.back(create, details);
        // The details show the estimate by its state's text, which is also what the test taps to
        // open it.
        String waiting = details.getString(R.string.estimate_state_waiting_approval);

        LlUi.tapRow(details, waiting);
        WoSingleItemEstimateDetailsActivity estimate = (WoSingleItemEstimateDetailsActivity) AppDriver.next();
        List<String> texts = AppDriver.texts(estimate);
        assertTrue(texts.toString(), texts.contains(waiting));
        assertTrue(texts.contains("$350.00"));
        assertTrue(texts.contains("New compressor and labor"));
    }

    /**
     * M7: WO-1002's estimate was rejected; the user makes it again from its lines and gives the first one a new
     * quantity: the line is changed in place, not added a second time.
     */
    @Test
    public void editFirstLineOfRejectedEstimate() throws Exception {
        // Sets the server's replies before openWo1002 logs in. The second reply adds two estimate
        // lines, 2 at 65.00 and 1 at 45.00, which make the 175.00 checked on the editor.
        HhUi.nextServer(null, "xma=\"602\" xl=\"502\" wonid=\"0\" xsp=\"91\" xcur=\"1\" _sec=\"\">",
                "xma=\"602\" xl=\"502\" wonid=\"0\" xsp=\"91\" xcur=\"1\" _sec=\"\" xes=\"5\" esa=\"175.00\">"
                        + "<estimateItem id=\"2801\" cid=\"1\" t=\"1\" xd=\"801\" n=\"Labor hour\" q=\"2\" p=\"65.00\" c=\"Burner cleaning\" isFlagged=\"0\"/>"
                        + "<estimateItem id=\"2802\" cid=\"1\" t=\"6\" xd=\"802\" n=\"Trip charge\" q=\"1\" p=\"45.00\" c=\"Second visit\" isFlagged=\"0\"/>");
        Activity details = openWo1002();
        LlUi.tapMenu(details, details.getString(R.string.wo_create_estimate));
        WoMultiItemEstimateCreateActivity create = (WoMultiItemEstimateCreateActivity) AppDriver.next();
        assertTrue(AppDriver.texts(create).toString(), AppDriver.texts(create).contains("$175.00"));
        LlUi.tapText(create, "Labor hour");
        // Tapping the line opens a dialog; this button opens the line's editor.
        LlUi.dialogButton(create.getString(R.string.isdi_viewEstimate));
        Activity line = AppDriver.next();
        LlUi.type(line.findViewById(R.id.wo_estimate_item_quantity), "3");
        // With only the line screen given, saveLine winds straight back to the editor.
        saveLine(create, line);
        // 3 at 65.00 and the trip charge: 240.00; a second labor line would make it 370.00
        assertTrue(AppDriver.texts(create).toString(), AppDriver.texts(create).contains("$240.00"));
    }

    /** Logs in and opens WO-1002, a pending work order that takes multi-line estimates, from the All pending list. */
    private static Activity openWo1002() throws Exception {
        Activity home = AppDriver.startLoggedIn();
        LlUi.tapText(home, SummaryCategory.AllPending.getCaption().toString(home));
        Activity list = AppDriver.next();
        LlUi.tapRow(list, "WO-1002");
        return AppDriver.next();
    }

    /** Saves the estimate line on screen and winds back to the estimate editor. */
    private static void saveLine(WoMultiItemEstimateCreateActivity create, Activity... screens) throws Exception {
        // The last screen given is the line editor whose Save is tapped; any screens before it are
        // the source screens that led there.
        Activity line = screens[screens.length - 1];
        LlUi.tapMenu(line, line.getString(R.string.Save));
        // Builds the whole stack with the editor at the bottom, such as create, source and labor
        // for a line picked from a category, and unwinds it from the top down.
        Activity[] all = new Activity[screens.length + 1];
        all[0] = create;
        System.arraycopy(screens, 0, all, 1, screens.length);
        LlUi.unwind(all);
    }

    /**
     * M7, M8: WO-1002 takes multi-line estimates (the server says so): a labor line from its category and a trip charge
     * from the price list (its specialty's), the tax the server works out for them, submitted; the details then show the
     * lines as the server keeps them.
     */
    @Test
    public void createMultiLineEstimate() throws Exception {
        Activity details = openWo1002();
        LlUi.tapMenu(details, details.getString(R.string.wo_create_estimate));
        WoMultiItemEstimateCreateActivity create = (WoMultiItemEstimateCreateActivity) AppDriver.next();
        LlUi.tapMenu(create, create.getString(R.string.menu_add));
        Activity source = AppDriver.next();
        // Picks the labor category; 3 at 70 makes a 210.00 line.
        LlUi.tapRow(source, CostCategory.LABOR.getPluralName().toString(source));
        Activity labor = AppDriver.next();
        LlUi.type(labor.findViewById(R.id.wo_estimate_item_description), "Burner cleaning");
        LlUi.type(labor.findViewById(R.id.wo_estimate_item_quantity), "3");
        LlUi.type(labor.findViewById(R.id.wo_estimate_item_rate), "70");
        saveLine(create, source, labor);

        LlUi.tapMenu(create, create.getString(R.string.menu_add));
        source = AppDriver.next();
        // The second line comes from the price list instead of a category.
        LlUi.tapRow(source, source.getString(R.string.r_fromPriceList));
        Activity priceList = AppDriver.next();
        LlUi.tapRow(priceList, "Trip charge");
        // Back from the price list to the source screen, which then starts the line editor.
        LlUi.unwind(source, priceList);
        Activity fee = AppDriver.next();
        LlUi.type(fee.findViewById(R.id.wo_estimate_item_description), "Second visit");
        saveLine(create, source, fee);
        // The two lines before tax: 210.00 plus 45.00.
        assertTrue(AppDriver.texts(create).toString(), AppDriver.texts(create).contains("$255.00"));
        // the server works the tax out at Globex Plaza's 7.25% on the two lines: 18.4875, to the cent; a tax line is added
        LlUi.tapMenu(create, create.getString(R.string.tax_calace_btn));
        LlUi.dialogButton(create.getString(2131820793)); // proceed
        AppDriver.settle();
        // 18.4875 rounds to 18.49, and 255.00 plus 18.49 gives 273.49.
        assertTrue(AppDriver.texts(create).toString(), AppDriver.texts(create).containsAll(List.of("$18.49", "$273.49")));

        LlUi.tapMenu(create, create.getString(2131820764)); // submit
        // Submitting is confirmed in a dialog whose button carries the same label.
        LlUi.dialogButton(create.getString(2131820764));
        AppDriver.settle();
        AppDriver.back(create, details);
        // Opens the estimate by its state's row on the details.
        LlUi.tapRow(details, details.getString(R.string.estimate_state_waiting_approval));
        // the lines come back from the server with the work order: names and categories from its price list
        Activity estimate = AppDriver.next();
        // A multi-line estimate opens the multi-item details screen, not the single-item one.
        assertTrue(estimate.toString(), estimate instanceof WoMultiItemEstimateDetailsActivity);
        List<String> texts = AppDriver.texts(estimate);
        assertTrue(texts.toString(), texts.containsAll(List.of("Labor hour", "Trip charge", "Sales tax", "$210.00", "$45.00", "$18.49", "$273.49")));
    }
}
