/*
 * Lists the two choices of the scheduled filter. Each carries the boolean sent to filters, a
 * string resource for its displayed title, and the id written when UI state is saved.
 */
package com.mibetro.corrigonet.ui.filters.allwork.scheduled;

import androidx.annotation.NonNull;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.corrigonet.R;

public enum Scheduled implements Displayable, UiStateIdentifiable {
    YES(true, R.string.Yes, "Yes"),
    NO(false, R.string.No, "No");

    private final boolean _value;
    private final int _titleResId;
    private final String _uiStateId;

    Scheduled(boolean value, int titleResId, @NonNull String uiStateId) {
        _value = value;
        _titleResId = titleResId;
        _uiStateId = uiStateId;
    }

    public boolean getValue() {
        return _value;
    }

    @Override
    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }

    @Override
    @NonNull
    public String getUiStateId() {
        return _uiStateId;
    }

    @NonNull
    public static Scheduled fromUiStateId(@NonNull String value) throws UiStateParseException {
        for (Scheduled type : Scheduled.values()) {
            if (value.equals(type._uiStateId)) {
                return type;
            }
        }
        throw new UiStateParseException("Unknown scheduled value: " + value);
    }
}
