/*
 * An empty final class with no fields, constructors or methods declared.
 */
package mibetro.enterprise.feature.attachment.di;

public final class HiltWrapper_AttachmentModule {
}
