/*
 * The Local and Server kinds never compare equal to each other, even when they have the same
 * number.
 */
package mibetro.enterprise.library.dataidentifier.core

/**
 * Local DB id or server-side id of a procedure step; zero stands for an absent id.
 */
sealed class ProcedureStepId {
    abstract val id: Int

    data class Local(override val id: Int) : ProcedureStepId()

    data class Server(override val id: Int) : ProcedureStepId()
}
