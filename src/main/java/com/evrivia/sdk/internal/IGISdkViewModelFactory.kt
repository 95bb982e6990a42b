/*
 * Creates the SDK's ViewModels for a ViewModelProvider by matching the requested class against a
 * fixed list of class literals and calling that type's constructor with values read from the
 * container given to this factory. Most ViewModels receive only container.sdk. The item detail and
 * items explore ViewModels also take extra container members. A class with no branch makes create
 * throw IllegalArgumentException instead of returning anything.
 */
package com.evrivia.sdk.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.evrivia.sdk.ui.accountHistory.AccountHistoryViewModel
import com.evrivia.sdk.ui.accountHistory.ReclaimViewModel
import com.evrivia.sdk.ui.auth.IGIAuthViewModel
import com.evrivia.sdk.ui.currentActivity.CurrentActivityViewModel
import com.evrivia.sdk.ui.events.EventsViewModel
import com.evrivia.sdk.ui.giveaways.GiveawaysViewModel
import com.evrivia.sdk.ui.itemDetail.IGIItemDetailViewModel
import com.evrivia.sdk.ui.itemsExplore.IGIItemsExploreViewModel
import com.evrivia.sdk.ui.leaderboard.LeaderboardViewModel
import com.evrivia.sdk.ui.mainTabs.IGIMainNavViewModel
import com.evrivia.sdk.ui.more.MoreViewModel
import com.evrivia.sdk.ui.mysteryComponents.MysteryComponentsViewModel
import com.evrivia.sdk.ui.receipt.ReceiptViewModel
import com.evrivia.sdk.ui.redeemPoints.RedeemPointsViewModel
import com.evrivia.sdk.ui.search.IGISearchViewModel
import com.evrivia.sdk.ui.settings.SettingsViewModel
import com.evrivia.sdk.ui.shippingInfo.ShippingInfoViewModel
import com.evrivia.sdk.ui.supportTicket.SupportTicketViewModel
import com.evrivia.sdk.ui.tradablePortfolio.TradablePortfolioViewModel
import com.evrivia.sdk.ui.transactionHistory.TransactionHistoryViewModel

/**
 * Internal: maps each ViewModel type exposed by the SDK to a constructor invocation that
 * pulls the right dependencies out of the [IGISdkContainer].
 *
 * Hosts obtain ViewModels via the public Composable `igiViewModel<VM>()` which delegates
 * to this factory under the hood. Adding a new ViewModel type means adding one `when` branch
 * here (or letting the `else` branch throw with a clear message).
 */
internal class IGISdkViewModelFactory(
    private val container: IGISdkContainer
) : ViewModelProvider.Factory {

    /**
     * The suppression covers the final cast to T, which the compiler cannot check because the type
     * parameter is erased at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matching uses class equality, so only the exact listed class is found. A subclass or any
        // other ViewModel type falls through to the else branch and throws, naming the requested
        // class.
        val model: ViewModel = when (modelClass) {
            AccountHistoryViewModel::class.java -> AccountHistoryViewModel(container.sdk)
            ReclaimViewModel::class.java -> ReclaimViewModel(container.sdk)
            IGIAuthViewModel::class.java -> IGIAuthViewModel(container.sdk)
            CurrentActivityViewModel::class.java -> CurrentActivityViewModel(container.sdk)
            EventsViewModel::class.java -> EventsViewModel(container.sdk)
            GiveawaysViewModel::class.java -> GiveawaysViewModel(container.sdk)
            LeaderboardViewModel::class.java -> LeaderboardViewModel(container.sdk)
            MoreViewModel::class.java -> MoreViewModel(container.sdk)
            MysteryComponentsViewModel::class.java -> MysteryComponentsViewModel(container.sdk)
            ReceiptViewModel::class.java -> ReceiptViewModel(container.sdk)
            RedeemPointsViewModel::class.java -> RedeemPointsViewModel(container.sdk)
            IGISearchViewModel::class.java -> IGISearchViewModel(container.sdk)
            SettingsViewModel::class.java -> SettingsViewModel(container.sdk)
            ShippingInfoViewModel::class.java -> ShippingInfoViewModel(container.sdk)
            SupportTicketViewModel::class.java -> SupportTicketViewModel(container.sdk)
            TradablePortfolioViewModel::class.java -> TradablePortfolioViewModel(container.sdk)
            TransactionHistoryViewModel::class.java -> TransactionHistoryViewModel(container.sdk)
            // These four constructor arguments are positional, so their order must match the
            // IGIItemDetailViewModel constructor.
            IGIItemDetailViewModel::class.java -> IGIItemDetailViewModel(
                container.sdk,
                container.pusherClient,
                container.wishlistMembershipStore,
                container.auctionJoinedStore,
            )
            // This branch also shares pusherClient with the item detail branch, and it
            // additionally needs moshi from the container.
            IGIItemsExploreViewModel::class.java -> IGIItemsExploreViewModel(
                container.sdk,
                container.pusherClient,
                container.moshi,
            )
            // This branch reads nothing from the container.
            IGIMainNavViewModel::class.java -> IGIMainNavViewModel()
            // Register new ViewModels here.
            else -> throw IllegalArgumentException(
                "Unknown ViewModel class for IGISdkViewModelFactory: ${modelClass.name}. " +
                    "Add a `when` branch in IGISdkViewModelFactory.create.",
            )
        }
        // Each branch builds an instance of the same class it matched against modelClass, which
        // keeps this cast consistent with T for every listed type.
        return model as T
    }
}
