/*
 * Compose UI tests that drive the Expandable composable and its two previews through one compose
 * rule, checking how the body shows and hides after taps. They also check that body state is
 * dropped on collapse, that each tap reports the opposite value once through onExpandChanged, and
 * what modifier a custom expand slot receives. Each test sets content once, then clicks nodes and
 * asserts on them, found by text, content description or tag.
 */
package dev.lanlelia.expandable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

@OptIn(ExperimentalMaterialApi::class)
class ExpandableTest {
    /**
     * The get target puts the annotation on the getter, where JUnit looks for rules.
     */
    @get:Rule
    val rule = createComposeRule()

    /**
     * Matched with substring = true, so the body only has to contain this phrase.
     */
    private val body = "Escala is very simple to use"

    @Test
    fun headerTapsShowAndHideTheCallersContent() {
        rule.setContent { ExpandablePreview() }
        rule.onNodeWithText(body, substring = true).assertDoesNotExist()
        rule.onNodeWithText("How to use Escala").performClick()
        rule.onNodeWithText(body, substring = true).assertExists()
        rule.onNodeWithText("How to use Escala").performClick()
        rule.onNodeWithText(body, substring = true).assertDoesNotExist()
    }

    @Test
    fun contentStateResetsOnCollapse() {
        // The state lives outside the composition so the test can flip it directly, and each write
        // triggers a recomposition.
        var expanded by mutableStateOf(true)
        rule.setContent {
            Expandable(expanded = expanded, onExpandChanged = { expanded = it }, content = {
                var taps by remember { mutableStateOf(0) }
                Text("taps $taps", Modifier.clickable { taps++ })
            })
        }
        rule.onNodeWithText("taps 0").performClick()
        rule.onNodeWithText("taps 1").assertExists()
        // Collapsing and then waiting for idle removes the content from the composition, so its
        // remembered taps count is dropped.
        expanded = false
        rule.waitForIdle()
        // Expanding again composes a fresh counter, so the text reads taps 0 rather than taps 1.
        expanded = true
        rule.onNodeWithText("taps 0").assertExists()
    }

    @Test
    fun defaultButtonAsksForTheOppositeOnce() {
        val asked = mutableListOf<Boolean>()
        var expanded by mutableStateOf(false)
        rule.setContent {
            Expandable(expanded = expanded, onExpandChanged = { asked += it; expanded = it }, content = { Text("body") })
        }
        rule.onNodeWithContentDescription("Expand Button").performClick()
        rule.onNodeWithText("body").assertExists()
        rule.onNodeWithContentDescription("Expand Button").performClick()
        rule.onNodeWithText("body").assertDoesNotExist()
        // One entry per click, each the opposite of the value at that moment: false gives true,
        // then true gives false.
        assertEquals(listOf(true, false), asked)
    }

    @Test
    fun customExpandSlotReplacesTheButtonAndGetsTheRotation() {
        var expanded by mutableStateOf(false)
        var received: Modifier? = null
        rule.setContent {
            Expandable(
                expanded = expanded,
                onExpandChanged = { expanded = it },
                expand = { modifier ->
                    received = modifier
                    Box(modifier.testTag("chevron").size(24.dp))
                },
                content = { Text("body") }
            )
        }
        rule.onNodeWithContentDescription("Expand Button").assertDoesNotExist()
        // The modifiers are compared by equality, and the collapsed state gives a rotation of 0
        // degrees.
        assertEquals(Modifier.rotate(0f), received)
        // The unmerged tree is searched so the tagged box can be found as a node of its own.
        rule.onNodeWithTag("chevron", useUnmergedTree = true).performClick()
        // Waiting lets recomposition finish, so received holds the modifier from the expanded
        // state.
        rule.waitForIdle()
        rule.onNodeWithText("body").assertExists()
        assertEquals(Modifier.rotate(180f), received)
    }

    @Test
    fun nullLeadingSlotIsSkippedAndTheRowStillToggles() {
        rule.setContent { ExpandableWithoutIconPreview() }
        rule.onNodeWithContentDescription("Tip Icon").assertDoesNotExist()
        rule.onNodeWithText("How to use Escala").performClick()
        rule.onNodeWithText(body, substring = true).assertExists()
    }

    @Test
    fun controlKeepsNoStateOfItsOwn() {
        val asked = mutableListOf<Boolean>()
        rule.setContent {
            // Expanded is fixed at false, so the callback can record requests but never change
            // what is shown.
            Expandable(expanded = false, onExpandChanged = { asked += it }, title = { Text("title") }, content = { Text("body") })
        }
        rule.onNodeWithText("title").performClick()
        // The body stays hidden because the value passed in never changes.
        rule.onNodeWithText("body").assertDoesNotExist()
        assertEquals(listOf(true), asked)
    }
}
