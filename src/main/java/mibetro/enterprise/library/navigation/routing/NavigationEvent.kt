/*
 * Marker interface shared by every event a Navigator can emit.
 */
package mibetro.enterprise.library.navigation.routing

interface NavigationEvent
