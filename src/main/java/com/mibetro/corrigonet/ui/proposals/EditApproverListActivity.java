/*
 * Approver list for one proposal in which each row shows a formatted label built from the
 * approver's step number and display name. Tapping a row does nothing. The options menu adds a
 * submenu whose two entries open AddProposalApproverListActivity for the same proposal, one for
 * employees and one for customer contacts.
 */
package com.mibetro.corrigonet.ui.proposals;

import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.enterprise.R;

import mibetro.enterprise.database.orm.table.state.ActorType;

public class EditApproverListActivity extends BaseApproverListActivity {

  /**
   * Delegates to the base show, which puts the proposal into the intent under the base class's
   * key.
   */
  public static void show(MibetroUiContext context, Proposal proposal) {
    show(context, EditApproverListActivity.class, proposal);
  }

  @Override
  public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
    return FieldFactory.getLabelArrowLayout(parent);
  }

  @Override
  public void fillItemView(View view, BaseApproverListActivity.Approver data, int position) {
    LabelIconLayout layout = (LabelIconLayout) view;

    layout.setLabel(getString(LS.fromResId(2131821649,
      LS.formatInteger(data.getStepNumber()), data.getDisplayableName())));
  }

  /**
   * Clicking an approver row has no effect.
   */
  @Override
  public void onClick(BaseApproverListActivity.Approver data, int position) {
  }

  @Override
  public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
    super.onCreateOptionsMenu(menuBuilder);

    MenuBuilder addSubMenu = menuBuilder
      .addSubMenu(2131820717, R.drawable.ic_menu_add, true);
    addSubMenu.add(2131821631, new ActivityAction<EditApproverListActivity>() {
      @Override
      public void onAction(EditApproverListActivity activity) {
        // getProposal returns the proposal that init read from the intent.
        AddProposalApproverListActivity.show(activity, ActorType.EMPLOYEE, activity.getProposal());
      }
    });
    addSubMenu.add(2131821630, new ActivityAction<EditApproverListActivity>() {
      @Override
      public void onAction(EditApproverListActivity activity) {
        AddProposalApproverListActivity.show(activity, ActorType.CUSTOMER_CONTACT, activity.getProposal());
      }
    });
  }

}
