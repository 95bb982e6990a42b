package com.evrivia.sdk

/**
 * Each callback method passes exactly one sdk call to launch together with the caller's callback,
 * which may be null; arguments go through unchanged.
 */
class IGIManager {

    // ============================================
    // CALLBACK API
    // ============================================

    /**
     * Add a Stripe card to the user's account
     */
    fun addStripeCard(stripeToken: String, callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.addStripeCard(stripeToken)
        }
    }

    /**
     * Get Stripe embedded seller onboarding URL
     */
    fun stripeEmbeddedSellerOnboardingURL(returnUrl: String, callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.stripeEmbeddedSellerOnboardingURL(returnUrl)
        }
    }

    /**
     * Get user's credit balance
     */
    fun getUserCreditBalance(callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.getUserCreditBalance()
        }
    }

    /**
     * Get user's total points
     */
    fun getUserTotalPoints(callback: IGIManagerCallback?) {
        // This makes the same sdk call as getUserLoyaltyPoints, so both methods return the same
        // value.
        launch(callback) {
            sdk.getUserLoyaltyPoints()
        }
    }

    /**
     * Get user's loyalty points
     */
    fun getUserLoyaltyPoints(callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.getUserLoyaltyPoints()
        }
    }

    /**
     * Get loyalty configuration
     */
    fun getLoyaltyConfig(callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.getLoyaltyConfig()
        }
    }

    /**
     * Redeem NFT points
     */
    fun redeemNftPoints(requestId: String, callback: IGIManagerCallback?) {
        launch(callback) {
             // requestId is forwarded as is, with no empty or duplicate check at this level.
             sdk.redeemNftPoints(requestId)
        }
    }

    /**
     * Get marketplace items
     */
    fun getMarketplaceItemsWithCallback(pageNo: Int, perPage: Int, callback: IGIManagerCallback?) {
        launch(callback) {
            // pageNo and perPage are not range-checked here; zero or negative values go to the sdk
            // as given.
            sdk.getMarketplaceItems(pageNo, perPage)
        }
    }

    /**
     * Get digital collectibles
     */
    fun getDigitalCollectiblesWithCallback(pageNo: Int, perPage: Int, callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.getDigitalCollectibles(pageNo, perPage)
        }
    }



    /**
     * Get my digital items
     */
    fun getMyDigitalItemsWithCallback(callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.getMyDigitalItems()
        }
    }

    /**
     * Check if user is owner of digital asset
     */
    fun isOwnerOfDigitalAssetWithSkuId(skuId: String, callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.isOwnerOfDigitalAsset(skuId)
        }
    }

    /**
     * Get leaderboard
     */
    fun getLeaderboard(callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.getLeaderboard()
        }
    }

}
