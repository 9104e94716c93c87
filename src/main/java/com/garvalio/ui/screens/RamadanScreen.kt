/*
 * Shows a Ramadan guide screen with the Hijri date, whether the current Hijri month is Ramadan,
 * the days until the next 1 Ramadan, and suhoor and iftar times taken from the Fajr and Maghrib
 * prayer times. RamadanScreen creates the state holders and fills them once from a LaunchedEffect.
 * It passes the holders themselves, rather than their values, into the list builder, so the
 * LazyColumn items pick up each write. SuhoorIftarCard is a square tile whose colours come from
 * two flags, highlight and dark theme.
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
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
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
import androidx.navigation.NavController
import com.garvalio.ui.components.GarvalioScaffold
import com.garvalio.ui.theme.GarvalioPrimary
import com.garvalio.util.AppPreferencesManager
import com.garvalio.util.LocationHelper
import com.garvalio.util.PrayerTimeCalculator
import java.time.LocalDate
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.time.temporal.ChronoUnit
import java.util.Locale

@Composable
fun RamadanScreen(navController: NavController) {
    // isDark drives every colour token below and is a key of the builder's remember, so switching
    // the system theme rebuilds the list content.
    val isDark = isSystemInDarkTheme()
    val context = LocalContext.current
    // remember keeps one LocationHelper across recompositions; only the effect uses it.
    val locationHelper = remember { LocationHelper(context) }

    // --- MANAGED STYLE TOKENS ---
    val cardBgColor = if (isDark) Color(0xFF2C2C2C) else Color.White
    val titleColor = if (isDark) Color.White else Color(0xFF1C1B1F)
    val subtitleColor = if (isDark) Color(0xFFAAAAAA) else Color(0xFF757575)
    val accentColor = GarvalioPrimary

    // Each value exists both as a State holder, which goes to the list builder, and as a delegated
    // var, which the effect writes. Writing the var updates the same holder the list reads. The
    // initial strings stay on screen until the effect replaces them, or for good if it fails.
    val hijriDateState = remember { mutableStateOf("12 Ramadan 1445") }
    var hijriDate by hijriDateState
    val isRamadanState = remember { mutableStateOf(false) }
    var isRamadan by isRamadanState
    // mutableLongStateOf stores the count as a primitive long.
    val daysUntilRamadanState = remember { mutableLongStateOf(0L) }
    var daysUntilRamadan by daysUntilRamadanState

    val suhoorTimeState = remember { mutableStateOf("04:30") }
    var suhoorTime by suhoorTimeState
    val iftarTimeState = remember { mutableStateOf("18:45") }
    var iftarTime by iftarTimeState

    // With the Unit key the block runs once when the screen enters composition, not on each
    // recomposition. It starts again only if the screen leaves composition and returns.
    LaunchedEffect(Unit) {
        try {
            // HijrahDate.from throws when today lies outside the calendar's supported range, and
            // the catch then keeps the defaults. The steps run in order, so a failure after the
            // date is formatted keeps the new date string but the default flag and count.
            val hTime = HijrahDate.from(LocalDate.now())
            // The month name comes from the default locale's Hijri month names, so the text
            // differs between locales.
            val formatter = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.getDefault())
            hijriDate = hTime.format(formatter)
            // isRamadan is read from the Hijri month number (Ramadan is the ninth), so it holds
            // whatever the default locale calls the month.
            isRamadan = hTime.get(ChronoField.MONTH_OF_YEAR) == 9
            // The next 1 Ramadan: this Hijri year's while today is before it, else next year's.
            val hYear = hTime.get(ChronoField.YEAR)
            // HijrahDate.of builds 1 Ramadan of the current Hijri year, and LocalDate.from
            // converts it to an ISO date for the comparison below.
            val thisYearStart = LocalDate.from(HijrahDate.of(hYear, 9, 1))
            // On 1 Ramadan itself isBefore is false, so next year's start is chosen. During
            // Ramadan the count therefore runs to the following year while isRamadan is true.
            val approxRamadanStart = if (LocalDate.now().isBefore(thisYearStart)) thisYearStart else LocalDate.from(HijrahDate.of(hYear + 1, 9, 1))
            // The start always lies after today, so the count is at least 1; ten days before it
            // gives 10.
            daysUntilRamadan = ChronoUnit.DAYS.between(LocalDate.now(), approxRamadanStart).coerceAtLeast(0L)
        } catch (e: Exception) {
            // Keeps the default date values
        }

        val prefsManager = AppPreferencesManager(context)
        // A null result selects the saved coordinates instead of a live fix.
        val location = locationHelper.getCurrentLocation()

        val lat: Double
        val lng: Double
        val countryCode: String?

        if (location != null) {
            lat = location.latitude
            lng = location.longitude
            countryCode = locationHelper.getCountryCode(lat, lng)
            prefsManager.saveLocation(lat, lng, countryCode)
        } else {
            lat = prefsManager.getLatitude()
            lng = prefsManager.getLongitude()
            countryCode = prefsManager.getCountryCode()
        }

        // Each time string is used exactly as returned. If the list has no entry named "Fajr" or
        // "Maghrib", that card keeps its default time.
        val prayers = PrayerTimeCalculator.getPrayerTimes(lat, lng, countryCode)
        prayers.find { it.name == "Fajr" }?.let { suhoorTime = it.time }
        prayers.find { it.name == "Maghrib" }?.let { iftarTime = it.time }
    }

    GarvalioScaffold(
        title = "Ramadan Guide",
        onBackClick = { navController.popBackStack() },
    ) { _ ->

        // The state holders are handed over so the list sees updates without rebuilding the builder.
        val contentBuilder = remember(cardBgColor, subtitleColor, isDark, titleColor) {
            // The keys cover only theme-derived values; date, times and flags reach the list
            // through the state holders, so changing them needs no new builder.
            RamadanLazyColumnContent(
                cardBgColor = cardBgColor,
                isRamadan = isRamadanState,
                accentColor = accentColor,
                subtitleColor = subtitleColor,
                hijriDate = hijriDateState,
                isDark = isDark,
                suhoorTime = suhoorTimeState,
                iftarTime = iftarTimeState,
                titleColor = titleColor,
                daysUntilRamadan = daysUntilRamadanState
            )
        }

        // The scaffold's inner padding is ignored by the lambda above, so top 8dp and bottom 80dp
        // are the only insets on the list.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = 8.dp, bottom = 80.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            content = contentBuilder // Calls the function that generates all the items
        )
    }
}

/**
 * Renders one square time tile: an icon in a tinted circle, a small title, then the time with its
 * meridiem label beside it. The containerColor when-block checks both highlighted cases first, so
 * its !isDark branch only ever meets unhighlighted tiles. For example, a highlighted tile in dark
 * theme gets a E2D7C1 background with 1C1B1F text and icon, and an unhighlighted light tile gets a
 * white background with an orange icon on a FFF3E0 circle. aspectRatio(1f) is applied after the
 * caller's modifier, so the height follows the width and the caller must bound the width, for
 * example with a Row weight. The time and meridiem sit in a bottom-aligned Row, and the meridiem's
 * 2dp bottom padding lifts the small label slightly off the row's bottom edge. The label text
 * always starts with a space, so an empty meridiem still renders one space.
 */
@Composable
fun SuhoorIftarCard(
    title: String,
    time: String,
    meridiem: String,
    icon: ImageVector,
    isHighlighted: Boolean,
    isDark: Boolean,
    modifier: Modifier
) {
    val containerColor = when {
        isHighlighted && !isDark -> GarvalioPrimary
        isHighlighted && isDark -> Color(0xFFE2D7C1)
        !isDark -> Color.White
        else -> Color(0xFF2C2C2C)
    }

    val contentColor = when {
        isHighlighted && !isDark -> Color.White
        isHighlighted && isDark -> Color(0xFF1C1B1F)
        isDark -> Color.White
        else -> Color(0xFF1C1B1F)
    }

    val subColor = if (isHighlighted) {
        if (isDark) Color(0xFF1C1B1F).copy(alpha = 0.7f) else Color.White.copy(alpha = 0.8f)
    } else {
        if (isDark) Color(0xFFAAAAAA) else Color(0xFF757575)
    }

    val iconBg = if (isHighlighted) {
        if (isDark) Color.Black.copy(alpha = 0.1f) else Color.White.copy(alpha = 0.2f)
    } else {
        if (isDark) Color(0xFF3E3E3E) else Color(0xFFFFF3E0)
    }
    val iconTint = if (isHighlighted) {
        if (isDark) Color(0xFF1C1B1F) else Color.White
    } else {
        Color(0xFFFF9800)
    }

    Surface(
        modifier = modifier.aspectRatio(1f),
        shape = RoundedCornerShape(32.dp),
        color = containerColor,
        tonalElevation = if (isHighlighted) 4.dp else 1.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(iconBg),
                contentAlignment = Alignment.Center
            ) {
                Icon(icon, null, modifier = Modifier.size(20.dp), tint = iconTint)
            }

            Spacer(modifier = Modifier.height(12.dp))

            Text(
                text = title,
                style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                color = subColor
            )

            Spacer(modifier = Modifier.height(2.dp))

            Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.Start) {
                Text(
                    text = time,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                    color = contentColor
                )
                Text(
                    text = " $meridiem",
                    style = MaterialTheme.typography.labelSmall,
                    color = subColor,
                    modifier = Modifier.padding(bottom = 2.dp)
                )
            }
        }
    }
}
