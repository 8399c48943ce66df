/*
 * A plain stand-in for the device's EGL (not EGL): it replaces android-all's EGLContext, whose
 * static EGLImpl needs the device's native library. Robolectric never instruments javax.*, so this
 * class must come before android-all on the class path. Its EGL10 reports one RGBA8888, depth 16,
 * OpenGL ES 2 configuration, which is all libGDX's AndroidGraphics asks of it.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = standIn();

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();

	private static EGL standIn() {
		final EGLDisplay display = new EGLDisplay() {};
		final EGLConfig config = new EGLConfig() {};
		return (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] {EGL10.class}, (proxy, m, a) -> {
			switch (m.getName()) {
			case "eglGetDisplay":
				return display;
			case "eglInitialize":
				if (a[1] != null) {
					((int[]) a[1])[0] = 1;
					((int[]) a[1])[1] = 4;
				}
				return true;
			case "eglChooseConfig":
				if (a[2] != null && ((EGLConfig[]) a[2]).length > 0) ((EGLConfig[]) a[2])[0] = config;
				if (a[4] != null) ((int[]) a[4])[0] = 1;
				return true;
			case "eglGetConfigAttrib": {
				int attr = (Integer) a[2];
				int v = 0;
				if (attr == EGL10.EGL_RED_SIZE || attr == EGL10.EGL_GREEN_SIZE || attr == EGL10.EGL_BLUE_SIZE || attr == EGL10.EGL_ALPHA_SIZE) v = 8;
				else if (attr == EGL10.EGL_DEPTH_SIZE) v = 16;
				((int[]) a[3])[0] = v;
				return true;
			}
			case "eglGetError":
				return EGL10.EGL_SUCCESS;
			case "toString":
				return "EGL10 stand-in";
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == a[0];
			default:
			}
			Class<?> r = m.getReturnType();
			if (r == boolean.class) return true;
			if (r == int.class) return 0;
			return null;
		});
	}
}
