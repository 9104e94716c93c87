/*
 * Checks the prayers, Ramadan and Home screens against the same calculator and calendar the app
 * uses, under a controlled time zone and geocoder. clockAt sets the default time zone so that the
 * wall clock reads a chosen time. It returns a longitude whose solar times suit that zone.
 * GeocoderAnswer fixes every reverse-geocode answer. Both change process-wide state, so restore
 * puts back the zone, the locale and the geocoder answer after every test. Tests that depend on
 * the hour call clockAt before opening the screen they check.
 */
package com.garvalio

import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garvalio.ui.screens.RamadanScreenContent
import com.garvalio.util.AppPreferencesManager
import com.garvalio.util.PrayerTimeCalculator
import java.io.IOException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The app makes a new Geocoder for each lookup, and Robolectric's ShadowGeocoder keeps its answer
 * per instance, so the answer is set here for all of them; null fails like an offline geocoder.
 */
@Implements(Geocoder::class)
class GeocoderAnswer {
    /**
     * Replaces getFromLocation on every Geocoder, so all of the app's lookups see the shared
     * addresses list.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        addresses ?: throw IOException("offline")

    companion object {
        // Shared and mutable: each test sets it as needed and restore resets it to empty.
        var addresses: List<Address>? = emptyList()
    }
}

/**
 * The code reads the real clock in the default time zone. This sets a zone whose clock now reads
 * [minutes] past midnight and returns the longitude whose sun follows that zone, so prayers there
 * keep their usual hours (near the equator: Fajr ~5:00, Dhuhr ~12:00, Asr ~16:15, Isha ~19:15).
 */
fun clockAt(minutes: Int): Double {
    // Minutes since UTC midnight at this moment, from 0 to 1439.
    val utc = (System.currentTimeMillis() / 60000 % 1440).toInt()
    // The offset is wrapped into -720..719 minutes to keep the zone within ±12 h. For example,
    // asking for 840 minutes (14:00) at 23:00 UTC (1380) gives floorMod(180, 1440) - 720 = -540, a
    // UTC-9 zone that reads 14:00.
    val offset = Math.floorMod(minutes - utc + 720, 1440) - 720
    TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)))
    // The sun moves a quarter degree a minute, so an offset of -540 minutes gives longitude -135.
    return offset / 4.0
}

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1400dp", shadows = [GeocoderAnswer::class])
class PrayerTimesTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Captured when the test instance is built, before any test changes the zone or the locale.
     */
    private val zone = TimeZone.getDefault()
    private val locale = Locale.getDefault()

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
        GeocoderAnswer.addresses = emptyList()
    }

    private fun shows(text: String) = rule.onNodeWithText(text).assertExists()
    private fun tab(title: String) = rule.onNode(hasText(title) and isSelectable()).performClick()
    /**
     * Reads the colour the text was actually laid out with, through the node's GetTextLayoutResult
     * action.
     */
    private fun colorOf(text: String): Color {
        val layouts = mutableListOf<TextLayoutResult>()
        rule.onNodeWithText(text).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        // single() fails unless exactly one layout result was returned.
        return layouts.single().layoutInput.style.color
    }
    @Test
    fun prayersTabShowsTheFixCityMethodTimesAndDatesAndSavesTheFix() {
        // At 14:00 local time Dhuhr has begun and Asr is still ahead.
        val lng = clockAt(14 * 60)
        GeocoderAnswer.addresses = listOf(Address(Locale.US).apply { locality = "Cairo"; countryCode = "EG" })
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = shadowOf(rule.activity.getSystemService(LocationManager::class.java))
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The last-known GPS fix is stamped with the current time, so the app has a recent
        // location from the start.
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 0.5; longitude = lng; time = System.currentTimeMillis()
        })
        rule.skipToHome()
        tab("Prayers")

        shows("Cairo")
        shows("Egypt / Arab World")
        // The expected times come from the same calculator, for the same point and country code.
        val times = PrayerTimeCalculator.getPrayerTimes(0.5, lng, "EG")
        assertEquals(listOf("Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"), times.map { it.name })
        times.forEach { shows(it.name); shows(it.time) }
        rule.onNode(hasText("NOW ACTIVE") and hasAnySibling(hasText("Dhuhr"))).assertExists()
        val asr = times[3]
        // Minutes from 14:00 to Asr; for example, Asr at 16:15 gives 135, shown as "in 2h 15m".
        val left = asr.hour * 60 + asr.minute - 14 * 60
        // One minute less is also accepted, since the wall clock can pass a minute boundary during
        // the test.
        val countdown = listOf(left, left - 1).map { "in ${it / 60}h ${it % 60}m" }
        rule.onNode(hasAnySibling(hasText(asr.time)) and (hasText(countdown[0]) or hasText(countdown[1]))).assertExists()
        // The Hijri date is checked with the default locale's month names and pattern.
        shows(HijrahDate.from(LocalDate.now()).format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.getDefault())))
        shows(SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(Date()))

        val prefs = AppPreferencesManager(rule.activity)
        // The fix must be saved: latitude and longitude within small tolerances, and the geocoded
        // country code.
        assertEquals(0.5, prefs.getLatitude(), 1e-6)
        assertEquals(lng, prefs.getLongitude(), 1e-4)
        assertEquals("EG", prefs.getCountryCode())
    }

    // A passed prayer shows in the subtitle grey, one still ahead in the title colour.
    @Test
    fun beforeFajrTodaysPrayersAreStillAheadAndAfterIshaTheyHavePassed() {
        // At 02:00 local time, before Fajr, the active marker stays on Isha.
        AppPreferencesManager(rule.activity).saveLocation(0.5, clockAt(2 * 60), null)
        rule.skipToHome()
        tab("Prayers")
        rule.onNode(hasText("NOW ACTIVE") and hasAnySibling(hasText("Isha"))).assertExists()
        // Before Fajr, each of today's earlier prayers is still ahead, so each one shows in the
        // title colour.
        listOf("Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib").forEach { assertEquals(it, Color(0xFF1C1B1F), colorOf(it)) }

        // At 22:00 local time Fajr stays in the title colour while Sunrise to Maghrib show the
        // subtitle grey, as passed.
        AppPreferencesManager(rule.activity).saveLocation(0.5, clockAt(22 * 60), null)
        // Leaving the tab and returning recomposes the prayers screen with the new saved location
        // and zone.
        tab("Home")
        tab("Prayers")
        rule.onNode(hasText("NOW ACTIVE") and hasAnySibling(hasText("Isha"))).assertExists()
        assertEquals(Color(0xFF1C1B1F), colorOf("Fajr"))
        listOf("Sunrise", "Dhuhr", "Asr", "Maghrib").forEach { assertEquals(it, Color(0xFF757575), colorOf(it)) }
    }

    @Test
    fun prayersTabWithoutAFixShowsMeccaThenTheSavedLocation() {
        GeocoderAnswer.addresses = listOf(Address(Locale.US).apply { locality = "Toronto" })
        rule.skipToHome()
        tab("Prayers")
        // With nothing saved, the screen shows the default city and its method; the geocoder
        // answer appears only after saveLocation below.
        shows("Mecca (Default)")
        shows("Saudi Arabia (Umm al-Qura)")

        // Country code CA selects the ISNA method, and the city name comes from the geocoder's
        // answer.
        AppPreferencesManager(rule.activity).saveLocation(43.65, -79.38, "CA")
        tab("Home")
        tab("Prayers")
        shows("Toronto")
        shows("USA / Canada (ISNA)")
    }

    @Test
    fun ramadanTabShowsTheDaysToTheNextFirstOfRamadanOrTodaysRamadan() {
        // A locale whose month name lacks the English word ("Ramazan") still finds Ramadan.
        Locale.setDefault(Locale.forLanguageTag("tr"))
        rule.skipToHome()
        tab("Ramadan")
        val today = LocalDate.now()
        val hijri = HijrahDate.from(today)
        // Month 9 of the Hijri calendar is Ramadan.
        if (hijri[ChronoField.MONTH_OF_YEAR] == 9) {
            shows("Ramadan Kareem")
            shows(hijri.format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.getDefault())))
            shows("Make the most of Ramadan")
        } else {
            // Searches from tomorrow, one day at a time, for the next 1 Ramadan; it is found
            // within about a year.
            var start = today.plusDays(1)
            while (HijrahDate.from(start).let { it[ChronoField.MONTH_OF_YEAR] != 9 || it[ChronoField.DAY_OF_MONTH] != 1 }) {
                start = start.plusDays(1)
            }
            shows("Preparing for Ramadan")
            // The expected count is the number of days from today to that first day of Ramadan.
            shows("${ChronoUnit.DAYS.between(today, start)} Days")
            shows("Get ready for Ramadan")
        }
    }

    // The real date decides the Ramadan tab's branch; its Ramadan content is drawn here directly.
    @Test
    fun ramadanContentSplitsSuhoorAndIftarIntoClockAndMeridiem() {
        // setContent replaces the activity's whole UI with this content alone, so neither
        // navigation nor today's date affects it.
        rule.runOnUiThread {
            rule.activity.setContent {
                RamadanScreenContent(
                    isRamadan = mutableStateOf(true), accentColor = Color.Green, subtitleColor = Color.Gray,
                    hijriDate = mutableStateOf("3 Ramadan 1448"), isDark = false, suhoorTime = mutableStateOf("4:52 AM"),
                    iftarTime = mutableStateOf("6:10"), titleColor = Color.Black, daysUntilRamadan = mutableLongStateOf(0L)
                )
            }
        }
        // Clock and meridiem appear as separate texts. An Iftar given without a meridiem, such as
        // 6:10, still shows " PM".
        listOf("Ramadan Kareem", "3 Ramadan 1448", "Suhoor", "4:52", " AM", "Iftar", "6:10", " PM").forEach { shows(it) }
    }

    @Test
    fun homeShowsTheNextPrayerForTheSavedLocation() {
        // 14:00 local time again, so Asr is the next prayer.
        val lng = clockAt(14 * 60)
        // PK is saved here, and the expected Asr uses the same country code, so the times agree
        // whichever method that code selects.
        AppPreferencesManager(rule.activity).saveLocation(0.5, lng, "PK")
        rule.skipToHome()
        val asr = PrayerTimeCalculator.getPrayerTimes(0.5, lng, "PK").first { it.name == "Asr" }
        shows("Next Prayer")
        shows("Asr")
        shows(asr.time)
    }
}
