// Test host only: stands in for the device's EGL (the JVM has no GL driver; Robolectric loads javax.* EGL
// outside its sandbox, so no shadow reaches it). Offers one OpenGL ES 2 config; renders nothing.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Answers are fixed and ignore their arguments: setup and wait calls return true, while creation,
 * current-object and query calls return the EGL10 NO_ constants, false or null.
 */
public class EGLImpl implements EGL10 {
    /**
     * Reports exactly one matching config but writes nothing into configs, so configs[0] keeps
     * whatever the caller put there (null for a fresh array); count must have at least one slot.
     */
    public boolean eglChooseConfig(EGLDisplay d, int[] attributes, EGLConfig[] configs, int size, int[] count) {
        count[0] = 1;
        return true;
    }

    /**
     * Returns the NO_DISPLAY constant, which the other methods here accept without checking.
     */
    public EGLDisplay eglGetDisplay(Object display) {
        return EGL_NO_DISPLAY;
    }

    public boolean eglInitialize(EGLDisplay d, int[] version) {
        return true;
    }

    public boolean eglTerminate(EGLDisplay d) {
        return true;
    }

    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object pixmap) {
        return false;
    }

    /**
     * No real context is made; a caller comparing the result against EGL_NO_CONTEXT sees a failed
     * creation.
     */
    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attributes) {
        return EGL_NO_CONTEXT;
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attributes) {
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object pixmap, int[] attributes) {
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object window, int[] attributes) {
        return EGL_NO_SURFACE;
    }

    public boolean eglDestroyContext(EGLDisplay d, EGLContext c) {
        return false;
    }

    public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) {
        return false;
    }

    public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attribute, int[] value) {
        return false;
    }

    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] count) {
        return false;
    }

    public EGLContext eglGetCurrentContext() {
        return EGL_NO_CONTEXT;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return EGL_NO_DISPLAY;
    }

    public EGLSurface eglGetCurrentSurface(int which) {
        return EGL_NO_SURFACE;
    }

    /**
     * Reports success even after the calls here that return false, so checking the error code
     * after such a failure finds nothing to raise.
     */
    public int eglGetError() {
        return EGL_SUCCESS;
    }

    /**
     * Never binds a context, and eglSwapBuffers also returns false, so no frame is ever presented.
     */
    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) {
        return false;
    }

    public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attribute, int[] value) {
        return false;
    }

    public String eglQueryString(EGLDisplay d, int name) {
        return null;
    }

    public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attribute, int[] value) {
        return false;
    }

    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) {
        return false;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
