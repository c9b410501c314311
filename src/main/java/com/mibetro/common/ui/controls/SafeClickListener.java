/*
 * Adapts View clicks to AbstractSafeClickListener with no payload; subclasses implement handle(),
 * which the inherited handle(Void) calls.
 */
package com.mibetro.common.ui.controls;

import android.view.View;

public abstract class SafeClickListener extends AbstractSafeClickListener<Void> implements View.OnClickListener
{
    @Override
    public final void onClick(View v)
    {
        super.onAbstractClick(null);
    }

    @Override
    public void handle(Void data)
    {
        handle();
    }

    public abstract void handle();
}
