/*
 * Adapts the legacy Session to the shared SessionProvider: each read of session builds a new
 * shared Session around a User made from the legacy user id and display name.
 */
package com.mibetro.legacy.provider

import com.mibetro.corrigonet.jcservice.Session

import mibetro.enterprise.shared.session.data.SessionProvider
import mibetro.enterprise.shared.session.domain.entity.Session as SharedSession
import mibetro.enterprise.shared.session.domain.entity.User

class SessionProviderImpl(
    private val legacySession: Session,
) : SessionProvider {
    /**
     * Nothing is cached, so every access copies the legacy session's values as they are at that
     * moment.
     */
    override val session: SharedSession
        get() {
            val user = User(
                legacySession.userId,
                legacySession.userDisplayName
            )
            return SharedSession(user)
        }
}
