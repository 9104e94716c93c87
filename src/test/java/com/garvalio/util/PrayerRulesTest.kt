/*
 * Checks how PrayerTimeCalculator picks a calculation method from a country code, which prayer is
 * current or next at a given clock, and how LocationHelper names a place when the geocoder's
 * answer is partial, empty or null. The GeocoderAnswer shadow supplies addresses from a static
 * list set by each test, and restore empties it and puts back the default time zone after every
 * test. clockAt builds a clock from minutes since midnight.
 */
package com.garvalio.util

import android.location.Address
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garvalio.GeocoderAnswer
import com.garvalio.clockAt
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The shadow makes Geocoder return whatever GeocoderAnswer.addresses holds.
 */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [GeocoderAnswer::class])
class PrayerRulesTest {
    /**
     * JUnit makes a new instance per test, so this is the zone before that test ran.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        GeocoderAnswer.addresses = emptyList()
    }

    @Test
    fun methodFollowsTheCountryCodeInAnyCaseElseMuslimWorldLeague() {
        // Upper, lower and mixed case codes map alike; GB, empty and null all fall back to the
        // global method, and "$code" prints null as "null".
        mapOf(
            "us" to "USA / Canada (ISNA)", "Ca" to "USA / Canada (ISNA)", "MX" to "USA / Canada (ISNA)",
            "in" to "India / South Asia", "PK" to "India / South Asia", "bd" to "India / South Asia",
            "AF" to "India / South Asia", "ae" to "United Arab Emirates / Dubai", "SA" to "Saudi Arabia (Umm al-Qura)",
            "eg" to "Egypt / Arab World", "SG" to "Singapore (MUIS)", "kw" to "Kuwait", "QA" to "Qatar",
            "GB" to "Global (Muslim World League)", "" to "Global (Muslim World League)", null to "Global (Muslim World League)"
        ).forEach { (code, label) -> assertEquals("$code", label, PrayerTimeCalculator.getCalculationMethodName(code)) }

        // The method also sets the times: Umm al-Qura puts Isha 90 minutes after Maghrib.
        val times = PrayerTimeCalculator.getPrayerTimes(21.4225, 39.8262, "sa").associateBy { it.name }
        // Minutes since midnight: 19:45 gives 19 × 60 + 45 = 1185.
        val minutes = { name: String -> times.getValue(name).let { it.hour * 60 + it.minute } }
        assertEquals(90, minutes("Isha") - minutes("Maghrib"))
    }

    @Test
    fun currentPrayerFollowsTheRangesAndIshaWrapsPastMidnight() {
        // Keys are minutes since midnight; 2 × 60 is 02:00, still Isha, because Isha runs past
        // midnight.
        mapOf(
            5 * 60 + 20 to "Fajr", 9 * 60 to "Sunrise (Wait for Dhuhr)", 14 * 60 to "Dhuhr", 17 * 60 to "Asr",
            18 * 60 + 35 to "Maghrib", 22 * 60 to "Isha", 2 * 60 to "Isha"
        ).forEach { (minutes, name) ->
            assertEquals("at $minutes", name, PrayerTimeCalculator.getCurrentPrayerName(0.5, clockAt(minutes)))
        }
    }

    @Test
    fun nextPrayerSkipsSunriseAndAfterIshaIsFajr() {
        // At 05:20 Fajr is current, and the next prayer skips Sunrise to Dhuhr.
        assertEquals("Dhuhr", PrayerTimeCalculator.getNextPrayer(0.5, clockAt(5 * 60 + 20)).name)
        val lng = clockAt(22 * 60)
        // At 22:00 the next prayer is the first entry of the day's times.
        assertEquals(PrayerTimeCalculator.getPrayerTimes(0.5, lng)[0], PrayerTimeCalculator.getNextPrayer(0.5, lng))
    }

    @Test
    fun locationHelperFallsBackWhenTheAddressIsThinMissingOrFails() {
        val helper = LocationHelper(ApplicationProvider.getApplicationContext())
        // An address with only a sub-locality still yields a city name.
        GeocoderAnswer.addresses = listOf(Address(Locale.US).apply { subLocality = "Zamalek"; countryCode = "EG" })
        assertEquals("Zamalek", helper.getCityName(30.06, 31.22))
        assertEquals("EG", helper.getCountryCode(30.06, 31.22))
        // An address with no fields gives "Unknown" and no country.
        GeocoderAnswer.addresses = listOf(Address(Locale.US))
        assertEquals("Unknown", helper.getCityName(30.06, 31.22))
        assertNull(helper.getCountryCode(30.06, 31.22))
        GeocoderAnswer.addresses = emptyList()
        assertEquals("Unknown Location", helper.getCityName(30.06, 31.22))
        assertNull(helper.getCountryCode(30.06, 31.22))
        // A null answer yields "My Location", unlike the empty list.
        GeocoderAnswer.addresses = null
        assertEquals("My Location", helper.getCityName(30.06, 31.22))
        assertNull(helper.getCountryCode(30.06, 31.22))
    }
}
