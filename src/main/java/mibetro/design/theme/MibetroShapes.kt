/*
 * Corner shapes for the theme, with button also setting the default for small.
 */
package mibetro.design.theme

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/**
 * small defaults to the button value given, so overriding only button changes small too.
 */
data class MibetroShapes(
    val button: CornerBasedShape = RoundedCornerShape(10.dp),
    val small: CornerBasedShape = button,
    val medium: CornerBasedShape = RoundedCornerShape(4.dp),
    val large: CornerBasedShape = RoundedCornerShape(0.dp),
)
