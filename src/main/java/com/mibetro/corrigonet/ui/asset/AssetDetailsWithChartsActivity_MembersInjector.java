/*
 * Dagger MembersInjector that fills the activity's documentContentService field. injectMembers
 * asks the Provider for an instance on each call and hands it to the static inject method, which
 * assigns the field directly, so the field must stay accessible from this package.
 */
package com.mibetro.corrigonet.ui.asset;

import mibetro.enterprise.shared.document.content.domain.DocumentContentService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetDetailsWithChartsActivity_MembersInjector implements MembersInjector<AssetDetailsWithChartsActivity> {
  private final Provider<DocumentContentService> documentContentServiceProvider;

  public AssetDetailsWithChartsActivity_MembersInjector(
      Provider<DocumentContentService> documentContentServiceProvider) {
    this.documentContentServiceProvider = documentContentServiceProvider;
  }

  public static MembersInjector<AssetDetailsWithChartsActivity> create(
      Provider<DocumentContentService> documentContentServiceProvider) {
    return new AssetDetailsWithChartsActivity_MembersInjector(documentContentServiceProvider);
  }

  @Override
  public void injectMembers(AssetDetailsWithChartsActivity instance) {
    injectDocumentContentService(instance, documentContentServiceProvider.get());
  }

  public static void injectDocumentContentService(AssetDetailsWithChartsActivity instance,
      DocumentContentService documentContentService) {
    instance.documentContentService = documentContentService;
  }
}
