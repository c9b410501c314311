package com.mibetro.corrigonet.ui.mywork.widgets;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.localization.LS;

import java.io.Serializable;

/**
 * Abstracts a category of work orders in widget. Each category belongs to some type of widget
 * and adds title and order. Category of widget may be represented with instance of Widget Settings
 * class and this settings may be stored in ui state DB as JSON.
 */
public interface WoCategory extends UiStateIdentifiable, Serializable {

    LS getCaption();

    /**
     * Order of category in list of other categories in widget
     */
    int getOrder();

    /**
     * The context lets a category's importance depend on runtime state. AllWorkCategory ignores
     * it.
     */
    boolean isImportant(BaseContext context);

    boolean isFlagged();
}
