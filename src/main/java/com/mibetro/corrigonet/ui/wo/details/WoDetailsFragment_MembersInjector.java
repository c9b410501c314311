/*
 * Fills three use-case fields of a WoDetailsFragment from Dagger providers. The constructor or
 * create() stores one Provider per field. injectMembers() then asks each provider for a value and
 * passes it to the matching static setter, which writes the field directly. The static setters can
 * also be called alone to set one field without going through the providers.
 */
package com.mibetro.corrigonet.ui.wo.details;

import mibetro.enterprise.feature.dashboard.domain.HistoryItemVisitedUseCase;
import mibetro.enterprise.shared.attachment.domain.CheckAttachmentsDownloadStatusUseCase;
import mibetro.enterprise.shared.attachment.domain.FetchAttachmentsCountUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WoDetailsFragment_MembersInjector implements MembersInjector<WoDetailsFragment> {
    private final Provider<HistoryItemVisitedUseCase> visitedUseCaseProvider;

    private final Provider<FetchAttachmentsCountUseCase> fetchAttachmentsCountUseCaseProvider;

    private final Provider<CheckAttachmentsDownloadStatusUseCase> checkAttachmentsDownloadStatusUseCaseProvider;

    public WoDetailsFragment_MembersInjector(
            Provider<HistoryItemVisitedUseCase> visitedUseCaseProvider,
            Provider<FetchAttachmentsCountUseCase> fetchAttachmentsCountUseCaseProvider,
            Provider<CheckAttachmentsDownloadStatusUseCase> checkAttachmentsDownloadStatusUseCaseProvider) {
        this.visitedUseCaseProvider = visitedUseCaseProvider;
        this.fetchAttachmentsCountUseCaseProvider = fetchAttachmentsCountUseCaseProvider;
        this.checkAttachmentsDownloadStatusUseCaseProvider = checkAttachmentsDownloadStatusUseCaseProvider;
    }

    /**
     * A static factory that does the same as the constructor and returns the injector typed as its
     * MembersInjector interface.
     */
    public static MembersInjector<WoDetailsFragment> create(
            Provider<HistoryItemVisitedUseCase> visitedUseCaseProvider,
            Provider<FetchAttachmentsCountUseCase> fetchAttachmentsCountUseCaseProvider,
            Provider<CheckAttachmentsDownloadStatusUseCase> checkAttachmentsDownloadStatusUseCaseProvider) {
        return new WoDetailsFragment_MembersInjector(visitedUseCaseProvider, fetchAttachmentsCountUseCaseProvider, checkAttachmentsDownloadStatusUseCaseProvider);
    }

    /**
     * Calls get() on each provider at injection time, so the providers' own scoping decides
     * whether the fragment gets a shared or a fresh instance. The fields are set in order:
     * visited, attachments count, then download status.
     */
    @Override
    public void injectMembers(WoDetailsFragment instance) {
        injectVisitedUseCase(instance, visitedUseCaseProvider.get());
        injectFetchAttachmentsCountUseCase(instance, fetchAttachmentsCountUseCaseProvider.get());
        injectCheckAttachmentsDownloadStatusUseCase(instance, checkAttachmentsDownloadStatusUseCaseProvider.get());
    }

    /**
     * Assigns the field with no null check, so the fragment's field must be reachable from this
     * package; the other two setters follow the same pattern.
     */
    public static void injectVisitedUseCase(WoDetailsFragment instance,
                                            HistoryItemVisitedUseCase visitedUseCase) {
        instance.visitedUseCase = visitedUseCase;
    }

    public static void injectFetchAttachmentsCountUseCase(WoDetailsFragment instance,
                                                          FetchAttachmentsCountUseCase fetchAttachmentsCountUseCase) {
        instance.fetchAttachmentsCountUseCase = fetchAttachmentsCountUseCase;
    }

    public static void injectCheckAttachmentsDownloadStatusUseCase(WoDetailsFragment instance,
                                                                   CheckAttachmentsDownloadStatusUseCase checkAttachmentsDownloadStatusUseCase) {
        instance.checkAttachmentsDownloadStatusUseCase = checkAttachmentsDownloadStatusUseCase;
    }
}
