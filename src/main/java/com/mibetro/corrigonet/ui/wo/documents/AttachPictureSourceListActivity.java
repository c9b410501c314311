/*
 * A list screen that offers ways to pick a picture for an attachment. Its DataSource rebuilds the
 * options on each load: taking a photo appears only when a camera exists, and browsing documents
 * only outside enhanced-security sessions, so the list can be empty. A notification header is
 * rebuilt on every fill. It always holds a warning, and in REQUIRED_DOCUMENT mode it also holds an
 * instruction. Tapping an option wraps its action in a NavigateBackAndStartAction and applies that
 * as compound navigation.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.Notification;
import com.mibetro.common.ui.NotificationListView;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.BaseGoOneBackNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class AttachPictureSourceListActivity extends
        BaseListActivity<AttachPictureSourceListActivity.PictureSource, AttachPictureSourceListActivity.DataSource, NonParcelableListDataHolder<AttachPictureSourceListActivity.PictureSource>> {
    /**
     * Carried in the intent as a Serializable extra and read in init(). Only REQUIRED_DOCUMENT
     * changes behaviour, by adding the instruction notification.
     */
    public enum Mode {GENERIC, REQUIRED_DOCUMENT}

    private static final String INTENT_MODE = "mode";

    /**
     * Null until init() runs, and stays null if the intent has no mode; setNotifications then acts
     * as in GENERIC.
     */
    private Mode _mode;

    public AttachPictureSourceListActivity() {
    }

    public static void show(MibetroUiContext ctx, Mode mode) {
        ctx.startActivity(createIntent(ctx.getWrappedContext(), mode));
    }

    public static Intent createIntent(Context context, Mode mode) {
        Intent intent = new Intent(context, AttachPictureSourceListActivity.class);
        intent.putExtra(INTENT_MODE, mode);
        return intent;
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _mode = (Mode) intent.getSerializableExtra(INTENT_MODE);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.label_title_add_attachment);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        // Every row uses the label-with-arrow layout, which fillItemView later casts to
        // LabelIconLayout.
        return FieldFactory.getLabelArrowLayout(parent);
    }

    @Override
    public void fillItemView(View view, PictureSource item, int position) {
        LabelIconLayout layout = (LabelIconLayout) view;
        layout.setLabel(item.getDisplayableName());
        layout.setChevronIconDrawable(true);
    }

    /**
     * The item's action is not run here. It is wrapped in a parcelable navigation step and runs
     * only when the compound navigation reaches its forward part.
     */
    @Override
    public void onClick(PictureSource item, int position) {
        ParcelableActivityAction<MibetroUiContext> action = item.getAction();
        applyCompoundNavigation(new NavigateBackAndStartAction(action));
    }

    @Override
    public void onFillUI(NonParcelableListDataHolder<PictureSource> dataHolder) {
        super.onFillUI(dataHolder);
        // Clears older header helpers first, because onFillUI runs on each fill and would
        // otherwise stack another notification header every time.
        clearListHeaderViewHelpers();
        addListHeaderViewHelper(new ListItemViewHelper() {
            @Override
            public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent) {
                return inflater.inflate(R.layout.component_notification_list_view_as_list_header_view, parent, false);
            }

            @Override
            public void fillItemView(View view) {
                NotificationListView notificationsView = (NotificationListView) view;
                notificationsView.setVisibility(View.VISIBLE);
                setNotifications(notificationsView);
            }
        });
    }

    /**
     * Builds fresh lists on each call and replaces both notification groups, so outside
     * REQUIRED_DOCUMENT mode the instruction list is set to empty rather than keeping an older
     * entry.
     */
    private void setNotifications(NotificationListView notificationsView) {
        List<Notification> warningNotifications = new ArrayList<>();
        List<Notification> instructionNotifications = new ArrayList<>();

        warningNotifications.add(new Notification(LS.fromResId(R.string.msg_required_attachment_warning)));
        if (_mode == Mode.REQUIRED_DOCUMENT) {
            instructionNotifications.add(new Notification(LS.fromResId(R.string.instruction_required_notes)));
        }

        notificationsView.setWarningNotifications(warningNotifications);
        notificationsView.setInstructionNotifications(instructionNotifications);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    /**
     * An immutable pairing of a display label with the action to run when its row is tapped.
     */
    public static class PictureSource implements Displayable {
        private final LS _displayableName;
        private final ParcelableActivityAction<MibetroUiContext> _action;

        public PictureSource(LS displayableName, ParcelableActivityAction<MibetroUiContext> uiAction) {
            _displayableName = displayableName;
            _action = uiAction;
        }

        @Override
        public LS getDisplayableName() {
            return _displayableName;
        }

        public ParcelableActivityAction<MibetroUiContext> getAction() {
            return _action;
        }
    }

    public static class DataSource extends SimpleNonParcelableListDataSource<PictureSource> {
        @Override
        public List<PictureSource> loadDataListImpl(boolean reload, DataSourceLoadingContext ctx) throws Exception {
            List<PictureSource> result = new ArrayList<>();
            if (AttachPictureUiHelper.hasCamera(ctx.getAndroidContext())) {
                result.add(new PictureSource(
                        LS.fromResId(R.string.label_take_photo), new AttachPictureUiHelper.ShowCameraAction()));
            }
            if (!ctx.getSession().isEnhancedSecurity()) {
                result.add(new PictureSource(
                        LS.fromResId(R.string.label_browse_old_docs), new AttachPictureUiHelper.ShowDocumentsAction()));
            }
            return result;
        }
    }

    /**
     * A compound navigation step holding one action. It parcels that action after the base fields
     * and runs it during forward navigation.
     */
    public static class NavigateBackAndStartAction extends BaseGoOneBackNavigation {
        private final ParcelableActivityAction<MibetroUiContext> _action;

        public NavigateBackAndStartAction(ParcelableActivityAction<MibetroUiContext> action) {
            _action = action;
        }

        /**
         * Reads the base fields first and then the action, in the same order writeToParcel writes
         * them; the cast to the action type is unchecked.
         */
        public NavigateBackAndStartAction(ParcelReader parcelReader) {
            super(parcelReader);
            _action = (ParcelableActivityAction<MibetroUiContext>) parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_action);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext ctx) {
            // Runs the stored action with the context passed in, and reports ForwardNavigationDone
            // every time.
            _action.onAction(ctx);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }

}
