package com.vellelia.game013;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.vellelia.core.CoreGame;
import com.vellelia.core.ScreenAbstract;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import standin.GL20StandIn;
import standin.ServedStandIn;

/**
 * Plays the device's part for AndroidLauncher under Robolectric: a surface and frames through the
 * real AndroidGraphics callbacks, with the GL stand-in as the renderer, and taps through the game's view.
 */
public final class Device {
	public final ActivityController<? extends AndroidLauncher> controller;
	public final AndroidLauncher launcher;
	public final AndroidGraphics graphics;
	private final GL10 gl10 = gl10();
	private final PrintStream out;
	private ScreenAbstract shown;
	private final ServedStandIn served;

	/** Starts AndroidLauncher and brings up its surface of width x height pixels. */
	public Device(int width, int height, PrintStream out) {
		this(AndroidLauncher.class, width, height, out);
	}

	/** Starts the given AndroidLauncher (a subclass may stand for the app under another package name). */
	public Device(Class<? extends AndroidLauncher> activity, int width, int height, PrintStream out) {
		this.out = out;
		try {
			served = System.getProperty("game013.update.url") == null ? new ServedStandIn() : null;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		controller = Robolectric.buildActivity(activity).setup();
		launcher = controller.get();
		graphics = (AndroidGraphics) launcher.getGraphics();
		graphics.onSurfaceCreated(gl10, new EGLConfig() {});
		graphics.setGL20(GL20StandIn.create());
		graphics.onSurfaceChanged(gl10, width, height);
	}

	/** One frame of about 20 ms: the main looper's due work, then the game's update and render. */
	public void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		graphics.onDrawFrame(gl10);
		ScreenAbstract s = CoreGame.getScreen();
		if (s != shown) {
			shown = s;
			if (out != null && s != null) out.println("[screen] " + s.getClass().getSimpleName());
		}
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) frame();
	}

	/** Runs frames until the game shows a screen of the given class, or maxFrames pass. */
	public <T extends ScreenAbstract> T waitFor(Class<T> screen, int maxFrames) {
		for (int i = 0; i < maxFrames && !screen.isInstance(CoreGame.getScreen()); i++) frame();
		return screen.isInstance(CoreGame.getScreen()) ? screen.cast(CoreGame.getScreen()) : null;
	}

	/** A tap at (x, y) in screen pixels, from the top left, through the game's view. */
	public void tap(float x, float y) {
		View view = graphics.getView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frame();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
		frames(2);
	}

	/** The device turns: its surface becomes width x height pixels. */
	public void turn(int width, int height) {
		graphics.onSurfaceChanged(gl10, width, height);
		frames(2);
	}

	/** A tap at the centre of a rectangle of the game's 1920x1200 world, through the game's viewport. */
	public void tapWorld(com.badlogic.gdx.math.Rectangle r) {
		com.badlogic.gdx.math.Vector3 p = CoreGame.m_viewport.project(new com.badlogic.gdx.math.Vector3(r.x + r.width / 2, r.y + r.height / 2, 0));
		tap(p.x, graphics.getHeight() - p.y);
	}

	/**
	 * Leaves the app as the back key does: finish, then pause, stop and destroy. AndroidGraphics waits
	 * for the render thread to pass its pause and destroy, so frames run on a thread of their own meanwhile.
	 */
	public void close() {
		whileRendering(() -> {
			launcher.finish();
			controller.pause().stop().destroy();
		});
		if (served != null) served.close();
	}

	/** The surface takes a new size, as a rotation gives it, and one frame runs. */
	public void resize(int width, int height) {
		graphics.onSurfaceChanged(gl10, width, height);
		frame();
	}

	/**
	 * Runs lifecycle steps (pause, resume, stop, destroy) while frames run on a thread of their own. A
	 * frame that throws fails the steps afterwards; the frames go on, since a pause waits for the next one.
	 */
	public void whileRendering(Runnable steps) {
		AtomicBoolean closing = new AtomicBoolean(true);
		AtomicReference<Throwable> failed = new AtomicReference<>();
		Thread renderThread = new Thread(() -> {
			while (closing.get()) {
				try {
					graphics.onDrawFrame(gl10);
				} catch (Throwable t) {
					failed.compareAndSet(null, t);
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "render");
		renderThread.start();
		try {
			steps.run();
		} finally {
			closing.set(false);
		}
		// AndroidGraphics lets a destroy return before that frame has run dispose: the frame ends first.
		try {
			renderThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failed.get() != null) throw new AssertionError("a frame failed on the render thread", failed.get());
	}

	private static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, m, a) -> {
			if (m.getName().equals("glGetString")) return (Integer) a[0] == GL10.GL_VERSION ? "OpenGL ES 2.0 stand-in" : "";
			Class<?> r = m.getReturnType();
			if (r == int.class) return 0;
			if (r == boolean.class) return false;
			return null;
		});
	}
}
