/*
 * Opens and manages the app's encrypted ORM database. getHelper creates one shared helper through
 * OpenHelperManager on first use and keeps it until releaseHelper clears it. Constructing a helper
 * opens the encrypted database file under a fixed name and schema version, then removes the old
 * unencrypted file if it is still present. createRandomDatabasePassword produces the 32-character
 * password a caller can pass in. getPersistentEntities reports the fixed table class list to the
 * common base helper.
 */
package com.mibetro.corrigonet.persistence;

import android.content.Context;

import com.mibetro.common.settings.Setting;
import com.mibetro.corrigonet.alert.AssetAlert;
import com.mibetro.corrigonet.alert.GenericServerAlert;
import com.mibetro.corrigonet.alert.ProposalAlert;
import com.mibetro.corrigonet.alert.ServerErrorAlert;
import com.mibetro.corrigonet.alert.SimpleAlert;
import com.mibetro.corrigonet.alert.WoAlert;
import com.mibetro.corrigonet.data.StoredGpsFix;
import com.mibetro.corrigonet.jcservice.ApplicationState;
import com.mibetro.corrigonet.mywork.widgets.allwork.AllWorkWidgetCategoryData;
import com.mibetro.corrigonet.mywork.widgets.allwork.AllWorkWidgetData;
import com.mibetro.corrigonet.staticdata.ActionReason;
import com.mibetro.corrigonet.staticdata.AssetAttributeMetaData;
import com.mibetro.corrigonet.staticdata.AssetModelType;
import com.mibetro.corrigonet.staticdata.Country;
import com.mibetro.corrigonet.staticdata.Currency;
import com.mibetro.corrigonet.staticdata.CurrencyRate;
import com.mibetro.corrigonet.staticdata.CustomerNoteType;
import com.mibetro.corrigonet.staticdata.Disposition;
import com.mibetro.corrigonet.staticdata.EstimateItemCategory;
import com.mibetro.corrigonet.staticdata.InternalCostsStatus;
import com.mibetro.corrigonet.staticdata.LaborCode;
import com.mibetro.corrigonet.staticdata.LanguageLocale;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.ProcedureCustomFieldMetaData;
import com.mibetro.corrigonet.staticdata.ProcedureCustomFieldValue;
import com.mibetro.corrigonet.staticdata.ProcedureException;
import com.mibetro.corrigonet.staticdata.RefrigerantTransactionType;
import com.mibetro.corrigonet.staticdata.RepairCode;
import com.mibetro.corrigonet.staticdata.Specialty;
import com.mibetro.corrigonet.staticdata.SpecialtyGroup;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.staticdata.Terminology;
import com.mibetro.corrigonet.staticdata.TestingMethod;
import com.mibetro.corrigonet.staticdata.VendorInvoiceStatus;
import com.mibetro.corrigonet.staticdata.WOCustomFieldMetaData;
import com.mibetro.corrigonet.staticdata.WONService;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;
import com.mibetro.corrigonet.wo.CommunityLevelSettings;
import com.mibetro.corrigonet.wo.RequiredDocument;
import com.mibetro.corrigonet.wo.WOCustomField;
import com.mibetro.corrigonet.wo.WOItem;
import com.mibetro.corrigonet.wo.WOLaborCost;
import com.mibetro.corrigonet.wo.WOMaterialCost;
import com.mibetro.corrigonet.wo.WOMiscCost;
import com.mibetro.corrigonet.wo.WONote;
import com.mibetro.corrigonet.wo.WOProcedure;
import com.mibetro.corrigonet.wo.WOProcedureStep;
import com.mibetro.corrigonet.wo.WOServiceFee;
import com.mibetro.corrigonet.wo.WOSpotPurchaseCost;
import com.mibetro.corrigonet.wo.WoEstimateItem;
import com.mibetro.corrigonet.wo.WoFlag;
import com.mibetro.corrigonet.wo.WoProcedureStepPickListValue;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;
import mibetro.enterprise.database.orm.table.OrmAsset;
import mibetro.enterprise.database.orm.table.OrmAssetModel;
import mibetro.enterprise.database.orm.table.OrmAssetModelTask;
import mibetro.enterprise.database.orm.table.OrmAttachment;
import mibetro.enterprise.database.orm.table.OrmCorrectiveWorkTask;
import mibetro.enterprise.database.orm.table.OrmDateCreated;
import mibetro.enterprise.database.orm.table.OrmDocumentTag;
import mibetro.enterprise.database.orm.table.OrmFileStorageEntry;
import mibetro.enterprise.database.orm.table.OrmHistoryItem;
import mibetro.enterprise.database.orm.table.OrmPendingTimeCardItem;
import mibetro.enterprise.database.orm.table.OrmRawMessage;
import mibetro.enterprise.database.orm.table.OrmScheduledNotification;
import mibetro.enterprise.database.orm.table.OrmSequenceNumber;
import mibetro.enterprise.database.orm.table.OrmSharedFile;
import mibetro.enterprise.database.orm.table.state.OrmUiState;
import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;
import mibetro.enterprise.database.orm.table.wo.OrmAssetModelWithFailureCode;
import mibetro.enterprise.database.orm.table.wo.OrmFailureCategory;
import mibetro.enterprise.database.orm.table.wo.OrmFailureCategoryWithCode;
import mibetro.enterprise.database.orm.table.wo.OrmFailureCode;
import mibetro.enterprise.database.orm.table.wo.OrmWorkPlan;
import mibetro.enterprise.database.orm.table.wo.OrmWorkPlanItem;

import java.security.SecureRandom;
import java.util.Random;

import timber.log.Timber;

/**
 * App-specific database helper; the base class does the opening, while this class supplies the
 * file name, version, password and entity list.
 */
public class PersistenceHelper extends CommonPersistenceHelper {
    /**
     * Cached shared helper: null until the first getHelper call, and set back to null by
     * releaseHelper.
     */
    private static PersistenceHelper _instance;

    private static final String ENCRYPTED_DATABASE_NAME = "com.mibetro.corrigonet.encrypted.db";

    // old un-encrypted database, removed on startup
    private static final String NON_ENCRYPTED_DATABASE_NAME = "com.mibetro.corrigonet.db";

    /**
     * Schema version handed to the superclass along with the file name and password.
     */
    private static final int DATABASE_VERSION = 377;

    /**
     * The password is passed to the superclass to open the encrypted file. The old file is removed
     * after the superclass constructor returns, on each construction; a missing file is silently
     * skipped.
     */
    public PersistenceHelper(Context context, String password) {
        super(context, ENCRYPTED_DATABASE_NAME, DATABASE_VERSION, password);
        deleteNonEncryptedDatabase(context);
    }

    /**
     * Only the first call uses its arguments. Later calls return the cached helper and ignore both
     * context and password until releaseHelper runs.
     */
    public static PersistenceHelper getHelper(Context context, String password) {
        if (_instance == null) {
            _instance = OpenHelperManager.getHelper(context, PersistenceHelper.class, password);
        }
        return _instance;
    }

    /**
     * Releases the helper once and clears the cache; a second call finds null and does nothing,
     * and the next getHelper obtains a fresh helper.
     */
    public static void releaseHelper() {
        if (_instance != null) {
            OpenHelperManager.releaseHelper();
            _instance = null;
        }
    }

    /**
     * The full printable ASCII range from space to tilde, 95 characters; the backslash and
     * double-quote escapes each stand for one character.
     */
    private static final char[] DATABASE_PASSWORD_CHAR_SET = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~".toCharArray();

    /**
     * 32 positions drawn from 95 characters give 95^32 possible passwords, about 210 bits.
     */
    private static final int DATABASE_PASSWORD_LENGTH = 32;

    /**
     * Fills each of the 32 positions on its own: nextInt(95) picks an index from 0 to 94, so every
     * character is equally likely at every position. The method is static and does not touch the
     * database.
     */
    public static String createRandomDatabasePassword() {
        char[] password = new char[DATABASE_PASSWORD_LENGTH];
        // Held as Random, but the SecureRandom instance supplies every draw.
        Random rand = new SecureRandom();

        for (int i = 0; i < DATABASE_PASSWORD_LENGTH; i++) {
            password[i] = DATABASE_PASSWORD_CHAR_SET[rand.nextInt(DATABASE_PASSWORD_CHAR_SET.length)];
        }
        return new String(password);
    }

    @Override
    public Class[] getPersistentEntities() {
        return PERSISTENT_ENTITIES;
    }

    /**
     * Entity classes reported to the base helper through getPersistentEntities, grouped by the
     * comments inside. The entries are class objects, so nested types such as the two
     * OrmFileStorageEntry variants are listed separately.
     */
    public static final Class<?>[] PERSISTENT_ENTITIES =
            {
                    // global
                    ApplicationState.class,
                    OrmRawMessage.class,
                    Setting.class,
                    OrmSequenceNumber.class,
                    OrmDateCreated.class,
                    OrmUiState.class,
                    OrmUiStateDependencyObject.class,
                    OrmScheduledNotification.class,
                    // Alert
                    ServerErrorAlert.class,
                    SimpleAlert.class,
                    WoAlert.class,
                    ProposalAlert.class,
                    GenericServerAlert.class,
                    AssetAlert.class,
                    // wo
                    WorkOrder.class,
                    WOItem.class,
                    WONote.class,
                    WOLaborCost.class,
                    WOMaterialCost.class,
                    WOMiscCost.class,
                    WOSpotPurchaseCost.class,
                    WOServiceFee.class,
                    WOCustomField.class,
                    WOEquipment.class,
                    CommunityLevelSettings.class,
                    OrmWorkPlan.class,
                    OrmWorkPlanItem.class,
                    StoredGpsFix.class,
                    OrmPendingTimeCardItem.class,
                    // procedures
                    WOProcedure.class,
                    WOProcedureStep.class,
                    WoProcedureStepPickListValue.class,
                    // estimates
                    WoEstimateItem.class,
                    // flags
                    WoFlag.class,
                    // My WO all work
                    AllWorkWidgetData.class,
                    AllWorkWidgetCategoryData.class,
                    // documents
                    RequiredDocument.class,
                    OrmFailureCategory.class,
                    OrmFailureCode.class,
                    OrmFailureCategoryWithCode.class,
                    OrmAssetModelWithFailureCode.class,
                    OrmAsset.class,
                    OrmAssetModel.class,
                    OrmAssetModelTask.class,
                    // corrective work
                    OrmCorrectiveWorkTask.class,
                    // attachment
                    OrmAttachment.class,
                    // wo history
                    OrmHistoryItem.class,
                    // file entries
                    OrmFileStorageEntry.Public.class,
                    OrmFileStorageEntry.Private.class,
                    // document tags
                    OrmDocumentTag.class,
                    OrmSharedFile.class,

                    // static data
                    SubType.class,
                    Priority.class,
                    Disposition.class,
                    WorkflowSettings.class,
                    LaborCode.class,
                    ActionReason.class,
                    RepairCode.class,
                    WOCustomFieldMetaData.class,
                    AssetAttributeMetaData.class,
                    WONService.class,
                    Specialty.class,
                    InternalCostsStatus.class,
                    ProcedureException.class,
                    Terminology.class,
                    VendorInvoiceStatus.class,
                    LanguageLocale.class,
                    SpecialtyGroup.class,
                    AssetModelType.class,
                    Country.class,
                    Currency.class,
                    CurrencyRate.class,
                    ProcedureCustomFieldMetaData.class,
                    ProcedureCustomFieldValue.class,
                    CustomerNoteType.class,
                    TestingMethod.class,
                    RefrigerantTransactionType.class,
                    EstimateItemCategory.class,
            };

    /**
     * Context.deleteDatabase returns true only when something was removed, so the log line appears
     * once, on the first start after the unencrypted file existed.
     */
    private void deleteNonEncryptedDatabase(Context context) {
        if (context.deleteDatabase(NON_ENCRYPTED_DATABASE_NAME)) {
            Timber.d("Deleted database %s", NON_ENCRYPTED_DATABASE_NAME);
        }
    }


    /**
     * Removes the encrypted database file by name through the given Context; it reads no helper
     * state and logs only when a file was actually deleted.
     */
    public void deleteEncryptedDatabase(Context context) {
        if (context.deleteDatabase(ENCRYPTED_DATABASE_NAME)) {
            Timber.d("Deleted database %s", ENCRYPTED_DATABASE_NAME);
        }
    }
}
