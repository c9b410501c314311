/*
 * Sealed pair of id kinds. Local(5) and Server(5) are unequal because data class equality compares
 * the class too.
 */
package mibetro.enterprise.library.dataidentifier.core

/**
 * Local DB id or server-side id of an attachment; zero stands for an absent id.
 */
sealed class AttachmentId {
    abstract val id: Int

    fun isNotEmpty(): Boolean = id != 0

    data class Local(override val id: Int) : AttachmentId()

    data class Server(override val id: Int) : AttachmentId()
}
