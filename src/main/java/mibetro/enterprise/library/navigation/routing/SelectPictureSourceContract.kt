/*
 * Names the navigation contract that takes no input and yields a nullable Intent.
 */
package mibetro.enterprise.library.navigation.routing

import android.content.Intent

interface SelectPictureSourceContract : NavigationContract<Unit, Intent?>
