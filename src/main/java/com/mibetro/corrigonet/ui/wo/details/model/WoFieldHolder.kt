/*
 * Holds no fields of its own, and the private reader constructor restores only base-class state.
 */
package com.mibetro.corrigonet.ui.wo.details.model

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.core.BaseDataHolder

class WoFieldHolder : BaseDataHolder {

  constructor()

  private constructor(reader: ParcelReader) : super(reader)
}
