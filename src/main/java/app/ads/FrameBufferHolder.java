/*
 * Keeps one offscreen frame buffer and one shader in static fields shared by all instances.
 * ensureBuffer creates them on demand, and dispose releases both. ensureBuffer rebuilds the buffer
 * only when none exists or the requested size changes, picking a pixel format from the screen's
 * colour bits. It reloads the shader when it is missing, not compiled or marked dirty.
 * createBuffer halves the size after each failure.
 */
package app.ads;

import android.content.res.AssetManager;

import com.badlogic.gdx.graphics.Pixmap;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

public final class FrameBufferHolder implements Disposable
{
    /**
     * These fields are static, so a dispose on any instance releases the buffer and shader for
     * every instance.
     */
    public static FrameBuffer frameBuffer;
    public static ShaderProgram shader;
    /**
     * Size of the buffer actually created, which can be a halved size after failed attempts; after
     * a total failure it stays at the requested size.
     */
    public static int frameWidth, frameHeight;
    /** The size last asked for, which the created buffer may fall short of. */
    public static int requestedWidth, requestedHeight;
    public static Pixmap.Format format;

    /**
     * Set by callers to make the next ensureBuffer reload and recompile the shader files.
     */
    public boolean dirty;
    public int bufferState = 0;

    public static void log(String message)
    {
        System.out.println("[MyFrameBuffer]: " + message);
    }

    public FrameBufferHolder()
    {
    }

    @Override
    public void dispose()
    {
        if (frameBuffer != null)
        {
            frameBuffer.dispose();
            frameBuffer = null;
        }

        if (shader != null)
        {
            shader.dispose();
            shader = null;
        }
    }

    public void ensureBuffer(int width, int height)
    {
        // Comparing with the requested size rather than the created one keeps a shrunken buffer
        // from being rebuilt on every call. A buffer left null after a total failure is retried on
        // each call.
        if (frameBuffer == null || requestedWidth != width || requestedHeight != height)
        {
            if (frameBuffer != null)
            {
                frameBuffer.dispose();
                frameBuffer = null;
            }

            frameWidth = width;
            frameHeight = height;
            requestedWidth = width;
            requestedHeight = height;

            Graphics.BufferFormat config = Gdx.graphics.getBufferFormat();
            final int alpha = config.a;
            final int blue = config.b;
            final int green = config.g;
            final int red = config.r;
            // Only exact 8-bit or 4-bit RGBA screens keep alpha. Any other layout, such as 8-8-8
            // with no alpha bits, falls back to RGB565.
            if (alpha == 8 && red == 8 && green == 8 && blue == 8)
            {
                format = Pixmap.Format.RGBA8888;
            }
            else if (alpha == 4 && red == 4 && green == 4 && blue == 4)
            {
                format = Pixmap.Format.RGBA4444;
            }
            else
            {
                format = Pixmap.Format.RGB565;
            }

            createBuffer(0, format, frameWidth, frameHeight);

            if (frameBuffer == null)
            {
                log("buffer (" + frameWidth + "x" + frameHeight + ") - NOT created");
            }
        }

        if (shader == null || !shader.isCompiled() || dirty)
        {
            dirty = false;
            String vertexSource = Gdx.files.internal("shaders/frame-out-01.vert").readString();
            String fragmentSource = Gdx.files.internal("shaders/frame-out-01.frag").readString();
            if (shader != null) shader.dispose();
            shader = new ShaderProgram(vertexSource, fragmentSource);
            if (!shader.isCompiled())
            {
                // Throwing leaves the uncompiled program in shader, so the next ensureBuffer tries
                // again.
                throw new GdxRuntimeException("Couldn't compile FrameBuffer shader: " + shader.getLog());
            }
        }
    }

    // Retries with half the size on failure, up to three attempts in total.
    public void createBuffer(int n, Pixmap.Format format, int width, int height)
    {
        int softConstraint = 3;
        try
        {
            frameBuffer = new FrameBuffer(format, width, height, true);
            frameWidth = width;
            frameHeight = height;
            bufferState = 0;
            log("buffer (" + frameWidth + "x" + frameHeight + ") - created");
        }
        catch (Exception exc)
        {
            exc.printStackTrace();

            if (++n < softConstraint)
            {
                // A failure at 1920 by 1080 retries at 960 by 540, then at 480 by 270. A third
                // failure gives up and leaves frameBuffer null.
                createBuffer(n, format, width / 2, height / 2);
            }
        }
    }
}
