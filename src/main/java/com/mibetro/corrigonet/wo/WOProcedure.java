/*
 * Persists one procedure of a work order through ORMLite, along with cached totals about its
 * steps, so that status and progress can be read without loading the steps.
 * CachedValuesAccumulator walks the steps, one accumulateStep call per step, and then writes its
 * totals back with fillProcedure. getStatus derives the procedure status from those cached flags
 * alone. The steps themselves are a lazily loaded foreign collection, copied and sorted by index
 * for ordered access and next-step navigation. The categories array is turned into a label that
 * can be cut down to the first three entries.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.localization.LS;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.R;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@DatabaseTable
public class WOProcedure extends WOChild {
    /**
     * Public column names for the annotated fields below, so that queries built elsewhere can use
     * the same names the annotations declare.
     */
    public final static String ORDER_FIELD = "procedureOrder";
    public final static String ASSET_ID_FIELD = "assetId";
    public final static String ASSET_MODEL_ID_FIELD = "assetModelId";
    public final static String IS_WON_FIELD = "isWon";
    public final static String IS_OFFLINE_CORRECTIVE_WORK_TASKS_DOWNLOADED_FIELD = "isOfflineCorrectiveWorkTasksDownloaded";

    @DatabaseField
    private String _displayableName;
    @DatabaseField
    private String _assetName;
    @DatabaseField
    private String _assetPath;
    @DatabaseField(columnName = ASSET_ID_FIELD)
    private int _assetId;

    @DatabaseField(columnName = ASSET_MODEL_ID_FIELD)
    private int _assetModelId;

    @DatabaseField
    private boolean _allowMarkAllDone;

    @DatabaseField
    private boolean _allowMarkNotApplicable;

    /**
     * Procedure position, stored under the procedureOrder column rather than the field name.
     */
    @DatabaseField(columnName = ORDER_FIELD)
    private int _idx;

    @DatabaseField
    private boolean _isNotApplicable;

    @DatabaseField
    private int _flagReasonId;

    @DatabaseField
    private int _woCount;

    @DatabaseField(columnName = IS_WON_FIELD)
    private boolean _isWon;

    @DatabaseField
    private boolean _isCritical;

    @DatabaseField
    private boolean _isTemplateArchived;

    @DatabaseField
    private boolean _isLastVersion;

    @DatabaseField
    private boolean _isUnderReview;

    @DatabaseField
    private boolean _hasAtLeastOneRequiredAndNotDone;

    @DatabaseField
    private boolean _hasAtLeastOneRequired;

    @DatabaseField
    private boolean _hasAtLeastOneDone;

    @DatabaseField
    private boolean _hasAtLeastOneNotDone;

    @DatabaseField
    private int _totalStepsCount;

    @DatabaseField
    private int _doneStepsCount;

    /**
     * eager = false means ORMLite queries the step rows only when the collection is iterated,
     * which happens in getSortedSteps.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<WOProcedureStep> _steps;

    @DatabaseField(columnName = IS_OFFLINE_CORRECTIVE_WORK_TASKS_DOWNLOADED_FIELD)
    private boolean _isOfflineCorrectiveWorkTasksDownloaded;

    /**
     * Stored serialized in a single column; hasCategories and getCategoriesLabel read its length,
     * so it must be non-null before either is called.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] _categories;


    /**
     * Collects step totals for one procedure: call accumulateStep once per step, then
     * fillProcedure. Its fields are never reset, so each procedure needs a new instance.
     */
    public static class CachedValuesAccumulator {
        private int flagReasonId = 0;
        private boolean hasAtLeastOneDone = false;
        private boolean hasAtLeastOneNotDone = false;
        private boolean hasAtLeastOneRequiredAndNotDone = false;
        private boolean hasAtLeastOneRequired = false;
        private int doneStepsCount = 0;
        private int totalStepsCount = 0;
        private int woCount = 0;

        public void accumulateStep(WOProcedureStep step) {
            // A 0/1 done marker, so it can be added straight to doneStepsCount and flipped with 1
            // - flag for the not-done check.
            final int stepDoneFlag = (step.getStatus() == ProcedureStatus.DONE ? 1 : 0);
            // The first non-zero flag reason is kept; for steps with reasons 0, 7 and 3 in that
            // order, the result is 7.
            flagReasonId = flagReasonId == 0? step.getFlagReasonId(): flagReasonId;
            this.hasAtLeastOneDone |= stepDoneFlag != 0;
            // True for any status other than DONE, which includes NOT_APPLICABLE steps.
            this.hasAtLeastOneNotDone |= (1 - stepDoneFlag) != 0;
            this.hasAtLeastOneRequiredAndNotDone |= step.isRequired() && stepDoneFlag == 0;
            this.hasAtLeastOneRequired |= step.isRequired();
            this.doneStepsCount += stepDoneFlag;
            this.totalStepsCount++;
            // Sums the work orders created on each step; getCreatedWos wraps the step's array, so
            // that array must be non-null.
            this.woCount += step.getCreatedWos().size();
        }

        /**
         * Overwrites all eight cached values. With no steps accumulated, the counts are 0 and the
         * flags false, so getStatus gives OPEN unless the procedure is under review or not
         * applicable.
         */
        public void fillProcedure(WOProcedure procedure){
            procedure.setFlagReasonId(this.flagReasonId);
            procedure.setHasAtLeastOneDone(this.hasAtLeastOneDone);
            procedure.setHasAtLeastOneNotDone(this.hasAtLeastOneNotDone);
            procedure.setHasAtLeastOneRequiredAndNotDone(this.hasAtLeastOneRequiredAndNotDone);
            procedure.setHasAtLeastOneRequired(this.hasAtLeastOneRequired);
            procedure.setDoneStepsCount(this.doneStepsCount);
            procedure.setTotalStepsCount(this.totalStepsCount);
            procedure.setWoCount(this.woCount);
        }
    }

    public int getIndex() {
        return _idx;
    }

    public String getDisplayableName() {
        return _displayableName;
    }

    public String getAssetName() {
        return _assetName;
    }

    public int getAssetId() {
        return _assetId;
    }

    public int getAssetModelId() {
        return _assetModelId;
    }

    public boolean isAllowMarkAllDone() {
        return _allowMarkAllDone;
    }

    public boolean isAllowMarkNotApplicable() {
        return _allowMarkNotApplicable;
    }

    public boolean isNotApplicable() {
        return _isNotApplicable;
    }

    public void setNotApplicable(boolean notApplicable) {
        _isNotApplicable = notApplicable;
    }

    public int getFlagReasonId() {
        return _flagReasonId;
    }

    public void setFlagReasonId(int flagReasonId) {
        _flagReasonId = flagReasonId;
    }

    public int getWoCount() {
        return _woCount;
    }

    public void setWoCount(int woCount) {
        this._woCount = woCount;
    }

    public boolean hasAtLeastOneRequiredAndNotDone() {
        return _hasAtLeastOneRequiredAndNotDone;
    }

    public void setHasAtLeastOneRequiredAndNotDone(boolean hasAtLeastOneRequiredAndNotDone) {
        this._hasAtLeastOneRequiredAndNotDone = hasAtLeastOneRequiredAndNotDone;
    }

    public boolean hasAtLeastOneRequired() {
        return _hasAtLeastOneRequired;
    }

    public void setHasAtLeastOneRequired(boolean hasAtLeastOneRequired) {
        this._hasAtLeastOneRequired = hasAtLeastOneRequired;
    }

    /**
     * Checked in priority order. A required step that is not done forces OPEN even when, say, 5
     * steps are done. With no pending required step, DONE needs at least one done step, so 0 done
     * gives OPEN. Under review and not applicable win over both.
     */
    public ProcedureStatus getStatus() {
        return _isUnderReview
                ? ProcedureStatus.UNDER_REVIEW
                : _isNotApplicable
                ? ProcedureStatus.NOT_APPLICABLE
                : _hasAtLeastOneRequiredAndNotDone
                ? ProcedureStatus.OPEN
                : _doneStepsCount > 0
                ? ProcedureStatus.DONE
                : ProcedureStatus.OPEN;
    }

    public boolean hasDoneSteps() {
        return this._hasAtLeastOneDone;
    }

    public void setHasAtLeastOneDone(boolean hasAtLeastOneDone) {
        this._hasAtLeastOneDone = hasAtLeastOneDone;
    }

    public boolean hasNotDoneSteps() {
        return this._hasAtLeastOneNotDone;
    }

    public void setHasAtLeastOneNotDone(boolean hasAtLeastOneNotDone) {
        this._hasAtLeastOneNotDone = hasAtLeastOneNotDone;
    }

    public ForeignCollection<WOProcedureStep> getSteps() {
        return _steps;
    }

    public int getTotalStepsCount() {
        return _totalStepsCount;
    }

    public void setTotalStepsCount(int totalStepsCount) {
        this._totalStepsCount = totalStepsCount;
    }

    public int getDoneStepsCount() {
        return _doneStepsCount;
    }

    public void setDoneStepsCount(int doneStepsCount) {
        this._doneStepsCount = doneStepsCount;
    }

    public boolean isWon() {
        return _isWon;
    }

    public boolean isCritical() {
        return _isCritical;
    }

    public boolean isOfflineCorrectiveWorkTasksDownloaded() {
        return _isOfflineCorrectiveWorkTasksDownloaded;
    }

    public void setOfflineCorrectiveWorkTasksDownloaded(boolean isOfflineCorrectiveWorkTasksDownloaded) {
        this._isOfflineCorrectiveWorkTasksDownloaded = isOfflineCorrectiveWorkTasksDownloaded;
    }

    /**
     * Copies the lazy collection into a new ArrayList, so sorting never touches the ORMLite
     * collection. The comparator orders steps by ascending index.
     */
    public List<WOProcedureStep> getSortedSteps() {
        final List<WOProcedureStep> steps = new ArrayList<>(_steps);
        Collections.sort(steps, new Comparator<WOProcedureStep>() {
            @Override
            public int compare(WOProcedureStep lhs, WOProcedureStep rhs) {
                return lhs.getIndex() - rhs.getIndex();
            }
        });

        return steps;
    }

    /**
     * Scans steps in index order and returns the first one after currentStepIdx, skipping done
     * steps when nextShouldNotBeDone is true, or null if none is left. For example, with indexes
     * 1, 2, 3, current 1, step 2 done and the flag set, it returns step 3.
     */
    public WOProcedureStep getNextStep(int currentStepIdx, boolean nextShouldNotBeDone) {
        final List<WOProcedureStep> sortedSteps = getSortedSteps();
        for (int i = 0; i < sortedSteps.size(); i++) {
            final WOProcedureStep nextStep = sortedSteps.get(i);
            if (nextStep.getIndex() > currentStepIdx && (!nextShouldNotBeDone || !nextStep.isDone())) {
                return nextStep;
            }
        }

        return null;
    }

    public boolean hasCategories(){
        return _categories.length > 0;
    }

    /**
     * firstOnly only takes effect when there are more than three categories; in every other case
     * all categories are joined with "; ".
     */
    public LS getCategoriesLabel(boolean firstOnly){
        final var maxCategoriesShown = 3;
        // Arrays.copyOf pads with nulls when there are fewer than three categories. The padded
        // copy is used only in the branch below, which needs more than three, so the nulls are
        // never joined.
        final var categoriesRedused = Arrays.copyOf(_categories, maxCategoriesShown);

        // With 5 categories and firstOnly, the first three are joined and the remaining count, 5 -
        // 3 = 2, is formatted into the string resource.
        if (firstOnly && _categories.length > categoriesRedused.length) {
            return LS.fromResId(
                    R.string.procedures_categories_first_x_only,
                    StringTools.joinList(
                            Arrays.asList(categoriesRedused),
                            "; "
                    ),
                    LS.formatInteger(_categories.length - categoriesRedused.length)
            );
        }
        return LS.fromString(
                StringTools.joinList(
                        Arrays.asList(_categories),
                        "; "
                )
        );
    }

    // Used to create default instance and fill it from DB via ORM Lite
    public WOProcedure() {
    }

    // plain setters
    public void setDisplayableName(String displayableName) {
        _displayableName = displayableName;
    }

    public void setAssetName(String assetName) {
        _assetName = assetName;
    }

    public void setAssetPath(String assetPath) {
        _assetPath = assetPath;
    }

    public void setAssetId(int assetId) {
        _assetId = assetId;
    }

    public void setAssetModelId(int assetModelId) { _assetModelId = assetModelId; }

    public void setAllowMarkAllDone(boolean allowMarkAllDone) {
        this._allowMarkAllDone = allowMarkAllDone;
    }

    public void setAllowMarkNotApplicable(boolean allowMarkNotApplicable) {
        this._allowMarkNotApplicable = allowMarkNotApplicable;
    }

    /**
     * Sets the position that is persisted in the procedureOrder column.
     */
    public void setIdx(int idx) {
        this._idx = idx;
    }

    /**
     * Pass an empty array rather than null when there are no categories, because both category
     * readers dereference it.
     */
    public void setCategories(final String[] categories) {
        this._categories = categories;
    }

    public void setWon(boolean won) {
        _isWon = won;
    }

    public void setTemplateArchived(boolean isTemplateArchived) {
        _isTemplateArchived = isTemplateArchived;
    }

    public void setLastVersion(final boolean lastVersion) {
        _isLastVersion = lastVersion;
    }

    public void setUnderReview(boolean isUnderReview) {
        _isUnderReview = isUnderReview;
    }

    public void setCritical(boolean isCritical) {
        _isCritical = isCritical;
    }

    /**
     * Replaces the lazily loaded step collection that getSortedSteps and getNextStep iterate.
     */
    public void setSteps(ForeignCollection<WOProcedureStep> steps) {
        _steps = steps;
    }
}
