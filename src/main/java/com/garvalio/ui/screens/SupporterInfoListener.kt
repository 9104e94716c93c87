package com.garvalio.ui.screens

import androidx.compose.runtime.MutableState
import com.revenuecat.purchases.CustomerInfo

/**
 * The state becomes false when the "supporter" entitlement is missing or inactive, and true only
 * when it is active.
 */
class SupporterInfoListener(private val state: MutableState<Boolean>) : ((CustomerInfo) -> Unit) {
    override fun invoke(info: CustomerInfo) {
        // We'll count them as Supporter as long as they hold an active entitlement.
        state.value = info.entitlements["supporter"]?.isActive == true
    }
}
