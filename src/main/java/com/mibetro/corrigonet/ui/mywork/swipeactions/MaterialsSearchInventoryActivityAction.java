package com.mibetro.corrigonet.ui.mywork.swipeactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.corrigonet.ui.materials.inventory.InventorySearchActivity;

public class MaterialsSearchInventoryActivityAction extends SimpleActivityAction<MibetroUiContext> {
    public MaterialsSearchInventoryActivityAction() {
        super();
    }

    public MaterialsSearchInventoryActivityAction(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void onAction(MibetroUiContext context) {
        // Opens InventorySearchActivity directly from an intent built by the context, without any
        // background loading step beforehand.
        context.startActivity(context.createIntent(InventorySearchActivity.class));
    }
}
