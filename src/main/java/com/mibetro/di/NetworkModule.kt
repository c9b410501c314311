/*
 * Exposes the authenticated OkHttp client as a NetworkProvider. Each provideAuthenticatedClient
 * call asks OkHttpClientHelper.getClientInstance with the captured context, and nothing is cached
 * here.
 */
package com.mibetro.di

import android.content.Context

import com.mibetro.common.jcservice.OkHttpClientHelper

import mibetro.enterprise.network.core.data.NetworkProvider

import okhttp3.OkHttpClient

object NetworkModule {

    fun providesNetworkProvider(context: Context): NetworkProvider {
        return object : NetworkProvider {
            override fun provideAuthenticatedClient(): OkHttpClient {
                return OkHttpClientHelper.getClientInstance(context)
            }
        }
    }
}
