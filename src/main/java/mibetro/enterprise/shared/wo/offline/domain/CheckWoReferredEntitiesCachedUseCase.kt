/*
 * Declares the use case that takes a work order's referred entity ids and answers, as a CallResult
 * with OfflineWoError, whether they are cached.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.architecture.domain.SuspendInputUseCase
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError
import mibetro.enterprise.shared.wo.offline.domain.entity.WoReferredEntityIds

interface CheckWoReferredEntitiesCachedUseCase : SuspendInputUseCase<WoReferredEntityIds, CallResult<Boolean, OfflineWoError>>
