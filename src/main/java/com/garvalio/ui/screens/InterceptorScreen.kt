/*
 * Shows a full-screen prayer prompt that holds the user on a timed countdown before any action is
 * offered. A LaunchedEffect drives three remembered state values: progress, secondsRemaining and
 * isReflectionFinished. The layout reads them to draw a ring timer, and it swaps that timer for
 * two action buttons once the flag turns true. isMandatory picks the countdown length, the wording
 * of the labels and whether the silence control appears. The screen's only output is its
 * callbacks: onCountdownFinished fires when a countdown run completes, and the unlock, deny and
 * silence lambdas are passed straight to button clicks.
 */
package com.garvalio.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Eco
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvalio.data.WisdomItem
import com.garvalio.data.WisdomRepository
import com.garvalio.ui.theme.GarvalioPrimary
import kotlinx.coroutines.delay

/**
 * Every parameter has a default, so the screen can be called with no arguments. The wisdom default
 * expression is evaluated at each call that omits the argument, not once for the whole program.
 */
@Composable
fun InterceptorScreen(
    prayerName: String = "Prayer",
    isMandatory: Boolean = false,
    wisdom: WisdomItem = WisdomRepository.randomWisdom,
    onUnlock: () -> Unit = {},
    onDeny: () -> Unit = {},
    onSilence: () -> Unit = {},
    onCountdownFinished: () -> Unit = {}
) {
    val gradientBg = Brush.verticalGradient(
        listOf(Color(0xFF1A1A1A), Color(0xFF0F0F0F))
    )
    
    val accentColor = GarvalioPrimary
    
    // Countdown timing: 7s for reflection, 10s for mandatory
    val totalSeconds = if (isMandatory) 10 else 7
    
    // These initial values apply only on first composition, because remember keeps them across
    // recompositions. A later change of isMandatory does not reset them by itself; the effect
    // below does that.
    var progress by remember { mutableStateOf(1f) }
    var secondsRemaining by remember { mutableStateOf(totalSeconds) }
    var isReflectionFinished by remember { mutableStateOf(false) }

    // Keyed on isMandatory, so changing it cancels the running loop and starts a fresh one with
    // the new totalSeconds. Changes to any other parameter leave a running countdown untouched.
    LaunchedEffect(isMandatory) {
        // The reset is needed because the remembered state may still hold values from an earlier
        // run that was cancelled partway.
        progress = 1f
        secondsRemaining = totalSeconds
        isReflectionFinished = false
        
        val durationMs = totalSeconds * 1000L
        // With 100 ms ticks, a 7 s countdown takes 70 iterations and a 10 s countdown takes 100.
        // Each delay suspends for at least the interval, so the real duration is at least
        // totalSeconds.
        val intervalMs = 100L
        var remainingTimeMs = durationMs
        
        while (remainingTimeMs > 0) {
            delay(intervalMs)
            remainingTimeMs -= intervalMs
            // For a 7 s countdown, the first tick leaves 6900 ms, so progress is 6900/7000 ≈
            // 0.986. The coerceIn keeps the value inside the 0–1 range the progress ring expects.
            progress = (remainingTimeMs.toFloat() / durationMs.toFloat()).coerceIn(0f, 1f)
            // Integer division plus one rounds up, so 0 is never shown while time remains. For
            // example, 6900 gives 6+1 = 7 and 900 gives 1, while exactly 1000 gives 2. The final
            // pass at 0 yields 1, which the line after the loop overwrites.
            secondsRemaining = ((remainingTimeMs) / 1000).toInt() + 1
        }
        
        // These final values are forced because the last loop pass left secondsRemaining at 1 and
        // the float arithmetic only reaches 0 by coincidence.
        secondsRemaining = 0
        progress = 0f
        // Setting this flag recomposes the bottom area from timer to buttons, and the callback
        // then runs inside the effect's coroutine. If the effect is cancelled first, by a key
        // change or by leaving composition, neither step happens.
        isReflectionFinished = true
        onCountdownFinished()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(gradientBg)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Top Right Alarm Controls (Silence)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // The silence control exists only in mandatory mode, so onSilence can never be
                // triggered from the reflection variant.
                if (isMandatory) {
                    IconButton(
                        onClick = onSilence,
                        modifier = Modifier.background(Color.White.copy(alpha = 0.1f), CircleShape)
                    ) {
                        Icon(
                            imageVector = Icons.Default.NotificationsOff,
                            contentDescription = "Silence Adhan",
                            tint = Color.White.copy(alpha = 0.3f)
                        )
                    }
                }
            }

            Spacer(Modifier.height(24.dp))

            // Header / Logo
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Icon(
                    imageVector = Icons.Default.Eco,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = accentColor
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = "GARVALIO",
                    color = Color.White.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.labelLarge.copy(letterSpacing = 2.sp)
                )
            }

            // In this Column, this weight and the weights of 1 and 0.5 further down share the
            // leftover height in the ratio 0.8:1:0.5. For example, 230 dp of free space splits
            // into 80, 100 and 50 dp.
            Spacer(Modifier.weight(0.8f))

            // Core Content
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = if (isMandatory) "TIME FOR PRAYER" else "A Moment of Truth",
                    color = accentColor,
                    style = MaterialTheme.typography.labelMedium.copy(letterSpacing = 2.sp)
                )

                Spacer(Modifier.height(16.dp))

                // prayerName is inserted exactly as given, and the embedded newline forces the
                // heading onto two lines in both modes.
                Text(
                    text = if (isMandatory) "The $prayerName time\nhas just started" else "Have you performed\nyour $prayerName prayer?",
                    color = Color.White,
                    style = MaterialTheme.typography.headlineMedium.copy(
                        fontWeight = FontWeight.Bold,
                        lineHeight = 40.sp
                    ),
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(32.dp))

                Text(
                    text = wisdom.arabicText,
                    color = accentColor,
                    style = MaterialTheme.typography.headlineSmall.copy(
                        fontWeight = FontWeight.Normal,
                        lineHeight = 38.sp
                    ),
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(24.dp))

                // Literal double quotes are added around the translation text for display.
                Text(
                    text = "\"${wisdom.translation}\"",
                    color = Color.White.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontWeight = FontWeight.Light,
                        fontStyle = FontStyle.Italic,
                        lineHeight = 28.sp
                    ),
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(16.dp))

                // The source is uppercased here for display, whatever casing the WisdomItem
                // stores.
                Text(
                    text = wisdom.source.uppercase(),
                    color = Color.White.copy(alpha = 0.4f),
                    style = MaterialTheme.typography.labelSmall.copy(letterSpacing = 1.sp)
                )
            }

            Spacer(Modifier.weight(1f))

            // Countdown Timer & Buttons
            if (!isReflectionFinished) {
                Box(
                    modifier = Modifier.size(120.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Progress is passed as a lambda, so the indicator reads the state value when
                    // it draws. The ring empties from 1 down to 0 over the countdown.
                    CircularProgressIndicator(
                        progress = { progress },
                        modifier = Modifier.fillMaxSize(),
                        color = accentColor,
                        strokeWidth = 3.dp
                    )
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        if (isReflectionFinished && isMandatory) {
                            Icon(Icons.Default.CheckCircle, "Done", modifier = Modifier.size(40.dp), tint = accentColor)
                        } else {
                            // While this branch is visible, the number comes from the effect's
                            // rounded-up secondsRemaining and runs from totalSeconds down to 1.
                            Text(
                                text = secondsRemaining.toString(),
                                color = Color.White,
                                style = MaterialTheme.typography.headlineLarge
                            )
                            Text(
                                text = if (isMandatory) "REMINDER" else "REFLECT",
                                color = accentColor.copy(alpha = 0.7f),
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Primary Action
                    Button(
                        onClick = onUnlock,
                        modifier = Modifier.fillMaxWidth().height(56.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = accentColor)
                    ) {
                        Icon(Icons.Default.LockOpen, contentDescription = null, modifier = Modifier.size(20.dp))
                        Spacer(Modifier.width(8.dp))
                        // In mandatory mode the label promises to pray rather than confirming
                        // completion, but both modes call the same onUnlock.
                        Text(if (isMandatory) "GOT IT, I WILL PRAY" else "YES, I'VE FINISHED", fontWeight = FontWeight.Bold)
                    }

                    // Secondary Action
                    OutlinedButton(
                        onClick = onDeny,
                        modifier = Modifier.fillMaxWidth().height(56.dp),
                        shape = RoundedCornerShape(12.dp),
                        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.2f))
                    ) {
                        // This button's content is the same in both modes; only the label text
                        // below changes.
                        Icon(Icons.Default.OpenInNew, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color.White)
                        Spacer(Modifier.width(8.dp))
                        // The five-minute reminder in the label is not scheduled anywhere in this
                        // screen; whatever happens on click comes entirely from onDeny.
                        Text(if (isMandatory) "REMIND ME IN 5 MINUTES" else "NOT YET", color = Color.White, fontWeight = FontWeight.Medium)
                    }
                }
            }

            // This is the smallest of the three weighted gaps, so the buttons or timer sit closer
            // to the footer than to the quote block.
            Spacer(Modifier.weight(0.5f))

            // Footer
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(
                    imageVector = Icons.Default.VerifiedUser,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = accentColor.copy(alpha = 0.5f)
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = "Garvalio: Your Digital Conscience",
                    color = Color.White.copy(alpha = 0.3f),
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // This fixed bottom gap sits outside the weighted spacing, so it stays 16 dp whatever
            // the screen height.
            Spacer(Modifier.height(16.dp))
        }
    }
}
