/*
 * Supplies CurrentUserRepository, which AttachmentModule builds from a UserService obtained only
 * when get() runs.
 */
package mibetro.enterprise.feature.attachment.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.feature.attachment.domain.CurrentUserRepository;
import mibetro.enterprise.shared.session.domain.UserService;

public final class AttachmentModule_ProvideCurrentUserRepositoryFactory implements Provider<CurrentUserRepository> {
  /**
   * Kept as a provider, so the user service is not created with the factory.
   */
  private final Provider<UserService> userServiceProvider;

  public AttachmentModule_ProvideCurrentUserRepositoryFactory(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public CurrentUserRepository get() {
    // Resolves the user service and asks the module on every call; no instance is retained.
    return provideCurrentUserRepository(userServiceProvider.get());
  }

  /**
   * Equivalent to the constructor.
   */
  public static AttachmentModule_ProvideCurrentUserRepositoryFactory create(Provider<UserService> userServiceProvider) {
    return new AttachmentModule_ProvideCurrentUserRepositoryFactory(userServiceProvider);
  }

  /**
   * Builds directly from a resolved UserService; a null from the module raises
   * NullPointerException.
   */
  public static CurrentUserRepository provideCurrentUserRepository(UserService userService) {
    return Preconditions.checkNotNullFromProvides(AttachmentModule.INSTANCE.provideCurrentUserRepository(userService));
  }
}
