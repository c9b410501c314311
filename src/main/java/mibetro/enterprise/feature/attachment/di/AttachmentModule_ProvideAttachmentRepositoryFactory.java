/*
 * Builds AttachmentRepository from six dependencies: the attachment, work order and work order
 * procedure database providers, the user service, the document content service and the attachment
 * API provider. It passes them to the single INSTANCE of AttachmentModule. The fields keep the
 * providers unresolved, so constructing this factory triggers none of them.
 */
package mibetro.enterprise.feature.attachment.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.database.attachment.data.AttachmentDbProvider;
import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider;
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider;
import mibetro.enterprise.feature.attachment.data.AttachmentApiProvider;
import mibetro.enterprise.feature.attachment.domain.AttachmentRepository;
import mibetro.enterprise.shared.document.content.domain.DocumentContentService;
import mibetro.enterprise.shared.session.domain.UserService;

public final class AttachmentModule_ProvideAttachmentRepositoryFactory implements Provider<AttachmentRepository> {
  /**
   * These six providers are assigned once, in constructor order. A new dependency has to be added
   * to the constructor, create and both provide paths together.
   */
  private final Provider<AttachmentDbProvider> attachmentDbProviderProvider;

  private final Provider<WorkOrderDbProvider> workOrderDbProviderProvider;

  private final Provider<WoProcedureDbProvider> woProcedureDbProviderProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<DocumentContentService> documentContentServiceProvider;

  private final Provider<AttachmentApiProvider> attachmentApiProviderProvider;

  public AttachmentModule_ProvideAttachmentRepositoryFactory(Provider<AttachmentDbProvider> attachmentDbProviderProvider, Provider<WorkOrderDbProvider> workOrderDbProviderProvider, Provider<WoProcedureDbProvider> woProcedureDbProviderProvider, Provider<UserService> userServiceProvider, Provider<DocumentContentService> documentContentServiceProvider, Provider<AttachmentApiProvider> attachmentApiProviderProvider) {
    this.attachmentDbProviderProvider = attachmentDbProviderProvider;
    this.workOrderDbProviderProvider = workOrderDbProviderProvider;
    this.woProcedureDbProviderProvider = woProcedureDbProviderProvider;
    this.userServiceProvider = userServiceProvider;
    this.documentContentServiceProvider = documentContentServiceProvider;
    this.attachmentApiProviderProvider = attachmentApiProviderProvider;
  }

  @Override
  public AttachmentRepository get() {
    // Resolves all six dependencies left to right on each call, and a failure in an earlier
    // provider stops the later ones from being asked. Nothing is cached here, so reuse depends on
    // the module.
    return provideAttachmentRepository(attachmentDbProviderProvider.get(), workOrderDbProviderProvider.get(), woProcedureDbProviderProvider.get(), userServiceProvider.get(), documentContentServiceProvider.get(), attachmentApiProviderProvider.get());
  }

  /**
   * Static twin of the constructor; its parameter order is the same as the field order.
   */
  public static AttachmentModule_ProvideAttachmentRepositoryFactory create(Provider<AttachmentDbProvider> attachmentDbProviderProvider, Provider<WorkOrderDbProvider> workOrderDbProviderProvider, Provider<WoProcedureDbProvider> woProcedureDbProviderProvider, Provider<UserService> userServiceProvider, Provider<DocumentContentService> documentContentServiceProvider, Provider<AttachmentApiProvider> attachmentApiProviderProvider) {
    return new AttachmentModule_ProvideAttachmentRepositoryFactory(attachmentDbProviderProvider, workOrderDbProviderProvider, woProcedureDbProviderProvider, userServiceProvider, documentContentServiceProvider, attachmentApiProviderProvider);
  }

  /**
   * Lets callers with resolved dependencies build directly. The arguments reach the module in
   * exactly this order, and a null result raises NullPointerException.
   */
  public static AttachmentRepository provideAttachmentRepository(AttachmentDbProvider attachmentDbProvider, WorkOrderDbProvider workOrderDbProvider, WoProcedureDbProvider woProcedureDbProvider, UserService userService, DocumentContentService documentContentService, AttachmentApiProvider attachmentApiProvider) {
    return Preconditions.checkNotNullFromProvides(AttachmentModule.INSTANCE.provideAttachmentRepository(attachmentDbProvider, workOrderDbProvider, woProcedureDbProvider, userService, documentContentService, attachmentApiProvider));
  }
}
