/*
 * Groups the navigation contracts offered to screens, including the contract for selecting a
 * picture source.
 */
package mibetro.enterprise.library.navigation.routing

import androidx.compose.runtime.Immutable

@Immutable
interface NavigationContracts {
    val selectPictureSourceContract: SelectPictureSourceContract
}
