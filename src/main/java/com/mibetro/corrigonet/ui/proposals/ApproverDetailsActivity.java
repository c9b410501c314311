/*
 * Shows an approver's name, an optional vacation hint and the approver's contact addresses;
 * tapping an address starts a contact action for it. show passes the work order id, the approver's
 * server id, the name and whether the approver is an employee, and createDataSource hands these on
 * to DataSource. loadDataList fetches either employee details through AssigneeDetailsDataSource or
 * customer contact details through CustomerContactDetailsDataSource, and turns both kinds of
 * address into ApproverAddress strings. The DataHolder also keeps the loaded Assignee, which
 * onFillUI uses to build the vacation hint; for customer contacts the Assignee stays null.
 */
package com.mibetro.corrigonet.ui.proposals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.HeaderView;
import com.mibetro.common.ui.controls.layout.AbstractLabelValueLayout;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.ParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.ParcelableListDataSource;
import com.mibetro.common.ui.helpers.UIContactAtHelper;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.newwo.contact.ContactAddress;
import com.mibetro.corrigonet.ui.customer.CustomerContactDetailsDataSource;
import com.mibetro.corrigonet.ui.wo.assignment.Assignee;
import com.mibetro.corrigonet.ui.wo.assignment.AssigneeAddress;
import com.mibetro.corrigonet.ui.wo.assignment.AssigneeDetailsDataSource;
import com.mibetro.corrigonet.ui.wo.assignment.AssigneeVacationInfo;
import com.mibetro.enterprise.R;

import mibetro.enterprise.database.orm.table.state.ActorType;

import java.util.ArrayList;
import java.util.List;

public class ApproverDetailsActivity extends BaseListActivity<ApproverDetailsActivity.ApproverAddress,
        ApproverDetailsActivity.DataSource,
        ApproverDetailsActivity.DataHolder<ApproverDetailsActivity.ApproverAddress>> {
    private static final String INTENT_WO_SERVER_ID = "woServerId";
    private static final String INTENT_SERVER_ID    = "serverId";
    private static final String INTENT_IS_USER = "approverType";
    private static final String INTENT_NAME = "name";

    public static void show(BaseActivity context, int woServerId,
                            ActorType approverType, String name, int serverId){
        Intent intent = new Intent(context, ApproverDetailsActivity.class);
        intent.putExtra(INTENT_WO_SERVER_ID, woServerId);
        intent.putExtra(INTENT_SERVER_ID, serverId);
        intent.putExtra(INTENT_NAME, name);
        // Only the employee versus contact distinction is passed, as a boolean; any actor type
        // other than EMPLOYEE is treated as a customer contact.
        intent.putExtra(INTENT_IS_USER, approverType == ActorType.EMPLOYEE);

        context.startActivity(intent);
    }

    private TextView _hint;

    private int     _woServerId;
    private boolean _isUser;
    private String  _name;
    private int _serverId;

    public ApproverDetailsActivity() {
        super(R.layout.approver_details);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // If an extra is missing, the ids fall back to 0 and the type falls back to false, which
        // means customer contact.
        _woServerId = intent.getIntExtra(INTENT_WO_SERVER_ID, 0);
        _isUser = intent.getBooleanExtra(INTENT_IS_USER, false);
        _name = intent.getStringExtra(INTENT_NAME);
        _serverId = intent.getIntExtra(INTENT_SERVER_ID, 0);
    }

    @Override
    public TitleProvider<? super DataHolder<ApproverAddress>> getTitleProvider() {
        return StaticTitleProvider.fromResId(_isUser ? R.string.title_approver_details : R.string.title_contact_details);
    }

    @Override
    public void createUI() {
        super.createUI();
        // The hint view is looked up here because onFillUI writes into it.
        _hint = (TextView) findViewById(R.id.approver_details_hint);
    }

    @Override
    public void onFillUI(DataHolder<ApproverAddress> dataHolder) {
        super.onFillUI(dataHolder);
        setHintTextToUi(buildHintText(dataHolder));
        // The header helpers are cleared first so that each run of onFillUI adds the name row and
        // the section header only once.
        clearListHeaderViewHelpers();

        // First header row: a label/value pair with a worker or contact caption and the name from
        // the intent, not from the loaded data.
        addListHeaderViewHelper(new ListItemViewHelper() {

            @Override
            public View createItemView(LayoutInflaterWrapper wrapper, ViewGroup parent) {
                AbstractLabelValueLayout label = FieldFactory.getHorizontalLabelValueLayout(parent);
                label.setLabel(_isUser ? R.string.caption_worker : R.string.caption_contact);
                return label;
            }

            @Override
            public void fillItemView(View v) {
                ((HorizontalLabelValueLayout) v).setValue(_name);
            }
        });

        // Second header row: a fixed section header for the contact points, with nothing to fill.
        addListHeaderViewHelper(new ListItemViewHelper() {

            @Override
            public View createItemView(LayoutInflaterWrapper wrapper, ViewGroup parent) {
                HeaderView headerView = FieldFactory.getHeaderField(parent);
                headerView.setText(getStringFromResId(R.string.contact_points));
                return headerView;
            }

            @Override
            public void fillItemView(View v) {
                //nop
            }
        });
    }

    /**
     * A null hint becomes an empty string, and an empty string hides the view with GONE instead of
     * leaving a blank line.
     */
    private void setHintTextToUi(LS hintLS) {
        String hintText = "";
        if (hintLS != null) {
            hintText = getMibetroContext().getString(hintLS);
        }
        _hint.setVisibility(StringTools.isEmpty(hintText) ? View.GONE : View.VISIBLE);
        _hint.setText(hintText);
    }

    private LS buildHintText(DataHolder<ApproverAddress> dataHolder) {
        // Starts from LS.fromString("") and appends the vacation warning only when there is an
        // assignee with vacation info. For customer contacts the assignee is always null.
        LS hint = LS.fromString("");

        Assignee assignee = dataHolder.getAssignee();
        if (assignee != null) {
            AssigneeVacationInfo vacationInfo = assignee.getAssigneeVacationInfo();
            if (vacationInfo != null) {
                // The warning text is filled with the formatted vacation end date and the
                // replacement employee's name.
                hint = LS.concat(hint, LS.fromResId(R.string.assignee_vacation_warning_replacement_hint,
                        DateTools.formatDate(vacationInfo.getVacationEndDate()),
                        vacationInfo.getReplacementEmployeeName()));
            }
        }
        return hint;
    }

    @Override
    public View createItemView(LayoutInflaterWrapper wrapper, ViewGroup parent, int viewType) {
        return FieldFactory.getLabelArrowLayout(parent);
    }

    @Override
    public void fillItemView(View v, ApproverAddress record, int position) {
        LabelIconLayout layout = (LabelIconLayout) v;
        String address = record.getAddress();
        layout.setLabel(address);
        // The chevron is shown only for addresses that UIContactAtHelper reports it can handle.
        layout.setChevronIconDrawable(UIContactAtHelper.canHandleContactAt(address));
    }

    @Override
    public void onClick(ApproverAddress element, int position) {
        // Passes the raw address string to UIContactAtHelper, which runs the contact action for
        // it.
        UIContactAtHelper.execContactAtAction(this, element.getAddress());
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(_woServerId, _isUser, _serverId);
    }

    /**
     * List holder that also keeps the loaded Assignee so onFillUI can read its vacation info. The
     * assignee is parcelled after the base list data.
     */
    public static class DataHolder<T extends ApproverAddress> extends ParcelableListDataHolder<T> {
        private Assignee _assignee;

        public DataHolder() {
        }

        public DataHolder(DataHolder<T> other) {
            super(other);
            // The assignee is copied with SerializationUtils.cloneViaParcel instead of reusing the
            // other holder's reference.
            _assignee = SerializationUtils.cloneViaParcel(other._assignee);
        }

        private DataHolder(ParcelReader reader) {
            super(reader);
            // Read after the base data, the same order writeToParcel uses.
            _assignee = (Assignee) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_assignee);
        }

        public Assignee getAssignee() {
            return _assignee;
        }

        public void setAssignee(Assignee assignee) {
            _assignee = assignee;
        }
    }

    /**
     * Loads the contact addresses for one approver. The boolean decides which details source is
     * queried.
     */
    public static class DataSource extends ParcelableListDataSource<ApproverAddress, DataHolder<ApproverAddress>> {
        private final int     _woServerId;
        private final boolean _isUser;
        private final int _serverId;

        public DataSource(int woServerId, boolean isUser,  int serverId) {
            _woServerId = woServerId;
            _isUser = isUser;
            _serverId = serverId;
        }

        /**
         * Field order must match writeToParcel: work order server id, employee flag, server id.
         */
        private DataSource(ParcelReader reader) {
            super(reader);
            _woServerId = reader.readInt();
            _isUser = reader.readBool();
            _serverId = (int) reader.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeInt(_woServerId);
            writer.writeBool(_isUser);
            writer.writeInt(_serverId);
        }

        @Override
        public DataHolder<ApproverAddress> createEmptyDataHolder() {
            return new DataHolder<ApproverAddress>();
        }

        @Override
        public final DataHolder<ApproverAddress> loadDataList(DataHolder<ApproverAddress> oldDataHolder,
                                                          boolean forceRefresh,
                                                          DataSourceLoadingContext loadingContext) throws Exception {
            // The new holder is built from the old one, and then its assignee and records are
            // replaced with the values loaded below.
            final DataHolder<ApproverAddress> ret = (DataHolder<ApproverAddress>) createDataHolder(oldDataHolder);
            List<ApproverAddress> addressList = new ArrayList<>();
            Assignee assignee = null;
            if(_isUser){
                // Employee path: the nested details source is loaded through the same loading
                // context, honouring forceRefresh. Its assignee supplies both the address list and
                // the data for the vacation hint.
                AssigneeDetailsDataSource assigneeDetDS = new AssigneeDetailsDataSource(_woServerId, _serverId);
                loadingContext.loadDataSource(assigneeDetDS, forceRefresh);
                assignee = assigneeDetDS.getDataHolder().getAssignee();
                for(AssigneeAddress address :assignee.getAddresses()){
                    addressList.add(new ApproverAddress(address));
                }
            }else{
                // Contact path: the customer contact's records are its addresses. The assignee
                // stays null here, so no vacation hint is built.
                CustomerContactDetailsDataSource customerContactDetDS = new CustomerContactDetailsDataSource(_serverId);
                loadingContext.loadDataSource(customerContactDetDS, forceRefresh);
                for(ContactAddress address: customerContactDetDS.getDataHolder().getRecords()){
                    addressList.add(new ApproverAddress(address));
                }
            }
            // Both values are set on every load, so a reload fully replaces the earlier assignee
            // and addresses.
            ret.setAssignee(assignee);
            ret.setRecords(addressList);
            return ret;
        }
    }

    /**
     * Reduces both address kinds to one string: a ContactAddress contributes getAddress and an
     * AssigneeAddress contributes getValue. The same string is displayed, parcelled and passed to
     * the contact action.
     */
    public static class ApproverAddress implements MibetroParcelable, Displayable{
        private final String _address;

        public ApproverAddress(ContactAddress address){
            _address = address.getAddress();
        }

        public ApproverAddress(AssigneeAddress address){
            _address = address.getValue();
        }

        public ApproverAddress(ParcelReader reader){
            _address = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            writer.writeString(_address);
        }

        public String getAddress() {
            return _address;
        }

        @Override
        public LS getDisplayableName() {
            return LS.fromString(_address);
        }
    }
}
