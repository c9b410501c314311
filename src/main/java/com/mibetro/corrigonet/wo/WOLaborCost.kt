/*
 * Stores one employee's labor entry on a work order and derives its billed total. The labor sync
 * check reads it through the labor code id, the recorded time as duration and the start in the
 * work order time zone.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.corrigonet.timecard.WoLaborSyncCheckHelper
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.math.BigDecimal
import java.math.RoundingMode

@DatabaseTable
class WOLaborCost : WOChild(), WoLaborSyncCheckHelper.WoLaborSyncCheckData {
    @DatabaseField(columnName = EMPLOYEE_ID_FIELD)
    var employeeId = 0

    @DatabaseField
    var rate: BigDecimal? = null

    @DatabaseField
    var recordedTime = 0

    @DatabaseField
    var employeeName: String? = null

    @DatabaseField
    var isNonBillable = false

    @DatabaseField
    private var _laborCodeId = 0

    @DatabaseField
    var startDateInWoTimeZone: Long = 0

    override fun getLaborCodeId(): Int = _laborCodeId
    fun setLaborCodeId(laborCodeId: Int) {
        this._laborCodeId = laborCodeId
    }

    val total: BigDecimal
        get() = if (rate == null) {
            BigDecimal.ZERO
        } else BigDecimal(recordedTime.toDouble() / 60).multiply(rate).setScale(2, RoundingMode.HALF_UP)

    override fun getDuration(): Int = recordedTime
    override fun getStartDateTime(): Long = startDateInWoTimeZone

    companion object {
        const val EMPLOYEE_ID_FIELD = "employeeId"
    }
}
