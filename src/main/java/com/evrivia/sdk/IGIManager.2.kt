package com.evrivia.sdk

import java.util.Date

/**
 * Every public method hands its SDK call to launch together with the caller's callback, and the
 * callback may be null.
 */
class IGIManager {

    /**
     * Starts a user session with the provided details.
     * @param firstName The first name of the user.
     * @param lastName The last name of the user.
     * @param email The email address of the user.
     * @param dateOfBirth The date of birth of the user.
     * @param phoneNumber An optional phone number of the user.
     * @param callback Optional callback for handling success or exception outcomes asynchronously.
     */
    @JvmOverloads
    fun startUserSession(
        firstName: String,
        lastName: String,
        email: String,
        dateOfBirth: Date,
        phoneNumber: String? = null,
        callback: IGIManagerCallback? = null
    ) {
        // Because of @JvmOverloads, Java callers also get four- and five-argument forms. Omitted
        // trailing arguments take their defaults, so phoneNumber and callback are then null.
        launch(callback) {
            sdk.startUserSession(firstName, lastName, email, dateOfBirth, phoneNumber)
        }
    }

    /**
     * Requests a password reset for the given email.
     * @param email The email address of the user.
     * @param callback The callback invoked on success or exception.
     */
    fun requestPasswordReset(
        email: String,
        callback: IGIManagerCallback?
    ) {
        launch(callback) {
            sdk.requestPasswordReset(email)
        }
    }

    /**
     * Requests a password reset for the provided email (alias for requestPasswordReset).
     */
    fun requestPasswordResetForEmail(
        email: String,
        callback: IGIManagerCallback?
    ) {
        // This delegates instead of calling launch itself, so both names always share one request
        // path.
        requestPasswordReset(email, callback)
    }

    /**
     * Deletes the current user's account.
     *
     * @param callback The callback invoked on success or exception.
     */
    fun deleteAccount(callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.deleteAccount()
        }
    }

    /**
     * Fetches the current user profile.
     * @param callback The callback invoked on success or exception.
     */
    fun getUserProfile(callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.getUserProfile()
        }
    }

    /**
     * Updates the current user's profile.
     * @param firstName The new first name of the user.
     * @param lastName The new last name of the user.
     * @param dateOfBirth The new date of birth of the user.
     * @param photoUrl The new photo URL of the user.
     * @param phoneNumber The new phone number of the user.
     * @param callback The callback invoked on success or exception.
     */
    fun updateUserProfile(firstName: String, lastName: String, dateOfBirth: Date, photoUrl: String?, phoneNumber: String?, callback: IGIManagerCallback?) {
        launch(callback) {
            // The SDK call takes photoUrl first, unlike this method's own parameter order, so keep
            // the arguments matched by position when either signature changes.
            sdk.updateUserProfile(photoUrl, firstName, lastName, dateOfBirth, phoneNumber)
        }
    }

    /**
     * Fetches all events matching the given isOnsite filter.
     * @param isOnsite The `isOnsite` filter to apply, or `null`.
     * @param includeClosed Whether closed events should be included.
     * @param callback Callback invoked on success or exception.
     */
    @JvmOverloads
    fun getAllEvents(
        isOnsite: Boolean? = null,
        includeClosed: Boolean = false,
        callback: IGIManagerCallback? = null
    ) {
        // Java callers get getAllEvents() with no arguments, which passes a null isOnsite and
        // leaves closed events out. One- and two-argument forms are generated too.
        launch(callback) {
            sdk.getAllEvents(isOnsite, includeClosed)
        }
    }

    /**
     * Fetches all items for a specific event.
     * @param eventId The ID of the event to fetch items for.
     * @param pageNo The page number for pagination.
     * @param perPage The number of items per page.
     * @param callback Callback invoked on success or exception.
     */
    fun getAllItemsForEvent(
        eventId: String,
        pageNo: Int,
        perPage: Int,
        callback: IGIManagerCallback?
    ) {
        launch(callback) {
            // This is the same SDK call as getItemsForEvent but without an item type, so results
            // are not filtered by type.
            sdk.getItemsForEvent(eventId, pageNo, perPage)
        }
    }

    /**
     * Fetches items for a specific event with optional type filtering.
     * @param eventId The ID of the event to fetch items for.
     * @param itemTypeId Optional item type ID to filter results.
     * @param pageNo The page number for pagination.
     * @param perPage The number of items per page.
     * @param callback Callback invoked on success or exception.
     */
    fun getItemsForEvent(
        eventId: String,
        itemTypeId: String?,
        pageNo: Int,
        perPage: Int,
        callback: IGIManagerCallback?
    ) {
        launch(callback) {
            // itemTypeId goes last here, after the paging values, even though it comes second in
            // this method's parameters.
            sdk.getItemsForEvent(eventId, pageNo, perPage, itemTypeId)
        }
    }

    /**
     * Fetches detailed information for a specific event item.
     * @param eventItemId The ID of the event item.
     * @param itemTypeId The ID of the item type.
     * @param callback Callback invoked with the detail or an error.
     */
    fun getItemDetail(
        eventItemId: String,
        itemTypeId: String,
        callback: IGIManagerCallback?
    ) {
        launch(callback) {
            sdk.getItemDetail(eventItemId, itemTypeId)
        }
    }

    /**
     * Fetches all filters for a specific event.
     * @param eventId The ID of the event to fetch filters for.
     * @param callback Callback invoked on success or exception.
     */
    fun getEventFilters(
        eventId: String,
        callback: IGIManagerCallback?
    ) {
        launch(callback) {
            sdk.getEventFilters(eventId)
        }
    }

    /**
     * Loads all filters for a specific event (alias for getEventFilters).
     * @param eventId The ID of the event to fetch filters for.
     * @param callback Callback invoked on success or exception.
     */
    fun loadFilters(
        eventId: String,
        callback: IGIManagerCallback?
    ) {
        // This delegates to getEventFilters, so changes there apply to both names.
        getEventFilters(eventId, callback)
    }

}
