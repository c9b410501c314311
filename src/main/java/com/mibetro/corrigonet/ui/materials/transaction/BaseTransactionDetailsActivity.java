/*
 * Abstract base for a screen that shows a material transaction collected by a wizard. It shows
 * header fields, views added by subclasses, product lines sorted by index, and a save button. The
 * wizard data is read from the intent twice: init keeps it for the read-only check, and
 * DataHolder.createDataHolder pairs it with the current local time in a UIDataHolder that onFillUI
 * renders. A transaction id above zero means read-only mode. In that mode the id and author are
 * shown, while the add button, line editing and save are removed. Subclasses provide the extra
 * views and decide how lines are added and edited.
 */
package com.mibetro.corrigonet.ui.materials.transaction;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.HeaderView;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.materials.transaction.steps.ProductStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.TransactionDataHolder;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseTransactionDetailsActivity
        extends ActivityWithDataHolder<BaseTransactionDetailsActivity.UIDataHolder,
        BaseTransactionDetailsActivity.DataHolder, BaseTransactionDetailsActivity.DataSource> {

    /**
     * Intent extra key read both by init and by DataHolder.createDataHolder.
     */
    protected static final String INTENT_WIZARD_DATA = "wizardData";

    protected TransactionDataHolder _wizardData;
    private HorizontalLabelValueLayout _transactionIdField;
    private HorizontalLabelValueLayout _transactionAuthorField;
    private HorizontalLabelValueLayout _dateField;
    private View _header;
    private LinearListView _listItemsContainer;
    protected Button _saveBtn;

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _wizardData = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
    }

    @Override
    public void createUI() {
        // Views are built in code with empty fields, and onFillUI sets their labels and values
        // later. The addView order fixes the top-to-bottom layout: id, author, date, subclass
        // views, header, lines, save button.
        LinearListView rootContainer = new LinearListView(this);
        _transactionIdField = FieldFactory.getHorizontalLabelValueLayout(rootContainer);
        rootContainer.addView(_transactionIdField);

        _transactionAuthorField = FieldFactory.getHorizontalLabelValueLayout(rootContainer);
        rootContainer.addView(_transactionAuthorField);

        _dateField = FieldFactory.getHorizontalLabelValueLayout(rootContainer);
        rootContainer.addView(_dateField);

        createCustomViews(rootContainer);

        // The add button is shown only when the screen is editable and the subclass allows adding
        // through canAddItems.
        _header = buildHeader(LS.fromResId(R.string.productsToTransfer), !isReadOnlyMode() && canAddItems());
        rootContainer.addView(_header);

        _listItemsContainer = new LinearListView(this);
        _listItemsContainer.setSupportShowDividers(2);
        rootContainer.addView(_listItemsContainer);

        _saveBtn = new Button(this);
        rootContainer.addView(_saveBtn);

        // The scroll view wraps everything, so a long product list scrolls together with the
        // fields above it.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(rootContainer);
        setContentView(scrollView);
    }

    public abstract void createCustomViews(LinearListView rootContainer);

    private View buildHeader(LS captionText, boolean showAddBtn) {
        ViewGroup vg = new RelativeLayout(this);

        HeaderView tvItemsHeader = FieldFactory.getHeaderField(vg);
        tvItemsHeader.setText(getString(captionText));
        ImageButton addItemButton = new ImageButton(this);
        addItemButton.setImageResource(R.drawable.add_dark);
        // Removing the background leaves only the icon. The layout rules below pin the button to
        // the bottom right of the header.
        addItemButton.setBackgroundDrawable(null);
        addItemButton.setVisibility(showAddBtn ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addItemButton.setLayoutParams(params);
        addItemButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                onAddLineItem();
            }
        });
        vg.addView(tvItemsHeader);
        vg.addView(addItemButton);
        return vg;
    }

    public abstract void onAddLineItem();

    private View buildLineItem(ViewGroup container, final ProductStep.ProductWrapper listItem) {
        HorizontalLabelValueIconLayout productItem = FieldFactory.getHorizontalLabelValueArrowLayout(container);
        productItem.setLabel(listItem.getProduct().getDisplayableName());
        // The quantity is shown with LS decimal formatting, beside the product's display name used
        // as the label.
        productItem.setValue(LS.formatDecimalQuantity(listItem.getQuantity()));
        productItem.setLabelAndSmallValueWeights();
        // In read-only mode null is passed instead of a listener, so tapping a line never reaches
        // onEditLineItem.
        SafeClickListener clickListener = isReadOnlyMode() ? null : new SafeClickListener() {
            @Override
            public void handle() {
                onEditLineItem(listItem);
            }
        };
        productItem.setOnClickListenerAndArrow(clickListener);
        return productItem;
    }

    public abstract void onEditLineItem(ProductStep.ProductWrapper productWrapper);

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    @Override
    public void onFillUI(DataHolder initArg, UIDataHolder uiData) {
        super.onFillUI(initArg, uiData);
        // The id and author rows appear only in read-only mode. The author value is the current
        // session user's display name, not a value from the wizard data.
        _transactionIdField.setVisibility(isReadOnlyMode() ? View.VISIBLE : View.GONE);
        _transactionIdField.setLabel(R.string.transactionIdLabel);
        _transactionIdField.setValue(String.valueOf(uiData.getWizardData().getTransactionId()));

        _transactionAuthorField.setVisibility(isReadOnlyMode() ? View.VISIBLE : View.GONE);
        _transactionAuthorField.setLabel(R.string.transactionAuthor);
        _transactionAuthorField.setValue(getMibetroContext().getSession().getUserDisplayName());

        _dateField.setLabel(R.string.date);
        _dateField.setValue(DateTools.formatDate(uiData.getDate()));

        // Existing rows are cleared first, so a repeated fill rebuilds the list instead of
        // appending duplicates.
        _listItemsContainer.removeAllViews();
        // The product map's values are copied and sorted ascending by getIndex, so indexes 3, 1, 2
        // display in the order 1, 2, 3.
        List<ProductStep.ProductWrapper> list = new ArrayList<ProductStep.ProductWrapper>(uiData.getWizardData().getProducts().values());
        Collections.sort(list, new Comparator<ProductStep.ProductWrapper>() {
            @Override
            public int compare(ProductStep.ProductWrapper pw1, ProductStep.ProductWrapper pw2) {
                return pw1.getIndex() - pw2.getIndex();
            }
        });
        for (ProductStep.ProductWrapper listItem : list) {
            _listItemsContainer.addView(buildLineItem(_listItemsContainer, listItem));
        }

        // The save button is hidden in read-only mode. Otherwise its click goes through the base
        // class submit listener.
        _saveBtn.setVisibility(isReadOnlyMode() ? View.GONE : View.VISIBLE);
        _saveBtn.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder data, ValidationMessageBuilder msgBuilder) {
        super.fillValidationMessageBuilder(data, msgBuilder);
        // An empty product map adds a warning, not an error, so the user is asked about proceeding
        // without products.
        if (data.getWizardData().getProducts().isEmpty()) {
            msgBuilder.addWarning(R.string.proceedWithoutProducts);
        }
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder uiData) {
        //no op
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder initArg) {
        return false;
    }

    /**
     * Defaults to true. A subclass returning false hides the add button in the header.
     */
    public boolean canAddItems() {
        return true;
    }

    /**
     * Any id above zero, for example 42, makes the screen read-only. An id of zero or less keeps
     * it editable.
     */
    public final boolean isReadOnlyMode() {
        return _wizardData.getTransactionId() > 0;
    }

    @Override
    public LS getGoBackWarningMessage() {
        return LS.fromResId(R.string.productRemoveWarning);
    }

    /**
     * Parcelable pair of wizard data and display date. writeToParcel and the parcel constructor
     * must keep the same field order: base fields, wizard data, date.
     */
    public static class UIDataHolder extends BaseDataHolder {
        private final TransactionDataHolder _wizardData;
        private final long _date;

        public UIDataHolder(TransactionDataHolder wizardData, long date) {
            _wizardData = wizardData;
            _date = date;
        }

        @Override
        public void writeToParcel(ParcelWriter parcel) {
            super.writeToParcel(parcel);
            parcel.writeMibetroParcelable(_wizardData);
            parcel.writeLong(_date);
        }

        private UIDataHolder(ParcelReader parcel) {
            super(parcel);
            _wizardData = parcel.readMibetroParcelable();
            _date = parcel.readLong();
        }

        public long getDate() {
            return _date;
        }

        public TransactionDataHolder getWizardData() {
            return _wizardData;
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {

        public DataHolder() {
        }

        public DataHolder(AbstractDataHolder other) {
            super(other);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent intent) {
            TransactionDataHolder wizardData = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
            // The date comes from the current local time when the holder is created, not from the
            // wizard data.
            long date = CurrentTimeProvider.currentLocalTime();
            return new UIDataHolder(wizardData, date);
        }
    }

    /**
     * Loads nothing and only supplies an empty DataHolder, which builds its UI data from the
     * intent.
     */
    public static class DataSource extends EmptyDataSource<DataHolder> {

        public DataSource() {
        }

        public DataSource(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }
}
