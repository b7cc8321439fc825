/*
 * A labelled two-option switch: it inflates a title, a SwitchTwoStateSliderView between two option
 * labels, and an error text, and fills the title, labels and icons from XML attributes. Both the
 * slider's change callback and setSelectedIndex store the index and then fade the label colors, so
 * the chosen side's label turns active and the other turns inactive. showError gives the slider an
 * error background and shows a message; the next change reported by the slider clears it.
 */
package com.norteno.bannersapp.widgets

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.StringRes

import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.getDrawable
import com.norteno.bannersapp.extensions.getLong
import com.norteno.bannersapp.extensions.hide
import com.norteno.bannersapp.extensions.setStartDrawable
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.extensions.tintDrawables
import com.norteno.bannersapp.extensions.withStyledAttributes

/**
 * @constructor Creates new two state switch view.
 *
 * @param context context
 * @param attrs the XML attribute set
 */
class SwitchTwoStateView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Animator holder class
     *
     * @property animator animator
     */
    private class AnimatorHolder(var animator: ValueAnimator? = null)

    /**
     * Bound in init from the inflated layout; each of these ids must exist in
     * view_switch_two_state.
     */
    private val titleView: TextView
    private val sliderView: SwitchTwoStateSliderView
    private val leftTextView: TextView
    private val rightTextView: TextView
    private val errorView: ErrorTextView
    private @ColorInt
    val activeTextColor: Int = getColor(R.color.viewSwitchTwoStateTextActive)
    private @ColorInt
    val inactiveTextColor: Int = getColor(R.color.viewSwitchTwoStateTextInActive)
    private val animationDuration: Long = getLong(R.integer.viewSwitchTwoStateTextAnimationDuration)
    /**
     * One holder per label, so animateTextColor can cancel and replace that label's running fade
     * through its parameter.
     */
    private var leftAnimator: AnimatorHolder = AnimatorHolder()
    private var rightAnimator: AnimatorHolder = AnimatorHolder()

    /**
     * Current switch state.
     */
    private var selectedIndex: Int = -1

    /**
     * With attachToRoot true, the layout's children are added to this view and the call returns
     * this view itself.
     */
    init {
        val view: View =
            LayoutInflater.from(context)
                .inflate(R.layout.view_switch_two_state, this, true)
        titleView = view.findViewById(R.id.tvTitle)
        sliderView = view.findViewById(R.id.switchItem)
        leftTextView = view.findViewById(R.id.tvItemLeft)
        rightTextView = view.findViewById(R.id.tvItemRight)
        errorView = view.findViewById(R.id.tvError)

        withStyledAttributes(
            set = attrs,
            attrs = R.styleable.SwitchTwoStateView,
            block = {
                setTitle(it)
                setItemsText(it)
                setItemIcons(it)
            }
        )

        // Starts with the normal background and the error text hidden and empty.
        resetError()

        // Selections made by touch arrive here as 0 or 1, and any shown error is cleared.
        sliderView.setOnItemChangeListener(object : SwitchTwoStateSliderView.OnItemChangeListener {
            override fun onItemChanged(index: Int) {
                selectedIndex = index
                updateTextColors()
                resetError()
            }
        })
    }

    /**
     * Assigns selected index
     *
     * @param index selected index (0 or 1)
     */
    fun setSelectedIndex(index: Int) {
        // The slider ignores -1, so -1 only turns both labels inactive; other values reach the
        // slider after its next layout. If the slider then draws the thumb on a side other than
        // the last one it reported, its listener runs with this index and also clears any error.
        selectedIndex = index
        sliderView.setItemSelected(selectedIndex)
        updateTextColors()
    }

    /**
     * Returns selected index.
     */
    fun getSelectedIndex(): Int {
        // -1 until a selection is made by touch or by setSelectedIndex.
        return selectedIndex
    }

    /**
     * Shows error.
     *
     * @param errorResId errorResId resource id.
     */
    fun showError(@StringRes errorResId: Int) {
        // Stays shown until the slider reports a change, which calls resetError.
        sliderView.showErrorBackground()
        errorView.setText(errorResId)
        errorView.show()
    }

    /**
     * Hides error
     */
    private fun resetError() {
        sliderView.showNormalBackground()
        errorView.text = null
        errorView.hide()
    }

    /**
     * Updates text color
     */
    private fun updateTextColors() {
        // With selectedIndex at -1, neither label matches, so both fade to the inactive color.
        animateTextColor(
            textView = leftTextView,
            animatorHolder = leftAnimator,
            active = selectedIndex == 0
        )
        animateTextColor(
            textView = rightTextView,
            animatorHolder = rightAnimator,
            active = selectedIndex == 1
        )
    }

    /**
     * Filling title TextView
     *
     * @param typedArray title TypedArray
     */
    private fun setTitle(typedArray: TypedArray) {
        // Indices follow R.styleable.SwitchTwoStateView: 4 is the title, 1 and 3 the item
        // texts, 0 and 2 the item icons. Missing attributes leave the inflated values.
        if (typedArray.hasValue(R.styleable.SwitchTwoStateView_stsv_title)) {
            titleView.text = typedArray
                .getString(R.styleable.SwitchTwoStateView_stsv_title)
        }
    }

    /**
     * Filling leftTextView and rightTextView with texts from attrs
     *
     * @param typedArray title TypedArray
     */
    private fun setItemsText(typedArray: TypedArray) {
        if (typedArray.hasValue(R.styleable.SwitchTwoStateView_stsv_leftText)) {
            leftTextView.text = typedArray
                .getString(R.styleable.SwitchTwoStateView_stsv_leftText)
        }
        if (typedArray.hasValue(R.styleable.SwitchTwoStateView_stsv_rightText)) {
            rightTextView.text = typedArray
                .getString(R.styleable.SwitchTwoStateView_stsv_rightText)
        }
    }

    /**
     * Adding start drawables to every item
     *
     * @param typedArray title TypedArray
     */
    private fun setItemIcons(typedArray: TypedArray) {
        if (typedArray.hasValue(R.styleable.SwitchTwoStateView_stsv_leftIcon)) {
            // hasValue is checked first, so the 0 default never reaches getDrawable.
            val res =
                typedArray.getResourceId(R.styleable.SwitchTwoStateView_stsv_leftIcon, 0)
            leftTextView.setStartDrawable(drawable = getDrawable(res))
        }
        if (typedArray.hasValue(R.styleable.SwitchTwoStateView_stsv_rightIcon)) {
            val res =
                typedArray.getResourceId(R.styleable.SwitchTwoStateView_stsv_rightIcon, 0)
            rightTextView.setStartDrawable(drawable = getDrawable(res))
        }
    }

    /**
     * Animates text color change of a [TextView]
     *
     * @param textView text view
     * @param animatorHolder animatorHolder
     * @param active is color active flag
     */
    private fun animateTextColor(
        textView: TextView,
        animatorHolder: AnimatorHolder,
        active: Boolean
    ) {
        val targetColor = if (active) {
            activeTextColor
        } else {
            inactiveTextColor
        }

        // A running fade is stopped either way. Starting from currentTextColor lets an interrupted
        // fade continue from its in-between color.
        animatorHolder.animator?.cancel()
        // When the color already matches, it is set directly so the start drawables still get the
        // same tint without a fade.
        if (textView.currentTextColor != targetColor) {
            val animator: ValueAnimator =
                ValueAnimator.ofObject(
                    ArgbEvaluator(),
                    textView.currentTextColor,
                    targetColor
                )

            animator.duration = animationDuration
            // Each in-between color is applied to the drawables as well, so icon and text fade
            // together.
            animator.addUpdateListener {
                val value = it.animatedValue as Int
                textView.setTextColor(value)
                textView.tintDrawables(color = value)
            }
            animator.start()
            // Stored so the next call for this label, or a detach, can cancel this fade.
            animatorHolder.animator = animator
        } else {
            textView.setTextColor(targetColor)
            textView.tintDrawables(color = targetColor)
        }
    }

    /**
     * Stops both fades so their update listeners no longer write to the labels once the view is
     * detached.
     */
    override fun onDetachedFromWindow() {
        leftAnimator.animator?.cancel()
        rightAnimator.animator?.cancel()
        super.onDetachedFromWindow()
    }
}
