/*
 * Stores and queries failure categories and failure codes for asset models through ORM DAOs, and
 * tracks one WOEquipment while it is being edited. Codes are tied to asset models by
 * OrmAssetModelWithFailureCode rows and to categories by OrmFailureCategoryWithCode rows. Queries
 * filter codes by nesting a subquery of the code ids linked to an asset model. Saving upserts a
 * code and then adds any missing link rows; clearing deletes an asset model's links and then
 * removes codes and categories left without links. The update setters do nothing until
 * startEquipmentEditing has set the current equipment.
 */
package com.mibetro.common.failurecode

import com.mibetro.corrigonet.ui.wo.equipment.failurecode.model.FailureCategoryDomain
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.model.FailureCodeDomain
import com.mibetro.corrigonet.wo.equipment.WOEquipment
import mibetro.enterprise.database.orm.CommonPersistenceHelper
import mibetro.enterprise.database.orm.Dao
import mibetro.enterprise.database.orm.QueryBuilder
import mibetro.enterprise.database.orm.table.wo.OrmAssetModelWithFailureCode
import mibetro.enterprise.database.orm.table.wo.OrmFailureCategory
import mibetro.enterprise.database.orm.table.wo.OrmFailureCategoryWithCode
import mibetro.enterprise.database.orm.table.wo.OrmFailureCode

class FailureCodesManager(
    private val dbHelper: CommonPersistenceHelper,
) {

    /**
     * Each DAO is created lazily on first use, so constructing the manager does not touch the
     * persistence helper.
     */
    private val codeDao: Dao<OrmFailureCode, Int> by lazy { dbHelper.getDaoWrapper(OrmFailureCode::class.java) }
    private val categoryWithCodeDao: Dao<OrmFailureCategoryWithCode, Int>
            by lazy { dbHelper.getDaoWrapper(OrmFailureCategoryWithCode::class.java) }
    private val categoryDao: Dao<OrmFailureCategory, Int>
            by lazy { dbHelper.getDaoWrapper(OrmFailureCategory::class.java) }
    private val assetWithCodeDao: Dao<OrmAssetModelWithFailureCode, Int>
            by lazy { dbHelper.getDaoWrapper(OrmAssetModelWithFailureCode::class.java) }

    /**
     * Set only by startEquipmentEditing; while it is null every update call is a no-op and
     * isFailureCodesEmpty returns true.
     */
    private var currentEquipment: WOEquipment? = null

    /**
     * Builds but does not run a query for the code_id of every link row of the asset model;
     * callers nest it inside an IN clause, so the filtering happens in the database.
     */
    private fun prepareSelectCodesByAssetQuery(id: Int): QueryBuilder<OrmAssetModelWithFailureCode, Int> {
        return assetWithCodeDao.queryBuilder().apply {
            selectColumns("code_id")
            where().eq("asset_model_id", id)
        }
    }

    /**
     * Returns every code linked to the asset model, whatever its type or category.
     */
    private fun selectAllFailureCodes(assetModelId: Int): List<FailureCodeDomain> {
        return codeDao
            .queryBuilder()
            .where()
            .`in`("id", prepareSelectCodesByAssetQuery(assetModelId))
            .query()
            .map(::mapCodeToDomain)
    }

    private fun selectFailureCodes(
        assetModelId: Int,
        type: OrmFailureCode.Type,
        categoryId: Int,
    ): List<FailureCodeDomain> {
        // Keeps code ids linked both to the category and to the asset model; the outer query then
        // keeps only the requested type. Example: a CAUSE code linked to asset model 3 and
        // category 2 is returned by getCauseCodes(3, 2) but not by getProblemCodes(3, 2).
        val subQuery = categoryWithCodeDao.queryBuilder().apply {
            selectColumns("failure_code_id")
            where()
                .eq("category_id", categoryId)
                .and()
                .`in`("failure_code_id", prepareSelectCodesByAssetQuery(assetModelId))
        }
        return codeDao.queryBuilder().where()
            .eq("codeType", type).and()
            .`in`("id", subQuery)
            .query()
            .map(::mapCodeToDomain)
    }

    /**
     * createOrUpdate upserts by id, so saving the same list twice adds no duplicate category rows.
     */
    fun saveFailureCategories(categories: List<FailureCategoryDomain>) {
        categories.map { OrmFailureCategory(it.id, it.name) }.forEach { categoryDao.createOrUpdate(it) }
    }

    /**
     * The code row is upserted first, and both link helpers then build their rows from that same
     * codeLocal instance.
     */
    fun saveFailureCode(assetModelId: Int, code: FailureCodeDomain, categoriesId: List<Int>) {
        val codeLocal = OrmFailureCode(code.id, code.name, code.description, code.codeType)
        codeDao.createOrUpdate(codeLocal)
        createToAssetLinkIfNotExist(assetModelId, codeLocal)
        createToCategoryLinkIfNotExist(categoriesId, codeLocal)
    }

    private fun createToCategoryLinkIfNotExist(categoriesId: List<Int>, codeLocal: OrmFailureCode) {
        // Reads the links that already exist for any of the given categories, so only the missing
        // ones are created and repeated saves add no duplicates; an empty categoriesId creates
        // nothing.
        val existingLinks = categoryWithCodeDao.queryBuilder().where()
            .`in`("category_id", categoriesId).and()
            .eq("failure_code_id", codeLocal.serverId)
            .query()
        categoriesId.filter { !existingLinks.any { link -> link.category.serverId == it } }
            .forEach {
                // The !! throws a NullPointerException when a category id was never saved, so
                // saveFailureCategories must run before saveFailureCode for those ids.
                categoryWithCodeDao
                    .create(OrmFailureCategoryWithCode(categoryDao.queryForId(it)!!, codeLocal))
            }
    }

    private fun createToAssetLinkIfNotExist(assetModelId: Int, codeLocal: OrmFailureCode) {
        // The existence check keeps saves made through this method from adding a second link
        // between the same asset model and code.
        val isExists = assetWithCodeDao.queryBuilder().where()
            .eq("asset_model_id", assetModelId).and()
            .eq("code_id", codeLocal.serverId)
            .query()
            .isNotEmpty()
        if (!isExists) {
            assetWithCodeDao.create(OrmAssetModelWithFailureCode(assetModelId, codeLocal))
        }
    }

    /**
     * Codes and categories are read before the asset links are deleted, because both lookups go
     * through the asset link table and would find nothing afterwards.
     */
    fun clearFailureCategoryData(assetModelId: Int) {
        val codes = selectAllFailureCodes(assetModelId)
        val categories = getCategories(assetModelId)

        assetWithCodeDao.deleteWhere {
            eq("asset_model_id", assetModelId)
        }
        // Category links are dropped only for codes that no other asset model still links to.
        val linkedCodeIds = assetWithCodeDao.queryBuilder().where()
            .`in`("code_id", codes.map { it.id })
            .query()
            .mapNotNull { it.code?.serverId }
        // Example: codes 5 and 6 belonged to this asset model and code 6 is still linked to
        // another model, so only code 5 loses its category links.
        categoryWithCodeDao.deleteWhere {
            `in`("failure_code_id", codes.map { it.id }.filter { it !in linkedCodeIds })
        }

        // Runs after the link deletions: codes left with no asset link are deleted first, then
        // categories left with no code link.
        removeCodesWithoutLinks(codes)
        removeCategoriesWithoutLinks(categories)
    }

    private fun removeCategoriesWithoutLinks(categories: List<FailureCategoryDomain>) {
        val existingLinks = categoryWithCodeDao.queryBuilder().where()
            .`in`("category_id", categories.map { it.id })
            .query()

        // Despite its name, this holds categories rather than link rows, namely those that no
        // longer have any code link.
        val linksToDelete = categories.filter { !existingLinks.any { link -> link.category.serverId == it.id } }
        categoryDao.deleteWhere { `in`("id", linksToDelete.map { it.id }) }
    }

    private fun removeCodesWithoutLinks(codes: List<FailureCodeDomain>) {
        val existingCodes = assetWithCodeDao.queryBuilder().where()
            .`in`("code_id", codes.map { it.id })
            .query()
        // Keeps the codes that no asset model links to anymore.
        val codesToDelete = codes.filter { !existingCodes.any { code -> code.code?.serverId == it.id } }
        codeDao.deleteWhere { `in`("id", codesToDelete.map { it.id }) }
    }

    fun getCategories(assetModelId: Int): List<FailureCategoryDomain> {
        // distinct lists each category id once, even when several of the asset model's codes share
        // that category.
        val subQuery = categoryWithCodeDao.queryBuilder()
            .distinct()
            .apply {
                selectColumns("category_id")
                where().`in`("failure_code_id", prepareSelectCodesByAssetQuery(assetModelId))
            }
        return categoryDao
            .queryBuilder().where()
            .`in`("id", subQuery)
            .query()
            .map(::mapCategoryToDomain)
    }

    fun getProblemCodes(assetModelId: Int, failureCategoryId: Int): List<FailureCodeDomain> {
        return selectFailureCodes(assetModelId, OrmFailureCode.Type.PROBLEM, failureCategoryId)
    }

    fun getProblemCodes(equipment: WOEquipment) = getProblemCodes(equipment.assetId, equipment.failureCategoryId)

    fun getCauseCodes(assetModelId: Int, failureCategoryId: Int): List<FailureCodeDomain> {
        return selectFailureCodes(assetModelId, OrmFailureCode.Type.CAUSE, failureCategoryId)
    }

    fun getCauseCodes(equipment: WOEquipment) = getCauseCodes(equipment.assetId, equipment.failureCategoryId)

    fun getRemedyCodes(assetModelId: Int, failureCategoryId: Int): List<FailureCodeDomain> {
        return selectFailureCodes(assetModelId, OrmFailureCode.Type.REMEDY, failureCategoryId)
    }

    fun getRemedyCodes(equipment: WOEquipment) = getRemedyCodes(equipment.assetId, equipment.failureCategoryId)

    /**
     * Short-circuits in order from category to remedy, and each check runs its own database
     * queries.
     */
    fun isFailureCodeFilled(equipment: WOEquipment): Boolean =
        isFailureCategoryFilled(equipment) &&
                isProblemCodeFilled(equipment) &&
                isCauseCodeFilled(equipment) &&
                isRemedyCodeFilled(equipment)

    /**
     * An asset model with no categories counts as filled; otherwise failureCategoryId must be
     * nonzero. Example: no categories gives true; categories present with failureCategoryId 0
     * gives false.
     */
    fun isFailureCategoryFilled(equipment: WOEquipment): Boolean =
        failureCategories(equipment).isEmpty() || isCategoryPresent(equipment)

    private fun isCategoryPresent(equipment: WOEquipment) =
        failureCategories(equipment).isNotEmpty() && equipment.failureCategoryId != 0

    fun isProblemCodeFilled(equipment: WOEquipment): Boolean {
        // Same rule for problem codes of the equipment's category: an empty list passes, otherwise
        // problemCodeId must be nonzero. The list is queried up to twice per call.
        return problemCodes(equipment).isEmpty() ||
                problemCodes(equipment).isNotEmpty() && equipment.problemCodeId != 0
    }

    fun isCauseCodeFilled(equipment: WOEquipment): Boolean {
        // Same rule applied to cause codes and causeCodeId.
        return causeCodes(equipment).isEmpty() ||
                causeCodes(equipment).isNotEmpty() && equipment.causeCodeId != 0
    }

    fun isRemedyCodeFilled(equipment: WOEquipment): Boolean {
        // Same rule applied to remedy codes and remedyCodeId.
        return remedyCodes(equipment).isEmpty() ||
                remedyCodes(equipment).isNotEmpty() && equipment.remedyCodeId != 0
    }

    private fun failureCategories(equipment: WOEquipment) = getCategories(equipment.assetId)

    private fun problemCodes(equipment: WOEquipment) =
        getProblemCodes(equipment.assetId, equipment.failureCategoryId)

    private fun causeCodes(equipment: WOEquipment) = getCauseCodes(equipment.assetId, equipment.failureCategoryId)

    private fun remedyCodes(equipment: WOEquipment) =
        getRemedyCodes(equipment.assetId, equipment.failureCategoryId)

    private fun mapCodeToDomain(input: OrmFailureCode): FailureCodeDomain {
        return FailureCodeDomain(
            id = input.serverId,
            name = input.name,
            description = input.description,
            codeType = input.codeType
        )
    }

    private fun mapCategoryToDomain(input: OrmFailureCategory): FailureCategoryDomain =
        FailureCategoryDomain(
            input.serverId,
            checkNotNull(input.name)
        )

    /**
     * Treats null, when no equipment is being edited, the same as 0, when nothing is selected.
     */
    private fun isNullOrZero(value: Int?) = value == null || value == 0

    fun isFailureCodesEmpty() = isNullOrZero(currentEquipment?.problemCodeId)
            && isNullOrZero(currentEquipment?.causeCodeId)
            && isNullOrZero(currentEquipment?.remedyCodeId)

    fun updateCurrentCategory(id: Int, name: String) {
        currentEquipment?.failureCategoryId = id
        currentEquipment?.failureCategoryName = name
    }

    fun updateCurrentProblemCode(id: Int, name: String) {
        currentEquipment?.problemCodeId = id
        currentEquipment?.problemCodeName = name
    }

    fun updateCurrentCauseCode(id: Int, name: String) {
        currentEquipment?.causeCodeId = id
        currentEquipment?.causeCodeName = name
    }

    fun updateCurrentRemedyCode(id: Int, name: String) {
        currentEquipment?.remedyCodeId = id
        currentEquipment?.remedyCodeName = name
    }

    fun updateCurrentNote(note: String) {
        currentEquipment?.comment = note
    }

    /**
     * Keeps a reference rather than a copy, so the update calls change the passed object itself
     * and getEditingEquipment returns that same object.
     */
    fun startEquipmentEditing(equipment: WOEquipment) {
        currentEquipment = equipment
    }

    fun getEditingEquipment() = currentEquipment

}
