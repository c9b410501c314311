/*
 * Fills the navigator field of an AttachmentActivity from a provider. injectMembers asks the
 * provider for a value on every call and passes it to the static injectNavigator. injectNavigator
 * writes the field directly, so that field must stay non-private and visible from this package.
 */
package com.mibetro.common.ui.activities;

import mibetro.enterprise.feature.attachment.routing.AttachmentNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AttachmentActivity_MembersInjector implements MembersInjector<AttachmentActivity> {
  private final Provider<AttachmentNavigator> navigatorProvider;

  public AttachmentActivity_MembersInjector(Provider<AttachmentNavigator> navigatorProvider) {
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<AttachmentActivity> create(
      Provider<AttachmentNavigator> navigatorProvider) {
    return new AttachmentActivity_MembersInjector(navigatorProvider);
  }

  @Override
  public void injectMembers(AttachmentActivity instance) {
    injectNavigator(instance, navigatorProvider.get());
  }

  public static void injectNavigator(AttachmentActivity instance, AttachmentNavigator navigator) {
    instance.navigator = navigator;
  }
}
