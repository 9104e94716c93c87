/*
 * Shows a branded splash screen for two seconds, then sends the user to the permissions screen.
 * Every color is picked from the system dark-theme setting: dark mode uses flat fills and a
 * divider line, while light mode uses a gradient background and a tinted tile behind the logo. A
 * single effect handles timing and navigation, and it removes the splash screen from the back
 * stack as it leaves.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.garvalio.ui.navigation.Screen
import com.garvalio.ui.theme.GarvalioBackground
import com.garvalio.ui.theme.GarvalioDarkBackground
import com.garvalio.ui.theme.GarvalioPrimary
import kotlinx.coroutines.delay

/**
 * The controller's graph must contain both the Splash and Permissions routes used below.
 */
@Composable
fun SplashScreen(navController: NavController) {
    // The system theme is read on every composition, so switching themes while this screen is
    // showing recomposes it with the other palette.
    val isDark = isSystemInDarkTheme()
    val backgroundColor = if (isDark) GarvalioDarkBackground else GarvalioBackground
    val logoColor = if (isDark) Color(0xFFC5A67C) else GarvalioPrimary
    val textColor = if (isDark) Color.White else Color(0xFF1C1B1F)
    // The tagline and the brand label share this color and apply their own alpha to it: 0.8 for
    // the tagline and 0.6 for the label.
    val taglineColor = Color(if (isDark) 0xFFAAAAAA else 0xFF757575)

    // Keyed on Unit, this runs once when the screen enters composition, so theme changes do not
    // restart the timer. Leaving the composition cancels the delay, so navigation never fires.
    LaunchedEffect(Unit) {
        delay(2000)
        navController.navigate(Screen.Permissions.route) {
            // The inclusive pop removes the splash screen itself, so pressing Back on the
            // permissions screen does not return here.
            popUpTo(Screen.Splash.route) { inclusive = true }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                if (isDark) SolidColor(backgroundColor)
                else Brush.verticalGradient(
                    colors = listOf(GarvalioBackground, Color(0xFFE8F5E9))
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only light mode gets the rounded tile, which uses the logo color at 10% alpha.
            Box(
                modifier = Modifier
                    .size(80.dp)
                    .then(
                        if (!isDark) Modifier.clip(RoundedCornerShape(20.dp)).background(logoColor.copy(alpha=0.1f)) else Modifier
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The ring uses the default radius, half the smaller side (20dp), with a 4dp
                // stroke. A filled dot with a 6dp radius sits at the center.
                Canvas(modifier = Modifier.size(40.dp)) {
                    drawCircle(
                        color = logoColor,
                        style = Stroke(width = 4.dp.toPx())
                    )
                    drawCircle(
                        color = logoColor,
                        radius = 6.dp.toPx()
                    )
                }
            }
            
            Spacer(modifier = Modifier.height(24.dp))
            
            Text(
                "Bismillah",
                color = textColor,
                style = MaterialTheme.typography.displaySmall.copy(fontSize = 40.sp, fontWeight = FontWeight.Bold, letterSpacing = (-1).sp)
            )
            
            Spacer(modifier = Modifier.height(8.dp))
            
            Text(
                "YOUR FAITH IS A TRUST",
                color = taglineColor.copy(alpha = 0.8f),
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Medium, letterSpacing = 2.sp)
            )
        }

        // This full-size overlay places the brand label 32dp above the bottom edge, whatever the
        // centered column holds.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 32.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                if (isDark) {
                    // A 40dp-by-1dp line in 20% white is drawn only in dark mode.
                    Box(modifier = Modifier.height(1.dp).size(40.dp, 1.dp).background(Color.White.copy(alpha = 0.2f)))
                    Spacer(modifier = Modifier.height(8.dp))
                }
                Text(
                    "GARVALIO",
                    color = taglineColor.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp)
                )
            }
        }
    }
}
