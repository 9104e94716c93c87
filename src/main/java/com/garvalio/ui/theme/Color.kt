package com.garvalio.ui.theme

import androidx.compose.ui.graphics.Color

// Brand colours: a deep green primary, a light mint background matching the splash gradient,
// and a near-black background for dark mode.
val GarvalioPrimary = Color(0xFF2E7D32)
val GarvalioBackground = Color(0xFFF7FCFA)
val GarvalioDarkBackground = Color(0xFF121212)
