/*
 * Marks a navigation event as a request to go back one step.
 */
package mibetro.enterprise.library.navigation.routing

interface BackEvent : NavigationEvent
