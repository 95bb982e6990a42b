package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIDiscountItem
import com.evrivia.sdk.data.model.IGIItem

class IGIItemDetailViewModel : ViewModel() {

    // Nested confirmation, mystery purchase state, and purchase result types used by the item detail screen.
    data class DiscountConfirmation(val discountItem: IGIDiscountItem, val isSubmitting: Boolean = false)

    enum class MysteryAction { Reveal, Ship, Redeem }

    /**
     * Only Ship and Redeem count as completions; MysteryAction.Reveal has no matching case here.
     */
    sealed interface MysteryCompleted {
        data object Ship : MysteryCompleted
        data object Redeem : MysteryCompleted
    }

    /**
     * Only requestId and creditValue are required; the revealed item, completion, in-flight action
     * and error all start as null. creditValue may itself be null.
     */
    data class MysteryPurchaseState(
        val requestId: String,
        val creditValue: Double?,
        val revealedItem: IGIItem? = null,
        val completed: MysteryCompleted? = null,
        val inFlight: MysteryAction? = null,
        val errorMessage: String? = null,
    )

    /**
     * Failure is the only case that carries an IGISdkError.
     */
    sealed interface PurchaseResult {
        data object Success : PurchaseResult
        data object BidPlaced : PurchaseResult
        data object MaxBidPlaced : PurchaseResult
        data class AuctionJoined(val roundPrice: Double) : PurchaseResult
        data class RaffleEntered(val quantity: Int) : PurchaseResult
        data object RaffleAlreadyEntered : PurchaseResult
        data object DiscountClaimed : PurchaseResult
        data object Unavailable : PurchaseResult
        data class Failure(val error: IGISdkError) : PurchaseResult
    }
}
