/*
 * Builds and fills the due-date field of a work-order list row in tile or list form.
 * createFieldView inflates the layout for the view mode, applies half-row gravity to tiles and
 * sets the label. fillFieldView then shows the due date as relative text colored by
 * DueByDateColorHelper, or hides the field when no date is set.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.ui.wo.sla.DueByDateColorHelper;
import com.mibetro.enterprise.R;

public class DueDateWoListFieldHelper extends WoListFieldHelper
{
   @Override
   public View createFieldView(final BaseContext context, final WoListFieldLayoutType listFieldType,
                               final LayoutInflaterWrapper inflater, final ViewGroup parentLayout, final WoListUiStateType uiStateType)
   {
      LinearLayout fieldView = (LinearLayout) inflater.inflate(getLayoutResId(uiStateType), parentLayout, false);

      // Half-row gravity, chosen from listFieldType, is applied only in TILE mode.
      if (uiStateType.getViewMode() == WoListViewMode.TILE)
      {
         setHalfRowFieldViewGravity(fieldView, listFieldType);
      }

      TextView labelView = fieldView.findViewById(R.id.wo_list_field_due_date_label);

      labelView.setText(context.getString(getLabel(uiStateType)));

      return fieldView;
   }

   private int getLayoutResId(final WoListUiStateType uiStateType)
   {
      switch (uiStateType.getViewMode())
      {
         case TILE: return R.layout.wo_list_field_due_date_tile;
         case LIST: return R.layout.wo_list_field_due_date_list;
         default:
            throw new AssertionError();
      }
   }

   /**
    * LIST adds a trailing space after the label text, while TILE uses the plain label. Any other
    * mode throws AssertionError, as in getLayoutResId.
    */
   private LS getLabel(final WoListUiStateType uiStateType)
   {
      switch (uiStateType.getViewMode())
      {
         case TILE: return LS.fromResId(2131821997);
         case LIST: return LS.concat(LS.fromResId(2131821996), LS.SPACE);
         default:
            throw new AssertionError();
      }
   }

   @Override
   public void fillFieldView(final BaseContext context, final ViewGroup fieldView, final WoListItemData woListItemData,
                             final WoListUiStateType uiStateType)
   {
      View itemView = fieldView.findViewById(R.id.wo_list_field_due_date);
      TextView valueView = fieldView.findViewById(R.id.wo_list_field_due_date_value);

      long dueDate = woListItemData.getDueDate();
      // Zero or a negative value means no due date, and the field is cleared and hidden. Both
      // branches set the text and the visibility, so the result never depends on what an earlier
      // fill left in the view.
      if (dueDate > 0)
      {
         // Coloring uses the status, the UTC due date and the last completion date, while the
         // shown text is formatted from getDueDate.
         DueByDateColorHelper colorHelper = new DueByDateColorHelper(context,
                                                                        woListItemData.getStatus(),
                                                                        woListItemData.getDueDateUtc(),
                                                                        woListItemData.getLastCompleteDateUtc());
         CharSequence displayTextAttr = colorHelper.getColoredText(DateTools.formatDateTimeRelative(dueDate));
         valueView.setText(displayTextAttr);
         itemView.setVisibility(View.VISIBLE);
      }
      else
      {
         valueView.setText("");
         itemView.setVisibility(View.GONE);
      }
   }
}
