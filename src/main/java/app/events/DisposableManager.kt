/*
 * Holds Rx subscriptions in a composite that is recreated whenever it is missing or already
 * disposed, so add and clear work on a live container instead of a dead one.
 */
package app.events

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class DisposableManager {
    private var disposables: CompositeDisposable? = null

    // Returns disposableSet and creates new one if old one is discarded
    private fun getDisposables(): CompositeDisposable? {
        val current = disposables
        if (current == null || current.isDisposed()) {
            disposables = CompositeDisposable()
        }
        return disposables
    }

    fun add(disposable: Disposable) {
        getDisposables()?.add(disposable)
    }

    fun clear() {
        getDisposables()?.clear()
    }
}
