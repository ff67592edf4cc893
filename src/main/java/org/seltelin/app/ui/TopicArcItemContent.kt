/*
 * Draws one entry of a horizontally scrolling topic strip as an icon circle, a label and a
 * selection bar. Content reads the shared LazyListState on each composition to find where its item
 * sits in the viewport. It then pushes the item down by the square of its distance from the
 * centre, so entries curve away from the middle. The selected label, matched by string, gets a
 * larger animated circle, a deeper shadow, bold text and a visible bar. Clicks go through a
 * remembered lambda that passes the callback, label, scope, list state and index to TopicArcClick.
 */
package org.seltelin.app.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

internal class TopicArcItemContent(
    private val items: List<Pair<String, Int>>,
    private val selected: String,
    private val state: LazyListState,
    private val density: Density,
    private val onSelect: (String) -> Unit,
    private val scope: CoroutineScope
) {
@Composable
fun Content(itemScope: LazyItemScope, index: Int) {
    // The index must be within items; the label serves both as the selection key and as the
    // image's content description.
    val (label, res) = items[index]

    // Selection compares label text, so two entries with the same label would both show as
    // selected.
    val isSelected = label == selected

    val info = state.layoutInfo.visibleItemsInfo
        .firstOrNull { it.index == index }

    // Half the viewport's end offset is taken as the centre, and t is the item centre's distance
    // from it in units of that half-width.
    val viewportCenterPx = state.layoutInfo.viewportEndOffset / 2f

    // Items not currently laid out are treated as fully off-centre.
    val t = if (info == null) {
        1f
    } else {
        ((info.offset + info.size / 2f - viewportCenterPx) / viewportCenterPx).coerceIn(-1.4f, 1.4f)
    }

    // For example, a viewport end of 1000px and an item at offset 700 with size 100 give t = (750
    // - 500) / 500 = 0.5, so the lift is 0.25 × 34 = 8.5dp; the clamp caps the lift at 1.96 × 34 ≈
    // 66.6dp.
    val liftDp = (t * t * 34).dp

    val animatedCircleSize by animateDpAsState(
        targetValue = if (isSelected) 70.dp else 58.dp,
        label = "círculo"
    )

    // The keys keep the same lambda across recompositions until one of them changes.
    val onClick = remember(onSelect, label, scope, state, index) {
        { TopicArcClick(onSelect, label, scope, state, index) }
    }

    Column(
        modifier = Modifier
            .width(76.dp)
            .offset(y = liftDp + 4.dp)
            .clip(RoundedCornerShape(20.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.height(74.dp),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .size(animatedCircleSize)
                    .shadow(
                        elevation = if (isSelected) 14.dp else 6.dp,
                        shape = CircleShape,
                        ambientColor = Color.Black.copy(alpha = 0.2f),
                        spotColor = Color.Black.copy(alpha = 0.2f)
                    )
                    .clip(CircleShape)
                    .background(Mini.card),
                contentAlignment = Alignment.Center
            ) {
                // The icon is 72% of the circle: about 50.4dp at 70dp and 41.8dp at 58dp.
                Image(
                    painter = painterResource(res),
                    contentDescription = label,
                    modifier = Modifier.size(animatedCircleSize * 0.72f)
                )
            }
        }
        Text(
            text = label,
            modifier = Modifier.padding(top = 4.dp),
            color = if (isSelected) Mini.ink else Mini.muted,
            fontSize = 12.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
            maxLines = 1
        )
        // When unselected the width is 0dp, but the 3dp height and padding still take space, so
        // every entry keeps the same height.
        Box(
            modifier = Modifier
                .padding(top = 4.dp)
                .size(
                    width = if (isSelected) 18.dp else 0.dp,
                    height = 3.dp
                )
                .clip(CircleShape)
                .background(Mini.ink)
        )
    }
}
}
