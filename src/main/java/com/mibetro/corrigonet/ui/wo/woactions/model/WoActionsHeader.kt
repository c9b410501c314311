/*
 * List header item for work order actions, built with an empty title.
 */
package com.mibetro.corrigonet.ui.wo.woactions.model

import com.mibetro.common.localization.LS
import com.mibetro.common.ui.activities.lists.items.HeaderItem

class WoActionsHeader() : HeaderItem<WoActionsField>(LS.EMPTY_STRING)
