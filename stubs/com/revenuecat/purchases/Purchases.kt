// Stand-in for the RevenueCat billing SDK (com.revenuecat:purchases), which is not available
// here. It makes no network calls and needs no API key: it always answers "unpaid" (no active
// entitlement) unless a test grants one with grantEntitlementForTest.
package com.revenuecat.purchases

class Purchases private constructor() {

    /** For tests only: the entitlement ids reported as active. Empty (unpaid) by default. */
    var activeEntitlementIdsForTest: Set<String> = emptySet()

    /** For tests only: reports the entitlement [id] as active from now on. */
    fun grantEntitlementForTest(id: String) {
        activeEntitlementIdsForTest = activeEntitlementIdsForTest + id
    }

    internal fun customerInfo() = CustomerInfo(
        EntitlementInfos(activeEntitlementIdsForTest.associateWith { EntitlementInfo(it, isActive = true) })
    )

    companion object {
        val sharedInstance = Purchases()
    }
}

/** An error reported by the billing service; this stand-in never reports one. */
class PurchasesError(val message: String)

/** Answers at once with the current customer info; onError is never called. */
fun Purchases.getCustomerInfoWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (CustomerInfo) -> Unit
) {
    onSuccess(customerInfo())
}
