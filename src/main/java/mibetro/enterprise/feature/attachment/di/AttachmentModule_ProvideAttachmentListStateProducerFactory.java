/*
 * Supplies AttachmentListStateProducer, which AttachmentModule builds from a StringFormatter and a
 * DateFormatter. Both formatters stay behind providers and are obtained only when get() runs.
 */
package mibetro.enterprise.feature.attachment.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.feature.attachment.presentation.list.AttachmentListStateProducer;
import mibetro.enterprise.shared.localization.presentation.DateFormatter;
import mibetro.enterprise.shared.localization.presentation.StringFormatter;

public final class AttachmentModule_ProvideAttachmentListStateProducerFactory implements Provider<AttachmentListStateProducer> {
  /**
   * The formatter providers are stored as given and never reassigned.
   */
  private final Provider<StringFormatter> stringFormatterProvider;

  private final Provider<DateFormatter> dateFormatterProvider;

  public AttachmentModule_ProvideAttachmentListStateProducerFactory(Provider<StringFormatter> stringFormatterProvider, Provider<DateFormatter> dateFormatterProvider) {
    this.stringFormatterProvider = stringFormatterProvider;
    this.dateFormatterProvider = dateFormatterProvider;
  }

  @Override
  public AttachmentListStateProducer get() {
    // Resolves the string formatter before the date formatter on each call, then asks the module.
    // A failure in the first stops the second from being requested.
    return provideAttachmentListStateProducer(stringFormatterProvider.get(), dateFormatterProvider.get());
  }

  /**
   * Same as the constructor, taking the providers in the same order.
   */
  public static AttachmentModule_ProvideAttachmentListStateProducerFactory create(Provider<StringFormatter> stringFormatterProvider, Provider<DateFormatter> dateFormatterProvider) {
    return new AttachmentModule_ProvideAttachmentListStateProducerFactory(stringFormatterProvider, dateFormatterProvider);
  }

  /**
   * Builds directly from resolved formatters; a null result is turned into NullPointerException.
   */
  public static AttachmentListStateProducer provideAttachmentListStateProducer(StringFormatter stringFormatter, DateFormatter dateFormatter) {
    return Preconditions.checkNotNullFromProvides(AttachmentModule.INSTANCE.provideAttachmentListStateProducer(stringFormatter, dateFormatter));
  }
}
