package com.garvalio.ui.screens

// ═══════════════════════════════════════════════
// PRAYER HELPER DATA
// ═══════════════════════════════════════════════

/** Status of a prayer relative to the current time. */
enum class PrayerStatus { PASSED, ACTIVE, UPCOMING, FUTURE }
