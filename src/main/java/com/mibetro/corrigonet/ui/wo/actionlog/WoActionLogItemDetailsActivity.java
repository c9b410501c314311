/*
 * Shows every detail of one action log entry as a list of label and value rows. show() puts the
 * chosen WoActionLogItem into the intent, and the nested DataSource reads it back there.
 * loadDataListImpl then turns it into WoActionLogUIField rows, and it adds some rows only for
 * certain action types or when a value differs from its default. Typed rows react to taps: a long
 * comment opens a full-text screen, and an attachment opens its document in a browser. The data
 * source also writes the item into its own parcel so that it can be restored.
 */
package com.mibetro.corrigonet.ui.wo.actionlog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.edit.ViewLongTextActivity;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.common.ui.helpers.StartExternalActivityHelper;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.ui.KnownUIFieldStyleHandlers;
import com.mibetro.corrigonet.ui.UIField;
import com.mibetro.corrigonet.ui.UIFieldStyleHandler;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class WoActionLogItemDetailsActivity extends BaseListActivity<WoActionLogItemDetailsActivity.WoActionLogUIField, WoActionLogItemDetailsActivity.DataSource, NonParcelableListDataHolder<WoActionLogItemDetailsActivity.WoActionLogUIField>>
{
    private static final String INTENT_ACTION_LOG_ITEM = "actionLogItem";
    /**
     * A comment longer than this is cut in its row, and that row gets a type that lets it be
     * tapped for the full text. The list screen uses a shorter limit.
     */
    private static final int COMMENTS_MAX_LENGTH = 500;

    public static void show(BaseActivity activity, WoActionLogItem item)
    {
        Intent intent = new Intent(activity, WoActionLogItemDetailsActivity.class);
        // The item travels in the intent under INTENT_ACTION_LOG_ITEM, and DataSource reads it
        // back with the same key.
        IntentHelper.putExtra(intent, INTENT_ACTION_LOG_ITEM, item);
        activity.startActivity(intent);
    }

    @Override
    public TitleProvider<? super NonParcelableListDataHolder<WoActionLogUIField>> getTitleProvider()
    {
        return StaticTitleProvider.fromResId(R.string.wo_actionlog_item_title);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType)
    {
        return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
    }

    @Override
    public void fillItemView(View view, WoActionLogUIField item, int position)
    {
        HorizontalLabelValueIconLayout layout = (HorizontalLabelValueIconLayout) view;

        layout.setLabel(item.getLabel());
        layout.setValue(item.getStyledValue(this));
        // The chevron follows isClickable, the same check that onClick uses, so only tappable rows
        // show an arrow.
        layout.setChevronIconDrawable(item.isClickable());
    }

    @Override
    public void onClick(WoActionLogUIField item, int position)
    {
        // Rows that are not clickable are ignored before their type is examined.
        if (!item.isClickable())
        {
            return;
        }
        // Only COMMENT and ATTACHMENT have actions; any other type does nothing in this switch.
        switch (item.getType())
        {
            case COMMENT:
                // Opens the untruncated comment taken from the item, not the row value, which may
                // have been cut to COMMENTS_MAX_LENGTH. The row's label is passed along with it.
                ViewLongTextActivity.show(this, LS.fromString(item.getLabel().toString()), getDataSource().getActionLogItem().getComments());
                break;
            case ATTACHMENT:
                // Opens the document address that the item builds from its attachment fields.
                StartExternalActivityHelper.showRemoteAttachmentInBrowser(this, getDataSource().getActionLogItem().getDocumentUrl());
                break;
        }
    }

    @Override
    public DataSource createDataSource(final Intent intent)
    {
        return new DataSource(intent);
    }

    /**
     * Row kinds on the details screen. loadDataListImpl assigns only COMMENT and ATTACHMENT, and
     * onClick acts only on those two.
     */
    public enum FieldType
    {
        CUSTOM,
        ACTION,
        PUBLIC,
        REASON,
        ACTOR,
        ACTION_DATE,
        LOGGED_DATE,
        UI_TYPE,
        COMMENT,
        ATTACHMENT,
    }

    /**
     * A details row: a label, a value, an optional field type that decides the tap action, and an
     * optional style handler that getStyledValue applies when the value is rendered.
     */
    public static class WoActionLogUIField extends UIField<FieldType>
    {
        public WoActionLogUIField(CharSequence label, CharSequence value)
        {
            super(label, value);
        }

        public WoActionLogUIField(CharSequence label, CharSequence value, FieldType type)
        {
            super(label, value, type);
        }

        public WoActionLogUIField(CharSequence label, CharSequence value, FieldType type, UIFieldStyleHandler handler)
        {
            super(label, value, type, handler);
        }
    }

    public static class DataSource extends SimpleNonParcelableListDataSource<WoActionLogUIField>
    {
        /**
         * The entry being shown. Every row is built from it, and the click handlers read the full
         * comment and the document address from it.
         */
        private final WoActionLogItem _actionLogItem;

        public DataSource(final Intent intent)
        {
            // Must use the same key that show() wrote, or no item is found here.
            _actionLogItem = (WoActionLogItem) IntentHelper.getParcelableExtra(intent, INTENT_ACTION_LOG_ITEM);
        }

        @SuppressWarnings("unused")
        private DataSource(final ParcelReader parcel)
        {
            super(parcel);
            // Read after the base state, matching the order writeToParcel writes in.
            _actionLogItem = (WoActionLogItem) parcel.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(final ParcelWriter dest)
        {
            super.writeToParcel(dest);
            dest.writeMibetroParcelable(_actionLogItem);
        }

        public WoActionLogItem getActionLogItem()
        {
            return _actionLogItem;
        }

        @Override
        public List<WoActionLogUIField> loadDataListImpl(boolean reload, DataSourceLoadingContext context) throws Exception
        {
            // Rows are added in display order: action, public flag, reason, actor, logged date,
            // action date, UI type, then the comment or file name, then the custom properties.
            List<WoActionLogUIField> result = new ArrayList<WoActionLogUIField>();
            //noinspection ConstantConditions
            result.add(new WoActionLogUIField(context.getStringFromResId(R.string.wo_actionlog_item_action),
                    _actionLogItem.getActionTypeName()));

            // The public flag is shown as yes or no, and only for regular notes; other action
            // types skip this row.
            if (ActionType.REGULAR_NOTE_ADDED == _actionLogItem.getActionType())
            {
                result.add(new WoActionLogUIField(context.getStringFromResId(R.string.wo_actionlog_item_is_public),
                        context.getString(YesNo.fromBoolean(_actionLogItem.isPublic()).getDisplayableName())));
            }

            // A reason id of 0, the parser default, means no reason. A positive id is looked up
            // through getActionReasonOrUnknown and shown by its display name.
            if (_actionLogItem.getReasonId() > 0)
            {
                StaticData reason = context.getStaticData().getActionReasonOrUnknown(_actionLogItem.getReasonId());
                result.add(new WoActionLogUIField(context.getStringFromResId(R.string.wo_actionlog_item_reason),
                        context.getString(reason.getDisplayableName())));
            }
            //noinspection ConstantConditions
            result.add(new WoActionLogUIField(context.getStringFromResId(R.string.wo_actionlog_item_actor),
                    _actionLogItem.getActor()));
            //noinspection ConstantConditions
            result.add(new WoActionLogUIField(context.getStringFromResId(R.string.wo_actionlog_item_date),
                    context.getString(DateTools.formatDateTime(_actionLogItem.getDate()))));

            // An actual date of 0 means the server sent none, so the row is left out; otherwise
            // both dates appear.
            if (_actionLogItem.getActualDate() > 0)
            {
                //noinspection ConstantConditions
                result.add(new WoActionLogUIField(context.getStringFromResId(R.string.wo_actionlog_item_action_date),
                        context.getString(DateTools.formatDateTime(_actionLogItem.getActualDate()))));
            }

            //noinspection ConstantConditions
            result.add(new WoActionLogUIField(context.getStringFromResId(R.string.wo_actionlog_item_ui_type),
                    _actionLogItem.getUiType()));

            // Empty comments produce neither a comment row nor a file-name row.
            if (!StringTools.isEmpty(_actionLogItem.getComments()))
            {
                // For attachment entries the comments text fills the file-name row, which is
                // styled by the URL handler and typed ATTACHMENT so that a tap opens the document.
                if (ActionType.DOCUMENT_ATTACHED != _actionLogItem.getActionType())
                {
                    int titleId;
                    // Regular notes label the text as comments, and every other non-attachment
                    // type labels it as a description.
                    if (ActionType.REGULAR_NOTE_ADDED == _actionLogItem.getActionType())
                    {
                        titleId = R.string.wo_actionlog_item_comments;
                    }
                    else
                    {
                        titleId = R.string.wo_actionlog_item_description;
                    }
                    //noinspection ConstantConditions
                    result.add(new WoActionLogUIField(context.getStringFromResId(titleId),
                            StringTools.truncateStringSmart(_actionLogItem.getComments(), COMMENTS_MAX_LENGTH),
                            _actionLogItem.getComments().length() > COMMENTS_MAX_LENGTH ? FieldType.COMMENT : null));
                }
                else
                {

                    //noinspection ConstantConditions
                    result.add(new WoActionLogUIField(context.getStringFromResId(R.string.wo_actionlog_item_file_name),
                            _actionLogItem.getComments(),
                            FieldType.ATTACHMENT,
                            KnownUIFieldStyleHandlers.getUrlHandler()));
                }
            }

            // One row per custom property, with the label and value as the server sent them,
            // always added last.
            for (WoActionLogItemProperty property : _actionLogItem.getProperties())
            {
                result.add(new WoActionLogUIField(property.getLabel(), property.getValue()));
            }

            return result;
        }
    }
}
