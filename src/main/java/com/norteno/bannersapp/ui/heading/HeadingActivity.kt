/*
 * Shows a full-screen heading with an image, an optional description and one button, all
 * configured by a Values read from the launching intent. onCreate inflates the layout, reads the
 * values, binds them to the views and wires the button. A click returns RESULT_OK and closes the
 * screen.
 */
package com.norteno.bannersapp.ui.heading

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.animation.ResizeAnimation
import com.norteno.bannersapp.animation.SlideInAnimator
import com.norteno.bannersapp.ui.BaseActivity
import com.norteno.bannersapp.widgets.ButtonView

class HeadingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_heading)

        // With no values there is nothing to show, so the screen closes at once. finish() returns
        // Unit, which lets it serve as onCreate's return value.
        val values = HeadingLauncher.getValues(this) ?: return finish()

        bindValues(values)

        findViewById<ButtonView>(R.id.buttonView).setOnButtonClickListener {
            onConfirmClicked()
        }
    }

    private fun bindValues(values: Values) {
        findViewById<AppCompatTextView>(R.id.tvHeading).text = getString(values.heading)
        findViewById<AppCompatImageView>(R.id.ivImage).setImageResource(values.icon)

        // A null description hides the text view entirely instead of leaving it empty.
        if (values.description != null) {
            findViewById<TextView>(R.id.tvDescription).text = getString(values.description)
        } else {
            findViewById<TextView>(R.id.tvDescription).visibility = View.GONE
        }

        findViewById<ButtonView>(R.id.buttonView).setText(getString(values.buttonText))

        if (values.animateHeading) {
            // Start above the screen (its height is still 0 here) so it is not drawn in place before
            // the animation slides it in
            findViewById<AppCompatTextView>(R.id.tvHeading).translationY = -resources.displayMetrics.heightPixels.toFloat()

            // post defers building the animator until the view has been attached and laid out.
            findViewById<AppCompatTextView>(R.id.tvHeading).post {
                SlideInAnimator(findViewById<AppCompatTextView>(R.id.tvHeading))
            }
        }

        if (values.animateIcon) {
            findViewById<AppCompatImageView>(R.id.ivImage).post {
                ResizeAnimation(findViewById<AppCompatImageView>(R.id.ivImage), findViewById<AppCompatImageView>(R.id.ivImage))
            }
        }
    }

    /**
     * Callers that started this screen with a request code receive RESULT_OK here. Leaving any
     * other way keeps the default canceled result.
     */
    private fun onConfirmClicked() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
