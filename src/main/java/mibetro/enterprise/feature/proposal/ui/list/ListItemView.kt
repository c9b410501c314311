/*
 * Wraps the ListItem composable in an AbstractComposeView so view-based layouts can embed it;
 * JvmOverloads adds the Context-plus-AttributeSet constructor that XML inflation uses.
 */
package mibetro.enterprise.feature.proposal.ui.list

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView

class ListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbstractComposeView(context, attrs) {

    @Composable
    override fun Content() {
        // The text is fixed and ignores any attributes.
        ListItem("Lorem ipsum", Modifier.fillMaxWidth())
    }
}
