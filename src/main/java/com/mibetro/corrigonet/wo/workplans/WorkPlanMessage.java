/*
 * Sends a request for one work plan, identified by its server id, and applies the reply locally.
 * fillRequest writes the id into the request. handleResponse builds an OrmWorkPlan from the
 * response, parses its "wpi" children into OnlineWorkPlanItem objects and passes both to the
 * work-order manager. Only the base state and the plan id are parceled, so the parsed items exist
 * only on the instance that handled the response.
 */
package com.mibetro.corrigonet.wo.workplans;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.database.OrmFromXmlExtension;

import mibetro.enterprise.database.orm.table.wo.OrmWorkPlan;

import java.util.List;

public class WorkPlanMessage extends BaseOfflineMessage {
  private final int _workPlanId;
  /**
   * Null until handleResponse runs, and never written to the parcel.
   */
  private List<OnlineWorkPlanItem> _items;

  public WorkPlanMessage(int workPlanId) {
    _workPlanId = workPlanId;
  }

  /**
   * The id is read after super(in), matching writeToParcel, which writes the base state before the
   * id.
   */
  private WorkPlanMessage(ParcelReader in) {
    super(in);
    _workPlanId = in.readInt();
  }

  @Override
  public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
    request.attribute("id", _workPlanId);
    request.attribute("rm", "f");
  }

  @Override
  public void handleResponse(XmlResponseElement xml) throws MissingLocalObjectException {
    super.handleResponse(xml);
    OrmWorkPlan workPlan = new OrmWorkPlan();
    OrmFromXmlExtension.updateFromXml(workPlan, xml);

    // Each "wpi" child element becomes one OnlineWorkPlanItem through its parseFromXml.
    _items = xml.parseList(getContext().getSession(), "wpi", OnlineWorkPlanItem.class);

    WorkOrderManager workOrderManager = getContext().getWorkOrderManager();
    workOrderManager.handleWorkPlanResponse(workPlan, _items);

    // Fetched after the manager has handled the response, so the root-id check below sees the
    // state that call left.
    WorkOrder workOrder = workOrderManager.getByServerId(_workPlanId);

    // A cached work order without a root id gets the work plan id as its root
    if (workOrder != null && workOrder.getRootWoId() == 0) {
      workOrder.setRootWoId(_workPlanId);
      workOrderManager.saveWorkOrderToDB(workOrder);
    }
  }

  /**
   * Returns null if no response has been handled on this instance.
   */
  public List<OnlineWorkPlanItem> getItems() {
    return _items;
  }

  @Override
  public void writeToParcel(ParcelWriter out) {
    super.writeToParcel(out);
    out.writeInt(_workPlanId);
  }

  @Override
  public String getTagName() {
    return "wp";
  }
}
