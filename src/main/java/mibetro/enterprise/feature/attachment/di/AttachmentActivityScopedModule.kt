/*
 * Returns a new AttachmentNavigator on each call and caches nothing.
 */
package mibetro.enterprise.feature.attachment.di

import mibetro.enterprise.feature.attachment.routing.AttachmentNavigator

internal object AttachmentActivityScopedModule {
    fun provideNavigator() = AttachmentNavigator()
}
