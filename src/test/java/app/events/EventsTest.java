/*
 * Checks two rules of the event helpers. The bus delivers to an observer only events posted after
 * it subscribed, only of the observed type, and nothing after the subscription is disposed. A
 * DisposableManager disposes what it holds on clear and still accepts new disposables afterwards.
 */
package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public class EventsTest {

    @Test
    public void observersGetOnlyLaterEventsOfTheirType() {
        // Posted before anyone subscribes, so it must not reach seen; the bus does not replay past
        // events.
        EventBus.INSTANCE.post("before");
        List<String> seen = new ArrayList<>();
        Disposable subscription = EventBus.INSTANCE.observe(String.class).subscribe(seen::add);
        // An Integer, filtered out by observe(String.class).
        EventBus.INSTANCE.post(42);
        EventBus.INSTANCE.post("after");
        subscription.dispose();
        // Posted after dispose, so it must not arrive.
        EventBus.INSTANCE.post("disposed");
        assertEquals(List.of("after"), seen);
    }

    @Test
    public void clearedManagerDisposesAndStillTakesNewDisposables() {
        DisposableManager manager = new DisposableManager();
        Disposable first = Disposables.empty();
        manager.add(first);
        manager.clear();
        assertTrue(first.isDisposed());

        Disposable second = Disposables.empty();
        // Added after clear, so it stays live: clear does not leave the manager in a disposed
        // state.
        manager.add(second);
        assertFalse(second.isDisposed());
    }
}
