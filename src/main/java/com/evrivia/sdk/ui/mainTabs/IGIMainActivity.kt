/*
 * Hosts the SDK's Compose navigation inside an activity and feeds push-notification extras to the
 * SDK. The activity turns the String extras of its launch intent and of each new intent into a map
 * and passes it to the SDK. The Compose tree then watches the SDK's pending push, fetches the item
 * and opens item detail. Destinations get their item or request item from a shared
 * IGIMainNavViewModel rather than from route arguments. Callers must call a prepare method before
 * navigate, or the destination shows NavPayloadMissing. External links open through ACTION_VIEW
 * intents, and failures are only logged.
 */
package com.evrivia.sdk.ui.mainTabs

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.net.toUri
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.config.IGIBuildConfig
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRequestItem
import com.evrivia.sdk.di.getIGISdk
import com.evrivia.sdk.di.rememberIGISdk
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.push.IGIPushPayload
import com.evrivia.sdk.ui.itemDetail.IGIItemDetailCallbacks
import com.evrivia.sdk.ui.itemDetail.IGIItemDetailScreen
import com.evrivia.sdk.ui.receipt.ReceiptScreen
import com.evrivia.sdk.ui.search.IGISearchScreen
import com.evrivia.sdk.ui.settings.SettingsCallbacks
import com.evrivia.sdk.ui.shippingInfo.ShippingInfoScreen
import com.evrivia.sdk.ui.supportTicket.SupportTicketScreen
import com.evrivia.sdk.ui.transactionHistory.TransactionHistoryScreen

/**
 * Tag for error and warning logs. Push debug lines use PUSH_TAG or the same literal string
 * instead.
 */
private const val TAG = "IGIMainActivity"

/**
 * Activity bundled with the SDK. Hosts an internal `NavHost` with the screens
 * the SDK ships itself:
 *
 *   - Main tab shell (`IGIMainTabs`)
 *   - Item detail
 *   - Receipt
 *   - Shipping address editor
 *   - Search → item detail
 *   - Support-ticket thread
 *   - Per-item transaction history
 */
class IGIMainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // Runs after enableEdgeToEdge, which sets bar appearance itself, so this later setting is
        // the one that stays.
        applySystemBarAppearance()

        Log.d(PUSH_TAG, "onCreate: intent=$intent extras=${intent?.extras?.keySet()}")
        // A recreated activity (after rotation, say) keeps its intent, whose push was handled
        // when it first arrived.
        if (savedInstanceState == null) handlePushIntent(intent)

        // The composable tree is built once in IGIMainActivityContent; setContent only receives
        // its themed root lambda.
        setContent(content = IGIMainActivityContent.themeLambda)
    }

    private fun applySystemBarAppearance() {
        val controller =
            WindowCompat.getInsetsController(window, window.decorView)
        // false = the status bar is not given a light appearance, so its icons are drawn light.
        controller.isAppearanceLightStatusBars = false
    }

    /**
     * setIntent makes the activity's intent the newest one. A later recreation therefore keeps
     * this intent and, by the savedInstanceState check, does not handle it again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        Log.d(PUSH_TAG, "onNewIntent: intent=$intent extras=${intent.extras?.keySet()}")
        handlePushIntent(intent)
    }

    /**
     * Only String-valued extras survive, because Bundle.getString returns null for other value
     * types. For example, extras {type="x", count=3 as Int} become {type="x"}. The SDK decides
     * from that map whether the intent is one of its pushes.
     */
    private fun handlePushIntent(intent: Intent?) {
        val extras = intent?.extras
        if (extras == null) {
            Log.d(PUSH_TAG, "handlePushIntent: intent has no extras (intent=$intent)")
            return
        }
        val data: Map<String, String> = buildMap {
            for (key in extras.keySet()) {
                extras.getString(key)?.let { put(key, it) }
            }
        }
        // Returning here leaves the SDK untouched for intents that carry only non-String extras.
        if (data.isEmpty()) {
            Log.d(PUSH_TAG, "handlePushIntent: extras present but no string-typed entries")
            return
        }
        val sdk = getIGISdk(applicationContext)
        val shouldHandle = sdk.shouldHandleRemoteMessage(data)
        Log.d(PUSH_TAG, "handlePushIntent: data=$data shouldHandle=$shouldHandle")
        // handleRemoteMessage runs only when the SDK claims the message. Its result is only
        // logged.
        if (shouldHandle) {
            val handled = sdk.handleRemoteMessage(data)
            Log.d(PUSH_TAG, "handlePushIntent: handleRemoteMessage returned $handled")
        }
    }

    private companion object {
        const val PUSH_TAG = "IGIPushDebug"
    }
}

/**
 * Builds the SDK's NavHost and reacts to pushes tapped while it is on screen. The nav controller
 * and navVm are passed to every route composable, so they all share one payload holder.
 */
@Composable
internal fun IGIMainNavigation() {
    val sdk = rememberIGISdk()
    val navController = rememberNavController()
    // Holds the pending item / request item read by the item_detail, receipt,
    // history and ticket destinations instead of passing them via nav args.
    val navVm: IGIMainNavViewModel = igiViewModel()

    // Push-tap auto-nav: route each new pending push, then consume it.
    val pendingPush by sdk.pendingPushNotification.collectAsStateWithLifecycle()
    // Keyed on the payload, so each different emitted value restarts the effect. The restart
    // cancels a fetch still running for the previous one.
    LaunchedEffect(pendingPush) {
        // Local copy, since a delegated property cannot be smart-cast after the null check.
        val push = pendingPush
        if (push == null) {
            Log.d("IGIPushDebug", "LaunchedEffect fired with null pendingPush \u2014 no-op")
            return@LaunchedEffect
        }
        Log.d("IGIPushDebug", "LaunchedEffect: routing payload eventItemId=${push.eventItemId} itemTypeId=${push.itemTypeId} type=${push.type}")
        routePushPayload(
            sdk = sdk,
            navVm = navVm,
            navController = navController,
            payload = push,
        )
        // Reached after routePushPayload returns, whether it navigated, skipped a payload missing
        // ids, or logged a failed fetch, because it catches its own errors.
        sdk.consumePendingPushNotification()
    }

    NavHost(navController = navController, startDestination = Routes.MAIN_TABS) {
        composable(Routes.MAIN_TABS) {
            MainTabsRoute(navController = navController, navVm = navVm)
        }

        composable(Routes.ITEM_DETAIL) {
            ItemDetailRoute(navController = navController, navVm = navVm)
        }

        composable(Routes.RECEIPT) {
            ReceiptRoute(navController = navController, navVm = navVm)
        }

        // Back and save both pop, returning to whichever screen opened the address editor.
        composable(Routes.SHIPPING_ADDRESS) {
            ShippingInfoScreen(
                onBack = { navController.popBackStack() },
                onSave = { navController.popBackStack() },
            )
        }

        // Search results reuse the item-detail path: store the item first, then navigate, so
        // ItemDetailRoute finds it.
        composable(Routes.SEARCH) {
            IGISearchScreen(
                onBack = { navController.popBackStack() },
                onItemSelected = { item ->
                    navVm.prepareItemDetail(item)
                    navController.navigate(Routes.ITEM_DETAIL)
                },
            )
        }

        composable(Routes.SUPPORT_TICKET) {
            SupportTicketRoute(navController = navController, navVm = navVm)
        }

        composable(Routes.TRANSACTION_HISTORY) {
            TransactionHistoryRoute(navController = navController, navVm = navVm)
        }
    }
}

@Composable
private fun MainTabsRoute(navController: NavHostController, navVm: IGIMainNavViewModel) {
    val context = LocalContext.current
    // A thrown exception, such as no app able to handle the URI, is logged rather than crashing
    // the tab shell. This also covers the mailto link.
    val openUrl: (String) -> Unit = { url ->
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, url.toUri())) }
            .onFailure { Log.e(TAG, "openUrl failed: $url", it) }
    }

    // Item taps store the item and open item detail; request-item taps store it and open the
    // receipt. Settings, analytics and authenticity links go through openUrl, and search navigates
    // with no payload.
    IGIMainTabs(
        callbacks = IGIMainTabsCallbacks(
            onItemTapped = { item ->
                navVm.prepareItemDetail(item)
                navController.navigate(Routes.ITEM_DETAIL)
            },
            onRequestItemTapped = { request ->
                navVm.prepareReceipt(request)
                navController.navigate(Routes.RECEIPT)
            },
            settings = SettingsCallbacks(
                // IGIMainTabs replaces onRedeemPointsTapped with its own push.
                onRedeemPointsTapped = {},
                onSellerOnboardingTapped = {},
                onReportProblemTapped = { openUrl(MAILTO_SUPPORT) },
                onGiveawayRulesTapped = { openUrl(URL_GIVEAWAY_RULES) },
                onPrivacyPolicyTapped = { openUrl(URL_PRIVACY) },
                onTermsTapped = { openUrl(URL_TERMS) },
                onFaqsTapped = { openUrl(URL_FAQS) },
            ),
            onMarketplaceAnalyticsTapped = { openUrl(URL_MARKETPLACE_ANALYTICS) },
            onVerifyAuthenticityTapped = { openUrl(URL_VERIFY_AUTH) },
            onSearchTapped = { navController.navigate(Routes.SEARCH) },
        ),
        sdkVersion = IGIBuildConfig.SDK_VERSION_FULL,
    )
}

/**
 * Reads pendingItem when composed. It is null if navigation reached this route without
 * prepareItemDetail, for example a restored back stack with a freshly created view model. In that
 * case the missing-payload message is shown instead.
 */
@Composable
private fun ItemDetailRoute(navController: NavHostController, navVm: IGIMainNavViewModel) {
    val item = navVm.pendingItem
    if (item == null) {
        NavPayloadMissing(label = "item detail")
        return
    }
    // Transaction-history taps overwrite the shared pendingItem with the tapped item before
    // navigating.
    IGIItemDetailScreen(
        item = item,
        callbacks = IGIItemDetailCallbacks(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToShipping = { navController.navigate(Routes.SHIPPING_ADDRESS) },
            onTransactionHistoryTapped = { tapped ->
                navVm.prepareItemDetail(tapped)
                navController.navigate(Routes.TRANSACTION_HISTORY)
            },
        ),
    )
}

/**
 * Needs pendingRequestItem from prepareReceipt. Contact support needs no prepare step because
 * SupportTicketRoute reads the same request item. onViewItem stores the item and opens transaction
 * history.
 */
@Composable
private fun ReceiptRoute(navController: NavHostController, navVm: IGIMainNavViewModel) {
    val request = navVm.pendingRequestItem
    if (request == null) {
        NavPayloadMissing(label = "receipt")
        return
    }
    ReceiptScreen(
        requestItem = request,
        onBack = { navController.popBackStack() },
        onContactSupport = { navController.navigate(Routes.SUPPORT_TICKET) },
        onViewItem = { item ->
            navVm.prepareItemDetail(item)
            navController.navigate(Routes.TRANSACTION_HISTORY)
        },
    )
}

/**
 * Uses the same pendingItem slot as item detail, set by whichever screen navigated here.
 */
@Composable
private fun TransactionHistoryRoute(navController: NavHostController, navVm: IGIMainNavViewModel) {
    val item = navVm.pendingItem
    if (item == null) {
        NavPayloadMissing(label = "transaction history")
        return
    }
    TransactionHistoryScreen(
        item = item,
        onBack = { navController.popBackStack() },
    )
}

/**
 * Reads the request item set for the receipt; submitting and going back both pop one entry.
 */
@Composable
private fun SupportTicketRoute(navController: NavHostController, navVm: IGIMainNavViewModel) {
    val request = navVm.pendingRequestItem
    if (request == null) {
        NavPayloadMissing(label = "support ticket")
        return
    }
    SupportTicketScreen(
        requestItem = request,
        onNavigateBack = { navController.popBackStack() },
        onSubmitted = { navController.popBackStack() },
    )
}

/**
 * Turn a [IGIPushPayload] into a navigation jump inside the `NavHost`:
 * fetches the item via [IGISdk.getItemDetail] and opens the item detail
 * destination. Payloads without `eventItemId` or `itemTypeId` are ignored;
 * fetch failures are logged.
 */
private suspend fun routePushPayload(
    sdk: IGISdk,
    navVm: IGIMainNavViewModel,
    navController: NavHostController,
    payload: IGIPushPayload,
) {
    // A payload missing either id returns silently, with no fetch or log, yet the caller still
    // consumes it.
    val itemId = payload.eventItemId ?: return
    val itemTypeId = payload.itemTypeId ?: return
    Log.d("IGIPushDebug", "routePushPayload: fetching item eventItemId=$itemId itemTypeId=$itemTypeId")
    // A thrown fetch is logged under TAG with both ids, and navigation stays where it is.
    runCatching { sdk.getItemDetail(itemId, itemTypeId) }
        .onSuccess { item ->
            Log.d("IGIPushDebug", "routePushPayload: fetch ok, navigating to ITEM_DETAIL (item.id=${item.id})")
            // The item is stored before navigate so ItemDetailRoute reads it on first composition.
            navVm.prepareItemDetail(item)
            navController.navigate(Routes.ITEM_DETAIL)
        }
        .onFailure { Log.w(TAG, "Push payload fetch failed for $itemId/$itemTypeId", it) }
}

/**
 * Full-screen centered notice. It offers no action, so the user leaves through system back.
 */
@Composable
private fun NavPayloadMissing(label: String) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            text = "Unable to open $label \u2014 please go back and try again.",
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}

/**
 * Targets for openUrl, used only by the MainTabsRoute callbacks.
 */
private const val MAILTO_SUPPORT = "mailto:support@vendor.example"
private const val URL_GIVEAWAY_RULES = "https://partner.example/giveaway-rules?app_webview=1"
private const val URL_PRIVACY = "https://partner.example/privacy-policy?app_webview=1"
private const val URL_TERMS = "https://partner.example/terms?app_webview=1"
private const val URL_FAQS = "https://partner.example/faqs?app_webview=1"
private const val URL_VERIFY_AUTH = "https://partner.example/verify-authenticity?app_webview=1"
private const val URL_MARKETPLACE_ANALYTICS = "https://partner.example/marketplace-analytics?app_webview=1"
