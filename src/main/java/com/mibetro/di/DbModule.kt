/*
 * Builds the database access providers around the application's persistence helper.
 * provideDbHelper exposes that helper, and every other function takes a CommonPersistenceHelper as
 * input. Each of those functions wraps the helper in a provider and gives it Dispatchers.IO for
 * its queries. The work-order procedure provider also receives the application's work order
 * manager.
 */
package com.mibetro.di

import com.mibetro.corrigonet.MibetroApplication
import com.mibetro.database.provider.AssetDbProviderImpl
import com.mibetro.database.provider.AssetModelDbProviderImpl
import com.mibetro.database.provider.AssetModelTaskDbProviderImpl
import com.mibetro.database.provider.CorrectiveWorkTaskDbProviderImpl
import com.mibetro.database.provider.WoEquipmentDbProviderImpl
import com.mibetro.database.provider.WoItemDbProviderImpl
import com.mibetro.database.provider.WoProcedureDbProviderImpl
import com.mibetro.database.provider.WorkOrderDbProviderImpl

import mibetro.enterprise.database.orm.CommonPersistenceHelper
import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.AssetDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelTaskDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.CorrectiveWorkTaskDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.WoEquipmentDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.WoItemDbProvider

import kotlinx.coroutines.Dispatchers

object DbModule {
    fun provideDbHelper(
        app: MibetroApplication,
    ): CommonPersistenceHelper {
        // Returns the application's helper directly, without creating a new one.
        return app.dbHelper
    }

    fun provideOfflineAssetDbProvider(
        dbHelper: CommonPersistenceHelper,
    ): AssetDbProvider {
        // Dispatchers.IO is given by position after the named dbHelper, so it has to stay the
        // second constructor parameter; the same holds for the providers below.
        return AssetDbProviderImpl(
            dbHelper = dbHelper,
            Dispatchers.IO
        )
    }

    fun provideOfflineAssetModelDbProvider(
        dbHelper: CommonPersistenceHelper,
    ): AssetModelDbProvider {
        return AssetModelDbProviderImpl(
            dbHelper = dbHelper,
            Dispatchers.IO
        )
    }

    fun provideOfflineAssetModelTaskDbProvider(
        dbHelper: CommonPersistenceHelper,
    ): AssetModelTaskDbProvider {
        return AssetModelTaskDbProviderImpl(
            dbHelper = dbHelper,
            Dispatchers.IO
        )
    }

    fun provideOfflineCorrectiveWorkTaskDbProvider(
        dbHelper: CommonPersistenceHelper,
    ): CorrectiveWorkTaskDbProvider {
        return CorrectiveWorkTaskDbProviderImpl(
            dbHelper = dbHelper,
            Dispatchers.IO
        )
    }

    fun provideWorkOrderDbProvider(
        dbHelper: CommonPersistenceHelper,
    ): WorkOrderDbProvider {
        return WorkOrderDbProviderImpl(
            dbHelper = dbHelper,
            Dispatchers.IO
        )
    }

    fun provideWoItemDbProvider(
        dbHelper: CommonPersistenceHelper,
    ): WoItemDbProvider {
        // WoItemDbProviderImpl already defaults its dispatcher to Dispatchers.IO, so passing it
        // here keeps the same behavior and makes it explicit.
        return WoItemDbProviderImpl(
            dbHelper = dbHelper,
            Dispatchers.IO
        )
    }

    fun provideWoProcedureDbProvider(
        dbHelper: CommonPersistenceHelper,
        mibetroApplication: MibetroApplication
    ): WoProcedureDbProvider {
        // The work order manager is read from the application each time this function runs, and
        // the dispatcher becomes the third positional argument.
        return WoProcedureDbProviderImpl(
            dbHelper = dbHelper,
            workOrderManager = mibetroApplication.workOrderManager,
            Dispatchers.IO
        )
    }

    fun provideWoEquipmentDbProvider(
        dbHelper: CommonPersistenceHelper,
    ): WoEquipmentDbProvider {
        return WoEquipmentDbProviderImpl(
            dbHelper = dbHelper,
            Dispatchers.IO
        )
    }

}
