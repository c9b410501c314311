/*
 * Holds the state of a work order screen. The work order id and the historical-view flag are fixed
 * at construction. The loaded work order, the permission flags and a per-operation availability
 * map are set afterwards through setters.
 */
package com.mibetro.corrigonet.ui.wo;

import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.util.Map;

public class WODataHolder extends AbstractDataHolder {
    private final StorageId _woId;
    private final boolean _isHistoricalView;
    private WorkOrder _workOrder;
    private boolean _isWoReadOnly;
    private boolean _canEditAssignment;
    private boolean _canAddSecondaryAssignee;
    private boolean _criticalWoInNonCriticalWorkZone;

    private Map<WoOperationId, Boolean> _operationsAvailabilityMap;

    public WODataHolder(StorageId woId, boolean isHistoricalView) {
        _woId = woId;
        _isHistoricalView = isHistoricalView;
    }

    /**
     * Only the id and the historical flag are copied, so the work order, the flags and the map
     * keep their defaults of null and false.
     */
    public WODataHolder(WODataHolder src) {
        super(src);
        this._woId = src._woId;
        this._isHistoricalView = src._isHistoricalView;
    }

    public StorageId getWoId() {
        return _woId;
    }

    public boolean isHistoricalView() {
        return _isHistoricalView;
    }

    public WorkOrder getWorkOrder() {
        return _workOrder;
    }

    public void setWorkOrder(WorkOrder workOrder) {
        this._workOrder = workOrder;
    }

    public boolean isWoReadOnly() {
        return _isWoReadOnly;
    }

    public void setWoReadOnly(boolean isWoReadOnly) {
        this._isWoReadOnly = isWoReadOnly;
    }

    public boolean canEditAssignment() {
        return _canEditAssignment;
    }

    public boolean canAddSecondaryAssignee() {
        return _canAddSecondaryAssignee;
    }

    public boolean isCriticalWoInNonCriticalWorkZone() {
        return _criticalWoInNonCriticalWorkZone;
    }

    public void setCriticalWoInNonCriticalWorkZone(boolean criticalWoInNonCriticalWorkZone) {
        this._criticalWoInNonCriticalWorkZone = criticalWoInNonCriticalWorkZone;
    }

    public void setCanEditAssignment(boolean canEditAssignment) {
        this._canEditAssignment = canEditAssignment;
    }

    public void setCanAddSecondaryAssignee(boolean canAddSecondaryAssignee) {
        this._canAddSecondaryAssignee = canAddSecondaryAssignee;
    }

    public void setOperationsAvailabilityMap(Map<WoOperationId, Boolean> operationsAvailabilityMap) {
        _operationsAvailabilityMap = operationsAvailabilityMap;
    }

    public boolean isOperationAllowed(WoOperationId op) {
        // The map must be set before this call because it is read without a null check, and an
        // operation with no entry counts as not allowed.
        Boolean val = _operationsAvailabilityMap.get(op);
        // For example, with a map holding only X mapped to true, X gives true, while any other
        // operation gets null and gives false.
        return val != null && val;
    }
}
