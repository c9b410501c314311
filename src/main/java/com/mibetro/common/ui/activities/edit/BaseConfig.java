/*
 * Holds the settings for an edit screen: title and subtitle, button labels, hint and helper text,
 * required and read-only flags, a result handler and an optional delete action. The settings are
 * immutable and parcelable. An instance comes from the fluent Init builder or is rebuilt from a
 * parcel. The parcel constructor and writeToParcel must keep the same field order, and subclasses
 * append their own fields after these. The self-typed Init lets subclass builders chain base
 * setters without losing their own methods.
 */
package com.mibetro.common.ui.activities.edit;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;

public class BaseConfig<ResultT> implements MibetroParcelable {
    private final LS _title;
    private final LS _subtitle;
    private final PositiveButtonKind _positiveButtonKind;
    private final LS _negativeButtonTitle;
    private final LS _hint;
    private final LS _helperText;
    private final boolean _isRequired;
    private final boolean _isReadOnly;
    private final ResultHandler<ResultT> _handler;
    private final ParcelableDelegatedUIAction<BaseActivity> _deleteHandler;

    public BaseConfig(Init<ResultT, ?> init) {
        _title = init._title;
        _subtitle = init._subtitle;
        _positiveButtonKind = init._positiveButtonKind;
        _negativeButtonTitle = init._negativeButtonTitle;
        _hint = init._hint;
        _helperText = init._helperText;
        _isRequired = init._isRequired;
        _isReadOnly = init._isReadOnly;
        _handler = init._handler;
        _deleteHandler = init._deleteHandler;
    }

    /**
     * The reads mirror writeToParcel one for one; reordering either side would misassign the
     * fields.
     */
    public BaseConfig(ParcelReader reader) {
        _title = (LS) reader.readSerializable();
        _subtitle = (LS) reader.readSerializable();
        _positiveButtonKind = (PositiveButtonKind) reader.readSerializable();
        _negativeButtonTitle = (LS) reader.readSerializable();
        _hint = (LS) reader.readSerializable();
        _helperText = (LS) reader.readSerializable();
        _isRequired = reader.readBool();
        _isReadOnly = reader.readBool();
        _handler = reader.readMibetroParcelable();
        _deleteHandler = reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeSerializable(_title);
        writer.writeSerializable(_subtitle);
        writer.writeSerializable(_positiveButtonKind);
        writer.writeSerializable(_negativeButtonTitle);
        writer.writeSerializable(_hint);
        writer.writeSerializable(_helperText);
        writer.writeBool(_isRequired);
        writer.writeBool(_isReadOnly);
        writer.writeMibetroParcelable(_handler);
        writer.writeMibetroParcelable(_deleteHandler);
    }

    public LS getTitle() {
        return _title;
    }

    public LS getSubTitle() { return _subtitle; }

    public PositiveButtonKind getPositiveButtonKind() {
        // Init defaults to Save, but an explicit null from setPositiveButtonKind or from a parcel
        // also falls back to Save here.
        return _positiveButtonKind != null ? _positiveButtonKind : PositiveButtonKind.Save;
    }

    public LS getNegativeButtonTitle() {
        return _negativeButtonTitle;
    }

    public LS getHint() {
        return _hint;
    }

    public LS getHelperText() {
        return _helperText;
    }

    public boolean isRequired() {
        return _isRequired;
    }

    public boolean isReadOnly() {
        return _isReadOnly;
    }

    /**
     * Precondition: a handler must have been set on the builder; otherwise this throws instead of
     * dropping the result.
     */
    public void handleResult(BaseActivity baseActivity, ResultT result) {
        if (_handler != null)
            _handler.handleResult(baseActivity, result);
        else
            throw new IllegalStateException("handleResult is called when _handler is null");
    }

    /**
     * Throws when no delete action is configured, so callers should check hasDeleteHandler first.
     */
    public void handleDelete(BaseActivity baseActivity) {
        if (_deleteHandler != null) {
            _deleteHandler.showUI(baseActivity);
        } else
            throw new IllegalStateException("handleResult is called when _handler is null");
    }

    public boolean hasDeleteHandler() {
        return _deleteHandler != null;
    }

    /**
     * Concrete builder that closes the self type so plain BaseConfig instances can be built.
     */
    @SuppressWarnings("unused")
    public static class Builder<ResultT> extends Init<ResultT, Builder<ResultT>> {

        @Override
        public Builder<ResultT> self() {
            return this;
        }
    }

    @SuppressWarnings("unused")
    public abstract static class Init<ResultT, T extends Init<ResultT, T>> {
        private LS _title = null;
        private LS _subtitle;
        private PositiveButtonKind _positiveButtonKind = PositiveButtonKind.Save;
        private LS _negativeButtonTitle = null;
        private LS _hint;
        private LS _helperText;
        private boolean _isRequired = false;
        private boolean _isReadOnly = false;
        private ResultHandler<ResultT> _handler = null;
        private ParcelableDelegatedUIAction<BaseActivity> _deleteHandler;

        /**
         * Subclasses return this, typed as T, so the setters can return the subclass builder.
         */
        public abstract T self();

        public T setTitle(LS title) {
            _title = title;
            return self();
        }

        /**
         * Sets both texts at once; the single-argument overload leaves any earlier subtitle
         * unchanged.
         */
        public T setTitle(LS title, LS subtitle) {
            _title = title;
            _subtitle = subtitle;
            return self();
        }

        public T setRequired(boolean isRequired) {
            _isRequired = isRequired;
            return self();
        }

        public T setReadOnly(boolean isReadOnly) {
            _isReadOnly = isReadOnly;
            return self();
        }

        public T setHandler(ResultHandler<ResultT> handler) {
            _handler = handler;
            return self();
        }

        public T setDeleteHandler(ParcelableDelegatedUIAction<BaseActivity> deleteHandler) {
            _deleteHandler = deleteHandler;
            return self();
        }

        public T setPositiveButtonKind(PositiveButtonKind positiveButtonKind) {
            _positiveButtonKind = positiveButtonKind;
            return self();
        }

        public T setNegativeButtonTitle(LS negativeButtonTitle) {
            _negativeButtonTitle = negativeButtonTitle;
            return self();
        }

        public T setHint(LS hint) {
            _hint = hint;
            return self();
        }

        public T setHelperText(LS helperText) {
            _helperText = helperText;
            return self();
        }

        /**
         * Each call creates a new config from the builder's current values; subclasses override it
         * to return their own config type.
         */
        public BaseConfig<ResultT> build() {
            return new BaseConfig<>(this);
        }
    }
}
