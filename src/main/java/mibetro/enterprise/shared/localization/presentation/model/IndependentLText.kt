package mibetro.enterprise.shared.localization.presentation.model

/**
 * This interface is a simple utility to represent a an object what possibly could be represented as String.
 */
interface IndependentLText<Context> {
    /**
     * Context is a type parameter, so each implementation chooses what supplies the string.
     */
    fun toStr(ctx: Context): String
}
