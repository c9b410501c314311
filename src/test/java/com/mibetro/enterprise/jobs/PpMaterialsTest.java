/*
 * Drives the app's materials screens from start to end and checks the inventory they report
 * afterwards. Each test logs in and reaches a screen through materials(). That method goes home,
 * opens the drawer entry and picks a choice from the dialog the entry shows. Results are read
 * through inventory(), which runs a search and returns every text on the results screen.
 * Quantities are read by position: a quantity's text comes just before its stock location's name.
 * All the expected numbers rest on 40 ea of air filters in each of the two locations.
 */
package com.mibetro.enterprise.jobs;

import static com.mibetro.enterprise.jobs.PpUi.advance;
import static com.mibetro.enterprise.jobs.PpUi.s;
import static com.mibetro.enterprise.jobs.PpUi.tap;
import static com.mibetro.enterprise.jobs.PpUi.tapView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs Q1-Q4: materials, from the home screen's drawer (sam's company has the module). */
@RunWith(RobolectricTestRunner.class)
public class PpMaterialsTest {

    /** Opens the drawer's Materials entry and picks the item with the title. */
    static Activity materials(int item) throws Exception {
        // Going home first makes the drawer entry reachable, whatever screen an earlier step left
        // on top.
        Activity home = PpUi.home();
        tapView(home.findViewById(R.id.main_menu_materials));
        advance();
        // The drawer entry opens a dialog of choices, and the item is matched by its string
        // resource's text.
        PpUi.tapInDialog(s(item));
        return advance();
    }

    /** The inventory rows (product, stock location, quantity) that the search for the text finds. */
    static List<String> inventory(String text) throws Exception {
        // The search screen is reached through the same drawer dialog. The returned list holds
        // every text of the results screen, not only the rows, so callers find values by position.
        Activity search = materials(2131820753);
        PpUi.type(search, R.id.search_filter_edit_text, text);
        tapView(search.findViewById(R.id.search_filter_search_btn));
        return AppDriver.texts(advance());
    }

    /** Q1: the inventory search finds the products whose name holds the text, in each stock location. */
    @Test
    public void searchesTheInventory() throws Exception {
        PpUi.logIn("sam", "Acme-Lead-2");
        List<String> texts = inventory("filter");
        // Both locations' texts for the matching product must be present, and a product whose name
        // lacks the search text must be absent.
        assertTrue(texts.toString(), texts.containsAll(List.of("Air filter 20x20", "Van stock - Jo", "Main warehouse", "40 ea")));
        assertFalse(texts.toString(), texts.contains("Refrigerant R-410A"));
    }

    /** Q2, Q3: the open replenishment order, then receiving what it brings into its stock location. */
    @Test
    public void receivesAReplenishmentOrder() throws Exception {
        PpUi.logIn("sam", "Acme-Lead-2");
        Activity order = materials(2131820748);
        List<String> texts = AppDriver.texts(order);
        assertTrue(texts.toString(), texts.containsAll(List.of("RO-7001", "HVAC Supply Co", "Main warehouse", "Air filter 20x20", "10")));
        // Receiving the order adds the 10 it lists to the order's location, so that stock goes
        // from 40 to 50 ea.
        tap(order, s(2131821527));
        Activity receive = advance();
        tap(receive, s(R.string.mibetro_materials_receive_items));
        PpUi.show(advance());
        texts = inventory("filter");
        // indexOf finds the first "Main warehouse" text, and the text just before it is that row's
        // quantity. If the location is missing, the index becomes -2 and get throws
        // IndexOutOfBoundsException instead of returning a wrong value.
        assertEquals(texts.toString(), "50 ea", texts.get(texts.indexOf("Main warehouse") - 1));
    }

    /** Q3: receiving without an order: 2.5 lb of refrigerant into the default stock location; its default supplier is the receipt's. */
    @Test
    public void receivesWithoutAnOrder() throws Exception {
        PpUi.logIn("sam", "Acme-Lead-2");
        materials(2131820746);
        PpUi.tapInDialog(s(2131821525)); // the open order is not it: receive without one
        // Picking the product leads to the amount screen. There the amount is typed as a decimal,
        // so a fractional quantity has to be accepted.
        tap(advance(), "Refrigerant R-410A");
        Activity amount = advance();
        PpUi.type(amount, R.id.transaction_quantity_product_quantity, "2.5");
        tapView(amount.findViewById(R.id.transaction_quantity_continue_btn));
        Activity receive = advance();
        List<String> texts = AppDriver.texts(receive);
        assertTrue(texts.toString(), texts.containsAll(List.of("Main warehouse", "Polar Refrigerants", "$75.00")));
        tap(receive, s(R.string.mibetro_materials_receive_items));
        PpUi.show(advance());
        texts = inventory("R-410A");
        // 100 lb before, plus the 2.5 lb received, gives 102.5 lb in the default location.
        assertEquals(texts.toString(), "102.5 lb", texts.get(texts.indexOf("Main warehouse") - 1));
    }

    /** The transfer screen for air filters out of the default stock location (the warehouse) into the van. */
    static Activity transfer(String quantity) throws Exception {
        // Logging in anew starts each call from the home screen. The product is chosen first and
        // the destination second, which leaves the default location as the source.
        PpUi.logIn("sam", "Acme-Lead-2");
        Activity products = materials(2131820767);
        tap(products, "Air filter 20x20");
        tap(advance(), "Van stock - Jo");
        Activity amount = advance();
        PpUi.type(amount, R.id.transaction_quantity_product_quantity, quantity);
        tapView(amount.findViewById(R.id.transaction_quantity_continue_btn));
        return advance();
    }

    /** Q4: a transfer out of the warehouse (the default stock location) into the van. */
    @Test
    public void transfersStock() throws Exception {
        // 5 of the 40 ea move between locations: the van goes to 45 and the warehouse to 35.
        tap(transfer("5"), s(R.string.transfer));
        PpUi.show(advance());
        List<String> texts = inventory("filter");
        assertEquals(texts.toString(), "45 ea", texts.get(texts.indexOf("Van stock - Jo") - 1));
        assertEquals(texts.toString(), "35 ea", texts.get(texts.indexOf("Main warehouse") - 1));
    }

    /** Q4: the server refuses to move more than the stock location holds; the user is told and nothing moves. */
    @Test
    public void transferOfMoreThanTheStockIsRefused() throws Exception {
        // 50 is more than the 40 ea the warehouse holds, so the server refuses the move.
        Activity transfer = transfer("50");
        tap(transfer, s(R.string.transfer));
        advance();
        assertTrue(PpUi.dialogTexts(), PpUi.dialogTexts().contains("Not enough stock."));
        // The error is dismissed before the inventory is read, and both locations still show their
        // starting 40 ea.
        PpUi.tapInDialog("OK");
        List<String> texts = inventory("filter");
        assertEquals(texts.toString(), "40 ea", texts.get(texts.indexOf("Van stock - Jo") - 1));
        assertEquals(texts.toString(), "40 ea", texts.get(texts.indexOf("Main warehouse") - 1));
    }
}
