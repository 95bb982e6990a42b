/*
 * Holds the receipt screen's state as one immutable UiState in a StateFlow and changes it only
 * through copy-based updates made by user-event handlers. Each network action sets inFlight and
 * runs on viewModelScope. It then either sets a success alert or wraps a caught IGISdkError in
 * Alert.Error. Confirmations take two steps: a tap raises a confirm alert, and a separate
 * confirmed handler clears it and makes the call. The sell flow must run onSellItemTapped, then
 * onSellSheetConfirmed, then onOfferConfirmed, because each step stores what the next one reads.
 * Dismissed success alerts raise dismissRequested, which stays set until the host calls
 * acknowledgeDismiss.
 */
package com.evrivia.sdk.ui.receipt

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIItemType
import com.evrivia.sdk.data.model.IGIRequestItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Date
import java.util.Locale

/**
 * The host reads uiState and reports events back through the public handlers; all SDK calls go
 * through the injected sdk.
 */
internal class ReceiptViewModel(private val sdk: IGISdk) : ViewModel() {

    /**
     * Every handler derives the next state with copy, so fields it does not name keep their
     * current values.
     */
    data class UiState(
        val inFlight: Boolean = false,
        val alert: Alert? = null,
        val revealedTitle: String? = null,
        val mysteryRevealedLocal: Boolean = false,
        val dismissRequested: Boolean = false,
        /** Drives the host-presented Sell Item modal. Set when an
         *  approved seller taps sell and cleared on confirm/cancel. */
        val sellSheetOpen: Boolean = false,
        /** Price the user has typed into the Sell modal. */
        val sellPriceText: String = "",
        val sellTimeChoice: SellTime = SellTime.ONE_HOUR,
        /** Captured when the user confirms the Sell modal; used when
         *  the offer is placed. */
        val offerConfirmationPrice: Double? = null,
        /** Stripe onboarding URL for the host to open. Non-null while
         *  it should be shown. */
        val sellerOnboardingUrl: String? = null,
        /** Asset URL set by tapping "View Locked Content". Non-null
         *  while the player should be shown. */
        val digitalAssetUrl: String? = null,
        /** NFT points value from the loyalty config, loaded for
         *  digital-single items. Only set when positive. */
        val nftPointsValue: Int? = null,
    )

    /**
     * Only one alert can be held at a time, so raising a new alert replaces whatever alert was
     * showing.
     */
    sealed interface Alert {
        data object ConfirmShip : Alert
        data object ConfirmRedeem : Alert
        data object Revealed : Alert
        data object ShipSuccess : Alert
        data object RedeemSuccess : Alert
        data class Error(val error: IGISdkError) : Alert

        /** Sent when `getStripeSellerStatus` indicates onboarding is
         *  still pending, restricted, or has pending requirements.
         *  [reason] tells which. */
        data class SellerStatusRequired(val reason: SellerStatusReason) : Alert

        /** The onboarding response carried no account link URL. */
        data class OnboardingUnavailable(val message: String) : Alert

        /** Confirmation step that follows the host-presented Sell
         *  modal. */
        data object ConfirmOffer : Alert

        /** Surfaces the offer-result alert after `offerItemForTrade`
         *  succeeds; [price] echoes the offer price. */
        data class OfferSuccess(val price: Double) : Alert

        /** Confirmation before claiming a tradable item. Confirming
         *  calls `claimUtility` and requests dismissal. */
        data object ConfirmTradableShip : Alert

        /** Confirmation step for redeeming NFT points.
         *  [points] is taken when the alert is raised. */
        data class ConfirmRedeemNft(val points: Int) : Alert
        data object RedeemNftSuccess : Alert
    }

    /**
     * Chosen in onSellItemTapped whenever the seller is not ready to list.
     */
    enum class SellerStatusReason { Requirements, Restricted, OnboardingRequired }

    /** Allowed sell-listing windows. The duration is applied when the
     *  offer is placed. */
    enum class SellTime(val durationMillis: Long) {
        /**
         * Also the value the sheet is reset to each time it opens.
         */
        ONE_HOUR(60L * 60 * 1000),
        ONE_DAY(24L * 60 * 60 * 1000),
        ONE_WEEK(7L * 24 * 60 * 60 * 1000),
    }

    /**
     * update applies each lambda to the latest value, so concurrent coroutine updates are not
     * lost.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Set before the item checks, so only the first load call can fetch, even when that call
     * returned early for a non-digital item.
     */
    private var hasLoaded = false

    /** Fires one auxiliary fetch on entry to a Digital Single receipt:
     *  - `getLoyaltyConfig` — surfaces the "X NFT Points" CTA on
     *    tradable digital-single items.
     *  Fire-and-forget. */
    fun load(requestItem: IGIRequestItem) {
        if (hasLoaded) return
        hasLoaded = true

        // Only digital items that are not packages fetch the loyalty config.
        val item = requestItem.item ?: return
        if (!item.isDigital || item.isPackage) return

        viewModelScope.launch {
            // runCatching turns any failure into a null config, which leaves nftPointsValue null.
            val config = runCatching { sdk.getLoyaltyConfig() }.getOrNull()
            // The NFT points value is keyed by membership in the raw config dictionary.
            val key = if (item.isMembership) "member_nft" else "non_memebr_nft"
            // A value that is not a Number gives null, and toInt truncates, so 12.9 becomes 12.
            val value = (config?.raw?.get(key) as? Number)?.toInt()
            // Zero or negative points are stored as null, which makes onRedeemNftPointsTapped do
            // nothing.
            _uiState.update { it.copy(nftPointsValue = value?.takeIf { v -> v > 0 }) }
        }
    }

    fun onRevealTapped(requestId: String) {
        // inFlight is set synchronously before launching, so a second tap in the same frame sees
        // it and returns.
        if (_uiState.value.inFlight) return
        _uiState.update { it.copy(inFlight = true) }
        viewModelScope.launch {
            try {
                val revealed = sdk.revealMysteryBox(requestId)
                // A missing or blank title is stored as null, and mysteryRevealedLocal records the
                // reveal in state.
                _uiState.update { state ->
                    state.copy(
                        inFlight = false,
                        alert = Alert.Revealed,
                        revealedTitle = revealed?.title?.takeIf { it.isNotBlank() },
                        mysteryRevealedLocal = true,
                    )
                }
            } catch (e: IGISdkError) {
                // Only IGISdkError is turned into an alert here.
                _uiState.update { it.copy(inFlight = false, alert = Alert.Error(e)) }
            }
        }
    }

    fun onShipTapped() {
        _uiState.update { it.copy(alert = Alert.ConfirmShip) }
    }

    fun onRedeemTapped() {
        _uiState.update { it.copy(alert = Alert.ConfirmRedeem) }
    }

    fun onShipConfirmed(requestId: String) {
        // The confirm alert is cleared first; if another action is in flight, launchAction returns
        // and no call is made.
        _uiState.update { it.copy(alert = null) }
        launchAction(successAlert = Alert.ShipSuccess) { sdk.shipMysteryBox(requestId) }
    }

    fun onRedeemConfirmed(requestId: String) {
        _uiState.update { it.copy(alert = null) }
        launchAction(successAlert = Alert.RedeemSuccess) { sdk.buyBackMysteryBox(requestId) }
    }

    fun onAlertDismissed() {
        val current = _uiState.value.alert
        // Only the four success alerts lead to dismissal; error and confirm alerts are simply
        // cleared.
        val shouldPop = current == Alert.ShipSuccess ||
            current == Alert.RedeemSuccess ||
            current is Alert.OfferSuccess ||
            current == Alert.RedeemNftSuccess
        // Dismissal is requested via `dismissRequested` only after a
        // success alert is acknowledged, so the user sees the result first.
        _uiState.update {
            // OR-ing keeps a dismissal that is still pending, and the stored offer price is
            // dropped only once its success alert is acknowledged.
            it.copy(
                alert = null,
                dismissRequested = it.dismissRequested || shouldPop,
                offerConfirmationPrice = if (current is Alert.OfferSuccess) null else it.offerConfirmationPrice,
            )
        }
    }

    /**
     * The host calls this after acting on dismissRequested; otherwise the flag stays true.
     */
    fun acknowledgeDismiss() {
        _uiState.update { it.copy(dismissRequested = false) }
    }

    /**
     * Shared by ship and redeem; it ignores calls while another action is running.
     */
    private fun launchAction(successAlert: Alert, block: suspend () -> Unit) {
        if (_uiState.value.inFlight) return
        _uiState.update { it.copy(inFlight = true) }
        viewModelScope.launch {
            try {
                block()
                _uiState.update { it.copy(inFlight = false, alert = successAlert) }
            } catch (e: IGISdkError) {
                _uiState.update { it.copy(inFlight = false, alert = Alert.Error(e)) }
            }
        }
    }

    fun onSellItemTapped(requestItem: IGIRequestItem) {
        if (_uiState.value.inFlight) return
        _uiState.update { it.copy(inFlight = true) }

        viewModelScope.launch {
            // Any failure of the status call gives null, which maps to OnboardingRequired below.
            val status = runCatching { sdk.getStripeSellerStatus() }.getOrNull()
            // Ready needs vendorStatus "approved" in any letter case and no outstanding
            // requirements.
            val ready = status != null &&
                status.vendorStatus?.equals("approved", ignoreCase = true) == true &&
                !status.hasRequirements

            if (ready) {
                _uiState.update {
                    it.copy(
                        inFlight = false,
                        sellSheetOpen = true,
                        sellPriceText = defaultPriceText(requestItem),
                        sellTimeChoice = SellTime.ONE_HOUR,
                    )
                }
            } else {
                // Order matters: requirements are checked before restricted. So "approved" with
                // requirements gives Requirements, "Restricted" without requirements gives
                // Restricted, and "pending" gives OnboardingRequired.
                val reason = when {
                    status == null -> SellerStatusReason.OnboardingRequired
                    status.hasRequirements -> SellerStatusReason.Requirements
                    status.vendorStatus?.equals("restricted", ignoreCase = true) == true -> SellerStatusReason.Restricted
                    else -> SellerStatusReason.OnboardingRequired
                }
                _uiState.update {
                    it.copy(inFlight = false, alert = Alert.SellerStatusRequired(reason))
                }
            }
        }
    }

    fun onSellSheetPriceChanged(price: String) {
        _uiState.update { it.copy(sellPriceText = price) }
    }

    fun onSellSheetTimeChanged(time: SellTime) {
        _uiState.update { it.copy(sellTimeChoice = time) }
    }

    fun onSellSheetConfirmed() {
        // Commas are stripped, so "1,250.00" parses to 1250.0; "0", "" or "abc" returns with the
        // sheet still open and nothing changed.
        val parsed = _uiState.value.sellPriceText.replace(",", "").toDoubleOrNull()?.takeIf { it > 0.0 } ?: return
        _uiState.update {
            it.copy(
                sellSheetOpen = false,
                offerConfirmationPrice = parsed,
                alert = Alert.ConfirmOffer,
            )
        }
    }

    fun onSellSheetCancelled() {
        _uiState.update { it.copy(sellSheetOpen = false) }
    }

    fun onOfferConfirmed(requestItem: IGIRequestItem) {
        // Each guard in this block returns without touching state when the price, item or skuId is
        // missing.
        val price = _uiState.value.offerConfirmationPrice ?: return
        val time = _uiState.value.sellTimeChoice
        val item = requestItem.item ?: return
        val eventItemId = item.id.toString()
        val itemType = IGIItemType.BUY_ONLY
        val skuId = item.skuId ?: return
        val now = Date()
        // With ONE_DAY, the listing closes 86,400,000 ms after now.
        val closesAt = Date(now.time + time.durationMillis)
        // The price is sent as a two-decimal string, so 12.5 becomes "12.50"; Locale.US keeps the
        // decimal point on comma-decimal devices.
        val offerPriceStr = "%.2f".format(Locale.US, price)

        // No inFlight guard here; the alert is cleared as the call starts.
        _uiState.update { it.copy(inFlight = true, alert = null) }
        viewModelScope.launch {
            try {
                sdk.offerItemForTrade(
                    eventItemId,
                    itemType,
                    skuId,
                    offerPriceStr,
                    now,
                    closesAt,
                )
                // Echoes the parsed Double, not the formatted string.
                _uiState.update { it.copy(inFlight = false, alert = Alert.OfferSuccess(price)) }
            } catch (e: IGISdkError) {
                _uiState.update { it.copy(inFlight = false, alert = Alert.Error(e)) }
            }
        }
    }

    fun onSellerOnboardingStartTapped() {
        _uiState.update { it.copy(inFlight = true, alert = null) }
        viewModelScope.launch {
            try {
                val response = sdk.stripeEmbeddedSellerOnboardingURL(SELLER_ONBOARDING_RETURN_URL)
                // The response's raw map is read by key; a value that is not a String counts as
                // missing.
                val url = response.raw[ACCOUNT_LINK_URL_KEY] as? String
                // A blank URL is treated like a missing one: the server message is shown if
                // present, otherwise a fixed fallback text.
                if (!url.isNullOrBlank()) {
                    _uiState.update { it.copy(inFlight = false, sellerOnboardingUrl = url) }
                } else {
                    val message = response.raw[MESSAGE_KEY] as? String
                    _uiState.update {
                        it.copy(
                            inFlight = false,
                            alert = Alert.OnboardingUnavailable(
                                message.takeIf { m -> !m.isNullOrBlank() }
                                    ?: "Server did not return an onboarding URL.",
                            ),
                        )
                    }
                }
            } catch (e: IGISdkError) {
                _uiState.update { it.copy(inFlight = false, alert = Alert.Error(e)) }
            }
        }
    }

    fun onSellerOnboardingDismissed() {
        // Clearing the URL is what tells the host to stop showing onboarding.
        _uiState.update { it.copy(sellerOnboardingUrl = null) }
    }

    fun onViewLockedContentTapped(assetUrl: String) {
        // Blank URLs are ignored, so digitalAssetUrl is either null or non-blank.
        if (assetUrl.isBlank()) return
        _uiState.update { it.copy(digitalAssetUrl = assetUrl) }
    }

    fun onDigitalAssetPlayerDismissed() {
        _uiState.update { it.copy(digitalAssetUrl = null) }
    }

    fun onTradableShipTapped() {
        _uiState.update { it.copy(alert = Alert.ConfirmTradableShip) }
    }

    fun onRedeemNftPointsTapped() {
        // Without a loaded positive points value, no confirmation is raised.
        val points = _uiState.value.nftPointsValue ?: return
        _uiState.update { it.copy(alert = Alert.ConfirmRedeemNft(points)) }
    }

    fun onRedeemNftPointsConfirmed(requestItemId: String) {
        // Uses the request item id as given; no inFlight guard is checked first.
        _uiState.update { it.copy(inFlight = true, alert = null) }
        viewModelScope.launch {
            try {
                sdk.redeemNftPoints(requestItemId)
                _uiState.update { it.copy(inFlight = false, alert = Alert.RedeemNftSuccess) }
            } catch (e: IGISdkError) {
                _uiState.update { it.copy(inFlight = false, alert = Alert.Error(e)) }
            }
        }
    }

    fun onTradableShipConfirmed(requestItem: IGIRequestItem) {
        val item = requestItem.item ?: return
        val eventItemId = item.id.toString()
        val skuId = item.skuId ?: return
        _uiState.update { it.copy(inFlight = true, alert = null) }
        viewModelScope.launch {
            try {
                sdk.claimUtility(eventItemId, skuId)
                // No success alert is shown here; dismissal is requested straight away.
                _uiState.update { it.copy(inFlight = false, dismissRequested = true) }
            } catch (e: IGISdkError) {
                _uiState.update { it.copy(inFlight = false, alert = Alert.Error(e)) }
            }
        }
    }

    private fun defaultPriceText(requestItem: IGIRequestItem): String {
        val item = requestItem.item
        // Buy items use their price and bid items their current bid; otherwise currentPrice is
        // used, then 0.0, which gives "0.00".
        val raw = when (item) {
            is IGIBuyItem -> item.price
            is IGIBidItem -> item.currentBid?.price
            else -> null
        } ?: requestItem.currentPrice ?: 0.0
        // A fixed locale keeps the decimal point, since commas are stripped on confirm.
        return "%.2f".format(Locale.US, raw)
    }

    /**
     * Keys for reading the raw onboarding response, and the return URL passed when it is
     * requested.
     */
    companion object {
        const val SELLER_ONBOARDING_RETURN_URL = "https://marketplace.example/?stripe_returned=true"
        const val ACCOUNT_LINK_URL_KEY = "account_link_url"
        const val MESSAGE_KEY = "message"
    }
}
