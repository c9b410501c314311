/*
 * Builds an AttachmentsCountRepository from four collaborators: the attachment, work-order and
 * WoProcedure database providers, plus the offline attachment enablement provider. get() pulls one
 * value from each stored Provider in constructor order and passes them to the static method. That
 * method delegates to SharedAttachmentModule.INSTANCE and rejects a null result. The repository
 * type built here is the input of the FetchAttachmentsCountUseCase factory in this package.
 */
package mibetro.enterprise.shared.attachment.di;

import mibetro.enterprise.database.attachment.data.AttachmentDbProvider;
import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider;
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider;
import mibetro.enterprise.shared.attachment.domain.AttachmentsCountRepository;
import mibetro.enterprise.shared.serverversion.data.OfflineAttachmentEnablementProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedAttachmentModule_ProvideAttachmentsCountRepositoryFactory implements Provider<AttachmentsCountRepository> {
  private final Provider<AttachmentDbProvider> attachmentDbProvider;

  private final Provider<WorkOrderDbProvider> workOrderDbProvider;

  private final Provider<WoProcedureDbProvider> woProcedureDbProvider;

  private final Provider<OfflineAttachmentEnablementProvider> offlineAttachmentEnablementProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until get() runs.
   */
  public SharedAttachmentModule_ProvideAttachmentsCountRepositoryFactory(
      Provider<AttachmentDbProvider> attachmentDbProvider,
      Provider<WorkOrderDbProvider> workOrderDbProvider,
      Provider<WoProcedureDbProvider> woProcedureDbProvider,
      Provider<OfflineAttachmentEnablementProvider> offlineAttachmentEnablementProvider) {
    this.attachmentDbProvider = attachmentDbProvider;
    this.workOrderDbProvider = workOrderDbProvider;
    this.woProcedureDbProvider = woProcedureDbProvider;
    this.offlineAttachmentEnablementProvider = offlineAttachmentEnablementProvider;
  }

  @Override
  public AttachmentsCountRepository get() {
    // Each call resolves all four providers afresh and this class keeps no instance of its own;
    // any reuse has to come from the providers or the module.
    return provideAttachmentsCountRepository(attachmentDbProvider.get(), workOrderDbProvider.get(), woProcedureDbProvider.get(), offlineAttachmentEnablementProvider.get());
  }

  public static AttachmentsCountRepository provideAttachmentsCountRepository(
      AttachmentDbProvider attachmentDbProvider, WorkOrderDbProvider workOrderDbProvider,
      WoProcedureDbProvider woProcedureDbProvider,
      OfflineAttachmentEnablementProvider offlineAttachmentEnablementProvider) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(SharedAttachmentModule.INSTANCE.provideAttachmentsCountRepository(attachmentDbProvider, workOrderDbProvider, woProcedureDbProvider, offlineAttachmentEnablementProvider));
  }
}
