/*
 * Records whether a list position opens or closes its section.
 */
package com.mibetro.common.ui.controls.decoration

data class SectionPosition(val firstInSection: Boolean, val lastInSection: Boolean)
