/*
 * A function object that accepts a PurchasesError and does nothing with it.
 */
package com.garvalio.ui.screens

import com.revenuecat.purchases.PurchasesError

object SupporterPurchaseErrorHandler : ((PurchasesError) -> Unit) {
    override fun invoke(error: PurchasesError) {}
}
