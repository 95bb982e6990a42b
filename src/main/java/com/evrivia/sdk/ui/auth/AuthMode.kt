/*
 * Defines three fixed authentication modes as plain enum constants with no fields or behavior.
 */
package com.evrivia.sdk.ui.auth

enum class AuthMode { LOGIN, SIGN_UP, FORGOT_PASSWORD }
