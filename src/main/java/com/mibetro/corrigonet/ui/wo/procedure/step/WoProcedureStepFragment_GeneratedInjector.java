/*
 * Declares the one method that injects a WoProcedureStepFragment's dependencies.
 */
package com.mibetro.corrigonet.ui.wo.procedure.step;

public interface WoProcedureStepFragment_GeneratedInjector {
    void injectWoProcedureStepFragment(WoProcedureStepFragment woProcedureStepFragment);
}
