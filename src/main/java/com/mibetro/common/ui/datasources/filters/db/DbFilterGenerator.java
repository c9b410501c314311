/*
 * Contract for objects that add their own condition to a shared query builder.
 */
package com.mibetro.common.ui.datasources.filters.db;

import mibetro.enterprise.database.orm.QueryBuilder;

public interface DbFilterGenerator {


    void addToWhere(QueryBuilder<?, ?> where);

}
