package com.evrivia.sdk.support

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.evrivia.sdk.IGIManager
import com.evrivia.sdk.IGIManagerCallback
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIUser
import com.evrivia.sdk.internal.IGISdkContainer
import com.evrivia.sdk.internal.IGISdkViewModelFactory
import com.evrivia.stubs.IGIStandInServer
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A host app for tests: a fresh backend stand-in per test, pointed at by its system property, and
 * IGIManager initialized as a Java host would. The SDK's singletons outlive Robolectric's
 * per-test Application, so they are reset before and after each test.
 */
class IGIHostRule : ExternalResource() {
    lateinit var server: IGIStandInServer
        private set

    val manager: IGIManager get() = IGIManager.getInstance()

    private val viewModels = ViewModelStore()

    /** What nothing caught on the main thread, where the test runs; on a device it ends the app. */
    private val crashes = mutableListOf<Throwable>()
    private var priorHandler: Thread.UncaughtExceptionHandler? = null

    override fun before() {
        priorHandler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, error -> crashes += error }
        server = IGIStandInServer()
        System.setProperty(IGIStandInServer.URL_PROPERTY, server.start())
        resetSdk()
        initialize()
    }

    override fun after() {
        viewModels.clear()
        // The socket of a test that used realtime would otherwise outlive it.
        runCatching { manager.pusher.disconnect() }
        resetSdk()
        // The property stays set: a call still in flight (the company fetch at initialize) must
        // not fall through to the real host. The next test points it at its own server.
        server.shutdown()
        Thread.currentThread().uncaughtExceptionHandler = priorHandler
        crashes.firstOrNull()?.let { throw AssertionError("The app crashed", it) }
    }

    /** Forgets IGIManager and its container, as a new process would. */
    fun resetSdk() {
        for (name in listOf("com.evrivia.sdk.IGIManager", "com.evrivia.sdk.internal.IGISdkContainer")) {
            Class.forName(name).getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    fun initialize() {
        ok<Any?> {
            manager.initialize(
                IGIStandInServer.API_KEY, IGIManager.IGI_SDK_DEV_MODE, "", RuntimeEnvironment.getApplication(), it,
                IGIStandInServer.HERE_API_KEY,
            )
        }
        manager.sdk.configurePusherKey(IGIStandInServer.PUSHER_KEY)
    }

    fun login(email: String, password: String): IGIUser = ok { manager.login(email, password, it) }

    /** Starts a call with a callback and idles the main looper, where callbacks arrive, until it answers. */
    fun call(start: (IGIManagerCallback) -> Unit): Pair<Any?, Throwable?> {
        var answer: Pair<Any?, Throwable?>? = null
        start { data, error -> answer = data to error }
        eventually { answer != null }
        return answer!!
    }

    /** The callback's data; an error fails the test. */
    @Suppress("UNCHECKED_CAST")
    fun <T> ok(start: (IGIManagerCallback) -> Unit): T {
        val (data, error) = call(start)
        if (error != null) throw AssertionError("Call failed: $error", error)
        return data as T
    }

    /** The callback's error; success fails the test. */
    fun fails(start: (IGIManagerCallback) -> Unit): Throwable =
        call(start).second ?: throw AssertionError("Call succeeded but should have failed")

    /** The server's message from an [IGISdkError.Api] error. */
    fun apiError(start: (IGIManagerCallback) -> Unit): String = when (val error = fails(start)) {
        is IGISdkError.Api -> error.errors.first()
        else -> throw AssertionError("Expected an API error, got $error", error)
    }

    /** A view model made as the SDK's screens make it; cleared after the test. */
    fun <T : ViewModel> viewModel(type: Class<T>): T {
        val factory = IGISdkViewModelFactory(IGISdkContainer.get(RuntimeEnvironment.getApplication()))
        return ViewModelProvider(viewModels, factory)[type]
    }

    /** Waits until a reply has been handed to the main looper, which runs it only when idled. */
    fun awaitQueued() {
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(Looper.getMainLooper()).isIdle) {
            check(System.currentTimeMillis() < deadline) { "Timed out after 10 s" }
            Thread.sleep(5)
        }
    }

    /** Offline, a pull-to-refresh fails; the screen, shown again, loads before that is handled. */
    fun refreshOfflineThenLoad(refresh: () -> Unit, load: () -> Unit) {
        server.shutdown()
        refresh()
        awaitQueued()
        load()
    }

    /** Idles the main looper, sleeping briefly for the network, until [done] holds (10 s at most). */
    fun eventually(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "Timed out after 10 s" }
            Thread.sleep(5)
        }
    }
}
