package com.evrivia.sdk.ui.itemsExplore

import android.os.Looper
import com.evrivia.sdk.support.IGIHostRule
import com.evrivia.stubs.IGIStandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IGIItemsExploreViewModelTest {

    @get:Rule
    val host = IGIHostRule()
    /**
     * A getter, so each access reads the server of the current rule instance.
     */
    private val server get() = host.server

    private fun viewModel() = host.viewModel(IGIItemsExploreViewModel::class.java)

    /** Runs the main looper, where the view model's coroutines resume, until [done] holds. */
    private fun idleUntil(done: () -> Boolean) {
        // A wall-clock deadline of 10 seconds, so a condition that never holds fails the test
        // instead of hanging it.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("Timed out")
            // idleFor advances the looper clock by 10 ms, and the sleep gives real time to work
            // running off the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    private fun awaitContent(
        vm: IGIItemsExploreViewModel,
        until: (IGIItemsExploreViewModel.UiState.Content) -> Boolean,
    ): IGIItemsExploreViewModel.UiState.Content {
        // The safe cast keeps waiting through Loading or Error states; only Content that passes
        // [until] ends the loop.
        idleUntil { (vm.uiState.value as? IGIItemsExploreViewModel.UiState.Content)?.let(until) == true }
        return vm.uiState.value as IGIItemsExploreViewModel.UiState.Content
    }

    private fun buyItemJson(title: String) = """{"item_type": "Buy Only", "title": "$title", "price": 5.0}"""

    @Test
    fun aFullPageOffersMoreAndAShortPageEndsPaging() {
        // Adds PER_PAGE items on top of the event's seeded ones, so page 1 is full and page 2 is
        // short.
        repeat(IGIItemsExploreViewModel.PER_PAGE) {
            server.addItem(IGIStandInServer.EVENT_OPEN, buyItemJson("Extra $it"))
        }
        val vm = viewModel()
        vm.load(IGIItemsSource.Event(IGIStandInServer.EVENT_OPEN, "Season Opener"))

        val first = awaitContent(vm) { true }
        assertEquals(IGIItemsExploreViewModel.PER_PAGE, first.items.size)
        assertTrue(first.canLoadMore)

        vm.onLoadMore()
        // After pages 1 and 2 have loaded, nextPage is 3.
        val second = awaitContent(vm) { !it.isLoadingMore && it.nextPage == 3 }
        assertTrue(second.items.size > IGIItemsExploreViewModel.PER_PAGE)
        // Equal sizes mean no item id repeats across the two pages.
        assertEquals(second.items.size, second.items.map { it.id }.toSet().size)
        assertFalse(second.canLoadMore)
    }

    @Test
    fun aSortChosenWhileAnotherLoadsIsTheOneShown() {
        val vm = viewModel()
        vm.load(IGIItemsSource.Event(IGIStandInServer.EVENT_OPEN, "Season Opener"))
        awaitContent(vm) { true }
        vm.onSortChanged(IGIItemsSortKey.PriceLowToHigh)
        // That page is back but not yet shown when the user picks another sort.
        host.awaitQueued()
        vm.onSortChanged(IGIItemsSortKey.PriceHighToLow)
        // Drains the looper so the finished PriceLowToHigh page and the new sort both run before
        // the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(IGIItemsSortKey.PriceHighToLow, (vm.uiState.value as IGIItemsExploreViewModel.UiState.Content).selectedSort)
        // After refreshing ends, the shown sort must still be the one chosen last.
        assertEquals(IGIItemsSortKey.PriceHighToLow, awaitContent(vm) { !it.isRefreshing }.selectedSort)
    }
}
