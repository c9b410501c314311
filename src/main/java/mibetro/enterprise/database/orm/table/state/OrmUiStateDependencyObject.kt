package mibetro.enterprise.database.orm.table.state

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

// Helper ORM class contains object info like:
//   - compositeId          String - standard object cid
//   - actorType            ActorType - object type
//   - serverId             - object id
//   - displayableName      - displayable object name
@DatabaseTable
class OrmUiStateDependencyObject {
    // {ActorType}{serverId} combination (ActorType + serverId) is unique
    @DatabaseField(id = true, columnName = "compositeId")
    var compositeId: String? = null

    /**
     * serverId and actorType form a unique pair, so a second row with the same pair fails to
     * insert even under a different compositeId.
     */
    @DatabaseField(columnName = "serverId", uniqueCombo = true)
    var serverId = 0

    @DatabaseField(columnName = "actorType", uniqueCombo = true)
    var actorType: ActorType? = null

    @DatabaseField
    var displayableName: String? = null

    companion object
}
