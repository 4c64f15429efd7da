/*
 * Stand-in for the device's OpenGL ES 1.x driver (javax.microedition.khronos.opengles.GL10).
 * The renderer is not rebuilt: this GL10 draws nothing. glGenTextures hands out texture names
 * 1, 2, 3, ...; every other call does nothing and returns 0, false or null.
 */
package gldriver;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGL {
	private StandInGL() {
	}

	public static GL10 create() {
		final int[] nextName = { 1 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "glGenTextures":
						for (int i = 0; i < (Integer) args[0]; i++) {
							// Names never repeat, even after glDeleteTextures; a real driver may
							// hand out freed names again.
							if (args[1] instanceof int[]) ((int[]) args[1])[(Integer) args[2] + i] = nextName[0]++;
							else ((IntBuffer) args[1]).put(nextName[0]++);
						}
						return null;
					case "equals": return proxy == args[0];
					case "hashCode": return System.identityHashCode(proxy);
					case "toString": return "StandInGL";
					}
					Class<?> type = method.getReturnType();
					return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
				});
	}
}
