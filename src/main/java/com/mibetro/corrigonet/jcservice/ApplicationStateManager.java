/*
 * Keeps ApplicationState as a single table row through the context's database helper: saveState
 * replaces the table's contents, getState reads the first row, and clearApplicationState empties
 * the table.
 */
package com.mibetro.corrigonet.jcservice;

import com.mibetro.corrigonet.MibetroContext;

import mibetro.enterprise.database.orm.Dao;

public class ApplicationStateManager
{
    private final MibetroContext _context;
    public ApplicationStateManager(MibetroContext context)
    {
        _context = context;
    }

    private Dao<ApplicationState, Object> getDao()
    {
        return _context.getDBHelper().getDaoWrapper(ApplicationState.class);
    }

    public ApplicationState getState()
    {
        return getDao().queryBuilder().queryForFirst();
    }

    public void clearApplicationState()
    {
        getDao().clearTable();
    }

    public void saveState(ApplicationState state)
    {
        // Clearing first leaves just one row for getState to find.
        getDao().clearTable();
        getDao().createOrUpdate(state);
    }
}
