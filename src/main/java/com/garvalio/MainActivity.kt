/*
 * Entry activity: it starts the supporter bookkeeping, then hands the whole UI to AppNavigation
 * inside a light Material theme.
 */
package com.garvalio

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.lifecycle.lifecycleScope
import com.garvalio.ui.navigation.AppNavigation
import com.garvalio.ui.theme.GarvalioBackground
import com.garvalio.ui.theme.GarvalioPrimary
import com.garvalio.util.SupporterManager
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val supporterManager = SupporterManager(this)
        // The install time is stored once; a recreated activity has nothing new to record.
        if (savedInstanceState == null) {
            // Launched in lifecycleScope and not awaited, so syncSupporterStatus below may run
            // before this finishes.
            lifecycleScope.launch { supporterManager.initInstallTime() }
        }
        // Called on every creation, recreations included.
        supporterManager.syncSupporterStatus()

        setContent {
            // Only primary and background are overridden; the scheme stays light, so screens read
            // isSystemInDarkTheme themselves.
            MaterialTheme(
                colorScheme = lightColorScheme(
                    primary = GarvalioPrimary,
                    background = GarvalioBackground
                )
            ) {
                AppNavigation()
            }
        }
    }
}
