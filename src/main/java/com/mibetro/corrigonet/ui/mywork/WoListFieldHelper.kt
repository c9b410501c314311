/*
 * Chooses field helpers for the My Work list. WO_NUMBER, DUE_DATE, START_OR_ON_SITE_BY_DATE and
 * ASSIGNED_TO get list-specific helpers. Every other field falls back to
 * BaseWoListFieldHelper.create, which throws for fields it does not map.
 */
package com.mibetro.corrigonet.ui.mywork

import com.mibetro.common.core.BaseContext

import mibetro.enterprise.shared.wo.offline.presentation.WoListItemPresenter

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

abstract class WoListFieldHelper : BaseWoListFieldHelper<WoListItemData>() {
    companion object {
        @JvmStatic
        fun create(
            context: BaseContext,
            woListField: WoListField,
        ): BaseWoListFieldHelper<WoListItemData> =
            when (woListField) {
                //fields specific to My Work list
                WoListField.WO_NUMBER -> {
                    // create is a static function, so the presenter comes from the
                    // application-level Hilt component through an entry point, fetched anew on
                    // each WO_NUMBER request.
                    val diEntryPoint = getDiEntryPoint(context)
                    WoNumberWoListFieldHelper(diEntryPoint.provideWoListItemPresenter())
                }
                WoListField.DUE_DATE -> DueDateWoListFieldHelper()
                WoListField.START_OR_ON_SITE_BY_DATE -> StartOrOnSiteByDateWoListFieldHelper()
                WoListField.ASSIGNED_TO -> AssignedToWoListFieldHelper()
                //fields in common with all other wo lists
                else -> {
                    BaseWoListFieldHelper.create<WoListItemData>(context, woListField)
                }
            }

        private fun getDiEntryPoint(
            context: BaseContext
        ): WoListFieldHelperEntryPoint {
            return EntryPointAccessors.fromApplication(
                context.androidContext,
                WoListFieldHelperEntryPoint::class.java
            )
        }

        /**
         * Installed in SingletonComponent, so the presenter is resolved from application-wide
         * bindings.
         */
        @EntryPoint
        @InstallIn(SingletonComponent::class)
        interface WoListFieldHelperEntryPoint {
            fun provideWoListItemPresenter(): WoListItemPresenter
        }
    }
}
