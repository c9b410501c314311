/*
 * Failure outcome carrying what FailureCheckDialog shows: title, message, cancel label and
 * actions. Values are gathered on a self-typed Init and copied into the result by build(). Builder
 * fixes the code to FAILURE. Init takes the code as a parameter, so subclasses can reuse these
 * fields with another code.
 */
package com.mibetro.corrigonet.ui.checks;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.R;

import java.util.Collections;
import java.util.List;

public class FailureCheckResult <ActivityT extends MibetroUiContext> extends BaseCheckResult<ActivityT> {

    private final LS _title;
    private final LS _message;
    private final LS _cancelButtonLabel;
    private final List<CheckAction<ActivityT>> _actions;

    public FailureCheckResult(FailureCheckResult.Init<ActivityT, ?> init) {
        super(init);
        _title = init.getTitle();
        _message = init.getMessage();
        _cancelButtonLabel = init.getCancelButtonLabel();
        _actions = init.getActions();
    }

    public LS getTitle() {
        return _title;
    }

    public LS getMessage() {
        return _message;
    }

    public LS getCancelButtonLabel() {
        return _cancelButtonLabel;
    }

    public List<CheckAction<ActivityT>> getActions() {
        return _actions;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Init
            <ActivityT extends MibetroUiContext, T extends Init<ActivityT, T>>
            extends BaseCheckResult.Init<ActivityT, T> {

        private LS _title;
        private LS _message;
        private LS _cancelButtonLabel;
        private List<CheckAction<ActivityT>> _actions;

        /**
         * Defaults let a result built without setters still fill a dialog: the attention title, no
         * message, the common cancel label and an empty immutable action list. Callers wanting
         * actions must call setActions instead of adding to the list returned here.
         */
        public Init(BaseCheckResult.CheckResultCode resultCode) {
            super(resultCode);
            _title = LS.fromResId(R.string.attention);
            _message = null;
            _cancelButtonLabel = LS.fromResId(R.string.common_cancel);
            _actions = Collections.emptyList();
        }

        public LS getTitle() {
            return _title;
        }

        /**
         * Each setter stores its value and returns self() so calls chain on the concrete type,
         * e.g. new Builder<A>().setTitle(id).setMessage(msg).build().
         */
        public T setTitle(int resId) {
            _title = LS.fromResId(resId);
            return self();
        }

        public LS getMessage() {
            return _message;
        }

        public T setMessage(int resId) {
            return setMessage(LS.fromResId(resId));
        }

        public T setMessage(LS msg) {
            _message = msg;
            return self();
        }

        public LS getCancelButtonLabel() {
            return _cancelButtonLabel;
        }

        public T setCancelButtonLabel(int resId) {
            _cancelButtonLabel = LS.fromResId(resId);
            return self();
        }

        public List<CheckAction<ActivityT>> getActions() {
            return _actions;
        }

        /**
         * The list is kept as given and passed on unchanged to the result and the dialog.
         */
        public T setActions(List<CheckAction<ActivityT>> list) {
            _actions = list;
            return self();
        }

        /**
         * Takes the values set so far; the result code is the one passed to the Init constructor.
         */
        public FailureCheckResult<ActivityT> build() {
            return new FailureCheckResult<>(this);
        }
    }

    public static class Builder
            <ActivityT extends MibetroUiContext>
            extends Init<ActivityT, Builder<ActivityT>> {

        public Builder() {
            super(CheckResultCode.FAILURE);
        }

        @Override
        public Builder<ActivityT> self() {
            return this;
        }
    }
}
