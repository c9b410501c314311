/*
 * Result that holds nothing but its code; CheckList moves to the next check when that code is
 * SUCCESS. Init accepts any code, and Builder passes SUCCESS. Builder also supplies the self()
 * that the base Init requires.
 */
package com.mibetro.corrigonet.ui.checks;

import com.mibetro.common.ui.core.MibetroUiContext;

public class SuccessCheckResult<ActivityT extends MibetroUiContext> extends BaseCheckResult<ActivityT> {
    public SuccessCheckResult(Init<ActivityT, ?> init) {
        super(init);
    }

    public abstract static class Init<ActivityT extends MibetroUiContext, T extends Init<ActivityT, T>> extends BaseCheckResult.Init<ActivityT, T> {

        public Init(CheckResultCode code) {
            super(code);
        }

        public SuccessCheckResult<ActivityT> build() {
            return new SuccessCheckResult<>(this);
        }

    }

    public static class Builder<ActivityT extends MibetroUiContext> extends SuccessCheckResult.Init<ActivityT, Builder<ActivityT>> {

        public Builder() {
            super(CheckResultCode.SUCCESS);
        }

        @Override
        public Builder<ActivityT> self() {
            return this;
        }
    }

}
