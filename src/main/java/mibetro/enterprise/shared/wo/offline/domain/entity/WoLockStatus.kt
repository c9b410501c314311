/*
 * The three lock states returned by WoOfflineLockStatusRepository.getLockStatus.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

public enum class WoLockStatus {
    NONE,
    LOCKED_BY_CURRENT_USER,
    LOCKED_BY_ANOTHER_USER
}
