/*
 * Builds the body of the settings list as one composable block: a support card, then
 * focus-control, prayer-and-audio and general cards, then a small note that data stays on the
 * device. The class keeps no state of its own. Every color, the NavController, the preference
 * manager and three Compose state holders come in through the constructor. Taps navigate to a
 * route, write to those state holders, or save through AppPreferencesManager. Content is an
 * extension on LazyItemScope, so it can only be called from inside a lazy list item.
 */
package com.garvalio.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.garvalio.ui.navigation.Screen
import com.garvalio.util.AppPreferencesManager

/**
 * Three constructor values are live Compose state. showDurationMenu opens and closes the duration
 * dropdown, blockDuration holds the minutes shown in that row, and isAutoSilentEnabled backs the
 * auto-silent switch. They are passed in, not created here, so every write this class makes to
 * them is seen by the code that created them, and the values outlive this object if it is rebuilt
 * with the same holders.
 */
class SettingsScreenItemsContent(
    private val subtitleColor: Color,
    private val cardBgColor: Color,
    private val isDark: Boolean,
    private val titleColor: Color,
    private val navController: NavController,
    private val accentColor: Color,
    private val dividerColor: Color,
    private val showDurationMenu: MutableState<Boolean>,
    private val blockDuration: MutableIntState,
    private val prefsManager: AppPreferencesManager,
    private val context: Context,
    private val isAutoSilentEnabled: MutableState<Boolean>
) {
    /**
     * Emits the sections in a fixed top-to-bottom order, with spacers between them. Each card body
     * that reads one of the three state holders' values during composition recomposes when that
     * value changes.
     */
    @Composable
    fun LazyItemScope.Content() {
        Spacer(Modifier.height(12.dp))

        // The support card has an emerald icon, a two-line title block and a full-width button.
        SectionHeader("SUPPORT US", subtitleColor)
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = cardBgColor)
        ) {
            Column(modifier = Modifier.padding(20.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    GradientIconContainer(
                        icon = Icons.Default.Favorite,
                        primary = emeraldGradientPrimary,
                        secondary = emeraldGradientSecondary
                    )
                    Spacer(Modifier.width(16.dp))
                    // weight(1f) gives the text column all the width left after the icon and the
                    // 16dp spacer, so long text wraps instead of pushing the row wider.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            "Support Garvalio",
                            color = titleColor,
                            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Black)
                        )
                        Text(
                            "Help us remove ads & improve focus tools",
                            color = subtitleColor,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))
                // Tapping the button only navigates to Screen.Supporter.route. The gold container
                // is paired with black content so the icon and label share one color.
                Button(
                    onClick = { navController.navigate(Screen.Supporter.route) },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = PremiumGold,
                            contentColor = Color.Black
                        )
                ) {
                    Icon(Icons.Default.Star, contentDescription = "Support", modifier = Modifier.size(16.dp))
                    Spacer(Modifier.width(8.dp))
                    Text("BECOME A SUPPORTER", fontWeight = FontWeight.Black, fontSize = 11.sp)
                }
            }
        }

        Spacer(Modifier.height(20.dp))

        // The focus card stacks four rows, split by dividers in dividerColor with 12dp vertical
        // padding.
        SectionHeader("FOCUS CONTROL", subtitleColor)
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = cardBgColor)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                // The checked value comes straight from prefsManager.enableZenMode, not from a
                // Compose state holder. The switch therefore shows whatever the manager returns
                // when this card is composed.
                SettingToggleRow(
                    title = "Zen Mode",
                    subtitle = "Silence non-essential notifications",
                    icon = Icons.Default.Spa,
                    gradientPrimary = roseGradientPrimary,
                    gradientSecondary = roseGradientSecondary,
                    checked = prefsManager.enableZenMode,
                    onClick = { }
                )
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 12.dp),
                    color = dividerColor
                )
                // Like the Zen Mode row, this reads its checked value directly from prefsManager,
                // here isStrictModeEnabled.
                SettingToggleRow(
                    title = "Browser Defense",
                    subtitle = "Monitor adult content & distractions",
                    icon = Icons.Default.Shield,
                    gradientPrimary = roseGradientPrimary,
                    gradientSecondary = roseGradientSecondary,
                    checked = prefsManager.isStrictModeEnabled,
                    onClick = { }
                )
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 12.dp),
                    color = dividerColor
                )
                // clickable comes before padding in the chain, so the 8dp vertical padding is
                // inside the tap area. The whole padded row opens Screen.AppSelection.route.
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .clickable {
                                navController.navigate(Screen.AppSelection.route)
                            }.padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    GradientIconContainer(Icons.Default.LocalFireDepartment, roseGradientPrimary, roseGradientSecondary)
                    Spacer(Modifier.width(16.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text("Firewall Settings", color = titleColor, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                        Text(
                            "Customize your blocking rules",
                            color = subtitleColor,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // The weighted column before this icon pushes it to the trailing edge. Because
                    // the icon is auto-mirrored, it flips in right-to-left layouts.
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "Expand", tint = subtitleColor)
                }
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 12.dp),
                    color = dividerColor
                )
                // Tapping this row only sets showDurationMenu to true. The menu closes by being
                // dismissed or by picking a value.
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .clickable { showDurationMenu.value = true }
                            .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    GradientIconContainer(Icons.Default.Timer, emeraldGradientPrimary, emeraldGradientSecondary)
                    Spacer(Modifier.width(16.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text("Default Block Duration", color = titleColor, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                        // The subtitle is rebuilt from blockDuration.intValue on each
                        // recomposition. A stored 45 reads "45 minutes", in accentColor so it
                        // stands out from the other subtitles.
                        Text(
                            "${blockDuration.intValue} minutes",
                            color = accentColor,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // The menu is declared inside this row, so it is placed relative to the row.
                    // Dismissing it by tapping outside only clears the flag, and blockDuration
                    // keeps its old value.
                    DropdownMenu(
                        expanded = showDurationMenu.value,
                        onDismissRequest = { showDurationMenu.value = false }
                    ) {
                        // Only these six values can be picked here. A pick updates the in-memory
                        // count shown in the subtitle, then saves it as the block duration, then
                        // closes the menu.
                        listOf(15, 30, 45, 60, 90, 120).forEach { duration ->
                            DropdownMenuItem(
                                text = { Text("$duration Minutes") },
                                onClick = {
                                    blockDuration.intValue = duration
                                    prefsManager.saveBlockDuration(duration)
                                    showDurationMenu.value = false
                                }
                            )
                        }
                    }
                }
            }
        }

        Spacer(Modifier.height(20.dp))

        // The prayer and audio card holds two toggle rows split by one divider.
        SectionHeader("PRAYER & AUDIO", subtitleColor)
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = cardBgColor)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                // Like the focus toggles, this row takes its checked value from prefsManager, here
                // isAdhanEnabled. Its click handler is the empty trailing lambda.
                SettingToggleRow(
                    "Adhan Audio",
                    "Play athaan on prayer time",
                    Icons.Default.VolumeUp,
                    emeraldGradientPrimary,
                    emeraldGradientSecondary,
                    prefsManager.isAdhanEnabled
                ) { }

                HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp), color = dividerColor)

                // This toggle's checked value comes from isAutoSilentEnabled.value, not from
                // prefsManager. The lambda receives the requested Boolean as it.
                SettingToggleRow(
                    "Auto-Silent",
                    "Enter silent mode during prayer",
                    Icons.Default.VolumeOff,
                    roseGradientPrimary,
                    roseGradientSecondary,
                    isAutoSilentEnabled.value
                ) {
                    // The new value is saved as the auto-silent setting. The local state is set
                    // first so the switch redraws from isAutoSilentEnabled, which is what this
                    // row reads for its checked value.
                    isAutoSilentEnabled.value = it
                    prefsManager.saveAutoSilentEnabled(it)
                }
            }
        }

        Spacer(Modifier.height(20.dp))

        // The general card holds two static rows, each with a label, an icon and a pair of
        // gradient colors.
        SectionHeader("GENERAL", subtitleColor)
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = cardBgColor)
        ) {
            Column(
                modifier =
                    Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
            ) {
                // No click handler is passed to either SettingRow, so these rows only display text
                // and an icon.
                SettingRow("Version 1.0.0 Stable", Icons.Default.Info, roseGradientPrimary, roseGradientSecondary)
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 12.dp),
                    color = subtitleColor
                )
                SettingRow("App Preferences", Icons.Default.Settings, emeraldGradientPrimary, emeraldGradientSecondary)
            }
        }

        Spacer(Modifier.height(24.dp))

        // Security Badge
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The lock icon and its caption share subtitleColor at 50% alpha. The row centers them
            // vertically, and the outer column centers the row across the full width.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Default.Lock,
                    contentDescription = "Secure",
                    modifier = Modifier.size(10.dp),
                    tint = subtitleColor.copy(alpha = 0.5f)
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    "Data stays on this device",
                    color = subtitleColor.copy(alpha = 0.5f),
                    style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp)
                )
            }
            // The version line sits under the caption and is fainter, at 30% alpha and 9sp.
            Text(
                "VERSION 1.0.0 (BETA)",
                color = subtitleColor.copy(alpha = 0.3f),
                style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp)
            )
        }

        // Leaves 80dp of blank space after the badge, at the bottom of this item.
        Spacer(Modifier.height(80.dp))
    }
}
