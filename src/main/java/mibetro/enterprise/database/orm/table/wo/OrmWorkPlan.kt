/*
 * ORMLite row for a work plan with a caller-supplied id.
 */
package mibetro.enterprise.database.orm.table.wo

import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class OrmWorkPlan {
    @DatabaseField(columnName="id", id = true)
    var id = 0

    /**
     * Lazy collection of the items whose workPlan_id points here; iterating it queries the
     * database.
     */
    @ForeignCollectionField(eager = false)
    var items: ForeignCollection<OrmWorkPlanItem>? = null

    companion object
}
