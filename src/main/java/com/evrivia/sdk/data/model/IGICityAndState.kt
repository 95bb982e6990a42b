/*
 * Pairs a city and a state, either of which may be null.
 */
package com.evrivia.sdk.data.model

public data class IGICityAndState(val city: String?, val state: String?)
