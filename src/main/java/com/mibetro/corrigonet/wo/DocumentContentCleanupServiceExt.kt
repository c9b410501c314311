/*
 * Blocks the caller until the suspending deleteFiles completes. If it throws, the finish message
 * is not logged.
 */
package com.mibetro.corrigonet.wo

import mibetro.enterprise.shared.document.content.domain.DocumentContentCleanupService

import kotlinx.coroutines.runBlocking

import timber.log.Timber

fun DocumentContentCleanupService.deleteFilesBlocking() {
    Timber.d("Offline documents cleanup start")
    runBlocking {
        this@deleteFilesBlocking.deleteFiles()
    }
    Timber.d("Offline documents cleanup finished")
}
