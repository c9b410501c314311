/*
 * Inflates the description field of a work-order list row, choosing the tile or list layout from
 * the view mode, and fills its text view with the item's work description.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.enterprise.R;

public class DescriptionWoListFieldHelper<WoListItemDataT extends BaseWoListItemData>
   extends BaseWoListFieldHelper<WoListItemDataT>
{
   @Override
   public View createFieldView(final BaseContext context, final WoListFieldLayoutType listFieldType,
                               final LayoutInflaterWrapper inflater, final ViewGroup rootView, final WoListUiStateType uiStateType)
   {
      return inflater.inflate(getLayoutResId(uiStateType), rootView, false);
   }

   /**
    * TILE and LIST are the only handled modes. Any other mode throws AssertionError, so a new mode
    * also needs a layout here.
    */
   private int getLayoutResId(final WoListUiStateType uiStateType)
   {
      switch (uiStateType.getViewMode())
      {
         case TILE: return R.layout.wo_list_field_description_tile;
         case LIST: return R.layout.wo_list_field_description_list;
         default:
            throw new AssertionError();
      }
   }

   @Override
   public void fillFieldView(final BaseContext context, final ViewGroup fieldView, final WoListItemDataT woListItemData,
                             final WoListUiStateType uiStateType)
   {
      TextView descriptionView = fieldView.findViewById(R.id.wo_list_field_description);
      // Joining a one-element array yields that element's text alone, so the separator never
      // appears.
      descriptionView.setText(TextUtils.join("; ", new String[]{woListItemData.getWorkDescription()}));
   }
}
