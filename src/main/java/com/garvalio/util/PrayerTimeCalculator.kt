/*
 * Computes today's Islamic prayer times with the Adhan library from coordinates and an optional
 * country code, and derives the next prayer and the current prayer period from them. Each public
 * query recomputes the full list through getPrayerTimes. getPrayerTimes picks a calculation method
 * per country, sets Hanafi Asr, and turns each time into a display string plus a local hour and
 * minute. The other queries turn those pairs into minutes since midnight and compare them with the
 * device clock. No state is kept between calls.
 */
package com.garvalio.util

import com.batoulapps.adhan.CalculationMethod
import com.batoulapps.adhan.Coordinates
import com.batoulapps.adhan.Madhab
import com.batoulapps.adhan.PrayerTimes
import com.batoulapps.adhan.data.DateComponents
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object PrayerTimeCalculator {

    /**
     * Calculates prayer times for today.
     * @param latitude User's latitude
     * @param longitude User's longitude
     * @param countryCode ISO country code (e.g., "US", "IN") to determine regional method
     * @return List of [PrayerTime] objects
     */
    fun getPrayerTimes(
        latitude: Double,
        longitude: Double,
        countryCode: String? = null
    ): List<PrayerTime> {
        val coordinates = Coordinates(latitude, longitude)
        val date = DateComponents.from(Date())
        
        val calculationMethod = getCalculationMethodForCountry(countryCode)
        // The madhab is set on the parameters taken from the chosen method before PrayerTimes
        // reads them, so the Asr time reflects Hanafi.
        val params = calculationMethod.parameters
        // Asr is always calculated with the Hanafi madhab
        params.madhab = Madhab.HANAFI 
        
        val prayerTimes = PrayerTimes(coordinates, date, params)

        // The display string depends on the default locale, so comparisons use the separate hour
        // and minute fields instead of parsing this text.
        val formatter = SimpleDateFormat("h:mm a", Locale.getDefault())
        
        // getNextPrayer and getCurrentPrayerName depend on this order and on these exact names,
        // with Fajr first.
        return listOf(
            PrayerTime("Fajr", formatter.format(prayerTimes.fajr), getHour(prayerTimes.fajr), getMinute(prayerTimes.fajr)),
            PrayerTime("Sunrise", formatter.format(prayerTimes.sunrise), getHour(prayerTimes.sunrise), getMinute(prayerTimes.sunrise)),
            PrayerTime("Dhuhr", formatter.format(prayerTimes.dhuhr), getHour(prayerTimes.dhuhr), getMinute(prayerTimes.dhuhr)),
            PrayerTime("Asr", formatter.format(prayerTimes.asr), getHour(prayerTimes.asr), getMinute(prayerTimes.asr)),
            PrayerTime("Maghrib", formatter.format(prayerTimes.maghrib), getHour(prayerTimes.maghrib), getMinute(prayerTimes.maghrib)),
            PrayerTime("Isha", formatter.format(prayerTimes.isha), getHour(prayerTimes.isha), getMinute(prayerTimes.isha))
        )
    }

    /**
     * Finds the next upcoming prayer.
     */
    fun getNextPrayer(latitude: Double, longitude: Double, countryCode: String? = null): PrayerTime {
        val now = Calendar.getInstance()
        // This is minutes since midnight, so 14:30 gives 870.
        val currentTime = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        
        val times = getPrayerTimes(latitude, longitude, countryCode)
        
        // Find the first prayer whose time is after current time (ignoring Sunrise for next prayer)
        val next = times
            .filter { it.name != "Sunrise" }
            .firstOrNull { (it.hour * 60 + it.minute) > currentTime }
            
        // After Isha, this falls back to the first list entry, Fajr, which carries today's
        // computed time.
        return next ?: times.first() // Default to Fajr tomorrow if none left today
    }
    
    fun getCurrentPrayerName(latitude: Double, longitude: Double, countryCode: String? = null): String {
        // Simple implementation: check which time range we are in
        val now = Calendar.getInstance()
        val currentTime = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val times = getPrayerTimes(latitude, longitude, countryCode)
        
        // Each lookup uses first, which would throw if a name were absent, but getPrayerTimes
        // always supplies all six names.
        val fajr = times.first { it.name == "Fajr" }
        val sunrise = times.first { it.name == "Sunrise" }
        val dhuhr = times.first { it.name == "Dhuhr" }
        val asr = times.first { it.name == "Asr" }
        val maghrib = times.first { it.name == "Maghrib" }
        val isha = times.first { it.name == "Isha" }
        
        val fajrMins = fajr.hour * 60 + fajr.minute
        val sunriseMins = sunrise.hour * 60 + sunrise.minute
        val dhuhrMins = dhuhr.hour * 60 + dhuhr.minute
        val asrMins = asr.hour * 60 + asr.minute
        val maghribMins = maghrib.hour * 60 + maghrib.minute
        val ishaMins = isha.hour * 60 + isha.minute
        
        // Each range includes its start minute and excludes its end minute. Isha wraps past
        // midnight: with Isha at 20:10 (1210) and Fajr at 5:00 (300), 2:00 (120) is below 300, so
        // the result is Isha. The else branch is reached only if the times are out of order.
        return when {
            currentTime >= fajrMins && currentTime < sunriseMins -> "Fajr"
            currentTime >= sunriseMins && currentTime < dhuhrMins -> "Sunrise (Wait for Dhuhr)"
            currentTime >= dhuhrMins && currentTime < asrMins -> "Dhuhr"
            currentTime >= asrMins && currentTime < maghribMins -> "Asr"
            currentTime >= maghribMins && currentTime < ishaMins -> "Maghrib"
            currentTime >= ishaMins || currentTime < fajrMins -> "Isha"
            else -> "Wait"
        }
    }

    /**
     * Returns the name of the calculation method used for a country.
     */
    fun getCalculationMethodName(countryCode: String?): String {
        // The label comes from the same country mapping, so it names the method getPrayerTimes
        // uses for that code.
        return when (getCalculationMethodForCountry(countryCode)) {
            CalculationMethod.MUSLIM_WORLD_LEAGUE -> "Global (Muslim World League)"
            CalculationMethod.EGYPTIAN -> "Egypt / Arab World"
            CalculationMethod.KARACHI -> "India / South Asia"
            CalculationMethod.UMM_AL_QURA -> "Saudi Arabia (Umm al-Qura)"
            CalculationMethod.DUBAI -> "United Arab Emirates / Dubai"
            CalculationMethod.QATAR -> "Qatar"
            CalculationMethod.KUWAIT -> "Kuwait"
            CalculationMethod.SINGAPORE -> "Singapore (MUIS)"
            CalculationMethod.NORTH_AMERICA -> "USA / Canada (ISNA)"
            else -> "Standard (Global)"
        }
    }

    /**
     * Maps country codes to the appropriate calculation method.
     */
    private fun getCalculationMethodForCountry(countryCode: String?): CalculationMethod {
        // Codes are uppercased, so "us" matches "US". A null or unlisted code falls back to Muslim
        // World League.
        return when (countryCode?.uppercase()) {
            "US", "CA", "MX" -> CalculationMethod.NORTH_AMERICA // ISNA
            "IN", "PK", "BD", "AF" -> CalculationMethod.KARACHI
            "AE" -> CalculationMethod.DUBAI
            "SA" -> CalculationMethod.UMM_AL_QURA
            "EG" -> CalculationMethod.EGYPTIAN
            "SG" -> CalculationMethod.SINGAPORE
            "KW" -> CalculationMethod.KUWAIT
            "QA" -> CalculationMethod.QATAR
            else -> CalculationMethod.MUSLIM_WORLD_LEAGUE
        }
    }

    /**
     * This reads the Date in the default time zone, the same zone the formatter uses, so the hour
     * agrees with the display string.
     */
    private fun getHour(date: Date): Int {
        val cal = Calendar.getInstance().apply { time = date }
        return cal.get(Calendar.HOUR_OF_DAY)
    }

    private fun getMinute(date: Date): Int {
        val cal = Calendar.getInstance().apply { time = date }
        return cal.get(Calendar.MINUTE)
    }
}
