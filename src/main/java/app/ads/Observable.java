package app.ads;

import com.vellelia.core.IObserver;
import com.vellelia.core.ISubject;

import java.util.ArrayList;

/**
 * Keeps observers in registration order and passes each notifyObservers value to their invoke
 * method.
 */
public class Observable implements ISubject {
    private final ArrayList<IObserver> subscribers;

    /**
     * @param initialCapacity starting room of the observer list (every caller passes 0)
     */
    public Observable(int initialCapacity) {
        subscribers = new ArrayList<>(initialCapacity);
    }

    @Override
    public void addObserver(IObserver observer) {
        subscribers.add(observer);
    }

    @Override
    public void removeObserver(IObserver observer) {
        subscribers.remove(observer);
    }

    @Override
    public void removeAllObserver() {
        subscribers.clear();
    }

    @Override
    public void notifyObservers(int value) {
        // Iterates over a snapshot, so an observer may add or remove observers while it is
        // being notified.
        for (IObserver observer : subscribers.toArray(new IObserver[0])) {
            observer.invoke(value);
        }
    }
}
