/*
 * Stacks notification messages vertically in three categories: errors first, then warnings, then
 * instructions. Each category setter inflates one TextView per notification under that category's
 * theme and stores the list in its own field. It then rebuilds every child view from all three
 * lists, so setting one category keeps the others shown. Margins are set by position, so
 * neighbouring views are spaced by the configured interval and the list has no outer spacing.
 */
package com.mibetro.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StyleRes
import com.mibetro.enterprise.R

/**
 * Showing a notification list with margins between views
 *
 * NotificationListView notificationListView = new NotificationListView(context);
 * notificationListView.setErrorNotifications(errorNotifications);
 * notificationListView.setWarningNotifications(warningNotifications);
 * notificationListView.setInstructionNotifications(instructionNotifications);
 */
class NotificationListView : LinearLayout {

    /**
     * Views for each category; a setter replaces its list wholesale, and the lists are read only
     * when the children are rebuilt.
     */
    private var errorNotificationViews: List<TextView> = emptyList()
    private var warningNotificationViews: List<TextView> = emptyList()
    private var instructionNotificationViews: List<TextView> = emptyList()

    /**
     * Every constructor wraps the context in the list theme before the superclass sees it, so
     * inflation through this view's context starts from that theme.
     */
    constructor(context: Context) : super(ContextThemeWrapper(context, R.style.NotificationListTheme)) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(ContextThemeWrapper(context,
            R.style.NotificationListTheme), attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ContextThemeWrapper(
            context, R.style.NotificationListTheme), attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        orientation = VERTICAL
    }

    /**
     * An empty iterable clears the error category; the new views are built first and then shown by
     * the rebuild.
     */
    fun setErrorNotifications(notifications: Iterable<Notification>) {
        errorNotificationViews = notifications.map { notification ->
            createNotificationView(notification, R.style.ErrorNotificationTheme)
        }
        updateNotificationViews()
    }

    fun setErrorNotifications(vararg notifications: Notification) {
        setErrorNotifications(notifications.toList())
    }

    fun setWarningNotifications(notifications: Iterable<Notification>) {
        warningNotificationViews = notifications.map { notification ->
            createNotificationView(notification, R.style.WarningNotificationTheme)
        }
        updateNotificationViews()
    }

    fun setWarningNotifications(vararg notifications: Notification) {
        setWarningNotifications(notifications.toList())
    }

    fun setInstructionNotifications(notifications: Iterable<Notification>) {
        instructionNotificationViews = notifications.map { notification ->
            createNotificationView(notification, R.style.InstructionNotificationTheme)
        }
        updateNotificationViews()
    }

    fun setInstructionNotifications(vararg notifications: Notification) {
        setInstructionNotifications(notifications.toList())
    }

    private fun createNotificationView(notification: Notification, @StyleRes defaultThemeResId: Int): TextView {
        // A theme on the notification overrides the category default, and either one is layered
        // over this view's already themed context.
        val finalContext = ContextThemeWrapper(context, notification.themeResId ?: defaultThemeResId)
        // Passing this view as parent with attachToRoot false lets the layout's root attributes
        // resolve without adding the view; updateNotificationViews adds it later.
        val view = LayoutInflaterWrapper.getInstance(finalContext).inflate(R.layout.component_notification, this, false) as TextView
        view.text = notification.text.toString(view.context)
        return view
    }

    private fun updateNotificationViews() {
        val notificationViews = mutableListOf<TextView>().apply { // set order of different notifications
            addAll(errorNotificationViews)
            addAll(warningNotificationViews)
            addAll(instructionNotificationViews)
        }

        val allNotificationViewsCount = notificationViews.size

        removeAllViews() // remove views of the previous state

        // Layout params are set again on every rebuild, because a view's position, and so its
        // margins, can change when another category changes.
        notificationViews.forEachIndexed { index, view ->
            view.layoutParams = getNotificationListItemLayoutParams(
                getNotificationListItemMargins(allNotificationViewsCount, index)
            )
            addView(view)
        }
    }

    private fun getNotificationListItemLayoutParams(margins: NotificationListItemMargins) = LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        setMargins(margins.start, margins.top, margins.end, margins.bottom)
    }

    /**
     * The single-view check comes first, so a lone view at index 0 gets no margins rather than the
     * first-view margin. For three views with half interval h, index 0 gets bottom h, index 1 gets
     * top and bottom h, and index 2 gets top h, so each gap is 2h.
     */
    private fun getNotificationListItemMargins(notificationsCount: Int, currentViewIndex: Int): NotificationListItemMargins {
        return when {
            notificationsCount == 1 -> getSingleViewMargins()
            currentViewIndex == 0 -> getFirstViewMargins()
            currentViewIndex == notificationsCount - 1 -> getLastViewMargins()
            else -> getMiddleViewMargins()
        }
    }

    private fun getFirstViewMargins() = NotificationListItemMargins(
        bottom = halfOfVerticalIntervalBetweenNotifications
    )

    private fun getMiddleViewMargins() = NotificationListItemMargins(
        top = halfOfVerticalIntervalBetweenNotifications,
        bottom = halfOfVerticalIntervalBetweenNotifications
    )

    private fun getLastViewMargins() = NotificationListItemMargins(
        top = halfOfVerticalIntervalBetweenNotifications
    )

    private fun getSingleViewMargins() = NotificationListItemMargins()

    /**
     * Read from resources on each access; integer division rounds down, so an interval of 9 px
     * gives 4 and actual gaps of 8 px.
     */
    private val halfOfVerticalIntervalBetweenNotifications: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.notifications_interval_vertical) / 2

    data class NotificationListItemMargins(
        val start: Int = 0,
        val top: Int = 0,
        val end: Int = 0,
        val bottom: Int = 0
    )
}
