/*
 * Fills two fields of a WoProcedureStepFragment from Dagger providers. The providers are stored at
 * construction, but injectMembers calls get on each one only at injection time and then assigns
 * the values through the static inject methods. Those methods write the fragment's fields
 * directly, so the fields must be visible from this package. Each static method can also be called
 * alone to set one field.
 */
package com.mibetro.corrigonet.ui.wo.procedure.step;

import mibetro.enterprise.shared.attachment.domain.FetchAttachmentsCountUseCase;
import mibetro.enterprise.shared.serverversion.data.OfflineAttachmentEnablementProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Source class: com.mibetro.corrigonet.ui.wo.procedure.step.WoProcedureStepFragment
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class WoProcedureStepFragment_MembersInjector implements MembersInjector<WoProcedureStepFragment> {
    // Held as Providers rather than values, so each injectMembers call fetches its object at that
    // moment; whether get returns a new or a shared instance depends on the binding.
    private final Provider<OfflineAttachmentEnablementProvider> offlineAttachmentEnablementProvider;
    private final Provider<FetchAttachmentsCountUseCase> fetchAttachmentsCountUseCaseProvider;

    public WoProcedureStepFragment_MembersInjector(
            Provider<OfflineAttachmentEnablementProvider> offlineAttachmentEnablementProvider,
            Provider<FetchAttachmentsCountUseCase> fetchAttachmentsCountUseCaseProvider) {
        this.offlineAttachmentEnablementProvider = offlineAttachmentEnablementProvider;
        this.fetchAttachmentsCountUseCaseProvider = fetchAttachmentsCountUseCaseProvider;
    }

    public static MembersInjector<WoProcedureStepFragment> create(
            Provider<OfflineAttachmentEnablementProvider> offlineAttachmentEnablementProvider,
            Provider<FetchAttachmentsCountUseCase> fetchAttachmentsCountUseCaseProvider) {
      // Static factory with the same effect as the constructor.
      return new WoProcedureStepFragment_MembersInjector(offlineAttachmentEnablementProvider, fetchAttachmentsCountUseCaseProvider);
    }

    @Override
    public void injectMembers(WoProcedureStepFragment instance) {
      // Offline enablement is injected first, then the attachments-count use case, and each
      // provider's get runs once per injected fragment.
      injectOfflineAttachmentEnablementProvider(instance, offlineAttachmentEnablementProvider.get());
      injectFetchAttachmentsCountUseCase(instance, fetchAttachmentsCountUseCaseProvider.get());
    }

    /**
     * Field: {@link com.mibetro.corrigonet.ui.wo.procedure.step.WoProcedureStepFragment#offlineAttachmentEnablementProvider}
     */
    public static void injectOfflineAttachmentEnablementProvider(
            WoProcedureStepFragment instance,
            OfflineAttachmentEnablementProvider offlineAttachmentEnablementProvider) {
      // Plain field write with no null check, so a null argument leaves the field null.
      instance.offlineAttachmentEnablementProvider = offlineAttachmentEnablementProvider;
    }

    /**
     * Field: {@link com.mibetro.corrigonet.ui.wo.procedure.step.WoProcedureStepFragment#fetchAttachmentsCountUseCase}
     */
    public static void injectFetchAttachmentsCountUseCase(
            WoProcedureStepFragment instance,
            FetchAttachmentsCountUseCase fetchAttachmentsCountUseCase) {
      // Same direct write as above, for the attachments-count use case.
      instance.fetchAttachmentsCountUseCase = fetchAttachmentsCountUseCase;
    }
}
