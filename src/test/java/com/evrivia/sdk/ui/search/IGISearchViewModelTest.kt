/*
 * Drives the search view model on Robolectric's paused main looper: each test types text, moves
 * the looper past the debounce, then polls the exposed UI state until a condition holds or ten
 * seconds of real time pass. The tests cover going from suggestions to full results, asking for
 * more before the debounce fires, and the state left after a shorter query follows a fetch already
 * under way.
 */
package com.evrivia.sdk.ui.search

import android.os.Looper
import com.evrivia.sdk.support.IGIHostRule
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
class IGISearchViewModelTest {

    @get:Rule
    val host = IGIHostRule()
    /**
     * Lazy, so the view model is built inside the test body, which JUnit runs inside the rule;
     * whatever the rule prepares before each test is then already in place.
     */
    private val vm by lazy { host.viewModel(IGISearchViewModel::class.java) }

    /** Runs the main looper past the debounce, then until [until] holds. */
    private fun awaitState(until: (IGISearchViewModel.UiState) -> Boolean): IGISearchViewModel.UiState {
        // The extra millisecond makes sure a task posted exactly DEBOUNCE_MS ahead is run, not
        // left waiting at the boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IGISearchViewModel.DEBOUNCE_MS + 1))
        // The deadline is wall-clock time, and each pass pairs 10 ms of looper time with 10 ms of
        // real sleep, so work finishing on other threads, which idling the looper can't hurry,
        // still gets time to post its result.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // takeIf gives null unless the predicate holds, so the first state that matches is
            // returned at once.
            vm.uiState.value.takeIf(until)?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("Timed out; last state ${vm.uiState.value}")
    }

    @Test
    fun suggestionsThenSeeMoreGivesFullResults() {
        vm.onSearchTextChanged("Signed")
        val suggested = awaitState { !it.isLoading && it.suggestions.isNotEmpty() }
        assertEquals(IGISearchViewModel.Mode.Suggestions, suggested.mode)

        vm.onSeeMore()
        val full = awaitState { !it.isLoading && it.fullResults.isNotEmpty() }
        assertEquals(IGISearchViewModel.Mode.Full, full.mode)
        // all() is true on an empty list, so this check only means something because the wait
        // above required non-empty full results.
        assertTrue(full.fullResults.all { it.title.contains("Signed", ignoreCase = true) })
    }

    @Test
    fun seeMoreBeforeTheDebounceKeepsItsFullResults() {
        vm.onSearchTextChanged("Signed")
        // Called before any looper time passes, so the debounced suggestion fetch is still
        // pending; awaitState idles past the debounce before its first check, so that fetch has
        // had its turn before the mode is asserted.
        vm.onSeeMore()
        val full = awaitState { !it.isLoading && it.fullResults.isNotEmpty() }
        assertEquals(IGISearchViewModel.Mode.Full, full.mode)
    }

    @Test
    fun aShorterQueryCancellingAFetchLeavesNoSpinner() {
        vm.onSearchTextChanged("Signed")
        // Idles just past the debounce without polling, so the fetch has started but not finished,
        // which is why loading is expected next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IGISearchViewModel.DEBOUNCE_MS + 1))
        assertTrue(vm.uiState.value.isLoading)

        // Below the minimum length: the in-flight fetch is cancelled and none replaces it.
        vm.onSearchTextChanged("Si")
        // Waiting on the search text alone, not on loading, lets the next two asserts show that no
        // spinner or stale suggestions remain once the short query is applied.
        val state = awaitState { it.searchText == "Si" }
        assertFalse(state.isLoading)
        assertTrue(state.suggestions.isEmpty())
    }
}
