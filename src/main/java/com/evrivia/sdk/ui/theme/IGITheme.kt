/*
 * Defines the brand palette and two fixed Material 3 color schemes, and builds a third scheme from
 * the host app's Android theme. IGITheme wraps content in MaterialTheme with the fixed light or
 * dark scheme and does not read the host theme. colorSchemeFromHostTheme resolves platform theme
 * attributes, falls back to brand colors when they are missing, and picks each content color by
 * the luminance of the color beneath it.
 */
package com.evrivia.sdk.ui.theme

import android.content.Context
import android.util.TypedValue
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext

private val IGINavy = Color(0xFF101F3F)
private val IGIGold = Color(0xFFFCAD2A)
private val IGIInk = Color(0xFF1A1A1A)
private val IGIMuted = Color(0xFF6B6B6B)
private val IGISurface = Color(0xFFFFFFFF)

/**
 * Public, and also used as the light fallback background and the light surfaceVariant.
 */
val IGIScreenBackground = Color(0xFFF0F0F0)

@Composable
fun IGITheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // darkTheme defaults to the system setting.
    MaterialTheme(
        colorScheme = if (darkTheme) IGIDarkColors else IGILightColors,
        content = content,
    )
}

@Composable
fun colorSchemeFromHostTheme(): ColorScheme {
    // Uses the Context of the current composition.
    return colorSchemeFromHostTheme(LocalContext.current)
}

fun colorSchemeFromHostTheme(context: Context): ColorScheme {
    val theme = context.theme
    // Both helpers share this TypedValue and overwrite it on each resolve, so each one reads it
    // right after resolving.
    val tv = TypedValue()

    // Resolves a theme color attribute, either as a color resource reference or an inline color value.
    fun readColor(attr: Int, fallback: Color): Color {
        return if (theme.resolveAttribute(attr, tv, true)) {
            when (tv.type) {
                // A reference that survives resolution is loaded with getColor; any exception
                // during that load yields the fallback.
                TypedValue.TYPE_REFERENCE -> runCatching {
                    Color(context.getColor(tv.resourceId))
                }.getOrDefault(fallback)

                in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT -> Color(tv.data)

                else -> fallback
            }
        } else {
            fallback
        }
    }

    fun readBoolean(attr: Int, fallback: Boolean): Boolean {
        // Any nonzero data counts as true; an attribute that does not resolve returns the
        // fallback.
        return if (theme.resolveAttribute(attr, tv, true)) tv.data != 0 else fallback
    }

    // A theme without isLightTheme is treated as light.
    val isLight = readBoolean(android.R.attr.isLightTheme, true)
    val primary = readColor(android.R.attr.colorPrimary, if (isLight) IGINavy else IGIGold)
    // Below half luminance gets white text: the navy fallback gives White, while a white primary
    // (luminance 1) gives Black.
    val onPrimary = if (primary.luminance() < 0.5f) Color.White else Color.Black

    val secondary = readColor(android.R.attr.colorAccent, if (isLight) IGIGold else IGINavy)
    val onSecondary = if (secondary.luminance() < 0.5f) Color.White else Color.Black

    val background = readColor(
        android.R.attr.colorBackground,
        if (isLight) IGIScreenBackground else Color(0xFF121212),
    )
    // Light backgrounds get the ink color rather than pure black.
    val onBackground = if (background.luminance() < 0.5f) Color.White else IGIInk

    // Surface is never read from the host theme; it depends only on isLight.
    val surface = if (isLight) IGISurface else Color(0xFF1E1E1E)
    val onSurface = if (surface.luminance() < 0.5f) Color.White else IGIInk

    val error = readColor(android.R.attr.colorError, Color(0xFFB00020))
    // Always white, whatever the error color's luminance.
    val onError = Color.White

    return if (isLight) {
        lightColorScheme(
            primary = primary,
            onPrimary = onPrimary,
            secondary = secondary,
            onSecondary = onSecondary,
            background = background,
            onBackground = onBackground,
            surface = surface,
            onSurface = onSurface,
            surfaceVariant = background,
            onSurfaceVariant = IGIMuted,
            error = error,
            onError = onError,
        )
    } else {
        // Unlike the light branch, surfaceVariant is not set here, so Material's dark default
        // applies.
        darkColorScheme(
            primary = primary,
            onPrimary = onPrimary,
            secondary = secondary,
            onSecondary = onSecondary,
            background = background,
            onBackground = onBackground,
            surface = surface,
            onSurface = onSurface,
            error = error,
            onError = onError,
        )
    }
}

/**
 * Error colors are left at Material's light defaults.
 */
private val IGILightColors: ColorScheme = lightColorScheme(
    primary = IGINavy,
    onPrimary = Color.White,
    secondary = IGIGold,
    onSecondary = IGIInk,
    background = IGIScreenBackground,
    onBackground = IGIInk,
    surface = IGISurface,
    onSurface = IGIInk,
    surfaceVariant = IGIScreenBackground,
    onSurfaceVariant = IGIMuted,
)

/**
 * Gold is primary and navy is secondary here, the reverse of the light scheme.
 */
private val IGIDarkColors: ColorScheme = darkColorScheme(
    primary = IGIGold,
    onPrimary = IGIInk,
    secondary = IGINavy,
    onSecondary = Color.White,
    background = Color(0xFF121212),
    onBackground = Color.White,
    surface = Color(0xFF1E1E1E),
    onSurface = Color.White,
    surfaceVariant = Color(0xFF2A2A2A),
    onSurfaceVariant = Color(0xFFB0B0B0),
)
