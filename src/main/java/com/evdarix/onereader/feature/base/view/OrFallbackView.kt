/*
 * A full-area fallback view that switches between a progress bar and an error pop-in. Construction
 * inflates the binding into this layout and fills the pop-in with default title, message,
 * illustration and button labels. After that, showError and showProgress each decide which of the
 * two children is visible.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.evdarix.onereader.R
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import viewbinding.FallbackPopInBinding

class OrFallbackView : ConstraintLayout {

    /**
     * Assigned in the three-argument constructor, so it is ready before any public method can run.
     */
    lateinit var binding: FallbackPopInBinding

    /**
     * Both shorter constructors chain into the three-argument one, so inflation and the default
     * texts happen for every entry path.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = FallbackPopInBinding.inflate(LayoutInflater.from(context), this)
        setDefaultTexts()
    }

    /**
     * Button labels are written through the inner binding because setPrimaryButton and
     * setSecondaryButton are called later without text and leave these labels in place.
     */
    private fun setDefaultTexts() {
        binding.popInView.setTitle(context.getString(R.string.or_fallback_title))
        binding.popInView.setMessage(context.getString(R.string.or_error_technical_issues))
        binding.popInView.setImage(R.drawable.img_popin_default_illustration)
        binding.popInView.binding.mainButton.text =
            context.getString(R.string.or_fallback_retry_button)
        binding.popInView.binding.secondaryButton.text =
            context.getString(R.string.or_fallback_close_button)
    }

    /**
     * A null onRetryClicked hides the retry button, since PopInView ties a button's visibility to
     * whether an action is given. The close action is required, so the close button stays shown.
     */
    fun showError(
        title: String,
        message: String,
        @DrawableRes imageResId: Int,
        onRetryClicked: (() -> Unit)?,
        onCloseClicked: () -> Unit
    ) {
        show()
        binding.progressBar.hide()
        with(binding.popInView) {
            show()
            setTitle(title)
            setMessage(message)
            setImage(imageResId)
            setPrimaryButton(action = onRetryClicked)
            setSecondaryButton(action = onCloseClicked)
        }
    }

    /**
     * Hides the pop-in but keeps its last title, message and actions, so a later showError
     * overwrites them.
     */
    fun showProgress() {
        show()
        with(binding) {
            popInView.hide()
            progressBar.show()
        }
    }
}
