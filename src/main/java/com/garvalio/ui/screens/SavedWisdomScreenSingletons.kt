package com.garvalio.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

// Holds the shared composable lambda for the saved wisdom screen.
internal object `ComposableSingletons$SavedWisdomScreenKt` {
  /**
   * The fixed key lets the composer match this group across recompositions.
   */
  @Suppress("UNCHECKED_CAST")
  internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
      key = 1680799648,
      tracked = false,
  ) { composer: Composer, changed: Int ->
    // Draws the title unless nothing changed and the composer may skip.
    if (changed and 0x0000000b != 0x00000002 || !composer.skipping) {
      // UI tests can find the title by this tag. Text is composable, so it is called from a
      // composable lambda run with this lambda's composer.
      (@Composable {
      Text(
          text = "Saved Wisdom",
          modifier = Modifier
          .testTag("SAVED_WISDOM_TITLE"),
          style = MaterialTheme.typography.headlineMedium,
      )
      } as Function2<Composer, Int, Unit>)(composer, 0)
    } else {
      // Skipping must still move past this group, so the composer's slot positions stay aligned
      // and the earlier title is kept.
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>
}
