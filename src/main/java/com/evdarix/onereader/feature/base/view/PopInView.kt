/*
 * A pop-in panel with a title, message, illustration and two buttons, laid over a fixed external
 * background colour. Each setter both fills its child view and shows or hides it according to the
 * value passed. A child whose value is null or empty is hidden rather than cleared, which lets
 * callers drop parts of the pop-in per use.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evdarix.onereader.R
import com.evdarix.onereader.utils.updateVisibility
import viewbinding.PopInViewBinding

internal class PopInView : ConstraintLayout {

    lateinit var binding: PopInViewBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflation attaches the children directly to this layout.
        binding = PopInViewBinding.inflate(LayoutInflater.from(context), this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.or_popin_external_background))
    }

    /**
     * Visibility follows action alone. A null text keeps the current label, and a null action
     * hides the button while its click listener becomes a no-op.
     */
    fun setPrimaryButton(text: String? = null, action: (() -> Unit)?) {
        binding.mainButton.updateVisibility(shouldShow = action != null)
        if (text != null) {
            binding.mainButton.text = text
        }
        binding.mainButton.setOnClickListener { action?.invoke() }
    }

    /**
     * Same rules as setPrimaryButton, applied to the secondary button.
     */
    fun setSecondaryButton(text: String? = null, action: (() -> Unit)?) {
        binding.secondaryButton.updateVisibility(shouldShow = action != null)
        if (text != null) {
            binding.secondaryButton.text = text
        }
        binding.secondaryButton.setOnClickListener { action?.invoke() }
    }

    /**
     * A null resource hides the illustration and leaves the previous drawable set on it.
     */
    fun setImage(@DrawableRes imageRes: Int?) {
        binding.popinIllustration.updateVisibility(shouldShow = imageRes != null)
        if (imageRes != null) {
            binding.popinIllustration.setImageResource(imageRes)
        }
    }

    /**
     * The text is assigned even when empty or null, so a hidden message never shows stale text
     * when it is shown again.
     */
    fun setMessage(message: String?) {
        binding.messageText.updateVisibility(shouldShow = !message.isNullOrEmpty())
        binding.messageText.text = message
    }

    /**
     * Like setMessage, an empty or null title is hidden and its text is still overwritten.
     */
    fun setTitle(title: String?) {
        binding.titleText.updateVisibility(
            shouldShow = !title.isNullOrEmpty()
        )
        binding.titleText.text = title
    }
}
