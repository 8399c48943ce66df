/*
 * Keeps a set of observers and pushes int values to them.
 */
package com.vellelia.core;

public interface ISubject {
    void addObserver(IObserver p_observer);
    void removeObserver(IObserver p_observer);
    void removeAllObserver();
    void notifyObservers(int p_value);
}
