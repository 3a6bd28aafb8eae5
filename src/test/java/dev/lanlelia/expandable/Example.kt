package dev.lanlelia.expandable

import androidx.compose.foundation.layout.Column
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

// The project's start: a desktop window that hosts both previews, one above the other.
@OptIn(ExperimentalMaterialApi::class)
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "Expandable") {
        Column {
            ExpandablePreview()
            ExpandableWithoutIconPreview()
        }
    }
}
