/*
 * Turns a contact string that looks like an email address or phone number into display text and
 * into user actions. Validation's email and phone checks pick the action: an email opens a
 * send-mail screen, and a phone number is handed to the phone helper either directly or after a
 * yes/no dialog. The actions are SimpleActivityAction subclasses that can be written to and read
 * back from a parcel, so they can be handed to dialogs and action list builders; the click
 * listener and list helpers only wrap them. Where both checks are made, email is tested first, so
 * a string matching both is treated as an email.
 */
package com.mibetro.common.ui.helpers;

import android.view.View;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.common.utils.tools.Validation;

public final class UIContactAtHelper {

    private UIContactAtHelper() {

    }

    /**
     * Empty or null input is returned as is. Only phone-like text goes through the context
     * formatter; anything else, including email addresses, comes back unchanged.
     */
    public static String getFormattedValue(BaseContext context, String contactAt) {
        if (StringTools.isEmpty(contactAt)) {
            return contactAt;
        } else {
            String result;
            if (Validation.looksLikePhoneNumber(contactAt)) {
                result = context.getFormatter().formatPhoneNumber(contactAt);
            } else {
                result = contactAt;
            }
            return result;
        }
    }

    /**
     * Same branching as getFormattedValue, but the formatter's editing form of the phone number is
     * used.
     */
    public static String getFormattedValueForEditing(BaseContext context, String contactAt) {
        if (StringTools.isEmpty(contactAt)) {
            return contactAt;
        } else {
            String result;
            if (Validation.looksLikePhoneNumber(contactAt)) {
                result = context.getFormatter().formatPhoneNumberForEditing(contactAt);
            } else {
                result = contactAt;
            }
            return result;
        }
    }

    /** Returns true if the specified string either looks like email address or phone number */
    public static boolean canHandleContactAt(String contactAt) {
        return Validation.looksLikeEmailAddress(contactAt)
                || Validation.looksLikePhoneNumber(contactAt);
    }

    /**
     * Does nothing for text that is neither email-like nor phone-like; phone numbers always get
     * the confirming action here.
     */
    public static void execContactAtAction(BaseActivity activity, String contactAt) {
        final ActivityAction contactAtAction = getContactAtActionOrNull(contactAt);
        if (contactAtAction != null) {
            contactAtAction.onAction(activity);
        }
    }

    /**
     * Returns null when the text cannot be handled, so the result can go straight to
     * setOnClickListener and leave the view without a click action.
     */
    public static View.OnClickListener getContactAtClickListener(final BaseActivity activity, String contactAt) {
        return getOnClickListener(activity, getContactAtActionOrNull(contactAt));
    }

    /**
     * Adapts an action to a click listener that runs it against the captured activity; a null
     * action gives a null listener.
     */
    private static View.OnClickListener getOnClickListener(final BaseActivity activity, final SimpleActivityAction<BaseActivity> action) {
        View.OnClickListener result;
        if (action == null) {
            result = null;
        } else {
            result = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onAction(activity);
                }
            };
        }
        return result;
    }

    /**
     * Skips the email check, and getPhoneContactAtAction never returns null, so any string yields
     * a non-null listener that runs the phone action, with or without a confirmation dialog first.
     */
    public static View.OnClickListener getPhoneContactAtClickListener(final BaseActivity activity, String contactAt, boolean useConfirmationDialog) {
        return getOnClickListener(activity, getPhoneContactAtAction(contactAt, useConfirmationDialog));
    }

    /**
     * Adds at most one entry to the builder. A phone number asks for confirmation only when
     * canEdit is false; with editing allowed the phone action runs without the dialog.
     */
    public static <ActivityT extends MibetroUiContext> void addContactAtAction(ActionListDialogBuilder<ActivityT> builder, String contactAt, boolean canEdit) {
        if (StringTools.isEmpty(contactAt)) {
            // just ignore null or empty values
        } else if (Validation.looksLikeEmailAddress(contactAt)) {
            builder.add(LS.fromResId(2131822362), getEmailContactAtAction(contactAt));
        } else if (Validation.looksLikePhoneNumber(contactAt)) {
            builder.add(LS.fromResId(2131822352), getPhoneContactAtAction(contactAt, !canEdit));
        }
    }

    /**
     * Email wins over phone when both checks pass; null means no action fits.
     */
    private static <ActivityT extends BaseActivity> SimpleActivityAction<ActivityT> getContactAtActionOrNull(String contactAt) {
        SimpleActivityAction<ActivityT> contactAtAction;
        if (Validation.looksLikeEmailAddress(contactAt)) {
            contactAtAction = getEmailContactAtAction(contactAt);
        } else if (Validation.looksLikePhoneNumber(contactAt)) {
            contactAtAction = getPhoneContactAtAction(contactAt, true);
        } else {
            contactAtAction = null;
        }
        return contactAtAction;
    }

    private static <ActivityT extends MibetroUiContext> SimpleActivityAction<ActivityT> getEmailContactAtAction(String contactAt) {
        return new EmailContactAtAction<>(contactAt);
    }

    private static <ActivityT extends MibetroUiContext> SimpleActivityAction<ActivityT> getPhoneContactAtAction(String contactAt, boolean showConfirmDialog) {
        SimpleActivityAction<ActivityT> contactAtAction;
        if (showConfirmDialog) {
            contactAtAction = new PhoneContactAtWithConfirmationAction<>(contactAt);
        } else {
            contactAtAction = new PhoneContactAtAction<>(contactAt);
        }
        return contactAtAction;
    }

    /**
     * Hands the stored address to the send-mail helper. The reader constructor must read fields in
     * the order writeToParcel writes them: superclass state first, then the address.
     */
    public static class EmailContactAtAction<ActivityT extends MibetroUiContext> extends SimpleActivityAction<ActivityT> {
        private final String _contactAt;

        public EmailContactAtAction(String contactAt) {
            _contactAt = contactAt;
        }

        public EmailContactAtAction(ParcelReader reader) {
            super(reader);
            _contactAt = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_contactAt);
        }

        @Override
        public void onAction(ActivityT context) {
            StartExternalActivityHelper.showSendMail(context, _contactAt);
        }
    }

    /**
     * Passes the number through Validation.stripNonDigits before showPhoneNumber, so spaces and
     * punctuation added by formatting are removed first. Parcel order matches the email action:
     * superclass state, then the string.
     */
    public static class PhoneContactAtAction<ActivityT extends MibetroUiContext> extends SimpleActivityAction<ActivityT> {
        private final String _contactAt;

        public PhoneContactAtAction(String contactAt) {
            _contactAt = contactAt;
        }

        public PhoneContactAtAction(ParcelReader reader) {
            super(reader);
            _contactAt = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_contactAt);
        }

        @Override
        public void onAction(ActivityT context) {
            StartExternalActivityHelper.showPhoneNumber(context, Validation.stripNonDigits(_contactAt));
        }
    }

    /**
     * Shows a yes/no dialog whose message is a localized resource filled with the contact text,
     * and gives it a PhoneContactAtAction for the same text as its action, so the confirmed step
     * is the same one the direct variant runs.
     */
    public static class PhoneContactAtWithConfirmationAction<ActivityT extends MibetroUiContext> extends SimpleActivityAction<ActivityT> {
        private final String _contactAt;

        public PhoneContactAtWithConfirmationAction(String contactAt) {
            _contactAt = contactAt;
        }

        public PhoneContactAtWithConfirmationAction(ParcelReader reader) {
            super(reader);
            _contactAt = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_contactAt);
        }

        @Override
        public void onAction(ActivityT context) {
            final OkCancelDialog<ActivityT> dlg = new OkCancelDialog<ActivityT>(LS.fromResId(2131820798, _contactAt),
                    new PhoneContactAtAction<ActivityT>(_contactAt));
            dlg.setYesNoStyle();
            //noinspection unchecked
            context.showDialog(dlg);
        }
    }
}
