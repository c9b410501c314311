/*
 * Gives typed database access to StaticData subclasses, with one table per class keyed by the
 * integer server id. When a record is saved or deleted, the helper also calls that record's child
 * hooks and passes itself in. The record can then store or remove its child rows through
 * deleteAllChildren and updateChildren. Bulk saves and child replacement run inside the DAO's
 * callBatchTasks.
 */
package com.mibetro.corrigonet.staticdata;

import com.j256.ormlite.table.TableUtils;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;
import mibetro.enterprise.database.orm.Dao;
import mibetro.enterprise.database.orm.DeleteBuilder;
import mibetro.enterprise.database.orm.QueryBuilder;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

class StaticDataDbHelper {

    private final CommonPersistenceHelper _dbHelper;

    public StaticDataDbHelper(CommonPersistenceHelper dbHelper) {
        _dbHelper = dbHelper;
    }

    public <T extends StaticData> Dao<T, Integer> getDao(Class<T> dataClass) {
        return _dbHelper.getDaoWrapper(dataClass);
    }

    public <T extends StaticData> QueryBuilder<T, Integer> queryBuilder(Class<T> dataClass){
        return getDao(dataClass).queryBuilder();
    }

    public <T extends StaticData> void saveToDB(final T data, final Class<T> clazz){
        saveToDb(getDao(clazz), data);
    }

    /**
     * Runs every save as one batch task. An empty collection saves nothing.
     */
    public <T extends StaticData> void bulkSaveToDB(final Collection<T> items, final Class<T> clazz){
        final Dao<T, Integer> dao = getDao(clazz);
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (T data : items) {
                    saveToDb(dao, data);
                }
                return null;
            }
        });
    }

    /**
     * Writes the record row first, then lets the record save its own child rows through this
     * helper.
     */
    private <T extends StaticData> void saveToDb(final Dao<T, Integer> dao, final T data) {
        dao.createOrUpdate(data);
        data.saveChildrenToDb(this);
    }

    public <T extends StaticData> T getByServerId(int id, Class<T> clazz) {
        return getDao(clazz).queryForId(id);
    }

    /**
     * Does nothing when no row has the id. Otherwise the record's children are removed before the
     * record row itself.
     */
    public <T extends StaticData> void deleteFromDB(int id, Class<T> clazz) {
            T data = getDao(clazz).queryForId(id);
            if (data == null) {
                return;
            }
            data.deleteAllChildrenFromDb(this);
            getDao(clazz).delete(data);
    }

    /**
     * Loads every row first so that each record can delete its children, then empties the whole
     * table in one call. An SQLException from clearing the table is rethrown unchecked.
     */
    public <T extends StaticData> void deleteAllFromDB(Class<T> clazz) {
        try {
            List<T> data = getDao(clazz).queryForAll();
            for (T item : data){
                item.deleteAllChildrenFromDb(this);
            }
            TableUtils.clearTable(_dbHelper.getConnectionSource(), clazz);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public <T extends StaticData> boolean isTypeEmpty(Class<T> clazz){
        return getDao(clazz).countOf() == 0;
    }

    /**
     * Deletes every child row whose staticDataId column matches the given parent.
     */
    public <T extends StaticData, ChildT extends StaticDataChild<T>> void deleteAllChildren(T parent, Class<ChildT> childClass){
        Dao<ChildT, Integer> childDao = _dbHelper.getDaoWrapper(childClass);
        DeleteBuilder<ChildT, Integer> builder = childDao.deleteBuilder();
        builder.where().eq("staticDataId", parent);
        builder.delete();
    }

    /**
     * Replaces the parent's children inside one batch task. Existing child rows are deleted, then
     * each new value is linked to the parent and created or updated. An empty list leaves the
     * parent with no children.
     */
    public <T extends StaticData, ChildT extends StaticDataChild<T>> void updateChildren(final T staticData,
                                                                                         final List<ChildT> values,
                                                                                         final Class<ChildT> staticDataChildClazz){
        final Dao<ChildT, Integer> dao = _dbHelper.getDaoWrapper(staticDataChildClazz);
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                deleteAllChildren(staticData, staticDataChildClazz);
                for (ChildT item : values){
                    item.setStaticData(staticData);
                    dao.createOrUpdate(item);
                }
                return null;
            }
        });
    }
}
