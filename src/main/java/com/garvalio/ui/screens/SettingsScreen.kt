/*
 * Builds the settings screen as one lazy scrolling list of sectioned cards, each made of
 * SettingsItem rows under a SectionHeader label. SettingsScreen reads the auto-silent flag and
 * block duration from AppPreferencesManager once into remembered Compose state. Each click handler
 * then updates that state and saves the same value back, so the UI and the stored value change
 * together. The state holders go to SettingsScreenColumnContent, so a change from either list
 * shows in both. Colors are picked from the system dark-mode flag and passed explicitly to every
 * helper instead of being read from the Material theme.
 */
package com.garvalio.ui.screens

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.Update
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.garvalio.ui.components.GarvalioScaffold
import com.garvalio.ui.navigation.Screen
import com.garvalio.ui.theme.GarvalioPrimary
import com.garvalio.util.AppPreferencesManager

/**
 * Back presses pop the navigation stack, and the location row navigates to the prayers route; no
 * other row here navigates inside the app.
 */
@Composable
fun SettingsScreen(navController: NavController) {
    // Reads the device-wide dark setting, not an app-level theme choice, so every color below
    // follows the system configuration and is recomputed when it changes.
    val isDark = isSystemInDarkTheme()
    // The context serves three jobs: building the preferences manager, showing toasts and starting
    // the external view intents in the legal section.
    val context = LocalContext.current
    // The manager is kept across recompositions, so it is built once each time this screen enters
    // composition rather than on every redraw.
    val prefsManager = remember { AppPreferencesManager(context) }
    
    // Theme Colors
    val cardBgColor = if (isDark) Color(0xFF2C2C2C) else Color.White
    // Each color pair is resolved here and handed down as plain arguments, because SettingsItem
    // and SectionHeader take their colors as parameters.
    val titleColor = if (isDark) Color.White else Color(0xFF1C1B1F)
    val subtitleColor = if (isDark) Color(0xFFAAAAAA) else Color(0xFF757575)
    // The accent is the same in light and dark mode; the rows derive their tinted icon backgrounds
    // from it with alpha copies instead.
    val accentColor = GarvalioPrimary
    // Used for every divider between rows; each divider is inset 16 dp on both sides, so it does
    // not span the card edge to edge.
    val dividerColor = if (isDark) Color(0xFF3E3E3E) else Color(0xFFE0E0E0)

    // State from Prefs
    val autoSilentState = remember { mutableStateOf(prefsManager.isAutoSilentEnabled()) }
    // The delegate reads and writes through the remembered holder, so assigning here updates the
    // same state object that is passed to the lower list.
    var isAutoSilentEnabled by autoSilentState
    // The initial value comes from preferences only on first composition, because remember has no
    // keys; later reads come from this state, not from storage.
    val blockDurationState = remember { mutableIntStateOf(prefsManager.getBlockDuration()) }
    // Assigning a new value triggers recomposition of the Block Duration row, so its trailing text
    // (for example, 30 min to 45 min) updates at once.
    var blockDuration by blockDurationState
    // Controls only the dropdown in the upper Block Duration row; it starts closed and is not
    // saved anywhere.
    var showDurationMenu by remember { mutableStateOf(false) }
    // The lower settings list has its own duration menu, opened apart from the one above.
    val showColumnDurationMenu = remember { mutableStateOf(false) }
    
    // The content lambda ignores its parameter and fills the whole screen with the lazy list.
    GarvalioScaffold(
        title = "Settings",
        onBackClick = { navController.popBackStack() }
    ) { _ ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // --- SECTION: Prayer Management ---
            item {
                // The header and its card share one lazy item, so they scroll and recycle as a
                // single unit.
                SectionHeader("PRAYER MANAGEMENT", subtitleColor)
                // The card is a plain column with a background color and no shape or clip, so rows
                // and dividers stack flush inside it.
                Column(modifier = Modifier.background(cardBgColor)) {
                    
                    // 1. Location Settings
                    SettingsItem(
                        icon = Icons.Filled.LocationOn,
                        title = "Location Services",
                        subtitle = "Update your current GPS coordinates",
                        iconBgColor = if (isDark) accentColor.copy(alpha=0.2f) else accentColor.copy(alpha=0.1f),
                        iconTint = accentColor,
                        titleColor = titleColor,
                        subtitleColor = subtitleColor,
                        onClick = { 
                            navController.navigate(Screen.Prayers.route) 
                        },
                        trailingContent = {
                            Text(
                                text = "Change",
                                color = accentColor,
                                fontWeight = FontWeight.Bold,
                                fontSize = 14.sp
                            )
                        }
                    )
                    
                    Divider(modifier = Modifier.padding(horizontal = 16.dp), color = dividerColor)
                    
                    // 2. Next Prayer Features
                    SettingsItem(
                        icon = Icons.Filled.Update,
                        title = "Next Prayer Features",
                        subtitle = "Enables Adhan, DND, Premium Silent",
                        iconBgColor = Color(0xFFEEF2FF), // Indigo 50
                        iconTint = Color(0xFF4F46E5), // Indigo 600
                        titleColor = titleColor,
                        subtitleColor = subtitleColor,
                        onClick = { 
                            Toast.makeText(context, "Enable via Home Screen 'Next Prayer' card", Toast.LENGTH_SHORT).show()
                        },
                        trailingContent = {
                            Switch(
                                checked = true,
                                onCheckedChange = {
                                    Toast.makeText(context, "Enable via Home Screen 'Next Prayer' card", Toast.LENGTH_SHORT).show()
                                },
                                colors = SwitchDefaults.colors(
                                    checkedThumbColor = Color.White,
                                    checkedTrackColor = accentColor,
                                    uncheckedThumbColor = Color.White,
                                    uncheckedTrackColor = Color(0xFFCBD5E1)
                                )
                            )
                        }
                    )

                    // The next row is the Auto-Silent toggle. Tapping the row flips the stored
                    // flag, saves it and shows an ON or OFF toast. Tapping the switch itself saves
                    // the value it reports, without a toast, because the switch handles its own
                    // taps before the row does.
                    Divider(modifier = Modifier.padding(horizontal = 16.dp), color = dividerColor)
                    

                    // 3. Auto-Silent
                    SettingsItem(
                        icon = Icons.Filled.VolumeOff,
                        title = "Auto-Silent Mode",
                        subtitle = "Mute device during prayer times",
                        iconBgColor = if (isDark) Color(0xFF064E3B) else Color(0xFFD1FAE5),
                        iconTint = if (isDark) Color(0xFF34D399) else Color(0xFF10B981),
                        titleColor = titleColor,
                        subtitleColor = subtitleColor,
                        onClick = {
                            isAutoSilentEnabled = !isAutoSilentEnabled
                            prefsManager.saveAutoSilentEnabled(isAutoSilentEnabled)
                            Toast.makeText(context, "Auto-Silent: ${if(isAutoSilentEnabled) "ON" else "OFF"}", Toast.LENGTH_SHORT).show()
                        },
                        trailingContent = {
                            Switch(
                                checked = isAutoSilentEnabled,
                                onCheckedChange = {
                                    isAutoSilentEnabled = it
                                    prefsManager.saveAutoSilentEnabled(it)
                                },
                                colors = SwitchDefaults.colors(
                                    checkedThumbColor = Color.White,
                                    checkedTrackColor = accentColor,
                                    uncheckedThumbColor = Color.White,
                                    uncheckedTrackColor = Color(0xFFCBD5E1)
                                )
                            )
                        }
                    )
                    
                    // The divider sits outside the Box below, so the dropdown anchors to the
                    // duration row alone.
                    Divider(modifier = Modifier.padding(horizontal = 16.dp), color = dividerColor)
                    
                    // 4. Block Duration
                    Box {
                        // Wrapping the row and the menu in one Box makes the dropdown open at the
                        // row's position instead of at the top of the card.
                        SettingsItem(
                            icon = Icons.Filled.Timer,
                            title = "Block Duration",
                            subtitle = "How long to block apps",
                            iconBgColor = if (isDark) Color(0xFF1E3A8A) else Color(0xFFDBEAFE), // Blue
                            iconTint = Color(0xFF3B82F6),
                            titleColor = titleColor,
                            subtitleColor = subtitleColor,
                            onClick = { showDurationMenu = true },
                            trailingText = "$blockDuration min"
                        )
                        
                        // Selecting an entry sets the shared duration state, saves it and then
                        // closes the menu. For example, picking 45 sets blockDuration to 45, the
                        // row reads "45 min", and the value is stored. Tapping outside only closes
                        // the menu and leaves the value unchanged.
                        DropdownMenu(
                            expanded = showDurationMenu,
                            onDismissRequest = { showDurationMenu = false },
                            modifier = Modifier.background(cardBgColor)
                        ) {
                            // If the stored duration is not one of these four, the row still shows
                            // it as is, but the menu cannot select it again.
                            val durations = listOf(15, 30, 45, 60)
                            // Items appear in list order, from shortest to longest.
                            durations.forEach { mins ->
                                DropdownMenuItem(
                                    text = { Text("$mins minutes", color = titleColor) },
                                    onClick = {
                                        blockDuration = mins
                                        prefsManager.saveBlockDuration(mins)
                                        showDurationMenu = false
                                    }
                                )
                            }
                        }
                    }
                }
            }
            
            // --- LEGAL & INFO ---
            
            item {
                // The legal rows open their pages outside the app with an ACTION_VIEW intent, so
                // the device picks whichever app handles web addresses.
                SectionHeader("LEGAL", subtitleColor)
                Column(modifier = Modifier.background(cardBgColor)) {
                    // No subtitle or trailing content is used to mark the link, so this row falls
                    // back to the default chevron.
                    SettingsItem(
                        icon = Icons.Filled.PrivacyTip,
                        title = "Privacy Policy",
                        subtitle = "Read our data practices",
                        iconBgColor = if (isDark) accentColor else Color(0xFFF1F5F9),
                        iconTint = accentColor,
                        titleColor = titleColor,
                        subtitleColor = subtitleColor,
                        onClick = { 
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://legal.example/"))) 
                        }
                    )
                    
                    // The divider uses the same inset and color as those in the prayer section, so
                    // both cards look alike.
                    Divider(modifier = Modifier.padding(horizontal = 16.dp), color = dividerColor)
                    
                    // This row matches the privacy row in every way except its title, subtitle,
                    // icon and target address.
                    SettingsItem(
                        icon = Icons.Filled.Gavel,
                        title = "Terms of Service",
                        subtitle = "User agreement",
                        iconBgColor = if (isDark) accentColor else Color(0xFFF1F5F9),
                        iconTint = accentColor,
                        titleColor = titleColor,
                        subtitleColor = subtitleColor,
                        onClick = { 
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://legal.example/terms.html"))) 
                        }
                    )
                }
            }
            
            // The footer is its own lazy item, placed after the legal card and before the lower
            // settings list.
            item {
                // Spacers above and below set the gap around the version line: 16 dp before it and
                // 32 dp after.
                Spacer(modifier = Modifier.height(16.dp))
                // The version is a fixed string in this code, not read from the installed package.
                Text(
                    text = "App Version 1.0.0",
                    textAlign = TextAlign.Center,
                    color = subtitleColor,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.height(32.dp))
            }

            // The duration and auto-silent states are the ones above, so both lists show the same
            // stored values.
            SettingsScreenColumnContent(
                subtitleColor, cardBgColor, isDark, titleColor,
                navController, accentColor, dividerColor,
                showColumnDurationMenu, blockDurationState, prefsManager,
                context, autoSilentState
            )
        }
    }
}

/**
 * Renders a small bold label above each card, with extra letter spacing; callers pass uppercase
 * text themselves.
 */
@Composable
fun SectionHeader(text: String, color: Color) {
    // The 12 dp start and 8 dp bottom padding set the label slightly in from the card's left edge
    // and leave a gap above the card.
    Text(
        text = text,
        style = MaterialTheme.typography.labelSmall.copy(
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp
        ),
        color = color,
        modifier = Modifier.padding(start = 12.dp, bottom = 8.dp)
    )
}

/**
 * One tappable row made of a round icon, a title with an optional subtitle and a trailing area
 * that callers can replace.
 */
@Composable
fun SettingsItem(
    icon: ImageVector,
    title: String,
    subtitle: String?,
    iconBgColor: Color,
    iconTint: Color,
    titleColor: Color,
    subtitleColor: Color,
    onClick: () -> Unit,
    trailingText: String? = null,
    trailingContent: (@Composable () -> Unit)? = null
) {
    // The clickable modifier comes before padding, so the touch target covers the full padded row,
    // not only its inner content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 40 dp circle around a 24 dp icon leaves an 8 dp ring of background color on each
        // side.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(iconBgColor),
            contentAlignment = Alignment.Center
        ) {
            // The icon has no content description, so accessibility services skip it and rely on
            // the title text.
            Icon(icon, null, tint = iconTint, modifier = Modifier.size(24.dp))
        }
        Spacer(modifier = Modifier.width(16.dp))
        // Weight 1 gives the text column all width left after the icon and the trailing area,
        // which pushes the trailing area to the end edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Medium),
                color = titleColor
            )
            // When subtitle is null, only the title is drawn, so the row gets shorter rather than
            // keeping an empty line.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.bodySmall,
                    color = subtitleColor
                )
            }
        }
        
        // Trailing content wins over trailing text. A row given both shows only the content, and
        // no chevron is drawn. The Location row passes content, so it shows "Change" and no arrow.
        if (trailingContent != null) {
            trailingContent()
        } else {
            // This branch is the default trailing area. For Block Duration, with a trailing text
            // of "30 min", it shows that text, an 8 dp gap and then the chevron.
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (trailingText != null) {
                    Text(
                        text = trailingText,
                        style = MaterialTheme.typography.bodyMedium,
                        color = subtitleColor
                    )
                    // The gap is added only together with the text, so a row with no trailing text
                    // has its chevron alone at the end.
                    Spacer(Modifier.width(8.dp))
                }
                // Unlike the leading icon, the chevron has a content description, so accessibility
                // services announce it.
                Icon(
                    Icons.Default.ChevronRight, 
                    contentDescription = "Arrow", 
                    tint = subtitleColor
                )
            }
        }
    }
}
