/*
 * Renders a full-screen supporter paywall in Jetpack Compose: a close button, a header, three
 * benefit rows, three selectable plan cards, an action button and footer links. SupporterScreen
 * owns the only state, the selected plan name and whether the user already has the supporter
 * entitlement. It passes plain values and click lambdas down to the stateless TrustBullet,
 * PricingCard and FooterLink composables. On first composition it asks the RevenueCat Purchases
 * singleton for customer info, and a successful answer sets isSupporter, which recomposes the
 * action button's label and click behaviour. Colours are chosen from the system dark-theme flag
 * and passed down as parameters rather than read from MaterialTheme.
 */
package com.garvalio.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DoNotDisturb
import androidx.compose.material.icons.filled.Eco
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.garvalio.ui.theme.GarvalioDarkBackground
import com.garvalio.ui.theme.GarvalioBackground
import com.garvalio.ui.theme.GarvalioPrimary
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith

@Composable
fun SupporterScreen(navController: NavController) {
    // The palette below follows the device's dark-mode setting on every recomposition, so toggling
    // system dark mode repaints the screen with the other set of colours.
    val isDark = isSystemInDarkTheme()
    val context = LocalContext.current
    
    val backgroundColor = if (isDark) GarvalioDarkBackground else GarvalioBackground
    val cardBg = if (isDark) Color(0xFF2C2C2C) else Color.White
    val titleColor = if (isDark) Color.White else Color(0xFF1C1B1F)
    val subtitleColor = if (isDark) Color(0xFFAAAAAA) else Color(0xFF757575)

    // Plan names act as keys: each PricingCard compares this string with its own literal, so the
    // literals in the cards and in their onClick lambdas must match exactly. Yearly starts
    // selected. Plain remember keeps the value across recompositions but not across configuration
    // changes, after which it returns to Yearly.
    var selectedPlan by remember { mutableStateOf("Yearly") }
    // Starts false, so the purchase label shows until the customer-info call succeeds, and it
    // stays false if that call fails.
    var isSupporter by remember { mutableStateOf(false) }

    // RevenueCat State Check
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs this once when the screen enters composition, not on each
        // recomposition. The callback arrives later, and writing isSupporter then triggers a
        // recomposition. A missing supporter key yields null, and the == true comparison turns
        // that into false.
        Purchases.sharedInstance.getCustomerInfoWith(
            onError = { },
            onSuccess = { customerInfo ->
                isSupporter = customerInfo.entitlements.active["supporter"]?.isActive == true
            }
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // SpaceBetween shares the leftover height equally between the seven children, pinning the
        // close row to the top and the payment note to the bottom.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // TOP BUTTON: Close
            Box(modifier = Modifier.fillMaxWidth()) {
                // Popping the back stack returns to whichever destination opened this screen.
                IconButton(
                    onClick = { navController.popBackStack() },
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(top = 4.dp)
                ) {
                    Icon(Icons.Default.Close, contentDescription = "Close", tint = titleColor)
                }
            }

            // Icon and header
            Column(
                modifier = Modifier.padding(bottom = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A 60 dp circle filled with the primary colour at 10% alpha, holding a 32 dp icon
                // in full primary.
                Box(
                    modifier = Modifier
                        .size(60.dp)
                        .clip(CircleShape)
                        .background(GarvalioPrimary.copy(alpha = 0.1f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Default.Eco, null, Modifier.size(32.dp), tint = GarvalioPrimary)
                }
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = "Become an Garvalio Supporter",
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                    color = titleColor,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "Keep Garvalio ad-free. Support the mission.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = subtitleColor,
                    textAlign = TextAlign.Center
                )
            }

            // Middle: Trust Bullets
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                TrustBullet(Icons.Default.DoNotDisturb, "App will always stay ad-free", titleColor)
                TrustBullet(Icons.Default.TrendingUp, "Your support improves the app", titleColor)
                TrustBullet(Icons.Default.Favorite, "10% goes to charity in Ramadan", titleColor)
            }

            // Pricing cards
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Each card's highlight is derived from selectedPlan rather than stored per card,
                // so tapping one card deselects the other two in the same recomposition.
                PricingCard(
                    plan = "Monthly",
                    price = "₹199",
                    period = "/month",
                    isSelected = selectedPlan == "Monthly",
                    cardBg = cardBg,
                    titleColor = titleColor,
                    onClick = { selectedPlan = "Monthly" }
                )
                // Only this card passes subtext and badge. The other cards leave them null, so
                // PricingCard omits those elements for them.
                PricingCard(
                    plan = "Yearly",
                    price = "₹1999",
                    period = "/year",
                    subtext = "₹5/day",
                    badge = "MOST POPULAR",
                    isSelected = selectedPlan == "Yearly",
                    cardBg = cardBg,
                    titleColor = titleColor,
                    onClick = { selectedPlan = "Yearly" }
                )
                PricingCard(
                    plan = "Lifetime",
                    price = "₹5999",
                    period = " one-time",
                    isSelected = selectedPlan == "Lifetime",
                    cardBg = cardBg,
                    titleColor = titleColor,
                    onClick = { selectedPlan = "Lifetime" }
                )
            }

            // For a non-supporter, a tap shows a short toast naming the current plan, for example
            // "Processing Lifetime payment..." after the Lifetime card was tapped. Once
            // isSupporter is true, the click does nothing.
            Button(
                onClick = { 
                    if (!isSupporter) {
                        Toast.makeText(context, "Processing $selectedPlan payment...", Toast.LENGTH_SHORT).show()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = GarvalioPrimary)
            ) {
                // The label tracks the same flag as the click handler, so both change together
                // when the entitlement check succeeds.
                Text(
                    text = if (isSupporter) "You are a Supporter!" else "Become a Supporter",
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                    color = Color.White
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Bullet separators are plain Text between the links, so adding or removing a link
                // means adjusting them by hand.
                FooterLink("Restore", subtitleColor)
                Text(" • ", color = subtitleColor)
                FooterLink("Terms", subtitleColor)
                Text(" • ", color = subtitleColor)
                FooterLink("Privacy", subtitleColor)
            }

            // Drawn at half the alpha of the subtitle colour so it reads as the faintest line on
            // the screen.
            Text(
                text = "Secure payment via Google Play",
                style = MaterialTheme.typography.labelSmall,
                color = subtitleColor.copy(alpha = 0.5f),
                modifier = Modifier.padding(bottom = 4.dp)
            )
        }
    }
}

/**
 * Draws one benefit row: an 18 dp icon always tinted with the primary colour, a 12 dp gap, then
 * the text in the caller's colour.
 */
@Composable
fun TrustBullet(icon: ImageVector, text: String, titleColor: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, Modifier.size(18.dp), tint = GarvalioPrimary)
        Spacer(modifier = Modifier.width(12.dp))
        Text(text, style = MaterialTheme.typography.bodyMedium, color = titleColor)
    }
}

/**
 * Draws a stateless plan card. The caller owns selection and supplies it through isSelected and
 * onClick. A selected card gets a 2 dp primary border. An unselected card gets a 1 dp border in
 * titleColor at 10% alpha.
 */
@Composable
fun PricingCard(
    plan: String,
    price: String,
    period: String,
    subtext: String? = null,
    badge: String? = null,
    isSelected: Boolean,
    cardBg: Color,
    titleColor: Color,
    onClick: () -> Unit
) {
    // Modifier order matters here. Clipping comes first so the background and the click ripple
    // stay inside the rounded corners. Padding comes last, so the whole card, including its padded
    // edge, responds to taps while the content is inset by 14 dp.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(cardBg)
            .border(
                width = if (isSelected) 2.dp else 1.dp,
                color = if (isSelected) GarvalioPrimary else titleColor.copy(alpha = 0.1f),
                shape = RoundedCornerShape(14.dp)
            )
            .clickable { onClick() }
            .padding(14.dp)
    ) {
        // SpaceBetween pushes the plan name column to the left edge and the price to the right
        // edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(plan, style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold), color = titleColor)
                    // The badge is a small pill with 8 sp white text on the primary colour, drawn
                    // only when a badge string is given.
                    if (badge != null) {
                        Spacer(modifier = Modifier.width(8.dp))
                        Surface(color = GarvalioPrimary, shape = CircleShape) {
                            Text(badge, color = Color.White, style = MaterialTheme.typography.labelSmall.copy(fontSize = 8.sp, fontWeight = FontWeight.ExtraBold), modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
                        }
                    }
                }
                // The subtext sits under the plan name in the primary colour, which adds height to
                // that card alone.
                if (subtext != null) {
                    Text(subtext, style = MaterialTheme.typography.labelSmall, color = GarvalioPrimary)
                }
            }
            // Bottom alignment puts the small period text on the lower edge of the large price.
            // Its extra 2 dp bottom padding lifts it slightly off that edge.
            Row(verticalAlignment = Alignment.Bottom) {
                Text(price, style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.ExtraBold), color = titleColor)
                Text(period, style = MaterialTheme.typography.labelSmall, color = titleColor.copy(alpha = 0.6f), modifier = Modifier.padding(bottom = 2.dp))
            }
        }
    }
}

/**
 * Draws an underlined labelSmall text in the caller's colour. The three footer entries use it.
 */
@Composable
fun FooterLink(text: String, color: Color) {
    Text(
        text = text,
        color = color,
        style = MaterialTheme.typography.labelSmall,
        textDecoration = TextDecoration.Underline,
        modifier = Modifier.clickable { }
    )
}
