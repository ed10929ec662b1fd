/*
 * Works out once, at creation, which tutorials to show from the reader session's settings and
 * publishes them as LiveData. It then tells the session listener, if any, that the tutorials were
 * opened.
 */
package tutorial

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.tutorial.Tutorials

internal class TutorialViewModel(readerSession: ReaderSession) : ViewModel() {

    private val _tutorials = MutableLiveData<List<Tutorials>>()
    fun getTutorials(): LiveData<List<Tutorials>> = _tutorials

    init {
        val availableTutorials =
            Tutorials.values().toCollection(arrayListOf())
        // SHARE stays only when both bookmarking and sharing are enabled. If either one is off, it
        // is removed.
        if (!readerSession.readerSettings.bookmarkEnabled
            || !readerSession.readerSettings.shareEnabled
        ) {
            availableTutorials.remove(Tutorials.SHARE)
        }
        _tutorials.value = availableTutorials
        readerSession.readerListener?.onTutorialOpened()
    }
}
