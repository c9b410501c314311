package mibetro.enterprise.feature.dashboard.domain.entity

import java.io.Serializable

/**
 * Represents items stored in history module.
 */
sealed class HistoryItem : Serializable {

    companion object {
        /**
         * Fixed version id so items serialized earlier still deserialize; changing it breaks them.
         */
        private const val serialVersionUID = -1L
    }

    abstract val name: String
    abstract val serverId: Int

}
