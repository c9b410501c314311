/*
 * Shows the primary assignee of a work order: the name, provider status and insurance for
 * providers, a vacation hint, and tappable contact rows. Data comes from
 * WoAssigneeDetailsDataSource. createUI binds the views, and onFillUI fills them from each loaded
 * DataHolder. The action bar gets a reassign item, shown only when the work order allows editing
 * the assignment, plus the items of a WonUIHelper that is told whether the work order is
 * read-only. As a WorkOrderUiContext, it hands out the work order through the data source's nested
 * WODataSource.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.helpers.UIContactAtHelper;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContextHelper;
import com.mibetro.corrigonet.ui.wo.assignment.wonactions.WonUIHelper;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import java.util.Collections;
import java.util.Comparator;

public class WOAssigneeActivity extends ActivityWithDataSource<WoAssigneeDetailsDataSource,
		WoAssigneeDetailsDataSource.DataHolder> implements WorkOrderUiContext {
	
	private TextView _hint;
	private HorizontalLabelValueLayout _nameField;
	private HorizontalLabelValueLayout _providerStatusField;
	private HorizontalLabelValueLayout _providerInsuranceField;
	private LinearListView _contactWrapper;
	private MenuItem _reassignMenuItem;
	/**
	 * Created in createUI; both menu callbacks delegate to it.
	 */
	private WonUIHelper<WOAssigneeActivity> _wonUIHelper;

	@Override
	public WoAssigneeDetailsDataSource createDataSource(Intent intent) {
		return new WoAssigneeDetailsDataSource(intent);
	}
	
	@Override
	public TitleProvider<? super WoAssigneeDetailsDataSource.DataHolder> getTitleProvider() {
		return StaticTitleProvider.fromResId(R.string.assignee);
	}

	@Override
	public void createUI() {
		setContentView(R.layout.wo_employee);
		_wonUIHelper = new WonUIHelper<>(this);
		_hint = (TextView) findViewById(R.id.wo_employee_hint);
		_nameField = (HorizontalLabelValueLayout) findViewById(R.id.wo_employee_name);
		_providerStatusField = (HorizontalLabelValueLayout) findViewById(R.id.wo_employee_status);
		_providerInsuranceField = (HorizontalLabelValueLayout) findViewById(R.id.wo_employee_insurance);
		_contactWrapper = (LinearListView) findViewById(R.id.wo_employee_contact_wrapper);
	}
	
	@Override
	public void onFillUI(WoAssigneeDetailsDataSource.DataHolder dataHolder) {
		super.onFillUI(dataHolder);
		// The hint is built first; an assignee without vacation info ends up with the hint view
		// hidden.
		setHintTextToUi(buildHintText(dataHolder));
		Assignee employee = dataHolder.getAssignee();
		_nameField.setLabel(2131820876);
		_nameField.setValue(employee.getName());
		
		// Status and insurance rows exist only for providers; for non-providers they are hidden
		// and their values are not read.
		_providerStatusField.setVisibility(employee.isProvider() ? View.VISIBLE : View.GONE);
		_providerStatusField.setLabel(R.string.assignee_provider_status);
		if (employee.isProvider()) {
			_providerStatusField.setValue(employee.getProviderStatus().getDisplayableName());
		}

		_providerInsuranceField.setVisibility(employee.isProvider() ? View.VISIBLE : View.GONE);
		_providerInsuranceField.setLabel(R.string.assignee_provider_insurance);
		if (employee.isProvider()) {
			_providerInsuranceField.setValue(employee.getProviderInsurranceStatus());
		}
		
		// Sorts the addresses ascending by their type's sort order. For example, a pair with
		// orders 3 and 1 compares as 2, so the order-1 address goes first.
		Collections.sort(employee.getAddresses(), new Comparator<AssigneeAddress>() {
			@Override
			public int compare(AssigneeAddress lhs, AssigneeAddress rhs) {
				return lhs.getType().getSortOrder() - rhs.getType().getSortOrder();
			}
		});
		
		// Clears the rows from a previous fill so that filling again after a reload does not
		// repeat them.
		_contactWrapper.removeAllViews();
		for (AssigneeAddress address: employee.getAddresses()) {
			// Addresses with an empty value get no row.
			if (StringTools.isEmpty(address.getValue())) {
				continue;
			}
			HorizontalLabelValueIconLayout addressField = FieldFactory.getHorizontalLabelValueArrowLayout(_contactWrapper);
			addressField.setLabel(address.getType().getTitle());
			addressField.setValue(address.getValue());			
			// Tapping a row passes its value to UIContactAtHelper's contact listener.
			addressField.setOnClickListenerAndArrow(UIContactAtHelper.getContactAtClickListener(this, address.getValue()));
			_contactWrapper.addView(addressField);
		}
	}

	/**
	 * A null hint gives empty text, and empty text hides the view; otherwise the text is resolved
	 * through the context's localization and shown.
	 */
	private void setHintTextToUi(LS hintText) {
		String text = "";
		if (hintText != null) {
			text = getMibetroContext().getString(hintText);
		}
		_hint.setVisibility(StringTools.isEmpty(text) ?	View.GONE : View.VISIBLE);
		_hint.setText(text);
	}

	/**
	 * Returns the starting value unchanged when the assignee has no vacation info. Otherwise it
	 * appends the localized vacation message, filled with the formatted end date and the
	 * replacement's name.
	 */
	private LS buildHintText(WoAssigneeDetailsDataSource.DataHolder dataHolder) {
		LS result = LS.fromString("");

		AssigneeVacationInfo info = dataHolder.getAssignee().getAssigneeVacationInfo();
		if (info == null) {
			return result;
		}
		return LS.concat(result, LS.fromResId(R.string.employee_vacation_until_date_takeover,
				DateTools.formatDate(info.getVacationEndDate()), info.getReplacementEmployeeName()));
	}
	
	@Override
	public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
		super.onCreateOptionsMenu(menuBuilder);
		_wonUIHelper.onCreateOptionsMenu(menuBuilder);
		// The item is kept so onPrepareOptionsMenu can toggle it. Its action opens the assignment
		// editor for the work order held by the DataHolder at the time of the tap.
		_reassignMenuItem = menuBuilder.addToActionBar(R.string.assignee_reassign, R.drawable.ic_menu_reassign,	
				new ActivityAction<BaseActivity>() {
			@Override
			public void onAction(BaseActivity activity) {
				WOAssignHelper.showEditAssignment(WOAssigneeActivity.this, 
					getDataHolder().getWoDataHolder().getWorkOrder());
			}
		});
	}

	@Override
	public void onPrepareOptionsMenu(WoAssigneeDetailsDataSource.DataHolder dataHolder) {
		super.onPrepareOptionsMenu(dataHolder);
		WODataHolder woDataHolder = dataHolder.getWoDataHolder();
		// Reassign appears only when the work order allows editing its assignment; the WON items
		// follow the work order's read-only flag.
		_reassignMenuItem.setVisible(woDataHolder.canEditAssignment());
		_wonUIHelper.onPrepareOptionsMenu(woDataHolder.isWoReadOnly());
	}

	/**
	 * Builds a new helper on each call from the context and the nested WODataSource and returns
	 * its work order; getExistingWorkOrder below does the same for the existing work order.
	 */
	@Override
	public WorkOrder getWorkOrder() {
		return new WorkOrderUiContextHelper(
				getMibetroContext(), getDataSource().getWoDataSource()).getWorkOrder();
	}

	@Override
	public WorkOrder getExistingWorkOrder() {
		return new WorkOrderUiContextHelper(
				getMibetroContext(), getDataSource().getWoDataSource()).getExistingWorkOrder();
	}
}
