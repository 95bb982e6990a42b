package com.evrivia.sdk.ui.shippingInfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIAddress
import com.evrivia.sdk.data.model.IGIAddressSuggestion
import com.evrivia.sdk.data.model.IGIUser
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * UI-facing ViewModel that backs the Shipping Information form. Owns the form state
 * (name, address, city, state, zip, country, phone), debounced address autocomplete,
 * phone formatting / country-code handling, and submission via [IGISdk.updateUserShippingAddress]
 * + [IGISdk.updateUserProfile].
 */
class ShippingInfoViewModel(private val sdk: IGISdk) : ViewModel() {

    /** Form-related alert presented to the user. */
    sealed interface Alert {
        data object Validation : Alert
        data object PhoneIncomplete : Alert
        data class Api(val error: IGISdkError) : Alert
    }

    /** Aggregate UI state. Kept as a single immutable data class so the composable can render
     *  from one `StateFlow` value. */
    data class UiState(
        val fullName: String = "",
        val addressLine1: String = "",
        val addressLine2: String = "",
        val city: String = "",
        val state: String = "",
        val zip: String = "",
        val countryCode: String = DEFAULT_COUNTRY_CODE,
        val phoneNumber: String = "",
        val addressSuggestions: List<IGIAddressSuggestion> = emptyList(),
        val isLoadingSuggestions: Boolean = false,
        val isSubmitting: Boolean = false,
        val showingCountryPicker: Boolean = false,
        val showingConfirmation: Boolean = false,
        val alert: Alert? = null,
        /** Set after a successful save to ask the view to close itself. */
        val dismissRequested: Boolean = false,
    ) {
        /**
         * addressLine2 and phoneNumber are optional, so they are not checked here.
         */
        val isMissingRequired: Boolean
            get() = fullName.isBlank() ||
                addressLine1.isBlank() ||
                city.isBlank() ||
                state.isBlank() ||
                zip.isBlank() ||
                countryCode.isBlank()

        /** Returns true when the phone field has 1–9 digits typed by the user. */
        val isPhoneIncomplete: Boolean
            get() {
                val digitCount = phoneNumber.count { it.isDigit() }
                // Zero digits counts as complete because the phone is optional, and 10 fills the
                // "(XXX) XXX-XXXX" form. For example, "(555) 12" has 5 digits and is incomplete.
                return digitCount in 1..9
            }

        /**
         * A blank line2 is sent as null. The country is not trimmed here because it already comes
         * from normalizeCountry or a picker code.
         */
        internal fun toAddress(): IGIAddress =
            IGIAddress(
                line1 = addressLine1.trim(),
                line2 = addressLine2.trim().ifBlank { null },
                city = city.trim(),
                state = state.trim(),
                zip = zip.trim(),
                country = countryCode,
            )
    }

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    // userTypedAddress drives debounced autocomplete.
    private val userTypedAddress = MutableStateFlow("")

    // 300ms debounce before fetching suggestions; short queries clear the list instead.
    @Suppress("unused")
    private val autocompleteJob: Job = userTypedAddress
        .debounce(300)
        .onEach { text ->
            if (text.length >= MIN_QUERY_LENGTH) {
                // Collection is sequential, so the next debounced query is not handled until this
                // request returns.
                fetchSuggestions(text)
            } else {
                _uiState.update { it.copy(addressSuggestions = emptyList()) }
            }
        }
        .launchIn(viewModelScope)

    /**
     * Loads existing address + name + phone from the cached `currentUser`.
     */
    fun loadFromCurrentUser() {
        // Without a cached user, the form is left unchanged.
        val user = sdk.currentUser.value ?: return
        val fullName = listOfNotNull(
            user.firstName,
            user.lastName,
        )
            .joinToString(" ")
            .trim()

        val addr = user.shippingAddress
        // The country is resolved first because stripDialingPrefix looks up the dialing code by
        // this code.
        val resolvedCountryCode = addr?.country?.let { country ->
            normalizeCountry(country)
        } ?: _uiState.value.countryCode

        val rawPhone = stripDialingPrefix(
            raw = user.phoneNumber ?: "",
            countryCode = resolvedCountryCode,
        )
        val resolvedPhone = formatPhoneNumber(
            rawPhone.ifBlank { _uiState.value.phoneNumber },
        )

        _uiState.update { current ->
            current.copy(
                fullName = fullName.ifBlank { current.fullName },
                addressLine1 = addr?.line1 ?: current.addressLine1,
                addressLine2 = addr?.line2 ?: current.addressLine2,
                city = addr?.city ?: current.city,
                state = addr?.state ?: current.state,
                zip = addr?.zip ?: current.zip,
                countryCode = resolvedCountryCode,
                phoneNumber = resolvedPhone,
            )
        }
    }

    // -- Form bindings -----------------------------------------------------

    fun onFullNameChanged(v: String) = _uiState.update { it.copy(fullName = v) }
    fun onAddressLine1Changed(v: String) {
        _uiState.update { it.copy(addressLine1 = v) }
        userTypedAddress.value = v
    }
    fun onAddressLine2Changed(v: String) = _uiState.update { it.copy(addressLine2 = v) }
    fun onCityChanged(v: String) = _uiState.update { it.copy(city = v) }
    fun onStateChanged(v: String) = _uiState.update { it.copy(state = v) }
    fun onZipChanged(v: String) = _uiState.update { it.copy(zip = v) }
    fun onPhoneChanged(v: String) = _uiState.update { it.copy(phoneNumber = formatPhoneNumber(v)) }

    fun onSuggestionSelected(suggestion: IGIAddressSuggestion) {
        _uiState.update { current ->
            val resolvedLine1 = buildLine1(suggestion) ?: current.addressLine1
            val resolvedCity = suggestion.city ?: current.city
            val resolvedState = suggestion.state ?: current.state
            val resolvedZip = suggestion.postalCode ?: current.zip
            val resolvedCountry = suggestion.countryCode?.let { normalizeCountry(it) } ?: current.countryCode
            // addressLine1 is set directly and userTypedAddress is left alone, so picking a
            // suggestion does not trigger another fetch.
            current.copy(
                addressLine1 = resolvedLine1,
                city = resolvedCity,
                state = resolvedState,
                zip = resolvedZip,
                countryCode = resolvedCountry,
                addressSuggestions = emptyList(),
            )
        }
    }

    fun onCountryPickerOpened() {
        _uiState.update { it.copy(showingCountryPicker = true) }
    }

    fun onCountryPickerClosed() {
        _uiState.update { it.copy(showingCountryPicker = false) }
    }

    fun onCountrySelected(code: String) {
        // Strip any lingering dialing prefix from the phone field before formatting.
        _uiState.update { current ->
            val rebasedPhone = formatPhoneNumber(
                stripDialingPrefix(current.phoneNumber, current.countryCode),
            )
            // At this point current.countryCode is still the previous selection, so the prefix is
            // stripped for the old country before the new code is stored.
            current.copy(countryCode = code, phoneNumber = rebasedPhone, showingCountryPicker = false)
        }
    }

    // -- Submission --------------------------------------------------------

    /**
     * Validates the form, then presents the confirmation alert.
     */
    fun onSubmitTapped() {
        val snapshot = _uiState.value
        if (snapshot.isMissingRequired) {
            _uiState.update { it.copy(alert = Alert.Validation) }
            return
        }
        if (snapshot.isPhoneIncomplete) {
            _uiState.update { it.copy(alert = Alert.PhoneIncomplete) }
            return
        }
        _uiState.update { it.copy(showingConfirmation = true) }
    }

    fun onCancelConfirmation() {
        _uiState.update { it.copy(showingConfirmation = false) }
    }

    /**
     * Performs the save: `updateUserProfile(name+phone)` then
     * `updateUserShippingAddress`. On success, sets `dismissRequested` so the
     * view can close. On failure, surfaces the SDK error as an Alert.
     */
    fun onConfirmSubmit() {
        // The snapshot is read before launching, so edits made while the save runs do not change
        // what is sent.
        val snapshot = _uiState.value
        // The confirmation is hidden and the busy flag is set before the network calls start.
        _uiState.update { it.copy(isSubmitting = true, showingConfirmation = false) }
        viewModelScope.launch {
            val (firstName, lastName) = splitFullName(snapshot.fullName)
            try {
                val fullPhoneNumber = buildFullPhoneNumber(snapshot.phoneNumber, snapshot.countryCode)
                    .ifBlank { null }
                sdk.updateUserProfile(
                    firstName = firstName,
                    lastName = lastName,
                    phoneNumber = fullPhoneNumber,
                )
                // The profile call runs first, so if the address call throws, the name and phone
                // changes are already applied. Only IGISdkError is caught here; any other
                // exception type is not handled in this block.
                sdk.updateUserShippingAddress(snapshot.toAddress())
                _uiState.update {
                    it.copy(isSubmitting = false, dismissRequested = true)
                }
            } catch (e: IGISdkError) {
                _uiState.update {
                    it.copy(isSubmitting = false, alert = Alert.Api(e))
                }
            }
        }
    }

    fun onAlertDismissed() {
        _uiState.update { it.copy(alert = null) }
    }

    fun acknowledgeDismiss() {
        _uiState.update { it.copy(dismissRequested = false) }
    }

    // -- Address autocomplete ---------------------------------------------

    private suspend fun fetchSuggestions(text: String) {
        _uiState.update { it.copy(isLoadingSuggestions = true) }
        val results = try {
            sdk.getAddressSuggestions(text)
        } catch (e: IGISdkError) {
            // A failed lookup shows an empty list rather than an alert.
            emptyList()
        }
        _uiState.update {
            it.copy(addressSuggestions = results, isLoadingSuggestions = false)
        }
    }

    private fun IGIUser.unusedSuppressor(): Job = autocompleteJob

    companion object {
        /** Default ISO-2 country code for the form. */
        const val DEFAULT_COUNTRY_CODE: String = "US"

        /** Minimum length before autocomplete fires. */
        private const val MIN_QUERY_LENGTH = 4

        /**
         * Splits a full name into first/last — everything before the first space becomes the
         * first name and the rest becomes the last name. Returns nulls for an empty name, and a
         * null last name when nothing but blanks follows the first space.
         */
        internal fun splitFullName(fullName: String): Pair<String?, String?> {
            val trimmed = fullName.trim()
            if (trimmed.isEmpty()) return null to null

            // With limit 2, everything after the first space stays in the last name. For example,
            // "A  B C" splits into "A" and " B C", and trimming gives "B C".
            val split = trimmed.split(" ", limit = 2)
            val first = split[0]
            val last = split.getOrNull(1)
                ?.trim()
                ?.takeIf { it.isNotBlank() }

            return first to last
        }

        /**
         * Combines the suggestion's `houseNumber` + `street` into a single line. Returns null when the
         * suggestion has no street, allowing the caller to keep the existing line 1.
         */
        internal fun buildLine1(suggestion: IGIAddressSuggestion): String? {
            val street = suggestion.street?.takeIf { it.isNotBlank() } ?: return null
            val number = suggestion.houseNumber?.takeIf { it.isNotBlank() }
            // A house number of "12" and a street of "Main St" give "12 Main St".
            return if (number != null) "$number $street" else street
        }

        /**
         * Resolves any country representation (ISO-2, ISO-3, or full name) to ISO-2. Full names
         * are looked up via [IGICountry.findByName]. The result is the trimmed, upper-cased
         * input when no match is found.
         */
        internal fun normalizeCountry(raw: String): String {
            val trimmed = raw.trim()
            // An empty result leaves countryCode blank, which isMissingRequired then reports.
            if (trimmed.isEmpty()) return ""

            val upper = trimmed.uppercase(Locale.US)
            // Any two-letter input is returned as is, without checking that it is a real ISO-2
            // code.
            if (upper.length == 2) return upper

            // Try ISO-3 → ISO-2 via Java's Locale ISO tables.
            val iso2 = Locale.getISOCountries().firstOrNull { iso2Candidate ->
                Locale.Builder()
                    .setLanguage("en")
                    .setRegion(iso2Candidate)
                    .build()
                    .isO3Country
                    .equals(upper, ignoreCase = true)
            }
            if (iso2 != null) return iso2

            // Try full-name lookup against the bundled catalog.
            val match = IGICountry.findByName(trimmed)
            // When nothing matches, the upper-cased input is stored as the country code.
            return match?.code ?: upper
        }

        /**
         * Strips any leading "+<dialingCode>" prefix that matches the selected country's
         * dialing code, so a stored number with the dialing code embedded displays as
         * local digits.
         */
        internal fun stripDialingPrefix(raw: String, countryCode: String): String {
            val country = IGICountry.findByCode(countryCode)
            val dialingCode = country?.dialingCode?.takeIf { it.isNotBlank() } ?: return raw
            val prefix = "+$dialingCode"
            // trimStart drops the space after the prefix. With a dialing code of 44, "+44 1234"
            // becomes "1234". A number without that exact prefix is returned unchanged.
            return if (raw.startsWith(prefix)) raw.removePrefix(prefix).trimStart() else raw
        }

        /**
         * Builds the number sent to the API: "+" followed by the dialing code and
         * the user-typed digits. Without a known dialing code only the digits are returned.
         */
        internal fun buildFullPhoneNumber(localDigits: String, countryCode: String): String {
            val digits = localDigits.filter { it.isDigit() }
            // An empty result becomes null in onConfirmSubmit, so no phone number is sent.
            if (digits.isEmpty()) return ""
            val country = IGICountry.findByCode(countryCode)
            val dialing = country?.dialingCode?.takeIf { it.isNotBlank() } ?: return digits
            // With a dialing code of 44 and "(123) 456-7890", the result is "+441234567890".
            return "+$dialing$digits"
        }

        /**
         * Format user-typed phone input as "(XXX) XXX-XXXX". Digits beyond the tenth follow the
         * last group, and the parentheses close only when 4+ digits are present.
         */
        internal fun formatPhoneNumber(value: String): String {
            val digits = value.filter { it.isDigit() }
            if (digits.isEmpty()) return ""
            // Longer numbers keep every digit. For example, "123456789012" becomes "(123)
            // 456-789012".
            return when {
                // "12" becomes "(12", "12345" becomes "(123) 45", and "1234567" becomes "(123)
                // 456-7".
                digits.length <= 3 -> "($digits"
                digits.length <= 6 -> {
                    val area = digits.substring(0, 3)
                    val prefix = digits.substring(3)
                    "($area) $prefix"
                }
                else -> {
                    val area = digits.substring(0, 3)
                    val prefix = digits.substring(3, 6)
                    val suffix = digits.substring(6)
                    "($area) $prefix-$suffix"
                }
            }
        }
    }
}
