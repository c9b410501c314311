/*
 * Supplies app-wide configuration: build metadata with fixed values, device details read from
 * android.os.Build, a coroutine scope tied to the process lifecycle and the navigation contracts.
 */
package com.mibetro.di

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.mibetro.navigation.AppNavigationContracts

import mibetro.enterprise.library.config.platform.AppBuildConfig
import mibetro.enterprise.library.config.platform.DeviceInformation
import mibetro.enterprise.library.navigation.routing.NavigationContracts

import android.os.Build

import kotlinx.coroutines.CoroutineScope

object AppModule {

    fun provideAppBuildConfig(): AppBuildConfig {
        return object : AppBuildConfig {
            override val type: AppBuildConfig.BuildType
                get() = AppBuildConfig.BuildType.fromBuildTypeName("release")
            override val isDebug: Boolean
                get() = type == AppBuildConfig.BuildType.DEBUG
            override val applicationId: String
                get() = "com.mibetro.enterprise"
            override val filesAuthority: String
                get() = "com.mibetro.enterprise.files"
            val versionCode: Int
                get() = 100000611
            override val versionName: String
                get() = "9.11.0.0_611"
        }
    }

    fun provideDeviceInformation(): DeviceInformation {
        return object : DeviceInformation {
            /**
             * These getters read Build fields on every access instead of storing them.
             */
            override val osVersion: String
                get() = Build.VERSION.RELEASE
            val deviceName: String
                get() = "${Build.BRAND} ${Build.DEVICE}"
            override val platform: String
                get() = "Android"

        }
    }

    fun provideProcessLifecycleScope(): CoroutineScope {
        // The scope follows the whole process lifecycle rather than any single screen, so work
        // launched in it outlives activities.
        return ProcessLifecycleOwner.get().lifecycleScope
    }

    fun provideAppContracts(): NavigationContracts = AppNavigationContracts()

}
