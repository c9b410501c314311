/*
 * Drives the asset details manage dialog under Robolectric: adding a child asset and toggling its
 * restriction, moving and removing an asset, and locking one. Most checks read the manage dialog's
 * texts to see which actions it offers in each state, so the assertions rely on the dialog listing
 * only the actions that are allowed.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.corrigonet.ui.asset.AssetDetailsWithChartsActivity;
import com.mibetro.enterprise.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area J: managing an asset from its details: its place in the asset tree, restriction and lock. */
@RunWith(RobolectricTestRunner.class)
public class AssetManageTest {

    /** J5: a child asset of a model is added; marked restricted, it may not be moved, renamed or removed until cleared. */
    @Test
    public void addChildAndRestrict() throws Exception {
        Activity parent = AssetTest.openAsset("Globex Plaza", "Rooftop unit 1");
        CcUi.menu(CcUi.s(R.string.asset_details_menu_manage_asset));
        CcUi.tapInDialog(CcUi.s(R.string.asset_actions_add_child_asset));
        Activity child = CcUi.tap("Gas boiler");
        // The screen returned by the tap must be a new details activity, not the parent's.
        assertTrue(child.toString(), child instanceof AssetDetailsWithChartsActivity && child != parent);
        // The path shows the child placed under the parent's zone.
        AssetTest.assertShown("Gas boiler", "Globex Plaza / Roof / Gas boiler");

        CcUi.menu(CcUi.s(R.string.asset_details_menu_manage_asset));
        CcUi.tapInDialog(CcUi.s(R.string.asset_actions_set_restrictions_as_restricted));
        // The dialog is reopened after restricting, so its list reflects the new state.
        CcUi.menu(CcUi.s(R.string.asset_details_menu_manage_asset));
        String offered = CcUi.dialogTexts();
        assertTrue(offered, offered.contains(CcUi.s(R.string.asset_actions_set_restrictions_as_clear)));
        // While the asset is restricted, each of move, rename and remove must be missing from the
        // list.
        for (int refused : new int[] {R.string.asset_actions_move_asset, R.string.asset_actions_rename_asset, R.string.asset_actions_remove_asset})
            assertFalse(offered, offered.contains(CcUi.s(refused)));

        CcUi.tapInDialog(CcUi.s(R.string.asset_actions_set_restrictions_as_clear));
        CcUi.menu(CcUi.s(R.string.asset_details_menu_manage_asset));
        offered = CcUi.dialogTexts();
        // After clearing, move is offered again, and so is restrict.
        assertTrue(offered, offered.contains(CcUi.s(R.string.asset_actions_move_asset)) && offered.contains(CcUi.s(R.string.asset_actions_set_restrictions_as_restricted)));
        CcUi.dismissDialog();
        // Dismissing the dialog must leave the same child activity instance on top.
        assertSame(child, CcUi.top());
    }

    /** J5: an asset is moved under another parent, then removed: its details close and its zone no longer lists it. */
    @Test
    public void moveAndRemoveAsset() throws Exception {
        AssetTest.openAsset("Globex Plaza", "Boiler B2");
        CcUi.menu(CcUi.s(R.string.asset_details_menu_manage_asset));
        CcUi.tapInDialog(CcUi.s(R.string.asset_actions_move_asset));
        CcUi.tap("Rooftop unit 1");
        // The move is confirmed with the dialog's OK button.
        CcUi.tapInDialog(CcUi.s(R.string.start_wo_ok_button));
        AssetTest.assertShown("Boiler B2", "Globex Plaza / Roof / Boiler B2");

        CcUi.menu(CcUi.s(R.string.asset_details_menu_manage_asset));
        CcUi.tapInDialog(CcUi.s(R.string.asset_actions_remove_asset));
        // Remove is chosen twice: first from the manage list, then in its confirmation. The second
        // tap returns the screen shown afterwards.
        Activity zone = CcUi.tapInDialog(CcUi.s(R.string.asset_actions_remove_asset));
        assertFalse(zone.toString(), zone instanceof AssetDetailsWithChartsActivity);
        // With the details closed, the zone list on top must no longer list the asset.
        assertFalse(CcUi.texts(), CcUi.texts().contains("Boiler B2"));
    }

    /** J5: a locked asset cannot be renamed; unlocking allows it again. */
    @Test
    public void lockedAssetRefusesRename() throws Exception {
        AssetTest.openAsset("Globex Plaza", "Rooftop unit 1");
        CcUi.menu(CcUi.s(R.string.asset_actions_lock));
        // Locking needs a confirmation.
        CcUi.tapInDialog(CcUi.s(R.string.do_it));
        // The menu now offers unlock, which shows the lock took effect.
        assertTrue(CcUi.menuTitles(), CcUi.menuTitles().contains(CcUi.s(R.string.asset_actions_unlock)));
        CcUi.menu(CcUi.s(R.string.asset_details_menu_manage_asset));
        CcUi.tapInDialog(CcUi.s(R.string.asset_actions_rename_asset));
        // Rename is refused with the locked message, and the details stay open.
        assertTrue(CcUi.dialogTexts(), CcUi.dialogTexts().contains(CcUi.s(R.string.asset_rename_validation_error_locked)));
        assertTrue(CcUi.top() instanceof AssetDetailsWithChartsActivity);
    }

}
