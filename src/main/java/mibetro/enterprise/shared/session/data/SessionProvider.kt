/*
 * Supplies the current Session through its session property.
 */
package mibetro.enterprise.shared.session.data

import mibetro.enterprise.shared.session.domain.entity.Session

interface SessionProvider {
    val session: Session
}
