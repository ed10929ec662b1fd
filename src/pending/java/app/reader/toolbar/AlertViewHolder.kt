package app.reader.toolbar

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.models.DisplayModel

abstract class AlertViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bindModel(displayModel: DisplayModel?)

    open fun bind(displayModel: DisplayModel) {
        bindModel(displayModel)
        refreshModel(displayModel)
        // Refresh again whenever the model reports an alert change.
        displayModel.setAlertModelUpdated { refreshModel(displayModel) }
    }

    open fun onAttached() {
    }

    abstract fun refreshModel(displayModel: DisplayModel?)

    open fun onDetached() {
    }

    open fun onRecycled() {
    }
}
