/*
 * Base RecyclerView holder that binds a display model, refreshes it right away, and refreshes it
 * again whenever the model fires alertModelUpdated, but only while that model is still the bound
 * one.
 */
package app.reader.toolbar

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.models.DisplayModel

abstract class AlertViewHolder<T : DisplayModel>(view: View) : RecyclerView.ViewHolder(view) {
    private var boundModel: T? = null

    abstract fun bindModel(displayModel: T)

    open fun bind(model: T) {
        boundModel = model
        bindModel(model)
        refreshModel(model)
        // Refresh again whenever the model reports an alert change.
        model.alertModelUpdated = { if (boundModel === model) refreshModel(model) }
    }

    open fun onAttached() {
    }

    open fun refreshModel(displayModel: T) = updateModel(displayModel)

    open fun updateModel(displayModel: T) {
    }

    open fun cancelRequest() {
    }

    open fun onDetached() {
    }

    open fun onRecycled() {
        // Clearing the bound model makes any later alertModelUpdated callback from the old model a
        // no-op.
        boundModel = null
        cancelRequest()
    }
}
