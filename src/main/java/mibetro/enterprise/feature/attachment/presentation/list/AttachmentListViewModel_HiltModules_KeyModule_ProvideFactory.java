/*
 * Exposes the attachment list view model name through a Provider. Both get() and the static
 * provide() pass it through Dagger's null check, which cannot fail here because the value is a
 * string literal.
 */
package mibetro.enterprise.feature.attachment.presentation.list;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AttachmentListViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AttachmentListViewModel_HiltModules$KeyModule.provide());
  }
}
