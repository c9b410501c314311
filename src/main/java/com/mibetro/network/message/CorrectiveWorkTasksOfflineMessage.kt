/*
 * Requests corrective work tasks for a list of procedure ids and stores what the server sends
 * back. fillRequest sends all ids in one attribute. After the base handling, handleResponse maps
 * each correctiveWorkTask child to an ApiCorrectiveWorkTask. It then gets the repository through a
 * Hilt entry point and stores the whole list.
 */
package com.mibetro.network.message

import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.BaseOfflineMessage
import mibetro.enterprise.shared.wo.offline.data.api.ApiCorrectiveWorkTask
import mibetro.enterprise.shared.wo.offline.data.repository.OfflineAssetSharedRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.runBlocking

class CorrectiveWorkTasksOfflineMessage(
	private val procedureIds: List<Int>
): BaseOfflineMessage() {

	override fun fillRequest(request: XmlRequest) {
		// Ids [3, 7, 12] become "3,7,12", and an empty list gives an empty attribute value.
		request.attribute("procedureIds", procedureIds.joinToString(","))
	}

	override fun handleResponse(response: XmlResponseElement): Unit = with(response) {
		super.handleResponse(this)

		val correctiveWorkTasks = getChildren("correctiveWorkTask").map {
			ApiCorrectiveWorkTask(
				procedureId = it.getIntAttribute("procedureId"),
				serverId = it.getIntAttribute("id"),
				name = it.getAttributeValue("name"),
			)
		}

		// The message is created with a plain constructor, so the repository is looked up from the
		// singleton component through the entry point declared below.
		val assetModelRepository = EntryPointAccessors.fromApplication(
			context.androidContext,
			CorrectiveWorkTasksOfflineMessageEntryPoint::class.java
		).provideAssetModelRepository()

		// runBlocking holds the calling thread until storeCorrectiveWorkTasks returns, so
		// handleResponse ends only after the tasks are stored.
		runBlocking {
			assetModelRepository.storeCorrectiveWorkTasks(correctiveWorkTasks)
		}
	}

	override fun getTagName() = "correctiveWorkTasks"


	@EntryPoint
	@InstallIn(SingletonComponent::class)
	interface CorrectiveWorkTasksOfflineMessageEntryPoint {
		fun provideAssetModelRepository(): OfflineAssetSharedRepository
	}
}
