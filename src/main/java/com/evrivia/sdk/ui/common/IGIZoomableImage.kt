/*
 * Shows a remote image with Coil that the user can pinch-zoom, pan and double-tap to zoom. Two
 * Animatables, a scale and an Offset, hold the shared state. The double-tap handler animates them,
 * the transform handler snaps them on each pointer event, and the image's graphicsLayer reads both
 * to draw. Both return to the minimum scale and zero offset whenever url changes.
 */
package com.evrivia.sdk.ui.common

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import kotlinx.coroutines.launch

/**
 * Scales multiply the Fit-sized image, so 1 shows the whole image inside the box.
 */
private const val MIN_SCALE = 1f
private const val MAX_SCALE = 5f
private const val DOUBLE_TAP_SCALE = 3f
/**
 * Tolerance for deciding a scale is above the minimum, so float drift such as 1.0000001 still
 * counts as unzoomed.
 */
private const val EPSILON = 0.001f

@Composable
fun IGIZoomableImage(
    url: String?,
    modifier: Modifier = Modifier,
    minScale: Float = MIN_SCALE,
    maxScale: Float = MAX_SCALE,
    doubleTapScale: Float = DOUBLE_TAP_SCALE,
) {
    val scale = remember { Animatable(minScale) }
    val offset = remember {
        Animatable(
            Offset.Zero,
            typeConverter = Offset.VectorConverter,
        )
    }
    val scope = rememberCoroutineScope()

    // Keyed on url so a new image starts unzoomed and centred instead of keeping the previous
    // transform.
    LaunchedEffect(url) {
        scale.snapTo(minScale)
        offset.snapTo(Offset.Zero)
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                detectTapGestures(
                    onDoubleTap = {
                        scope.launch {
                            // Any zoom above the minimum returns to minScale; otherwise it zooms
                            // to doubleTapScale and keeps the current offset.
                            val target = if (scale.value > minScale + EPSILON) minScale else doubleTapScale
                            scale.animateTo(target, animationSpec = tween(250))
                            if (target == minScale) offset.animateTo(Offset.Zero, tween(250))
                        }
                    },
                )
            }
            .pointerInput(Unit) {
                awaitEachGesture {
                    // requireUnconsumed = false lets this gesture start even when the tap detector
                    // has already consumed the down event.
                    awaitFirstDown(requireUnconsumed = false)
                    do {
                        val event = awaitPointerEvent(PointerEventPass.Main)
                        val pressed = event.changes.count { it.pressed }
                        // One-finger pan is only handled once actually zoomed; otherwise a
                        // single-finger drag is left unconsumed for other handlers.
                        val isZoomed = scale.value > minScale + EPSILON
                        if (pressed >= 2 || isZoomed) {
                            val zoom = event.calculateZoom()
                            val pan = event.calculatePan()
                            // snapTo is a suspend function, so each event launches its own
                            // coroutine to apply the change.
                            scope.launch {
                                // zoom is the pinch ratio since the last event, so it compounds:
                                // at scale 4, a ratio of 1.5 gives 6, which is clamped to maxScale
                                // 5.
                                val nextScale = (scale.value * zoom).coerceIn(minScale, maxScale)
                                scale.snapTo(nextScale)
                                // Pan is applied only while zoomed; reaching the minimum recentres
                                // the image.
                                if (nextScale > minScale + EPSILON) {
                                    offset.snapTo(offset.value + pan)
                                } else {
                                    offset.snapTo(Offset.Zero)
                                }
                            }
                            // Only moved changes are consumed, so handlers later in the chain see
                            // this drag as taken.
                            event.changes.forEach { if (it.positionChanged()) it.consume() }
                        }
                    } while (event.changes.any { it.pressed })
                }
            },
    ) {
        // graphicsLayer transforms at draw time about the layer centre, so the layout size never
        // changes.
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer(
                    scaleX = scale.value,
                    scaleY = scale.value,
                    translationX = offset.value.x,
                    translationY = offset.value.y,
                ),
            contentScale = ContentScale.Fit,
        )
    }
}
