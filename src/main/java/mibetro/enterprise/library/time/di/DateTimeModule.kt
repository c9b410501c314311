/*
 * Supplies the date-time service as a new instance per call, so no state is shared.
 */
package mibetro.enterprise.library.time.di

import mibetro.enterprise.library.time.data.CurrentDateTimeServiceImpl
import mibetro.enterprise.library.time.domain.CurrentDateTimeService

object DateTimeModule {

    fun provideCurrentDateTimeService(): CurrentDateTimeService =
        CurrentDateTimeServiceImpl()
}
