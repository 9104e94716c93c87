/*
 * Shows a prayer-times screen that, on entry, finds a location, computes the day's times and marks
 * each entry's status before listing them. A single LaunchedEffect uses the device fix, or the
 * coordinates kept by AppPreferencesManager when there is no fix. It asks PrayerTimeCalculator for
 * the times, the current prayer name and the method label, then writes the results into remembered
 * state that the LazyColumn reads. The header item shows location, method, both dates and a Focus
 * Mode switch. Each PrayerData then goes to PrayerListItem, which draws a highlighted card for the
 * active entry and a plain row for the rest, with icons chosen by getIconForPrayer.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.material.icons.filled.WbTwilight
import androidx.compose.material.icons.outlined.Cloud
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.NightsStay
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material.icons.outlined.WbSunny as WbSunnyOutlined
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.garvalio.ui.components.GarvalioScaffold
import com.garvalio.ui.theme.GarvalioPrimary
import com.garvalio.util.AppPreferencesManager
import com.garvalio.util.LocationHelper
import com.garvalio.util.PrayerTimeCalculator
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Composable
fun PrayerTimesScreen(navController: NavController) {
    // The system dark setting picks the hardcoded colors below, and they are passed to
    // PrayerListItem so the header and the list items follow the same choice.
    val isDark = isSystemInDarkTheme()
    val context = LocalContext.current
    // Remembered so the effect below uses one helper for the life of this composition rather than
    // a new one on every recomposition.
    val locationHelper = remember { LocationHelper(context) }
    
    val cardBgColor = if (isDark) Color(0xFF2C2C2C) else Color.White
    val titleColor = if (isDark) Color.White else Color(0xFF1C1B1F)
    val subtitleColor = if (isDark) Color(0xFFAAAAAA) else Color(0xFF757575)
    val accentColor = GarvalioPrimary

    // Focus Mode lives only in this remembered state, so it resets whenever the screen leaves
    // composition.
    var isPrayerFocusEnabled by remember { mutableStateOf(false) }
    // Each of these holds what the header shows until the effect assigns it. If the Hijri
    // conversion fails, hijriDate keeps its initial text.
    var locationName by remember { mutableStateOf("Locating...") }
    var prayers by remember { mutableStateOf<List<PrayerData>>(emptyList()) }
    var hijriDate by remember { mutableStateOf("12 Rajab 1445") }
    var gregorianDate by remember { mutableStateOf("Jan 24, 2024") }
    var calculationMethodName by remember { mutableStateOf("Muslim World League") }
    
    // Keyed on Unit, the effect runs once each time the screen enters composition. Times, statuses
    // and countdowns therefore reflect that moment and are not refreshed while the screen stays
    // open.
    LaunchedEffect(Unit) {
        val prefsManager = AppPreferencesManager(context)
        
        // 1. Get Location
        val location = locationHelper.getCurrentLocation()
        // Declared as vals and assigned exactly once in whichever branch runs, so the compiler
        // requires both paths to set all three before they are used.
        val lat: Double
        val lng: Double
        val countryCode: String?
        
        if (location != null) {
            lat = location.latitude
            lng = location.longitude
            // A fresh fix is stored together with its country code, so a later run without a fix
            // falls back to these coordinates.
            countryCode = locationHelper.getCountryCode(lat, lng)
            prefsManager.saveLocation(lat, lng, countryCode)
            locationName = locationHelper.getCityName(lat, lng)
        } else {
            lat = prefsManager.getLatitude()
            lng = prefsManager.getLongitude()
            countryCode = prefsManager.getCountryCode()
            // With no fix, the stored coordinates are used. Only the default latitude 21.4225 (read
            // back as a Float) gets the default label, and any other value is reverse-geocoded.
            locationName = if (lat.toFloat() == 21.4225f) "Mecca (Default)" else locationHelper.getCityName(lat, lng)
        }
        
        // countryCode may be null on either path; it is passed unchanged to every
        // PrayerTimeCalculator call, so the method label and the times come from the same input.
        calculationMethodName = PrayerTimeCalculator.getCalculationMethodName(countryCode)

        // 2. Calculate Prayer Times
        val calculatedList = PrayerTimeCalculator.getPrayerTimes(lat, lng, countryCode)
        // This name is matched against each entry's name below to pick the ACTIVE one; a name that
        // matches no entry leaves every entry inactive.
        val currentPrayerName = PrayerTimeCalculator.getCurrentPrayerName(lat, lng, countryCode)
        
        // 3. Determine "Upcoming" prayer for timer calculation
        val now = Calendar.getInstance()
        // Times are compared as minutes since midnight, with seconds dropped, so 14:10:59 counts
        // as 850.
        val currentTimeInMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        
        // -1 means no later prayer was found yet, and Int.MAX_VALUE lets the first later prayer
        // win its comparison.
        var nextPrayerIndex = -1
        var minDiff = Int.MAX_VALUE
        var isNextTomorrow = false
        
        // Sunrise is left out so it can never be chosen as the next prayer. nextPrayerIndex
        // indexes this filtered list, not calculatedList, which is why later steps match by name.
        val mainPrayers = calculatedList.filter { it.name != "Sunrise" }
        
        // The scan keeps the smallest strictly positive gap, so list order does not matter. At
        // 14:10 (850) with Dhuhr at 735, Asr at 930 and Maghrib at 1080, only Asr and Maghrib
        // qualify, and Asr wins with minDiff 80. A prayer at exactly the current minute is never
        // taken as next.
        for (i in mainPrayers.indices) {
            val p = mainPrayers[i]
            val pTimeInMinutes = p.hour * 60 + p.minute
            
            if (pTimeInMinutes > currentTimeInMinutes) {
                val diff = pTimeInMinutes - currentTimeInMinutes
                if (diff < minDiff) {
                    minDiff = diff
                    nextPrayerIndex = i
                }
            }
        }
        
        // All prayers passed today: the next one is tomorrow's first prayer
        if (nextPrayerIndex == -1 && mainPrayers.isNotEmpty()) {
            // The wrap adds the minutes left today to today's computed time for the first prayer.
            // At 23:00 (1380) with a first prayer at 05:00 (300), minDiff is 60 + 300 = 360. With
            // an empty mainPrayers the index stays -1.
            nextPrayerIndex = 0
            isNextTomorrow = true
            minDiff = (1440 - currentTimeInMinutes) + (mainPrayers[0].hour * 60 + mainPrayers[0].minute)
        }

        // 4. Map to PrayerData with correct status
        prayers = calculatedList.map { p ->
            val isCurrent = p.name == currentPrayerName
            // getOrNull turns an index of -1 into null instead of throwing, so with no main
            // prayers no entry is marked as next.
            val isMainNext = p.name == mainPrayers.getOrNull(nextPrayerIndex)?.name
            
            // ACTIVE takes precedence over UPCOMING, so if the current prayer is also the chosen
            // next one, it is drawn as active.
            val finalStatus = when {
                isCurrent -> PrayerStatus.ACTIVE
                isMainNext -> PrayerStatus.UPCOMING
                else -> {
                    // Sunrise and every main prayer that is neither current nor next end up here.
                    // A time equal to the current minute is not less than it, so it falls to
                    // FUTURE rather than PASSED.
                    val pTime = p.hour * 60 + p.minute
                    // When all of today's main prayers have gone and the next one falls tomorrow,
                    // every other entry that is not current is shown as passed.
                    if (isNextTomorrow && p.name != mainPrayers[0].name) {
                        PrayerStatus.PASSED
                    } else if (pTime < currentTimeInMinutes) {
                        PrayerStatus.PASSED
                    } else {
                        PrayerStatus.FUTURE
                    }
                }
            }
            
            // The countdown is attached only to the next main prayer, whatever its final status.
            // 80 minutes becomes "1h 20m", 45 becomes "45m", and 360 becomes "6h 0m".
            val nextInStr = if (isMainNext) {
                val hours = minDiff / 60
                val mins = minDiff % 60
                if (hours > 0) "${hours}h ${mins}m" else "${mins}m"
            } else null
            
            // Sunrise stays in the mapped list, so it is displayed even though it never takes part
            // in the next-prayer search.
            PrayerData(
                name = p.name,
                time = p.time,
                icon = getIconForPrayer(p.name),
                status = finalStatus,
                nextIn = nextInStr
            )
        }

        // 5. Get Dates
        val gregorianFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
        // The pattern is rendered in the device locale, so month names follow the system language.
        gregorianDate = gregorianFormat.format(Date())
        
        try {
            // HijrahDate supports only a bounded range of dates. Any exception from conversion or
            // formatting is swallowed by the catch below.
            val hDate = HijrahDate.from(LocalDate.now())
            val formatter = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.getDefault())
            hijriDate = hDate.format(formatter)
        } catch (e: Exception) {
            // Keep the current Hijri date
        }
    }

    // Back navigation pops this destination off the NavController stack.
    GarvalioScaffold(
        title = "Prayer Times",
        onBackClick = { navController.popBackStack() }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = 8.dp, bottom = 80.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The header is a single lazy item, so it scrolls away with the prayer cards instead
            // of staying pinned.
            item {
                Column(
                    modifier = Modifier.padding(horizontal = 20.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                imageVector = Icons.Outlined.LocationOn,
                                contentDescription = "Location",
                                tint = accentColor,
                                modifier = Modifier.size(18.dp)
                            )
                            Spacer(Modifier.width(4.dp))
                            Column {
                                Text(
                                    text = locationName,
                                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold),
                                    color = titleColor
                                )
                                Text(
                                    text = calculationMethodName,
                                    style = MaterialTheme.typography.labelSmall,
                                    color = subtitleColor
                                )
                            }
                            Icon(
                                imageVector = Icons.Outlined.KeyboardArrowDown,
                                contentDescription = null,
                                tint = accentColor,
                                modifier = Modifier.size(18.dp)
                            )
                        }
                        
                        Column(horizontalAlignment = Alignment.End) {
                            Text(
                                text = hijriDate,
                                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold),
                                color = accentColor
                            )
                            Text(
                                text = gregorianDate,
                                style = MaterialTheme.typography.labelSmall,
                                color = subtitleColor
                            )
                        }
                    }
                    
                    Spacer(Modifier.height(24.dp))
                    
                    // The row's background becomes a faint accent wash while Focus Mode is on; in
                    // this file that tint and the switch itself are the only things the flag
                    // changes.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(28.dp))
                            .background(if (isPrayerFocusEnabled) accentColor.copy(alpha = 0.15f) else cardBgColor)
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(
                                modifier = Modifier
                                    .size(40.dp)
                                    .clip(CircleShape)
                                    .background(accentColor.copy(alpha = if (isDark) 0.25f else 0.15f)),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.NotificationsActive,
                                    contentDescription = null,
                                    tint = accentColor,
                                    modifier = Modifier.size(20.dp)
                                )
                            }
                            Spacer(Modifier.width(12.dp))
                            Column {
                                Text(
                                    text = "Focus Mode",
                                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold),
                                    color = titleColor
                                )
                                Text(
                                    text = "MUSLIMS ONLY EXPERIENCE",
                                    style = MaterialTheme.typography.labelSmall.copy(letterSpacing = 0.5.sp),
                                    color = subtitleColor
                                )
                            }
                        }
                        
                        // The checked state always uses the accent track with a white thumb. The
                        // unchecked thumb uses the theme's subtitle color, and the unchecked track
                        // is a dark or light grey.
                        Switch(
                            checked = isPrayerFocusEnabled,
                            onCheckedChange = { isPrayerFocusEnabled = it },
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = Color.White,
                                checkedTrackColor = accentColor,
                                uncheckedThumbColor = subtitleColor,
                                uncheckedTrackColor = if (isDark) Color(0xFF333333) else Color(0xFFEAEAEA)
                            )
                        )
                    }
                    
                    Spacer(Modifier.height(24.dp))
                }
            }
            
            // One item per PrayerData in calculation order, Sunrise included. Until the effect
            // assigns prayers, this adds nothing, so only the header shows.
            items(prayers) { prayer ->
                PrayerListItem(
                    prayer = prayer,
                    isDark = isDark,
                    cardBgColor = cardBgColor,
                    titleColor = titleColor,
                    subtitleColor = subtitleColor,
                    accentColor = accentColor
                )
            }
        }
    }
}

/**
 * Names must match exactly, including case. Sunrise, Dhuhr and any unmatched name share the filled
 * sun, while Maghrib uses the outlined sun imported under an alias.
 */
fun getIconForPrayer(name: String): ImageVector = when (name) {
    "Fajr" -> Icons.Filled.WbTwilight
    "Sunrise" -> Icons.Filled.WbSunny
    "Dhuhr" -> Icons.Filled.WbSunny
    "Asr" -> Icons.Outlined.Cloud
    "Maghrib" -> Icons.Outlined.WbSunnyOutlined
    "Isha" -> Icons.Outlined.NightsStay
    else -> Icons.Filled.WbSunny
}

/**
 * Draws one prayer in one of two layouts chosen by status. ACTIVE gets a fixed-height accent card
 * with white text. Every other status gets a flat row whose weight, tint and elevation separate
 * UPCOMING, PASSED and FUTURE. Colors come from the caller so both layouts match the header's
 * theme choice.
 */
@Composable
fun PrayerListItem(
    prayer: PrayerData,
    isDark: Boolean,
    cardBgColor: Color,
    titleColor: Color,
    subtitleColor: Color,
    accentColor: Color
) {
    if (prayer.status == PrayerStatus.ACTIVE) {
        Card(
            modifier = Modifier.fillMaxWidth().height(130.dp),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = accentColor),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            // A Box lets the countdown chip be pinned to the bottom-left corner while the
            // name-and-time row sits at the top of the card.
            Box(modifier = Modifier.fillMaxSize().padding(16.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = prayer.icon,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = Color.White
                        )
                        Spacer(Modifier.width(12.dp))
                        Column {
                            Text(
                                text = prayer.name,
                                color = Color.White,
                                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
                            )
                            Text(
                                text = "NOW ACTIVE",
                                color = Color.White.copy(alpha = 0.7f),
                                style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold)
                            )
                        }
                    }
                    Text(
                        text = prayer.time,
                        color = Color.White,
                        style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
                    )
                }
                
                // nextIn is set only on the chosen next main prayer, so this chip appears only
                // when the active prayer is also that one.
                if (prayer.nextIn != null) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color.White.copy(alpha = 0.15f))
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                    ) {
                        Text(
                            text = "Next prayer in ${prayer.nextIn}",
                            color = Color.White,
                            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Medium)
                        )
                    }
                }
            }
        }
    } else {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            color = cardBgColor,
            tonalElevation = if (prayer.status == PrayerStatus.UPCOMING) 2.dp else 0.dp
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // PASSED entries are muted with the subtitle color for icon, name and time.
                    // FUTURE and UPCOMING keep the accent icon and the title color.
                    Icon(
                        imageVector = prayer.icon,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = if (prayer.status == PrayerStatus.PASSED) subtitleColor else accentColor
                    )
                    Spacer(Modifier.width(16.dp))
                    Text(
                        text = prayer.name,
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontWeight = if (prayer.status == PrayerStatus.UPCOMING) FontWeight.Bold else FontWeight.SemiBold
                        ),
                        color = if (prayer.status == PrayerStatus.PASSED) subtitleColor else titleColor
                    )
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Both conditions are needed: only the next prayer carries nextIn, and an
                    // ACTIVE entry never reaches this branch.
                    if (prayer.status == PrayerStatus.UPCOMING && prayer.nextIn != null) {
                        Text(
                            text = "in ${prayer.nextIn}",
                            modifier = Modifier.padding(end = 12.dp),
                            color = accentColor,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                    Text(
                        text = prayer.time,
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontWeight = if (prayer.status == PrayerStatus.UPCOMING) FontWeight.Bold else FontWeight.Normal
                        ),
                        color = if (prayer.status == PrayerStatus.PASSED) subtitleColor else titleColor
                    )
                }
            }
        }
    }
}
