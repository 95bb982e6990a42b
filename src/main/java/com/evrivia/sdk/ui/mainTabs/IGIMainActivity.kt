package com.evrivia.sdk.ui.mainTabs

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import com.evrivia.sdk.di.getIGISdk

class IGIMainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // Runs after enableEdgeToEdge, so this status-bar icon setting is the one that stays in
        // effect.
        applySystemBarAppearance()

        Log.d(PUSH_TAG, "onCreate: intent=$intent extras=${intent?.extras?.keySet()}")
        handlePushIntent(intent)

        setContent(content = ComposableSingletonsIGIMainActivity.themeLambda)
    }

    private fun applySystemBarAppearance() {
        val controller =
            WindowCompat.getInsetsController(window, window.decorView)
        // false = the bar items are NOT light-coloured → they are dark.
        controller.isAppearanceLightStatusBars = false
    }

    /**
     * Called when an existing instance receives a new intent. onCreate does not run again, so the
     * push extras are handled here too.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of `intent` see this push, not the one that
        // launched the activity.
        setIntent(intent)
        Log.d(PUSH_TAG, "onNewIntent: intent=$intent extras=${intent.extras?.keySet()}")
        handlePushIntent(intent)
    }

    private fun handlePushIntent(intent: Intent?) {
        val extras = intent?.extras
        if (extras == null) {
            Log.d(PUSH_TAG, "handlePushIntent: intent has no extras (intent=$intent)")
            return
        }
        // Keeps only String-valued extras. Extras of any other type are dropped from the message
        // data.
        val data: Map<String, String> = buildMap {
            for (key in extras.keySet()) {
                extras.getString(key)?.let { put(key, it) }
            }
        }
        if (data.isEmpty()) {
            Log.d(PUSH_TAG, "handlePushIntent: extras present but no string-typed entries")
            return
        }
        val sdk = getIGISdk(applicationContext)
        // Only messages the SDK recognises are handled; others are logged and ignored.
        val shouldHandle = sdk.shouldHandleRemoteMessage(data)
        Log.d(PUSH_TAG, "handlePushIntent: data=$data shouldHandle=$shouldHandle")
        if (shouldHandle) {
            val handled = sdk.handleRemoteMessage(data)
            Log.d(PUSH_TAG, "handlePushIntent: handleRemoteMessage returned $handled")
        }
    }

    private companion object {
        const val PUSH_TAG = "IGIPushDebug"
    }
}
