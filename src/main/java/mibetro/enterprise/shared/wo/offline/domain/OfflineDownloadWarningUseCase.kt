/*
 * Declares the suspending use case that picks a download warning for a work order, given its local
 * id.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.domain.entity.DownloadWarning

interface OfflineDownloadWarningUseCase {
    suspend operator fun invoke(woLocalId: WorkOrderId.Local): DownloadWarning
}
