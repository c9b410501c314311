/*
 * Stores and looks up attachment rows through an integer-keyed DAO, where a zero id means "no id"
 * for both local and server identifiers. Callers can name an attachment by local id, by server id
 * or by both. Server ids are resolved to local ids before rows are loaded, and each successful
 * create, update or delete emits on a flow that observers collect. Owner queries first fill in the
 * owner's server id from the work order or procedure-step provider, then match rows stored under
 * either owner id. The update flow lives in the companion object, so every instance shares it.
 */
package mibetro.enterprise.database.orm.data

import mibetro.enterprise.database.attachment.data.AttachmentDbProvider
import mibetro.enterprise.database.attachment.data.DbAttachment
import mibetro.enterprise.database.orm.Dao
import mibetro.enterprise.database.orm.Where
import mibetro.enterprise.database.orm.data.AttachmentDbProviderMapper.toDbAttachment
import mibetro.enterprise.database.orm.data.AttachmentDbProviderMapper.toOrmEntity
import mibetro.enterprise.database.orm.data.AttachmentDbProviderMapper.updateFrom
import mibetro.enterprise.database.orm.table.OrmAttachment
import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerType
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.withContext

class AttachmentDbProviderImpl(
    private val dao: Dao<OrmAttachment, Int>,
    private val woDbProvider: WorkOrderDbProvider,
    private val woProcedureDbProvider: WoProcedureDbProvider,
    private val dispatcher: CoroutineDispatcher,
) : AttachmentDbProvider {

    companion object {
        /**
         * Default MutableSharedFlow with no replay and no buffer: emit suspends until current
         * subscribers take the value, and with no subscribers the signal is simply dropped.
         */
        private val updatesFlow = MutableSharedFlow<Unit>()
    }

    /**
     * Bursts collapse into one signal: an add followed by a delete within 100 ms reaches
     * collectors as a single Unit.
     */
    override fun getAttachmentUpdates(): Flow<Unit> = updatesFlow.debounce(100)

    override suspend fun fetchAttachmentByLocalId(attachmentLocalId: AttachmentId.Local): DbAttachment? {
        // Zero stands for "no local id", so it is rejected rather than queried.
        require(attachmentLocalId.id != 0) { // NON-NLS (not intended for display)
            "attachmentLocalId must not be equal to zero."
        }
        // A missing row yields null, which is passed through as a null result.
        val ormAttachment = dao.queryForId(attachmentLocalId.id)
        return ormAttachment?.let { it.toDbAttachment() }
    }

    override suspend fun fetchAttachmentByServerId(attachmentServerId: AttachmentId.Server): DbAttachment? {
        require(attachmentServerId.id != 0) { // NON-NLS (not intended for display)
            "attachmentServerId must not be equal to zero."
        }

        val query = dao.queryBuilder()

        query
            .where()
            .eq("serverId", attachmentServerId.id)

        // Takes the first match only; duplicate server ids are not detected here, unlike in
        // getOrmAttachmentLocalIdByServerId, which fails on them.
        val attachment = query.queryForFirst()

        return attachment?.let { it.toDbAttachment() }
    }

    override suspend fun addAttachment(dbAttachment: DbAttachment): AttachmentId.Local {
        // New rows must not carry a local id; the id is taken from the entity after create, so it
        // reflects whatever create wrote into it.
        require(dbAttachment.localId.id == 0) { // NON-NLS
            "dbAttachment.localId.id must be equal to zero. dbAttachment.localId.id: ${dbAttachment.localId.id}."
        }
        val ormAttachment = dbAttachment.toOrmEntity()
        dao.create(ormAttachment)
        val retVal = AttachmentId.Local(ormAttachment.localId)
        updatesFlow.emit(Unit)
        return retVal
    }

    override suspend fun updateAttachment(dbAttachment: DbAttachment): AttachmentId.Local {
        // Looks up by local id when it is non-zero, otherwise by server id; a row that is not
        // found throws below, so this method never creates.
        val ormAttachment = getOrmAttachmentByLocalIdOrServerId(
            dbAttachment.localId,
            dbAttachment.serverId
        )
        requireNotNull(ormAttachment) { // NON-NLS
            "Attachment not found. dbAttachment.localId.id: ${dbAttachment.localId.id}. dbAttachment.serverId.id: ${dbAttachment.serverId.id}."
        }
        ormAttachment.updateFrom(dbAttachment)
        return updateAttachment(ormAttachment)
    }

    /**
     * If dbAttachment.localId is specified, then an existing attachment corresponding
     * to it will be updated.
     *
     * If dbAttachment.localId is zero and dbAttachment.serverId is specified, then
     * an existing attachment corresponding to it will be updated. If no attachment
     * with such an ID is found, then a new attachment is created.
     */
    override suspend fun addOrUpdateAttachment(dbAttachment: DbAttachment): AttachmentId.Local {
        // A non-zero local id always takes the strict update path, which throws when the row is
        // missing instead of creating it.
        if (dbAttachment.localId.id != 0) {
            return updateAttachment(dbAttachment)
        }
        // Here the local id is zero, so the lookup goes by server id; it throws if the server id
        // is zero too.
        val ormAttachment = getOrmAttachmentByLocalIdOrServerId(
            dbAttachment.localId,
            dbAttachment.serverId
        )
        if (ormAttachment != null) {
            ormAttachment.updateFrom(dbAttachment)
            return updateAttachment(ormAttachment)
        } else {
            return addAttachment(dbAttachment)
        }
    }

    override suspend fun deleteAttachmentByLocalId(attachmentLocalId: AttachmentId.Local) {
        val deletedRowCount = dao.deleteById(attachmentLocalId.id)
        // Zero rows throws IllegalArgumentException and more than one throws IllegalStateException
        // via error; the update signal is emitted only after exactly one row is deleted.
        when (deletedRowCount) {
            1 -> Unit

            0 -> throw IllegalArgumentException(
                "Attachment not found. attachmentLocalId: ${attachmentLocalId.id}."
            )

            else -> error(
                "deletedRowCount is neither 0 nor 1. attachmentLocalId: ${attachmentLocalId.id}."
            )
        }
        updatesFlow.emit(Unit)
    }

    override suspend fun deleteAttachmentByServerId(attachmentServerId: AttachmentId.Server) {
        val ormAttachmentLocalId = getOrmAttachmentLocalIdByServerId(attachmentServerId)
        // The helper returns 0 both for a zero server id and for no match, so either case fails
        // here with IllegalArgumentException.
        require(ormAttachmentLocalId.id != 0) { // NON-NLS
            "Attachment not found. attachmentServerId: ${attachmentServerId.id}."
        }
        deleteAttachmentByLocalId(ormAttachmentLocalId)
    }

    override suspend fun deleteAttachmentsByWoLocalId(
        woLocalId: WorkOrderId.Local,
        excludedAttachmentServerIds: Collection<Int>?
    ) {
        val deleteBuilder = dao.deleteBuilder()

        val where = deleteBuilder.where()

        where.eq("woLocalId", woLocalId.id)

        // A null or empty exclusion list deletes every row of the work order. Otherwise, with [5,
        // 7], rows whose serverId is 5 or 7 survive, and rows with serverId 0 are still deleted.
        // The signal is emitted even when nothing matched.
        if (!excludedAttachmentServerIds.isNullOrEmpty()) {
            where
                .and()
                .notIn("serverId", excludedAttachmentServerIds.toList())
        }

        deleteBuilder.delete()

        updatesFlow.emit(Unit)
    }

    override suspend fun fetchSortedAttachmentsByOwnerId(
        attachmentOwnerCompositeId: AttachmentOwnerCompositeId
    ) = withContext(dispatcher) {
        val query = dao.queryBuilder()

        val where = query.where()
        // Adds the owner's server id so that rows stored under either owner id are found.
        val fullAttachmentOwnerCompositeId = normalizeCompositeIdToFullForm(attachmentOwnerCompositeId)

        // Requires a non-zero owner local id, so an owner given only by server id fails here.
        whereOwnerCompositeIdEqualsTo(where, fullAttachmentOwnerCompositeId)

        // Attachments without a server identifier come first, then the most recently updated ones.
        query
            .orderByZerosFirst("serverId")
            .orderBy("updateDateTime", false)
            .orderBy("serverId", false)
            .orderBy("localId", false)

        query
            .query()
            .map { it.toDbAttachment() }
    }

    override suspend fun fetchAllAttachmentsForWorkOrder(woLocalId: WorkOrderId.Local): List<DbAttachment> =
        withContext(dispatcher) {
            val query = dao.queryBuilder()

            query
                .where()
                .eq("woLocalId", woLocalId.id) // NON-NLS

            query
                .query()
                .map { it.toDbAttachment() }
        }

    /**
     * The cases are: no local id, so the value is returned as is; a known server id, so the local
     * id is dropped; otherwise the id is looked up. For example, work order local 12 whose row has
     * server id 40 becomes local 0 and server 40. An owner not yet on the server keeps its local
     * form.
     */
    override suspend fun normalizeCompositeIdToServerIdForm(
        compositeId: AttachmentOwnerCompositeId
    ): AttachmentOwnerCompositeId {
        if (compositeId.localId == 0) {
            return compositeId
        }
        if (compositeId.serverId != 0) {
            return compositeId.copy(localId = 0)
        }
        val serverId = getServerIdByLocalIdForCompositeId(compositeId)
        return if (serverId != 0) {
            compositeId.copy(localId = 0, serverId = serverId)
        } else {
            compositeId
        }
    }

    private suspend fun normalizeCompositeIdToFullForm(
        compositeId: AttachmentOwnerCompositeId
    ): AttachmentOwnerCompositeId {
        // Nothing to look up when the server id is already known or there is no local id to
        // resolve.
        if (compositeId.serverId != 0 || compositeId.localId == 0) {
            return compositeId
        }
        val serverId = getServerIdByLocalIdForCompositeId(compositeId)
        return compositeId.copy(serverId = serverId)
    }

    private suspend fun getServerIdByLocalIdForCompositeId(
        compositeId: AttachmentOwnerCompositeId
    ): Int {
        if (compositeId.localId == 0) {
            return 0
        }
        // The result is 0 when the owner has no server id yet. The work-order branch loads the
        // whole work order, while the step branch fetches only the id.
        return when (compositeId.type) {
            AttachmentOwnerType.WORK_ORDER -> {
                val wo = woDbProvider.fetchWorkOrderByLocalId(compositeId.asWoLocalId())
                wo.serverId.id
            }

            AttachmentOwnerType.PROCEDURE_STEP ->
                woProcedureDbProvider
                    .fetchProcedureStepServerIdByLocalId(compositeId.asProcedureStepLocalId())
                    .id
        }
    }

    private fun whereOwnerCompositeIdEqualsTo(
        where: Where<OrmAttachment, Int>,
        attachmentOwnerCompositeId: AttachmentOwnerCompositeId
    ): Where<OrmAttachment, Int> {
        require(attachmentOwnerCompositeId.localId != 0) { // NON-NLS
            "attachmentOwnerCompositeId.localId must not be equal to zero."
        }

        // The two clauses are created first and then combined. With server id S the filter is
        // ownerType = T AND (ownerLocalId = L OR ownerServerId = S); without one it is ownerType =
        // T AND ownerLocalId = L.
        val eqTypeClause = where.eq("ownerType", attachmentOwnerCompositeId.type) // NON-NLS
        val eqLocalIdClause = where.eq(
            "ownerLocalId", // NON-NLS
            attachmentOwnerCompositeId.localId
        )

        where.and(
            eqTypeClause,
            if (attachmentOwnerCompositeId.serverId != 0) {
                where.or(
                    eqLocalIdClause,
                    where.eq("ownerServerId", attachmentOwnerCompositeId.serverId) // NON-NLS
                )
            } else {
                eqLocalIdClause
            }
        )

        return where
    }

    private fun getOrmAttachmentLocalIdByServerId(
        attachmentServerId: AttachmentId.Server
    ): AttachmentId.Local {
        if (attachmentServerId.id == 0) {
            // A zero serverId means that there is no server identifier.
            // Searching by it could find an inappropriate attachment.
            return AttachmentId.Local(0)
        }

        val query = dao.queryBuilder()

        query
            .where()
            .eq("serverId", attachmentServerId.id)

        // Reads only the localId column of the matching rows; more than one row means the server
        // id is duplicated locally, which is treated as an error.
        val queryResult = query.queryForSpecificIntColumn("localId")

        val attachmentsFound = queryResult.size

        return when {
            attachmentsFound == 0 -> AttachmentId.Local(0)

            attachmentsFound == 1 -> AttachmentId.Local(queryResult[0])

            else -> error(
                "The specified attachmentServerId is not unique in the local database. attachmentServerId: ${attachmentServerId.id}."
            )
        }
    }

    private fun getOrmAttachmentByLocalIdOrServerId(
        attachmentLocalId: AttachmentId.Local,
        attachmentServerId: AttachmentId.Server
    ): OrmAttachment? {
        if (attachmentLocalId.id != 0) {
            val ormAttachment = dao.queryForId(attachmentLocalId.id)
            return if (ormAttachment != null) {
                // The check passes when either side has no server id. For example, a given 9
                // against a stored 0 passes, and a given 9 against a stored 8 throws.
                require(
                    attachmentServerId.id == 0 ||
                        ormAttachment.serverId == 0 ||
                        attachmentServerId.id == ormAttachment.serverId
                ) {
                    "The specified attachmentServerId does not match the actual attachmentServerId. attachmentLocalId: ${attachmentLocalId.id}. Specified attachmentServerId: ${attachmentServerId.id}. Actual attachmentServerId: ${ormAttachment.serverId}." // NON-NLS
                }
                ormAttachment
            } else {
                null
            }
        } else {
            // At least one id is needed, since zero means absent for both.
            require(attachmentServerId.id != 0) { // NON-NLS
                "attachmentLocalId and attachmentServerId must not both be equal to zero."
            }
            val ormAttachmentLocalId = getOrmAttachmentLocalIdByServerId(attachmentServerId)
            return if (ormAttachmentLocalId.id != 0) {
                // Recurses into the local-id branch with the resolved id, so the row is loaded and
                // checked the same way.
                getOrmAttachmentByLocalIdOrServerId(
                    ormAttachmentLocalId,
                    attachmentServerId
                )
            } else {
                null
            }
        }
    }

    private suspend fun updateAttachment(ormAttachment: OrmAttachment): AttachmentId.Local {
        // Writes the whole entity back, then signals observers; the local id returned is the one
        // already on the entity.
        dao.update(ormAttachment)
        val retVal = AttachmentId.Local(ormAttachment.localId)
        updatesFlow.emit(Unit)
        return retVal
    }
}
