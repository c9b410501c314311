/*
 * Wraps an integer user ID, where ID 0 (NoUser) means unassigned; Java callers get a static
 * factory.
 */
package mibetro.enterprise.library.dataidentifier.core

data class UserId(val id: Int) {
    companion object {
        @JvmField
        val NoUser = UserId(0)

        @JvmStatic
        fun fromJava(id: Int) = UserId(id)
    }

    val isUnassigned get() = this == NoUser
}
