/*
 * Robolectric smoke test that launches LoginActivity with the package's launch intent and lets its
 * start-up work settle. It then dumps the visible texts of the window and of any showing dialog,
 * saves a screenshot, and checks that the sign-in text is on screen.
 */
package com.norteno.bannersapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norteno.bannersapp.ui.login.LoginActivity
import com.norteno.testing.TestBackend
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The app's start, as Android would run it (README: "Start the app"): the backend replacement on loopback, the API
 * setting pointed at it, BannersApplication.onCreate, then the launcher activity. Prints the texts on the screen and
 * writes a PNG of it to target/screen.png (drawn for real with -Drobolectric.graphicsMode=NATIVE, as the README's
 * start command runs it; the test suite keeps the default mode, so that all its tests share one sandbox and one backend).
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {

    @Test
    fun startShowsTheLoginScreen() {
        // Evaluated only for its effect, so the backend exists before the activity starts making
        // requests.
        TestBackend.server
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity: Activity = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        // Each round sleeps 25 ms of real time for background threads, then runs 100 ms of
        // main-looper time for what they posted; 40 rounds give about one second real and four
        // seconds virtual.
        repeat(40) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        val root = activity.window.decorView
        val texts = mutableListOf<String>().also { collectTexts(root, it) }
        println("Screen texts: $texts")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("Dialog texts: ${mutableListOf<String>().also { collectTexts(dialog.window!!.decorView, it) }}")
        }
        // createBitmap rejects a zero width or height, so an unmeasured root still yields a 1×1
        // image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
        assertTrue(texts.contains(app.getString(R.string.sign_in)))
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.visibility != View.VISIBLE) return
        // An empty TextView, such as an unfilled EditText, contributes its hint instead; blank
        // results are skipped.
        if (view is TextView) (view.text?.toString().orEmpty().ifEmpty { view.hint?.toString().orEmpty() })
            .takeIf { it.isNotBlank() }?.let(into::add)
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
