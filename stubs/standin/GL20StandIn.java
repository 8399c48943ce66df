/*
 * A plain stand-in for the device's OpenGL ES 2.0 (not a renderer): one GL20 that hands out
 * object ids, reports shaders compiled and programs linked, and draws nothing. With it libGDX's
 * Mesh, Texture, ShaderProgram, SpriteBatch and FrameBuffer can be made on a machine without a GPU.
 */
package standin;

import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public final class GL20StandIn {
	/** Draw calls received (glDrawArrays / glDrawElements), counted, never drawn. */
	public static final AtomicInteger draws = new AtomicInteger();
	private static final AtomicInteger ids = new AtomicInteger();

	private GL20StandIn() {
	}

	public static GL20 create() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, m, a) -> {
			String n = m.getName();
			switch (n) {
			case "glDrawElements":
			case "glDrawArrays":
				draws.incrementAndGet();
				return null;
			case "glGetShaderiv":
			case "glGetProgramiv": {
				int pname = (Integer) a[1];
				put((IntBuffer) a[2], pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? GL20.GL_TRUE : 0);
				return null;
			}
			case "glGetIntegerv":
				put((IntBuffer) a[1], 4096);
				return null;
			case "glCheckFramebufferStatus":
				return GL20.GL_FRAMEBUFFER_COMPLETE;
			case "glGetString":
				return (Integer) a[0] == GL20.GL_VERSION ? "OpenGL ES 2.0 stand-in" : "";
			case "toString":
				return "GL20StandIn";
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == a[0];
			default:
			}
			if (n.startsWith("glGen") && a != null && a.length == 2 && a[1] instanceof IntBuffer) {
				IntBuffer b = (IntBuffer) a[1];
				for (int i = 0; i < (Integer) a[0]; i++) b.put(b.position() + i, ids.incrementAndGet());
				return null;
			}
			Class<?> r = m.getReturnType();
			if (r == int.class) return n.startsWith("glGen") || n.startsWith("glCreate") ? ids.incrementAndGet() : 0;
			if (r == boolean.class) return false;
			if (r == float.class) return 0f;
			if (r == String.class) return "";
			return null;
		});
	}

	private static void put(IntBuffer b, int v) {
		b.put(b.position(), v);
	}
}
