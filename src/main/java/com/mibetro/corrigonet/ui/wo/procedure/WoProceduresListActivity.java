/*
 * Shows a work order's procedures as cards, each with a status chip, an optional exception flag,
 * the asset, any categories and the count of work orders created. The nested DataSource builds the
 * list items. It fetches execution statuses keyed by procedure server id, and exceptions indexed
 * by position in the sorted procedure list, then pairs both with each procedure by position.
 * onFillUI adds a warning header when the work order is critical or has procedures under review,
 * and fillItemView styles each card from the item's status and execution status. Tapping a card
 * opens the steps list for that procedure.
 */
package com.mibetro.corrigonet.ui.wo.procedure;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.Notification;
import com.mibetro.common.ui.NotificationListView;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.activities.lists.ListHelper;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.VerticalLabelValueLayout;
import com.mibetro.common.ui.controls.layout.spacing.ProcedureTileLayoutStrategy;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataSource;
import com.mibetro.corrigonet.staticdata.ProcedureException;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.wo.CriticalFacilityWoState;
import com.mibetro.corrigonet.wo.ProcedureExecutionStatus;
import com.mibetro.corrigonet.wo.ProcedureStatus;
import com.mibetro.corrigonet.wo.WOProcedure;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WoProceduresListActivity extends
		BaseListActivity<WoProcedureListItemUi, WoProceduresListActivity.DataSource, NonParcelableListWithWODataHolder<WoProcedureListItemUi>> {
	/**
	 * Set from the intent in init; used only by the title provider to pick the historical
	 * subtitle.
	 */
	private boolean _isHistoricalView;

	@Override
	public void init(Intent intent) {
		super.init(intent);
		_isHistoricalView = IntentHelper.getHistoricalView(intent);
	}

	@Override
	public TitleProvider<? super NonParcelableListWithWODataHolder<WoProcedureListItemUi>> getTitleProvider() {
			return StaticTitleProvider.fromResIdWithHistoricalSubtitle(2131822091,
					_isHistoricalView);
	}

	@Override
	public ListHelper.ListItemStyle getListItemStyle() {
		return ListHelper.ListItemStyle.CARD;
	}

	@Override
	public View createItemView(LayoutInflaterWrapper li, ViewGroup parent, int index) {
		return li.inflate(R.layout.wo_procedure_list_item, parent, false);
	}

	@Override
	public void onFillUI(NonParcelableListWithWODataHolder<WoProcedureListItemUi> dh) {
		super.onFillUI(dh);

		// The anonymous header helper below captures this list and passes it to the notification
		// view whenever the header is filled.
		ArrayList<Notification> notifications = new ArrayList<>();
		if (dh.getWorkOrder().getCriticalFacilityWoState().isCritical()) {
			notifications.add(new Notification(LS.fromResId(2131822103)));
		}
		if (dh.getWorkOrder().hasProceduresUnderReview()) {
			notifications.add(new Notification(LS.fromResId(2131822104)));
		}

		// Header helpers are cleared on every fill, so a second onFillUI call does not stack a
		// duplicate notification header.
		clearListHeaderViewHelpers();
		// When the work order is neither critical nor has procedures under review, no header is
		// added at all.
		if (!notifications.isEmpty()) {
			addListHeaderViewHelper(new ListItemViewHelper() {
				@Override
				public View createItemView(LayoutInflaterWrapper li, ViewGroup parent) {
					return FieldFactory.getNotificationListView(parent);
				}
				@Override
				public void fillItemView(View view) {
					((NotificationListView)view).setWarningNotifications(notifications);
				}
			});
		}
	}

	@Override
	public void fillItemView(View view, WoProcedureListItemUi item, int index) {
		TextView titleTV = view.findViewById(R.id.wo_procedure_list_item_title);
		TextView statusTV = view.findViewById(R.id.wo_procedure_list_item_status);
		TextView flagTV = view.findViewById(R.id.wo_procedure_list_item_flag);
		VerticalLabelValueLayout assetWidget = view.findViewById(R.id.wo_procedure_list_item_asset);
		VerticalLabelValueLayout categoriesWidget = view.findViewById(R.id.wo_procedure_list_item_categories);
		VerticalLabelValueLayout woCountWidget = view.findViewById(R.id.wo_procedure_list_item_wo_created);

		// Only procedures whose status is UNDER_REVIEW get the orange card; every other status
		// uses the default card.
		view.setBackgroundResource(getItemBackgroundResId(item));

		//
		// Procedure name
		//
		titleTV.setText(item.getDisplayableName());
		titleTV.setTextAppearance(R.style.TextAppearance_Default_Bold);

		//
		// Status (name, with done/total step count when open or done)
		//
			statusTV.setTextAppearance(getStatusViewTextAppearanceResId(item));
		// The text appearance, tint colour and text all derive from the item's execution status
		// through the switches below, and each switch throws AssertionError for any value it does
		// not list.
		statusTV.setBackgroundResource(R.drawable.bg_chip);
			statusTV.setBackgroundTintList(ColorStateList.valueOf(
				ContextCompat.getColor(this, getStatusViewBackgroundColorResId(item))));
		// For example, an open procedure with 3 of 5 steps done gets its status name formatted
		// together with 3 and 5; an under-review procedure shows just the status name.
		statusTV.setText(this.getString(getStatusViewText(item)));

		//
		// Flag: procedure exception
		//
		flagTV.setVisibility(View.GONE);
		// The flag is hidden first and shown again only for a positive flag reason id, so the
		// visibility matches the item whichever branch runs; this branch expects getException() to
		// be non-null.
		if (item.getFlagReasonId() > 0) {
			flagTV.setVisibility(View.VISIBLE);
			flagTV.setText(this.getString(item.getException().getDisplayableName()));
			flagTV.setCompoundDrawablesRelativeWithIntrinsicBounds(
					ContextCompat.getDrawable(this, R.drawable.svg_ic_info_flagged),null,null,null);
		}


		//
		// Asset name
		//
		assetWidget.setLabel(2131822051);
		assetWidget.setValue(item.getAssetName());
		assetWidget.setLayoutStrategy(new ProcedureTileLayoutStrategy(assetWidget.getContext()));

		//
		// Procedure categories
		//
		categoriesWidget.setVisibility(View.GONE);
		// Same hide-then-show pattern: the categories tile appears only when the item reports
		// categories.
		if (item.getHasCategories()){
			categoriesWidget.setVisibility(View.VISIBLE);
			categoriesWidget.setLabel(2131822052);
			categoriesWidget.setValue(item.getCategoriesLabel());
			categoriesWidget.setLayoutStrategy(new ProcedureTileLayoutStrategy(categoriesWidget.getContext()));
		}

		//
		// WOs created
		//
		woCountWidget.setVisibility(View.GONE);
		// A count of zero or less leaves the tile hidden.
		if (item.getWoCount() > 0){
			woCountWidget.setVisibility(View.VISIBLE);
			woCountWidget.setLabel(2131822058);
			woCountWidget.setValue(LS.formatInteger(item.getWoCount()));
			woCountWidget.setLayoutStrategy(new ProcedureTileLayoutStrategy(woCountWidget.getContext()));
		}
	}

	//
	// Cards
	//
	private @DrawableRes int getItemBackgroundResId(WoProcedureListItemUi item) {
		return item.getStatus() == ProcedureStatus.UNDER_REVIEW ?
				R.drawable.bg_card_orange : R.drawable.bg_card;
	}

	//
	// Status chip
	//
	private int getStatusViewTextAppearanceResId(WoProcedureListItemUi item) {
		// White bold footnote text for every listed state except the two done states, which use
		// green text.
		switch (item.getExecutionStatus()) {
		case NOT_APPLICABLE_NOT_LOCKED:
		case NOT_APPLICABLE_LOCKED:
		case UNDER_REVIEW:
		case OPEN_NOT_STARTED:
		case OPEN_STARTED:
		case FUTURE:
			return R.style.TextAppearance_Footnote_Bold_White;

		case DONE_NOT_LOCKED:
		case DONE_LOCKED:
			return R.style.TextAppearance_Footnote_Bold_ConfirmGreen;

		default:
			throw new AssertionError();
		}
	}

	/**
	 * Gray for not-applicable and future states, orange for under review, green for done; open
	 * states are blue only while the work order's critical-facility state counts as execution or
	 * equivalent, otherwise gray.
	 */
	private @ColorRes int getStatusViewBackgroundColorResId(WoProcedureListItemUi item) {
		switch (item.getExecutionStatus()) {
		case NOT_APPLICABLE_NOT_LOCKED:
		case NOT_APPLICABLE_LOCKED:
		case FUTURE:
			return R.color.iconGray;

		case UNDER_REVIEW:
			return R.color.mibetroOrange;

		case OPEN_NOT_STARTED:
		case OPEN_STARTED:

			// Reads the work order from the loaded data holder, so this must only run after data
			// has been loaded.
			return getCriticalFacilityWoState().isExecutionOrEquivalent() ?
					R.color.extendedBlue : R.color.iconGray;

		case DONE_NOT_LOCKED:
		case DONE_LOCKED:
			return R.color.tretGreen;

		default:
			throw new AssertionError();
		}
	}

	private CriticalFacilityWoState getCriticalFacilityWoState(){
		return getDataHolder().getWorkOrder().getCriticalFacilityWoState();
	}

	/**
	 * The name comes from getStatus(), while the decision to append counts uses
	 * getExecutionStatus().
	 */
	private LS getStatusViewText(WoProcedureListItemUi item) {
		LS statusName = item.getStatus().getDisplayableName();
		if (shouldShowDoneTotalStepCount(item)) {
			return LS.fromResId(2131822056, statusName,
					LS.formatInteger(item.getDoneStepsCount()),
					LS.formatInteger(item.getTotalStepsCount()));
		} else {
			return statusName;
		}
	}

	/**
	 * OPEN_NOT_STARTED and OPEN_STARTED fall through to the done cases, so open and done
	 * procedures show step counts; not-applicable, future and under-review procedures do not.
	 */
	private boolean shouldShowDoneTotalStepCount(WoProcedureListItemUi item) {
		switch (item.getExecutionStatus()) {
		case NOT_APPLICABLE_NOT_LOCKED:
		case NOT_APPLICABLE_LOCKED:
		case FUTURE:
		case UNDER_REVIEW:
			return false;

		case OPEN_NOT_STARTED:
		case OPEN_STARTED:

		case DONE_NOT_LOCKED:
		case DONE_LOCKED:
			return true;

		default:
			throw new AssertionError();
		}
	}

	@Override
	public void onClick(WoProcedureListItemUi item, int index){
		NonParcelableListWithWODataHolder<WoProcedureListItemUi> dataHolder = getDataHolder();
		// The work order id and historical flag come from the data holder, not from the item.
		WoProcedureStepsListActivity.show(this, dataHolder.getWoId(), dataHolder.isHistoricalView(), item.getProcedure());
	}

	@Override
	public DataSource createDataSource(Intent intent) {
		return new DataSource(intent);
	}

	public static class DataSource extends NonParcelableListWithWODataSource<WoProcedureListItemUi> {
		public DataSource(ParcelReader reader) {
			super(reader);
		}

		public DataSource(Intent dataHolder) {
			super(dataHolder);
		}

		@Override
		public List<WoProcedureListItemUi> loadDataListImpl(
				boolean fromDataHolder, DataSourceLoadingContext context, WODataHolder workOrderHolder) throws Exception {
            // Keyed by procedure server id; looked up once per procedure below.
            Map<Integer, ProcedureExecutionStatus> executionStatuseByProcedureServerIdMap = context.getWorkOrderManager().
                    getProcedureExecutionStatuses(workOrderHolder.getWorkOrder());

            List<WOProcedure> procedures = workOrderHolder.getWorkOrder().getSortedProcedures();
            // Indexed in the same order as procedures, so the array and the list are matched by
            // position i.
            ProcedureException[] procedureListExceptionByProcedureIndex = context.getStaticData().
                    queryProcedureListExceptionsForProcedureList(procedures);

            List<WoProcedureListItemUi> ret = new ArrayList<>(procedures.size());
			for (int i = 0; i < procedures.size(); i++){
				WOProcedure procedure = procedures.get(i);
				ProcedureExecutionStatus executionStatus = executionStatuseByProcedureServerIdMap.get(procedure.getServerId());
				// Every procedure must have an execution status; a missing entry aborts the whole
				// load rather than showing a partial list.
				if (executionStatus == null){
					throw new IllegalStateException();
				}

				ret.add(new WoProcedureListItemUi(procedure,
                        procedureListExceptionByProcedureIndex[i],
						executionStatus));
			}
			return ret;
		}
	}
}
