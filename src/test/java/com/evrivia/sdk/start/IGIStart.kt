package com.evrivia.sdk.start

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.startup.InitializationProvider
import com.evrivia.sdk.IGIManager
import com.evrivia.sdk.support.ComposeScreen
import com.evrivia.sdk.ui.mainTabs.IGIMainActivity
import com.evrivia.stubs.IGIStandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The SDK's start, as a host app does it, with Robolectric as the Android host: the stand-ins in
 * stubs/ are started, the SDK is initialized with the setting pointing at them, and
 * IGIMainActivity is launched. It prints the texts on the screen and writes a PNG of it.
 *
 *     mvn -q -B test -Dtest=IGIStart -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Not a test: surefire's default patterns leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IGIStart {

    @Test
    fun start() {
        val server = IGIStandInServer()
        System.setProperty(IGIStandInServer.URL_PROPERTY, server.start())
        try {
            // The host's part: a real app gets the startup provider from its merged manifest.
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.evrivia.sdk.androidx-startup")
            val manager = IGIManager.getInstance()
            manager.initialize(
                IGIStandInServer.API_KEY,
                IGIManager.IGI_SDK_DEV_MODE,
                "",
                RuntimeEnvironment.getApplication(),
                null,
                IGIStandInServer.HERE_API_KEY,
            )
            manager.sdk.configurePusherKey(IGIStandInServer.PUSHER_KEY)

            val activity = Robolectric.buildActivity(IGIMainActivity::class.java).setup().get()
            val screen = ComposeScreen()
            screen.waitFor("Season Opener")
            screen.texts().forEach { println(it) }

            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val png = File("target/igi-start.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen written to ${png.absolutePath}")
        } finally {
            server.shutdown()
        }
    }
}
