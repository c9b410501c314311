/*
 * Pops the back stack until popBackStack reports nothing was popped.
 */
package mibetro.enterprise.library.navigation.routing

import androidx.navigation.NavHostController

fun NavHostController.popAll() {
    while (popBackStack()) {
        // continue pop
    }
}
