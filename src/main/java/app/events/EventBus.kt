/*
 * Process-wide event bus: posted objects go through one PublishSubject, and each observer sees
 * only later events of its requested class.
 */
package app.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object EventBus {
    private val subject: PublishSubject<Any> = PublishSubject.create()

    fun post(event: Any) {
        subject.onNext(event)
    }

    fun <T> observe(eventType: Class<T>): Observable<T> {
        return subject.ofType(eventType)
    }
}
