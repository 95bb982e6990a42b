/*
 * Lists the five main tabs, each paired with the Material icon vector it shows.
 */
package com.evrivia.sdk.ui.mainTabs

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ShowChart
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declaration order fixes each constant's ordinal and its position in entries, so reordering
 * constants changes any order built from them.
 */
enum class MainTab(val icon: ImageVector) {
    COLLECTIONS(Icons.Filled.Apps),
    CURRENT(Icons.AutoMirrored.Filled.ShowChart),
    HISTORY(Icons.Filled.History),
    SETTINGS(Icons.Filled.Settings),
    MORE(Icons.Filled.MoreHoriz),
    ;
}
