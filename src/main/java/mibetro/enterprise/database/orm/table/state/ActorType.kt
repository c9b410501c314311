/*
 * Maps the integer type ids stored in the database to named actor kinds, and back again.
 */
package mibetro.enterprise.database.orm.table.state

enum class ActorType(private val typeId: Int) {
    UNKNOWN(0x0),
    EMPLOYEE(0x1),
    CUSTOMER(0x6),
    SITE(0x8),
    PROPERTY(0x9),
    PORTFOLIO(0xA),
    CUSTOMER_CONTACT(0xC),
    ASSET(0xE),
    WORK_ORDER(0xF),
    TEAM(0x14),
    PROVIDER(0x18),
    INVOICE(0x1D),
    PROPOSAL(0x24),
    PROCEDURE_STEP(0x25),
    REQUESTOR(0x29),
    VISIT(0x31);

    fun toInt() = typeId

    companion object {
        /**
         * Any id with no matching constant, such as 2, maps to UNKNOWN instead of failing.
         */
        @JvmStatic
        fun fromInt(typeId: Int) = values().firstOrNull { it.typeId == typeId } ?: UNKNOWN
    }
}
