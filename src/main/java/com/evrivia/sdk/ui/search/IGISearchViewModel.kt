package com.evrivia.sdk.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update

/**
 * `IGISearchViewModel` — holds the state of the item search screen.
 *
 * - Debounced suggestion search ([DEBOUNCE_MS], gated to query.length >= [MIN_QUERY_LENGTH])
 * - See More: switches to the full results mode with the first
 *   [FULL_PAGE_SIZE]-item page
 * - Load More: fetches the next [FULL_PAGE_SIZE] items while another page
 *   may exist
 */
class IGISearchViewModel(private val sdk: IGISdk) : ViewModel() {

  enum class Mode { Suggestions, Full }

  data class UiState(
    val searchText: String = "",
    val mode: Mode = Mode.Suggestions,
    val suggestions: List<IGIItem> = emptyList(),
    val fullResults: List<IGIItem> = emptyList(),
    val isLoading: Boolean = false,
    /** Empty-results copy for the current query. */
    val noResultsText: String? = null,
    val error: IGISdkError? = null,
    /** 1-based next page to fetch in full mode. */
    val nextPage: Int = 1,
    /** A further page exists iff the last full page wasn't short of
     * [FULL_PAGE_SIZE]. */
    val canLoadMore: Boolean = false,
  )

  private val _uiState = MutableStateFlow(UiState())
  val uiState: StateFlow<UiState> = _uiState.asStateFlow()

  private val queryFlow = MutableStateFlow("")
  private var suggestionJob: Job? = null
  private var fullJob: Job? = null
  /** The query See More last fetched; its own debounced emission must not reset full mode. */
  private var seeMoreQuery: String? = null

  init {
    // `drop(1)` skips the initial empty emission so opening the screen
    // doesn't immediately reset the state.
    viewModelScope.launch {
      queryFlow
        .drop(1)
        .distinctUntilChanged()
        .debounce(DEBOUNCE_MS)
        .collect { rawQuery ->
          val query = rawQuery.trim()
          // See More tapped within the debounce window has already taken this query.
          if (_uiState.value.mode == Mode.Full && query == seeMoreQuery) return@collect
          // This runs before the length check, so any settled text change leaves full mode, even
          // one that ends below the minimum.
          resetForQueryChange()
          // The length is checked after trimming: "  ab  " becomes "ab", which has 2 characters,
          // so suggestions are cleared and nothing is fetched.
          if (query.length < MIN_QUERY_LENGTH) {
            _uiState.update { it.copy(suggestions = emptyList(), noResultsText = null) }
            return@collect
          }
          fetchSuggestions(query)
        }
    }
  }

  /** Screen → VM: every keystroke feeds the debounced suggestion fetch. */
  fun onSearchTextChanged(text: String) {
    // The error clears on every keystroke, right away, without waiting for the debounce.
    _uiState.update { it.copy(searchText = text, error = null) }
    queryFlow.value = text
  }

  fun onClearSearch() = onSearchTextChanged("")

  /** Switches to full mode and fetches the first page (up to
   * [FULL_PAGE_SIZE] items). Only fires with >= [MIN_QUERY_LENGTH]
   * characters. */
  fun onSeeMore() {
    // This reads the live text rather than the debounced query, so See More can run before the
    // debounce has settled.
    val query = _uiState.value.searchText.trim()
    if (query.length < MIN_QUERY_LENGTH) return
    // Cancel any still-in-flight suggestion fetch so its completion can't
    // clobber the full-results mode this call is about to set.
    suggestionJob?.cancel()
    seeMoreQuery = query
    _uiState.update {
      it.copy(
        mode = Mode.Full,
        fullResults = emptyList(),
        noResultsText = null,
        error = null,
        nextPage = 1,
        canLoadMore = false,
      )
    }
    fetchFullResults(query = query, page = 1, replace = true)
  }

  /** Fetches the next full page while a further page remains and nothing
   * is loading. */
  fun onLoadMore() {
    val state = _uiState.value
    // The isLoading check stops repeated Load More calls from requesting the same nextPage twice.
    // The flag is shared with suggestion fetches.
    if (state.mode != Mode.Full || state.isLoading || !state.canLoadMore) return
    val query = state.searchText.trim()
    if (query.length < MIN_QUERY_LENGTH) return
    fetchFullResults(query = query, page = state.nextPage, replace = false)
  }

  fun dismissError() = _uiState.update { it.copy(error = null) }

  // ---- Internal -------------------------------------------------------------

  /** Cancels in-flight fetches and drops stale results back to a clean
   * suggestions state. A cancelled fetch never clears its own loading flag,
   * so it is cleared here. */
  private fun resetForQueryChange() {
    suggestionJob?.cancel()
    fullJob?.cancel()
    _uiState.update {
      it.copy(
        mode = Mode.Suggestions,
        isLoading = false,
        fullResults = emptyList(),
        error = null,
        nextPage = 1,
        canLoadMore = false,
      )
    }
  }

  private fun fetchSuggestions(query: String) {
    suggestionJob?.cancel()
    suggestionJob =
      viewModelScope.launch {
        // The old empty-results copy is cleared so it doesn't show while the new query loads.
        _uiState.update { it.copy(isLoading = true, noResultsText = null) }
        try {
          val results =
            sdk.globalSearchItems(
              searchText = query,
              seeMore = false,
              pageNo = 1,
              perPage = SUGGESTION_PAGE_SIZE,
            )
          _uiState.update {
            it.copy(
              suggestions = results,
              isLoading = false,
              noResultsText = if (results.isEmpty()) noResultsCopy(query) else null,
            )
          }
        } catch (e: IGISdkError) {
          _uiState.update { it.copy(isLoading = false, error = e) }
        }
      }
  }

  private fun fetchFullResults(query: String, page: Int, replace: Boolean) {
    // Cancelling the previous full fetch stops an older page from landing after a newer one and
    // being appended out of order.
    fullJob?.cancel()
    fullJob =
      viewModelScope.launch {
        _uiState.update { it.copy(isLoading = true) }
        try {
          val results =
            sdk.globalSearchItems(searchText = query, seeMore = true, pageNo = page, perPage = FULL_PAGE_SIZE)
          _uiState.update { state ->
            val merged = if (replace) results else state.fullResults + results
            state.copy(
              fullResults = merged,
              isLoading = false,
              noResultsText = if (merged.isEmpty()) noResultsCopy(query) else null,
              nextPage = page + 1,
              canLoadMore = results.size >= FULL_PAGE_SIZE,
            )
          }
        } catch (e: IGISdkError) {
          _uiState.update { it.copy(isLoading = false, error = e) }
        }
      }
  }

  private fun noResultsCopy(query: String) = "No results found for \"$query\""

  companion object {
    const val DEBOUNCE_MS = 400L
    const val MIN_QUERY_LENGTH = 4
    const val SUGGESTION_PAGE_SIZE = 3
    const val FULL_PAGE_SIZE = 20
  }
}
