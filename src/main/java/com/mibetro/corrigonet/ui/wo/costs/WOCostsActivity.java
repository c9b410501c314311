/*
 * Shows a work order's costs as one scrolling list: a bold internal-costs status row, a
 * grand-total row for users allowed to see labor rates, then labor, material, spot purchase and
 * misc sections. Each section has a header with an add button, one row per non-deleted cost and a
 * subtotal. onFillUI rebuilds the whole list on each call and stores the grand total that
 * onChangeStatus later checks against the user's NTE limit. onCreateOptionsMenu adds one status
 * change item per allowed status and keys them by server id, and onPrepareOptionsMenu walks that
 * map to hide items.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import android.content.Intent;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.HeaderView;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.mibetro.corrigonet.staticdata.InternalCostsStatus;
import com.mibetro.corrigonet.staticdata.LaborCode;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.ui.materials.transaction.steps.UseInServiceWizard;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.ui.wo.WODataSource;
import com.mibetro.corrigonet.wo.CostCategory;
import com.mibetro.corrigonet.wo.WOChild;
import com.mibetro.corrigonet.wo.WOLaborCost;
import com.mibetro.corrigonet.wo.WOMoneyCost;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WOCostsActivity extends ActivityWithDataSource<WODataSource, WODataHolder> {
    /**
     * List container that onFillUI empties and refills; it is only set in createUI, so createUI
     * must run before any fill.
     */
    private LinearListView _containerLayout;
    /**
     * Read from the launching intent in init and used only to add a historical subtitle to the
     * title.
     */
    private boolean _isHistorical;
    /**
     * Sum of every section total, labor included even when rates are hidden. It is set on each
     * fill and read by onChangeStatus for the NTE limit check, so it is null until the first fill.
     */
    private BigDecimal _grandTotal;
    /**
     * Status change menu items keyed by status server id. They are built in onCreateOptionsMenu
     * and read in onPrepareOptionsMenu, which therefore needs the menu to be created first.
     */
    private Map<Integer, MenuItem> _changeStatusMenuItems;
    /**
     * True when the intent asks for a read-only work order; it makes isCostsReadOnly true whatever
     * the work order's own state.
     */
    private boolean _isWoReadOnly;

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _isHistorical = IntentHelper.getHistoricalView(intent);
        _isWoReadOnly = IntentHelper.getReadOnly(intent);
    }

    @Override
    public TitleProvider<IDataHolder> getTitleProvider() {
        // The subtitle marks historical views, using the flag read in init.
        return StaticTitleProvider.fromResIdWithHistoricalSubtitle(2131821911, _isHistorical);
    }

    @Override
    public WODataSource createDataSource(Intent intent) {
        return new WODataSource(intent);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.wo_costs);
        _containerLayout = (LinearListView) findViewById(R.id.wo_costs_scroll_container_view);
    }

    @Override
    public void onFillUI(WODataHolder dataHolder) {
        super.onFillUI(dataHolder);
        ViewGroup vg = _containerLayout;
        // Clears the views from the previous fill so a refresh does not stack duplicate rows.
        vg.removeAllViews();

        WorkOrder wo = dataHolder.getWorkOrder();

        // Sections are built before anything is added so their totals can be summed for the grand
        // total row, which sits above them.
        List<SectionData> sections = buildSections(vg, wo);

        // List order is the status row, then the optional grand total row, then each section's
        // header, rows and subtotal.
        vg.addView(buildStatusField(vg, wo));

        // Example: labor 120.00, material 35.50, spot purchase 0 and misc 14.50 give 170.00. The
        // sum is computed even when the total row is hidden, because onChangeStatus still uses it.
        _grandTotal = BigDecimal.ZERO;
        for (SectionData section : sections) {
            _grandTotal = _grandTotal.add(section.getTotal());
        }
        // Only users with the internal costs manager permission see the money total here.
        if (canAccessLaborRates()) {
            vg.addView(buildTotalField(vg, _grandTotal));
        }

        for (SectionData section : sections) {
            for (View view : section.getViews()) {
                vg.addView(view);
            }
        }
    }

    private View buildStatusField(ViewGroup vg, WorkOrder wo) {
        StaticDataManager sd = getMibetroContext().getStaticData();
        // The status is looked up from the work order's status id in static data; the same lookup
        // decides menu visibility in onPrepareOptionsMenu.
        InternalCostsStatus status = sd.getCostsStatusOrUnknown(wo.getInternalCostsStatusId());
        HorizontalLabelValueIconLayout field = FieldFactory.getHorizontalLabelValueArrowLayout(vg);
        field.setLabel(2131820878);
        field.setValue(status.getDisplayableName());
        field.setValueGravity(Gravity.END);
        field.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);
        return field;
    }

    private View buildTotalField(ViewGroup vg, BigDecimal grandTotal) {
        HorizontalLabelValueIconLayout field = FieldFactory.getHorizontalLabelValueArrowLayout(vg);
        field.setLabel(2131821896);
        // Formatted in the work order's own currency context, as every row and subtotal is.
        field.setValue(LS.formatMoney(grandTotal, getDataHolder().getWorkOrder().getCurrencyContext()));
        field.setValueGravity(Gravity.END);
        field.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);
        return field;
    }

    private List<SectionData> buildSections(ViewGroup vg, WorkOrder wo) {
        List<SectionData> sections = new ArrayList<SectionData>();

        // Labor comes first. The three money sections share buildMoneyCostSection and differ only
        // by category, cost list, edit target and add action.
        sections.add(buildLaborSection(vg, wo));

        // Material costs are added through AddMaterialCost, which starts a wizard in a background
        // task rather than opening an editor activity.
        sections.add(buildMoneyCostSection(vg, CostCategory.MATERIAL, wo.getNonDeletedMaterialCosts(),
                WOMaterialCostActivity.class, new AddMaterialCost(wo.getStorageId(), wo.getCurrencyContext())));
        sections.add(buildMoneyCostSection(vg, CostCategory.SPOT_PURCHASE, wo.getNonDeletedSpotPurchaseCosts(),
                WOSpotPurchaseCostActivity.class, new AddCostAction(wo.getStorageId(), WOSpotPurchaseCostActivity.class)));
        sections.add(buildMoneyCostSection(vg, CostCategory.MISC, wo.getNonDeletedMiscCosts(),
                WOMiscCostActivity.class, new AddCostAction(wo.getStorageId(), WOMiscCostActivity.class)));

        return sections;
    }

    private View.OnClickListener createEditClickListener(final WOChild cost, final Class<?> targetActivityClass) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor gets the work order id and the cost's storage id under the extra
                // costId.
                final Intent intent = new Intent(WOCostsActivity.this, targetActivityClass);
                IntentHelper.putWoId(intent, getDataSource().getWoId());
                intent.putExtra("costId", cost.getStorageId());
                startActivity(intent);
            }
        };
    }

    private boolean isCostsReadOnly() {
        // Costs are read-only if the intent says so or the work order reports its costs as
        // read-only under the current static data. This hides add buttons, edit arrows and status
        // menu items.
        return _isWoReadOnly || getDataSource().getWorkOrder().isCostsReadOnly(getMibetroContext().getStaticData());
    }

    private SectionData buildLaborSection(ViewGroup vg, WorkOrder wo) {
        SectionData section = new SectionData();

        // The add button of this section opens WOLaborCostActivity for this work order.
        View sectionHeader = buildHeader(getStringFromResId(2131821916),
                new AddCostAction(wo.getStorageId(), WOLaborCostActivity.class));
        section.addView(sectionHeader);

        List<WOLaborCost> laborCosts = wo.getNonDeletedLaborCosts();

        // Read once so the comparator can put the signed-in user's entries first.
        final int userId = getMibetroContext().getSession().getUserId();
        // Sorts in place: the current user's costs come first, then the rest by employee name
        // ignoring case, with compareById breaking ties. Example: with user 7, a cost by employee
        // 7 named Zed comes before one by employee 3 named Ann.
        Collections.sort(laborCosts, new Comparator<WOLaborCost>() {
            @Override
            public int compare(WOLaborCost cost1, WOLaborCost cost2) {
                int byEmployeeNameDirectOrder = compareByEmployeeName(cost1, cost2);
                if (byEmployeeNameDirectOrder != 0) {
                    return byEmployeeNameDirectOrder;
                }
                return cost1.compareById(cost2);
            }

            private int compareByEmployeeName(WOLaborCost cost1, WOLaborCost cost2) {
                boolean c1IsCurrentUser = cost1.getEmployeeId() == userId;
                boolean c2IsCurrentUser = cost2.getEmployeeId() == userId;
                if (c1IsCurrentUser && !c2IsCurrentUser) {
                    return -1;
                }
                if (!c1IsCurrentUser && c2IsCurrentUser) {
                    return 1;
                }
                return cost1.getEmployeeName().compareToIgnoreCase(cost2.getEmployeeName());
            }
        });
        // The loop reads laborCodes[i] beside laborCosts.get(i), so the query has to run after the
        // sort for the array to line up with the sorted list.
        LaborCode[] laborCodes = getMibetroContext().getStaticData().queryLaborCodesForCostsList(laborCosts);

        int totalMinutes = 0;

        for (int i = 0; i < laborCosts.size(); i++) {
            WOLaborCost cost = laborCosts.get(i);

            String displayedName = getString(laborCodes[i].getDisplayableName());
            // Costs of other employees get the employee's name appended in brackets, such as a
            // code name followed by [Ann].
            if (cost.getEmployeeId() != getMibetroContext().getSession().getUserId()) {
                displayedName += " [" + cost.getEmployeeName() + "]";
            }

            HorizontalLabelValueIconLayout layout = getFieldLayout(vg);
            layout.setLabel(displayedName);

            // With rate access the row shows the cost's money total; without it the row shows only
            // the duration as unrolled time.
            layout.setValue(canAccessLaborRates() ?
                    LS.formatMoney(cost.getTotal(), getDataHolder().getWorkOrder().getCurrencyContext())
                    :
                    DateTools.formatDurationUnrolled(cost.getDuration()));

            // Rows get a tap handler and an arrow only when costs are editable.
            if (!isCostsReadOnly()) {
                layout.setOnClickListenerAndArrow(createEditClickListener(cost, WOLaborCostActivity.class));
            }

            section.addView(layout);
            // Minutes and money are both summed so the subtotal can show either, and the money
            // still feeds the grand total.
            totalMinutes += cost.getDuration();
            section.addAmount(cost.getTotal());
        }

        // The subtotal follows the same rule as the rows: money with rate access, otherwise total
        // minutes. For example, costs of 45 and 30 minutes give 75 minutes.
        View sectionSubtotal = buildSubtotal(vg, canAccessLaborRates() ?
                LS.formatMoney(section.getTotal(), getDataHolder().getWorkOrder().getCurrencyContext())
                :
                DateTools.formatDurationUnrolled(totalMinutes));
        section.addView(sectionSubtotal);
        return section;
    }

    private <T extends WOMoneyCost> SectionData buildMoneyCostSection(ViewGroup vg, CostCategory category, List<T> costs,
            Class targetActivityClass, ActivityAction<MibetroUiContext> addCostAction) {
        SectionData section = new SectionData();

        View sectionHeader = buildHeader(getString(category.getPluralName()), addCostAction);
        section.addView(sectionHeader);

        // Each row is labelled with the cost's comment and shows its total in the work order
        // currency.
        for (T cost : costs) {
            HorizontalLabelValueIconLayout layout = getFieldLayout(vg);
            layout.setLabel(cost.getComment());
            layout.setValue(LS.formatMoney(cost.getTotal(), getDataHolder().getWorkOrder().getCurrencyContext()));
            if (!isCostsReadOnly()) {
                layout.setOnClickListenerAndArrow(
                        createEditClickListener(cost, targetActivityClass));
            }

            section.addView(layout);
            section.addAmount(cost.getTotal());
        }

        View sectionSubtotal = buildSubtotal(vg,
                LS.formatMoney(section.getTotal(), getDataHolder().getWorkOrder().getCurrencyContext()));
        section.addView(sectionSubtotal);

        return section;
    }

    private View buildHeader(String title, final ActivityAction<MibetroUiContext> addCostAction) {
        // The header and the add button share a RelativeLayout so the button can be pinned to the
        // bottom right over the header.
        ViewGroup vg = new RelativeLayout(this);

        HeaderView headerView = FieldFactory.getHeaderField(vg);
        headerView.setText(title);

        ImageButton btnAdd = new ImageButton(this);
        btnAdd.setImageResource(R.drawable.add_dark);
        // Removes the button's default background so only the icon shows.
        btnAdd.setBackgroundDrawable(null);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnAdd.setLayoutParams(rlp);
        // The add button is hidden whenever costs are read-only.
        btnAdd.setVisibility(isCostsReadOnly() ? View.GONE : View.VISIBLE);

        // On a tap, the add action receives this activity as its UI context.
        btnAdd.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                addCostAction.onAction(WOCostsActivity.this);
            }
        });

        vg.addView(headerView);
        vg.addView(btnAdd);

        return vg;
    }

    private View buildSubtotal(ViewGroup vg, LS subtotal) {
        HorizontalLabelValueIconLayout field = FieldFactory.getHorizontalLabelValueArrowLayout(vg);
        field.setLabelAndSmallValueWeights();
        field.setLabel(2131821895);
        field.setValue(subtotal);
        field.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);
        return field;
    }

    /**
     * Shared layout for cost rows, with the small-value weights and a right-aligned value.
     */
    private HorizontalLabelValueIconLayout getFieldLayout(ViewGroup vg) {
        HorizontalLabelValueIconLayout layout = FieldFactory.getHorizontalLabelValueArrowLayout(vg);
        layout.setLabelAndSmallValueWeights();
        layout.setValueGravity(Gravity.END);
        return layout;
    }

    /**
     * Collects a section's views in display order and keeps a running BigDecimal sum of its
     * amounts, starting at zero.
     */
    public static class SectionData {
        private final List<View> _views = new ArrayList<View>();
        private BigDecimal _total = BigDecimal.ZERO;

        public void addView(View view) {
            _views.add(view);
        }

        public List<View> getViews() {
            // Returns the live list itself, so callers see every view added later.
            return _views;
        }

        public void addAmount(BigDecimal amount) {
            // BigDecimal is immutable, so the sum is reassigned rather than changed in place.
            _total = _total.add(amount);
        }

        public BigDecimal getTotal() {
            return _total;
        }
    }

    private boolean canAccessLaborRates() {
        // Decides whether labor shows money values and whether the grand total row appears.
        return getMibetroContext().getSession().hasInternalCostsManagerPermission();
    }

    private void onChangeStatus(InternalCostsStatus newStatus) {
        // Under strict financial restrictions, exported or approved statuses are refused with a
        // warning unless the work order is completed.
        if (getMibetroContext().getWorkflowSettings().isStrictFinancialRestrictions()) {
            if (getDataHolder().getWorkOrder().getStatus() != WorkOrder.Status.COMPLETED &&
                    (newStatus.isExported() || newStatus.isApproved())) {
                warning(2131821903);
                return;
            }
        }

        // The user's NTE limit, taken in the work order's currency context.
        CurrencyValue userNteLimit = getMibetroContext().getSession().getNteLimit(getMibetroContext().getWorkflowSettings(),
                getMibetroContext().getStaticData(), getDataHolder().getWorkOrder().getCurrencyContext());
        // Approval is refused when the grand total exceeds the limit. Example: a limit of 500.00
        // and a total of 620.50 make compareTo negative, so a warning shows and nothing opens; a
        // total of exactly 500.00 passes.
        if (newStatus.isApproved() && userNteLimit.getValue().compareTo(_grandTotal) < 0) {
            warning(2131821906);
            return;
        }

        // When both checks pass, the note screen opens with the work order id and the target
        // status server id; this method itself changes no status.
        InternalCostsStatusNoteActivity.show(WOCostsActivity.this, getDataHolder().getWoId(), newStatus.getServerId());
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menu) {
        super.onCreateOptionsMenu(menu);
        // The map is rebuilt each time the menu is created, so items from an older menu are not
        // kept.
        _changeStatusMenuItems = new HashMap<Integer, MenuItem>();

        final StaticDataManager staticData = getMibetroContext().getStaticData();
        // Workflow settings decide whether the list of allowed statuses is restricted by role.
        boolean roleRestricted = getMibetroContext().getWorkflowSettings().isRoleRestrictedFinancialStatuses();
        for (final InternalCostsStatus status : staticData.getAllowedCostsStatuses(roleRestricted)) {
            // Each item's label is the status name placed into a localized format. Its action
            // calls onChangeStatus for that status on the activity instance it is given.
            MenuItem menuItem = menu.add(LS.fromResId(2131821880,
                            status.getDisplayableName()),
                    new ActivityAction<WOCostsActivity>() {
                        @Override
                        public void onAction(WOCostsActivity activity) {
                            activity.onChangeStatus(status);
                        }
                    });
            // Keyed by server id so onPrepareOptionsMenu can match items against the current
            // status; a duplicate id would replace the earlier item in the map.
            _changeStatusMenuItems.put(status.getServerId(), menuItem);
        }
    }

    @Override
    public void onPrepareOptionsMenu(WODataHolder dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);

        StaticDataManager staticData = getMibetroContext().getStaticData();

        InternalCostsStatus currentStatus = staticData.getCostsStatusOrUnknown(
                dataHolder.getWorkOrder().getInternalCostsStatusId());

        for (Map.Entry<Integer, MenuItem> item : _changeStatusMenuItems.entrySet()) {
            MenuItem menuItem = item.getValue();
            // An item shows only when costs are editable, the current status is not read-only and
            // the item is not the current status. Example: with current status id 3, the id 3 item
            // is hidden and the others are shown.
            boolean visible = !isCostsReadOnly() && !currentStatus.isReadOnly() &&
                    item.getKey().intValue() != currentStatus.getServerId();
            menuItem.setVisible(visible);
        }
    }

    /**
     * Add action that opens a given activity class for a work order. It writes its work order id
     * and target class after the base state.
     */
    public static class AddCostAction extends SimpleActivityAction<MibetroUiContext> {
        private final StorageId _woId;
        private final Class<?> _targetActivityClass;

        public AddCostAction(StorageId woId, Class<?> targetActivityClass) {
            _woId = woId;
            _targetActivityClass = targetActivityClass;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them, so the two must change
         * together.
         */
        private AddCostAction(ParcelReader reader) {
            super(reader);
            _woId = (StorageId) reader.readSerializable();
            _targetActivityClass = (Class<?>) reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_woId);
            writer.writeSerializable(_targetActivityClass);
        }

        @Override
        public void onAction(MibetroUiContext activity) {
            // The UI context builds the intent, and the only extra added is the work order id.
            Intent intent = activity.createIntent(_targetActivityClass);

            IntentHelper.putWoId(intent, _woId);

            activity.startActivity(intent);
        }
    }

    /**
     * Add action for material costs; it starts the use-in-service wizard instead of an editor
     * activity.
     */
    public static class AddMaterialCost extends SimpleActivityAction<MibetroUiContext> {
        private final StorageId _woId;
        private final CurrencyContext _currencyContext;

        public AddMaterialCost(StorageId woId, CurrencyContext currencyContext) {
            _woId = woId;
            _currencyContext = currencyContext;
        }

        private AddMaterialCost(ParcelReader reader) {
            super(reader);
            _woId = (StorageId) reader.readSerializable();
            _currencyContext = (CurrencyContext) reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            // Write order must match the reading constructor: base state, then work order id, then
            // currency context.
            super.writeToParcel(writer);
            writer.writeSerializable(_woId);
            writer.writeSerializable(_currencyContext);
        }

        @Override
        public void onAction(final MibetroUiContext activity) {
            // The wizard is set up in a background job that returns a UI action. The job is given
            // the calling activity's class, the loading context, the work order id and the
            // currency context.
            activity.executeTask(new DelegatedUIActionAsyncTask() {
                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                    return UseInServiceWizard.startWizard(activity.getMibetroActivity().getClass(), context, _woId, _currencyContext);
                }
            });
        }
    }

}
