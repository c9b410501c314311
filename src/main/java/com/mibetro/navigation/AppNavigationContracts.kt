/*
 * Supplies the app's navigation contracts; the picture-source contract getter returns a new
 * SelectSourceContractImpl on every read.
 */
package com.mibetro.navigation

import mibetro.enterprise.library.navigation.routing.NavigationContracts
import mibetro.enterprise.library.navigation.routing.SelectPictureSourceContract

class AppNavigationContracts : NavigationContracts {
    override val selectPictureSourceContract: SelectPictureSourceContract
        get() = SelectSourceContractImpl()
}
