/*
 * Declares the cancel-everything operation as a suspend use case type parameterised by Unit.
 */
package mibetro.enterprise.shared.notification.domain

import mibetro.enterprise.library.architecture.domain.SuspendUseCase

interface CancelAllNotificationsUseCase : SuspendUseCase<Unit>
