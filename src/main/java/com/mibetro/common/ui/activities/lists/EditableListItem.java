/*
 * The interface for parcelable items in editable lists. It covers a selection flag, a display
 * name, a sort order and a method that makes the name unique among the other items' names. Two
 * flags mark items that are always selected or allowed only once.
 */
package com.mibetro.common.ui.activities.lists;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.corrigonet.MibetroContext;

import java.util.List;

public interface EditableListItem extends MibetroParcelable {
	public boolean isSelected();
	public void setSelected(boolean selected);
	
	public String getDisplayableName(BaseContext baseContext);
	public int getOrder();
	public void setUniqueDisplayableName(MibetroContext mibetroContext, List<String> allItems);
	boolean isAlwaysSelected();
	boolean isSingleInstanceOnly();
}
