/*
 * Overrides obtain, free, fill, freeAll, clear and getFree as synchronized methods that call the
 * libGDX Pool versions, so threads sharing one pool take its instance lock for each of these
 * calls.
 */
package com.vellelia.core.ThreadSafe;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Thread-safe (synchronized) pool.
 */
public abstract class PoolTS<T> extends Pool<T> {

	public PoolTS() {
		super();
	}

	public PoolTS(int initialCapacity, int max) {
		super(initialCapacity, max);
	}

	@Override
	public synchronized T obtain() {
		return super.obtain();
	}

	@Override
	public synchronized void free(T object) {
		super.free(object);
	}

	@Override
	public synchronized void fill(int size) {
		super.fill(size);
	}

	@Override
	public synchronized void freeAll(Array<T> objects) {
		super.freeAll(objects);
	}

	@Override
	public synchronized void clear() {
		super.clear();
	}

	@Override
	public synchronized int getFree() {
		return super.getFree();
	}
}
