/*
 * Proposal fields shown as review rows, each paired with a string resource for its localized
 * label.
 */
package com.mibetro.corrigonet.ui.proposals;

import com.mibetro.common.localization.LS;

public enum CreateProposalField {
  TYPE(2131821640),
  WORK_ORDER(2131820917),
  AMOUNT(2131821635),
  DESCRIPTION(2131820777),
  ATTACHMENTS(2131821638),
  APPROVAL_TEMPLATE(2131821636);

  private int _labelResId;

  CreateProposalField(int labelResId) {
    _labelResId = labelResId;
  }

  public LS getLabel() {
    return LS.fromResId(_labelResId);
  }
}
