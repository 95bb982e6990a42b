package com.evrivia.sdk.support

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.evrivia.sdk.ui.mainTabs.IGIMainActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/**
 * Reads and drives what Compose shows in every window of the app (the activity, dialogs, bottom
 * sheets, popups) through its semantics tree, as an accessibility service would. The main looper
 * is paused under Robolectric, so [settle] runs it and lets frames and network replies arrive.
 */
class ComposeScreen {

    private fun roots(): List<ViewRootForTest> {
        val found = mutableListOf<ViewRootForTest>()
        fun visit(view: View) {
            if (view is ViewRootForTest) found += view
            if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
        }
        val global = WindowManagerGlobal.getInstance()
        global.viewRootNames.forEach { name -> global.getRootView(name)?.let(::visit) }
        return found
    }

    /** Every merged semantics node, the newest window last. */
    fun nodes(): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun visit(node: SemanticsNode) {
            all += node
            node.children.forEach(::visit)
        }
        roots().forEach { visit(it.semanticsOwner.rootSemanticsNode) }
        return all
    }

    private fun SemanticsNode.words(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The texts on screen, in reading order. */
    fun texts(): List<String> = nodes().flatMap { it.words() }.filter { it.isNotBlank() }

    fun shows(text: String): Boolean = texts().any { text in it }

    /** Runs the main looper for about [millis], frame by frame, giving other threads time too. */
    fun settle(millis: Long = 200) {
        pauseFrames()
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        while (left > 0) {
            looper.idleFor(Duration.ofMillis(16))
            // Robolectric runs no view traversals of its own, so layout is asked for here.
            roots().forEach { it.measureAndLayoutForTest() }
            Thread.sleep(4)
            left -= 20
        }
    }

    /** Waits until [condition] holds, or fails with what the screen shows. */
    fun waitUntil(what: String, timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            settle(100)
            if (runCatching(condition).getOrDefault(false)) return
        }
        fail("Timed out waiting for $what; screen shows: ${texts()}")
    }

    fun waitFor(text: String, timeoutMillis: Long = 10_000) =
        waitUntil("\"$text\"", timeoutMillis) { shows(text) }

    private fun find(text: String, accept: (SemanticsNode) -> Boolean): SemanticsNode {
        waitUntil("a control showing \"$text\"") { nodes().any { n -> accept(n) && n.words().any { text in it } } }
        return nodes().last { n -> accept(n) && n.words().any { text in it } }
    }

    /** Clicks the newest clickable control (not a text field) whose text or description contains [text]. */
    fun click(text: String) {
        // Text fields are typed into, not clicked by what they hold.
        val node = find(text) {
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsActions.SetText) == null
        }
        // A user can't tap a disabled control.
        if (SemanticsProperties.Disabled in node.config) fail("\"$text\" is disabled")
        node.config[SemanticsActions.OnClick].action?.invoke()
        settle()
    }

    /** Types [value] into the text field whose label or text contains [label]. */
    fun type(label: String, value: String) {
        val node = find(label) { it.config.getOrNull(SemanticsActions.SetText) != null }
        node.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
        settle()
    }

    /** Scrolls every scrollable container until [text] is shown or nothing moves. */
    fun scrollTo(text: String) {
        repeat(30) {
            if (shows(text)) return
            val scrollables = nodes().filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            scrollables.forEach { it.config[SemanticsActions.ScrollBy].action?.invoke(0f, 600f) }
            settle()
        }
    }

    companion object {
        /**
         * Frames then come once per 16 ms of the looper's clock; otherwise a running animation (a
         * spinner) posts its next frame at once and idling never ends. Robolectric resets this
         * before each test.
         */
        private fun pauseFrames() {
            ShadowChoreographer.setPaused(true)
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        }

        /** Launches IGIMainActivity as a host does, with [extras] as a push notification's data. */
        fun launch(extras: Map<String, String> = emptyMap()): ActivityController<IGIMainActivity> {
            // Compose's main-thread dispatcher lives as long as the JVM, and Robolectric drops
            // the Choreographer callbacks it had posted when the last test ended; its flags would
            // then say a frame is already on its way, and none would ever come.
            val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
            for (flag in listOf("scheduledFrameDispatch", "scheduledTrampolineDispatch")) {
                AndroidUiDispatcher::class.java.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(dispatcher, false)
            }
            pauseFrames()
            val intent = Intent(RuntimeEnvironment.getApplication(), IGIMainActivity::class.java)
            extras.forEach { (key, value) -> intent.putExtra(key, value) }
            return Robolectric.buildActivity(IGIMainActivity::class.java, intent).setup()
        }
    }
}
