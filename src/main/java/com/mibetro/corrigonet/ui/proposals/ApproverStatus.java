/*
 * Lists the states a proposal approver can be in. Each state pairs a numeric id, as read from the
 * server XML, with a string resource for its localized display name.
 */
package com.mibetro.corrigonet.ui.proposals;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;

/**
 * Denotes the status of a proposal approver
 */
public enum ApproverStatus implements Displayable {
  None(0, 2131821028),
  CurrentApprover(1, 2131821027),
  Approved(2, 2131821026),
  Skipped(3, 2131821030),
  Pending(4, 2131821029);

  private final int _id;
  private final int _titleResId;

  ApproverStatus(int id, int titleResId) {
    _id = id;
    _titleResId = titleResId;
  }

  /**
   * Scans the constants in declaration order. An id with no match throws, so fromInt(4) gives
   * Pending and fromInt(7) throws.
   */
  public static ApproverStatus fromInt(int id) {
    for (ApproverStatus status : ApproverStatus.values()) {
      if (status._id == id) {
        return status;
      }
    }
    throw new RuntimeException("Unknown proposal status: " + id);
  }

  public int getId() {
    return _id;
  }

  @Override
  public LS getDisplayableName() {
    return LS.fromResId(_titleResId);
  }
}
