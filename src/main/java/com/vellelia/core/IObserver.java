/*
 * Callback that receives a single int value from a subject.
 */
package com.vellelia.core;

public interface IObserver {
    void invoke(int p_value);
}
