/*
 * Lists the addresses of one contact, taken from a CustomerContactDetailsDataSource, as
 * label-value rows. show puts the contact id into the intent, and createDataSource reads it back.
 * Each row shows the address type and value, with a chevron only for addresses the contact helper
 * can act on. Tapping a row hands its address to that helper. The title overload without an item
 * gives the plain contact title, while the overload with a data holder appends the contact name.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.helpers.UIContactAtHelper;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.newwo.contact.ContactAddress;
import com.mibetro.corrigonet.ui.customer.CustomerContactDetailsDataSource;

public class WOContactDetailsActivity extends BaseListActivity<ContactAddress, CustomerContactDetailsDataSource, CustomerContactDetailsDataSource.DataHolder> {
    private static final String INTENT_CONTACT_ID = "contactId";

    public static void show(MibetroUiContext cuc, int contactId) {
        Intent intent = cuc.createIntent(WOContactDetailsActivity.class);
        intent.putExtra(INTENT_CONTACT_ID, contactId);
        cuc.startActivity(intent);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup parent, int viewType) {
        // Every row uses the same label-value-arrow layout, which fillItemView then casts to
        // HorizontalLabelValueIconLayout.
        return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
    }

    @Override
    public void fillItemView(View convertView, ContactAddress item, int position) {
        String addressValue = item.getAddress();

        boolean canHandleContact = UIContactAtHelper.canHandleContactAt(addressValue);
        HorizontalLabelValueIconLayout view = (HorizontalLabelValueIconLayout) convertView;
        // A missing type shows the not-available text instead of calling getTitle on null.
        view.setLabel(item.getType() == null ? LS.N_A : item.getType().getTitle());
        view.setValue(addressValue);
        // Whether a row looks actionable depends only on its address string.
        view.setChevronIconDrawable(canHandleContact);
    }

    @Override
    public void onClick(ContactAddress item, int position) {
        // This runs for every row, including rows shown without a chevron, and the helper receives
        // the raw address.
        UIContactAtHelper.execContactAtAction(this, item.getAddress());
    }

    @Override
    public LS getNoDataText() {
        return LS.fromResId(R.string.no_contact_details);
    }

    @Override
    public CustomerContactDetailsDataSource createDataSource(Intent intent) {
        // A missing extra yields contact id 0, which is passed to the data source unchanged.
        int contactId = intent.getIntExtra(INTENT_CONTACT_ID, 0);
        return new CustomerContactDetailsDataSource(contactId);
    }

    @Override
    public TitleProvider<? super CustomerContactDetailsDataSource.DataHolder> getTitleProvider() {
        return new TitleProvider<CustomerContactDetailsDataSource.DataHolder>() {
            @Override
            public CompositeTitle getScreenTitle(MibetroContext context) {
                return new CompositeTitle(LS.fromResId(R.string.contact));
            }

            @Override
            public CompositeTitle getScreenTitle(MibetroContext context, CustomerContactDetailsDataSource.DataHolder item) {
                return new CompositeTitle(LS.fromResId(R.string.contact),
                        LS.fromString(item.getContactName()));
            }
        };
    }
}
