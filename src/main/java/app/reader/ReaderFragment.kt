/*
 * Gives fragments the same session access as ReaderActivity. The view model is scoped to the host
 * activity, so every ReaderFragment in that activity shares one session built from the activity's
 * intent. onAttach forces the lookup and finishes the host activity if it fails.
 */
package app.reader

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.evdarix.onereader.data.session.ReaderSessionBinder

abstract class ReaderFragment : Fragment() {

    /**
     * Created in the activity's store, so a fragment reuses an existing instance and this factory
     * is not called again.
     */
    private val viewModel: ReaderViewModel by activityViewModels(
        factoryProducer = {
            val receiver: Intent = requireActivity().intent
            val session = ReaderSessionBinder.get(receiver)
            if (session == null) {
                Log.e(LOG_TAG, "ReaderSession could not be restored")
                requireActivity().finish()
            }
            return@activityViewModels ReaderViewModel.createFactory(session)
        },
    )

    val readerSession by lazy { viewModel.session }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // Forces the lazy lookup at attach time, so a failure is caught here.
            readerSession
        } catch (t: Throwable) {
            Log.e(LOG_TAG, "ReaderSession could not be restored", t)
            requireActivity().finish()
        }
    }

    companion object {

        private val LOG_TAG = "ReaderFragment"
    }
}
