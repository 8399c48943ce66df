/*
 * Keeps one PoolTS per class in a static map, built on the first request for that class. Both get
 * methods lock the PoolsTS class, so two threads cannot create two pools for one type. Each pool's
 * newObject calls the no-argument constructor found when the pool was made.
 */
package com.vellelia.core.ThreadSafe;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Constructor;
import com.badlogic.gdx.utils.reflect.ReflectionException;

/**
 * Thread-safe registry of pools by type, like libGDX's Pools; the pools create objects reflectively.
 */
public class PoolsTS {
	private static final ObjectMap<Class, PoolTS> typePools = new ObjectMap<Class, PoolTS>();

	/** Returns the pool for the type, creating it (max 100 free objects) if needed. */
	public static synchronized <T> PoolTS<T> get(Class<T> type) {
		return get(type, 100);
	}

	public static synchronized <T> PoolTS<T> get(final Class<T> type, int max) {
		PoolTS<T> pool = typePools.get(type);
		// Only the first request for a type sets max; later calls with another max get the
		// existing pool.
		if (pool == null) {
			final Constructor constructor = findConstructor(type);
			pool = new PoolTS<T>(4, max) {
				@Override
				protected T newObject() {
					try {
						return (T) constructor.newInstance((Object[]) null);
					} catch (Exception ex) {
						throw new GdxRuntimeException("Unable to create new instance: " + type.getName(), ex);
					}
				}
			};
			typePools.put(type, pool);
		}
		return pool;
	}

	private static Constructor findConstructor(Class type) {
		try {
			return ClassReflection.getConstructor(type, (Class[]) null);
		} catch (Exception ex1) {
			// A non-public no-argument constructor is made accessible; with neither, no pool is
			// stored.
			try {
				final Constructor constructor = ClassReflection.getDeclaredConstructor(type, (Class[]) null);
				constructor.setAccessible(true);
				return constructor;
			} catch (ReflectionException ex2) {
				throw new GdxRuntimeException("Class cannot be created (missing no-arg constructor): " + type.getName());
			}
		}
	}
}
