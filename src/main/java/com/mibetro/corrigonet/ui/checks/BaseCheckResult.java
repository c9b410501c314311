/*
 * Outcome of one check, reduced to the result code that CheckList switches on. Results are built
 * through a self-typed Init. Its subclasses add fields and return the concrete builder from
 * self(), so chained setters keep their type.
 */
package com.mibetro.corrigonet.ui.checks;

import com.mibetro.common.ui.core.MibetroUiContext;

public abstract class BaseCheckResult<ActivityT extends MibetroUiContext> {

    public enum CheckResultCode {SUCCESS, WARNING, FAILURE}
    private final CheckResultCode _code;

    public BaseCheckResult(Init<ActivityT, ?> init) {
        _code = init.getCode();
    }

    public CheckResultCode getCode() {
        return _code;
    }

    public static abstract class Init<ActivityT extends MibetroUiContext, T extends Init<ActivityT, T>> {
        private final CheckResultCode _code;

        public Init(CheckResultCode code) {
            _code = code;
        }

        public CheckResultCode getCode() {
            return _code;
        }

        public abstract T self();
    }
}
