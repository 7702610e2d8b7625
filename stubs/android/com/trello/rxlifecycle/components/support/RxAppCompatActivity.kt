// Stands in for RxLifecycle's RxAppCompatActivity: the served rxlifecycle-components extends the
// old support library's AppCompatActivity, which cannot be mixed with AndroidX. This one is an
// AndroidX AppCompatActivity with the one member the app calls, bindToLifecycle().
package com.trello.rxlifecycle.components.support

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import rx.Observable
import rx.subjects.BehaviorSubject

open class RxAppCompatActivity : AppCompatActivity() {

    private enum class Event { CREATE, START, RESUME, PAUSE, STOP, DESTROY }

    private val events = BehaviorSubject.create<Event>()

    /**
     * Completes the stream at the event that closes the current one, as RxLifecycle does:
     * created until destroy, started until stop, resumed until pause.
     */
    fun <T> bindToLifecycle(): Observable.Transformer<T, T> = Observable.Transformer { source ->
        val end = when (events.value) {
            Event.START -> Event.STOP
            Event.RESUME -> Event.PAUSE
            Event.PAUSE -> Event.STOP
            else -> Event.DESTROY
        }
        // After destroy the replayed event ends the stream at once; RxLifecycle errors with
        // OutsideLifecycleException instead.
        source.takeUntil(events.filter { it == end })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        events.onNext(Event.CREATE)
    }

    override fun onStart() {
        super.onStart()
        events.onNext(Event.START)
    }

    override fun onResume() {
        super.onResume()
        events.onNext(Event.RESUME)
    }

    override fun onPause() {
        events.onNext(Event.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        events.onNext(Event.STOP)
        super.onStop()
    }

    override fun onDestroy() {
        events.onNext(Event.DESTROY)
        super.onDestroy()
    }
}
