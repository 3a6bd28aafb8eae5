/*
 * Renders a collapsible section: a header row with optional leading and title slots and a rotating
 * expand indicator, plus body content that is shown only while expanded. The caller owns the
 * expanded flag, and every tap only reports the flipped value through onExpandChanged, so the
 * caller must store it and pass it back in. The column animates its own size whenever the body
 * appears or disappears. The indicator's rotation comes from a float state that moves between 0
 * and 180 degrees. Two previews drive the component from a remembered boolean.
 */
package dev.lanlelia.expandable

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.TipsAndUpdates
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

/**
 * Without a caller that feeds onExpandChanged back into expanded, the section stays collapsed
 * forever. The default expandAnimation is built from expanded, so a custom State passed in must
 * follow expanded on its own or the indicator will not match.
 */
@ExperimentalMaterialApi
@Composable
fun Expandable(
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    onExpandChanged: (Boolean) -> Unit,
    leading: (@Composable RowScope.() -> Unit)? = null,
    title: (@Composable RowScope.() -> Unit)? = null,
    expand: (@Composable RowScope.(Modifier) -> Unit)? = null,
    content: @Composable () -> Unit,
    contentAnimation: FiniteAnimationSpec<IntSize> = tween(
        durationMillis = 300,
        easing = LinearOutSlowInEasing
    ),
    expandAnimation: State<Float> = animateFloatAsState(if (expanded) 180f else 0f)
) {
    // Because the size animation sits on the whole column, adding or removing the body animates
    // its height with contentAnimation, which by default is a 300 ms LinearOutSlowInEasing tween.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .animateContentSize(
                animationSpec = contentAnimation
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.clickable {
                // Reports the negation without changing anything locally; for example, a tap while
                // expanded is true sends false.
                onExpandChanged(!expanded)
            },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The slots run in RowScope so they can use weight; a null slot is skipped and leaves
            // no space behind.
            leading?.invoke(this)
            title?.invoke(this)

            // Without a custom expand slot, fall back to a rotating icon button
            if (expand != null) {
                // A custom slot only rotates if it applies this modifier, at 0 degrees when
                // collapsed and 180 when expanded. It gets no click handler of its own, so it
                // relies on the row's click.
                expand(Modifier.rotate(expandAnimation.value))
            } else {
                IconButton(
                    {
                        // Sends the same flip as the header row, so tapping either one requests
                        // the same new state.
                        onExpandChanged(!expanded)
                    },
                    Modifier
                        .alpha(ContentAlpha.medium)
                        .rotate(expandAnimation.value)
                ) {
                    // The downward chevron turns to point upward once the rotation reaches 180
                    // degrees.
                    Icon(
                        Icons.Rounded.ExpandMore,
                        contentDescription = "Expand Button"
                    )
                }
            }
        }
        // The body is composed only while expanded. Collapsing removes it from composition, so any
        // state remembered inside it is lost and rebuilt on the next expand.
        if (expanded)
            content()
    }
}

@ExperimentalMaterialApi
@Preview
@Composable
fun ExpandablePreview() {
    // This flag is the hoisted state: the callback writes to it, and the resulting recomposition
    // passes the new value back as expanded.
    val expanded = remember {
        mutableStateOf(false)
    }

    // This preview shows a leading icon with the default icon button. The title's weight(1f) takes
    // the remaining row width, so the button ends up at the row's end.
    Expandable(
        modifier = Modifier.padding(
            horizontal = 16.dp,
            vertical = 8.dp
        ),
        expanded = expanded.value,
        onExpandChanged = {
            expanded.value = it
        },
        leading = {
            Icon(
                Icons.Rounded.TipsAndUpdates,
                contentDescription = "Tip Icon",
                modifier = Modifier
                    .alpha(ContentAlpha.medium)
                    .padding(
                        horizontal = 16.dp,
                        vertical = 12.dp
                    )
            )
        },
        title = {
            Text(
                text = "How to use Escala",
                modifier = Modifier
                    .padding(
                        horizontal = 8.dp,
                        vertical = 12.dp
                    )
                    .weight(1f)
                    .alpha(ContentAlpha.medium)
            )
        },
        expand = null,
        content = {
            Text(
                text = "Escala is very simple to use. You have to place an instance of Escala on the location that you want the dialog to pop up and immediately after that you attach its du to any button you have that you want it to show the dialog on click. ",
                modifier = Modifier
                    .padding(
                        16.dp
                    )
            )
        }
    )
}

@ExperimentalMaterialApi
@Preview
@Composable
fun ExpandableWithoutIconPreview() {
    val expanded = remember {
        mutableStateOf(false)
    }

    // With leading and expand omitted, only the title and the fallback icon button appear in the
    // header.
    Expandable(
        modifier = Modifier.padding(
            horizontal = 16.dp,
            vertical = 8.dp
        ),
        expanded = expanded.value,
        onExpandChanged = {
            expanded.value = it
        },
        title = {
            Text(
                text = "How to use Escala",
                modifier = Modifier
                    .padding(
                        horizontal = 8.dp,
                        vertical = 12.dp
                    )
                    .weight(1f)
                    .alpha(ContentAlpha.medium)
            )
        },
        content = {
            Text(
                text = "Escala is very simple to use. You have to place an instance of Escala on the location that you want the dialog to pop up and immediately after that you attach its du to any button you have that you want it to show the dialog on click. ",
                modifier = Modifier
                    .padding(
                        16.dp
                    )
            )
        }
    )
}
