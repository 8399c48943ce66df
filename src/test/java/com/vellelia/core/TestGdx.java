package com.vellelia.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.utils.GdxNativesLoader;
import java.lang.reflect.Proxy;
import standin.GL20StandIn;

/** The caller's side for engine tests without a device: natives, the GL stand-in, a 1x1 Graphics and an Application that runs posted runnables at once. */
final class TestGdx {
	private TestGdx() {
	}

	static void init() {
		GdxNativesLoader.load();
		Gdx.gl = Gdx.gl20 = GL20StandIn.create();
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class},
				(p, m, a) -> m.getReturnType() == int.class ? 1 : m.getReturnType() == float.class ? 0f
						: m.getReturnType() == boolean.class ? false : m.getReturnType() == long.class ? 0L : null);
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class}, (p, m, a) -> {
			switch (m.getName()) {
			case "postRunnable":
				((Runnable) a[0]).run();
				return null;
			case "getType":
				return Application.ApplicationType.Android;
			case "hashCode":
				return System.identityHashCode(p);
			case "equals":
				return p == a[0];
			default:
				return m.getReturnType() == int.class ? 0 : m.getReturnType() == long.class ? 0L : null;
			}
		});
	}
}
