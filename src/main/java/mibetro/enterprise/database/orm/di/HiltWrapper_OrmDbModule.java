/*
 * Declares no members, fields or behavior; it exists only as a type.
 */
package mibetro.enterprise.database.orm.di;

public final class HiltWrapper_OrmDbModule {
}
