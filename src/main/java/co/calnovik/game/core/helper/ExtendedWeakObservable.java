package co.calnovik.game.core.helper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * An Observable that holds its observers weakly, so a registered view can still be collected, and
 * its listeners strongly, for callbacks nothing else keeps.
 */
public class ExtendedWeakObservable extends Observable {
    private final List<WeakReference<Observer>> observers = new ArrayList<>();
    private final List<Observer> listeners = new ArrayList<>();

    @Override
    public synchronized void addObserver(Observer observer) {
        if (observer == null) {
            return;
        }
        for (WeakReference<Observer> ref : observers) {
            if (ref.get() == observer) {
                return;
            }
        }
        observers.add(new WeakReference<>(observer));
    }

    public synchronized void addListener(Observer listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Calls every live observer and every listener with arg, outside the lock.
     */
    protected void markChangedAndNotify(Object arg) {
        List<Observer> targets = new ArrayList<>();
        synchronized (this) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                Observer o = observers.get(i).get();
                if (o == null) {
                    observers.remove(i);
                } else {
                    targets.add(0, o);
                }
            }
            targets.addAll(listeners);
        }
        for (Observer o : targets) {
            o.update(this, arg);
        }
    }
}
