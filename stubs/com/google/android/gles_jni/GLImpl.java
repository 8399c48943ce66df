/*
 * A plain stand-in for the device's GL binding (not GL): it replaces android-all's GLImpl, whose
 * static initialiser needs the device's native library; EGL10's own constants create one.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
	public GLImpl() {
	}
}
