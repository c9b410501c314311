/*
 * Declares an empty final class with no declared fields or methods.
 */
package mibetro.enterprise.library.logger.di;

public final class HiltWrapper_LoggerModule {
}
