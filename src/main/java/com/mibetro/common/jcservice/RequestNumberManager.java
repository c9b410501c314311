/*
 * Keeps a per-sequence counter row in the database. getSequenceNumber looks up the row for the
 * sequence id captured at construction. incrementSequenceNumber raises that row's value and writes
 * it back, so the first call for a sequence creates its row.
 */
package com.mibetro.common.jcservice;

import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.database.OrmExtension;

import mibetro.enterprise.database.orm.QueryBuilder;
import mibetro.enterprise.database.orm.table.OrmSequenceNumber;

/**
 * Helper class for adding entries to request number table.
 */
public class RequestNumberManager {
    /**
     * Id copied once from the sequence; every query and insert uses this same key.
     */
    private final int _sequenceId;
    private final MibetroContext _context;

    public RequestNumberManager(RequestsSequence sequence, MibetroContext context) {
        _sequenceId = sequence.getSequenceId();
        _context = context;
    }

    public OrmSequenceNumber getSequenceNumber() {
        QueryBuilder<OrmSequenceNumber, Integer> qb = _context.getDBHelper().queryBuilder(OrmSequenceNumber.class);
        qb.where().eq("sequenceId", _sequenceId);
        OrmSequenceNumber sequenceNumber = qb.queryForFirst();
        // No row exists yet for this sequence, so a fresh object is returned without being saved;
        // it reaches the table only through incrementSequenceNumber.
        if (sequenceNumber == null) {
            sequenceNumber = new OrmSequenceNumber(_sequenceId);
        }
        return sequenceNumber;
    }

    public OrmSequenceNumber incrementSequenceNumber() {
        OrmSequenceNumber sequenceNumber = getSequenceNumber();
        OrmExtension.incrementValue(sequenceNumber);
        // createOrUpdate inserts the unsaved object from getSequenceNumber or updates the loaded
        // row, and the returned object holds the new value.
        _context.getDBHelper().getDaoWrapper(OrmSequenceNumber.class).createOrUpdate(sequenceNumber);
        return sequenceNumber;
    }
}
