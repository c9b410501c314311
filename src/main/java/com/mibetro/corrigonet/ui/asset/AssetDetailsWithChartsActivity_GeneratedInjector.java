/*
 * Declares the single method that injects dependencies into an AssetDetailsWithChartsActivity.
 */
package com.mibetro.corrigonet.ui.asset;

public interface AssetDetailsWithChartsActivity_GeneratedInjector {
  void injectAssetDetailsWithChartsActivity(AssetDetailsWithChartsActivity assetDetailsWithChartsActivity);
}
