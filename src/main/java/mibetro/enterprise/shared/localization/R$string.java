/*
 * Declares int identifiers for named strings, grouped by name prefix (AttachmentType, Attachments,
 * Cmn, WoDocument, Wo), each fixed once when the class initializes.
 */
package mibetro.enterprise.shared.localization;

/**
 * Holds only static constants, so callers refer to a string by its field name rather than by its
 * raw number.
 */
public final class R$string {
    /**
     * Every field is a blank final, so the static block below must assign each one exactly once;
     * dropping an assignment or adding a second one fails compilation.
     */
    public static final int AttachmentType_Link;

    public static final int AttachmentType_Picture;

    public static final int AttachmentType_Signature;

    public static final int AttachmentType_Unknown;

    public static final int AttachmentType_Voice;

    public static final int Attachments_Btn_AddAttachment;

    public static final int Attachments_Msg_NothingToView;

    public static final int Attachments_Msg_PendingUpload;

    public static final int Attachments_Msg_UploadedBy;

    public static final int Attachments_Title_AttachmentCount;

    public static final int Attachments_Title_Attachments;

    public static final int Cmn_Btn_Delete;

    public static final int Cmn_Btn_View;

    public static final int Cmn_DlgBtn_Proceed;

    public static final int Cmn_DlgTitle_ChooseAction;

    public static final int Cmn_DlgTitle_Warning;

    public static final int Cmn_Value_Cancel;

    public static final int Cmn_Value_Ok;

    public static final int WoDocument_DlgMsg_ConfirmDeleteDocument;

    public static final int Wo_DlgMsg_ConfirmDownload;

    public static final int Wo_DlgMsg_ConfirmDownload_ManagerNotApprove;

    public static final int Wo_DlgMsg_DownloadFailureOffline;

    public static final int Wo_DlgTitle_Download;

    public static final int Wo_DlgTitle_DownloadFailure;

    static {
        // All values are distinct and rise in the same order as the field names, so no two names
        // share an identifier.
        AttachmentType_Link = 2131820699;
        AttachmentType_Picture = 2131820700;
        AttachmentType_Signature = 2131820701;
        AttachmentType_Unknown = 2131820702;
        AttachmentType_Voice = 2131820703;
        Attachments_Btn_AddAttachment = 2131820704;
        Attachments_Msg_NothingToView = 2131820705;
        Attachments_Msg_PendingUpload = 2131820706;
        Attachments_Msg_UploadedBy = 2131820707;
        Attachments_Title_AttachmentCount = 2131820708;
        Attachments_Title_Attachments = 2131820709;
        // Values are not evenly spaced, so one id cannot be derived from another by adding an
        // offset: Cmn_Btn_Delete is 19 above Attachments_Title_Attachments, and Cmn_Btn_View a
        // further 41 above that; always use the named field.
        Cmn_Btn_Delete = 2131820728;
        Cmn_Btn_View = 2131820769;
        Cmn_DlgBtn_Proceed = 2131820793;
        Cmn_DlgTitle_ChooseAction = 2131820828;
        Cmn_DlgTitle_Warning = 2131820848;
        Cmn_Value_Cancel = 2131820894;
        Cmn_Value_Ok = 2131820908;
        WoDocument_DlgMsg_ConfirmDeleteDocument = 2131821934;
        Wo_DlgMsg_ConfirmDownload = 2131822335;
        Wo_DlgMsg_ConfirmDownload_ManagerNotApprove = 2131822336;
        Wo_DlgMsg_DownloadFailureOffline = 2131822346;
        Wo_DlgTitle_Download = 2131822375;
        Wo_DlgTitle_DownloadFailure = 2131822376;
    }
}
