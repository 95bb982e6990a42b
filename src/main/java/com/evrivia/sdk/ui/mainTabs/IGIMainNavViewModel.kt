/*
 * Holds navigation state shared by the main NavHost destinations and the collections and more tab
 * stacks. The prepare methods write a plain field just before navigate, and the destination reads
 * it when composed. The stacks are Compose state holding immutable lists that are replaced, so
 * each change recomposes readers. Each stack starts with its root, and pops never remove it.
 */
package com.evrivia.sdk.ui.mainTabs

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRequestItem

internal class IGIMainNavViewModel : ViewModel() {
    /**
     * Plain field, not Compose state: changing it does not recompose a destination already shown.
     */
    var pendingItem: IGIItem? = null
        private set

    var pendingRequestItem: IGIRequestItem? = null
        private set

    var collectionsStack by mutableStateOf<List<CollectionsRoute>>(listOf(CollectionsRoute.Events))
        private set

    var moreStack by mutableStateOf<List<MoreRoute>>(listOf(MoreRoute.Root))
        private set

    fun prepareItemDetail(item: IGIItem) {
        pendingItem = item
    }

    fun prepareReceipt(requestItem: IGIRequestItem) {
        pendingRequestItem = requestItem
    }

    /**
     * Assigns a new list, so the state setter fires and readers recompose.
     */
    fun pushCollectionsRoute(route: CollectionsRoute) {
        collectionsStack = collectionsStack + route
    }

    /**
     * [Events, Giveaways] becomes [Events]; [Events] alone is left unchanged.
     */
    fun popCollectionsRoute() {
        if (collectionsStack.size > 1) {
            collectionsStack = collectionsStack.dropLast(1)
        }
    }

    /**
     * Skips the write at depth one, avoiding a needless state change.
     */
    fun popCollectionsToRoot() {
        if (collectionsStack.size > 1) {
            collectionsStack = listOf(CollectionsRoute.Events)
        }
    }

    fun pushMoreRoute(route: MoreRoute) {
        moreStack = moreStack + route
    }

    fun popMoreRoute() {
        if (moreStack.size > 1) {
            moreStack = moreStack.dropLast(1)
        }
    }

    fun popMoreToRoot() {
        if (moreStack.size > 1) {
            moreStack = listOf(MoreRoute.Root)
        }
    }
}
