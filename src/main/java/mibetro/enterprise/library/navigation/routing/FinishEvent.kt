/*
 * Navigation event that ends the screen and carries the result code to report.
 */
package mibetro.enterprise.library.navigation.routing

abstract class FinishEvent(val result: Int) : NavigationEvent
