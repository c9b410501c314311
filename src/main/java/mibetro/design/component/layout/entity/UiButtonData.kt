/*
 * Either a titled button with its callback, or NoButton for none.
 */
package mibetro.design.component.layout.entity

sealed class UiButtonData() {
    data class ActiveButton(val title: String, val action: () -> Unit) : UiButtonData()
    object NoButton : UiButtonData()
}
