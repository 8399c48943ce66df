/*
 * Runs a libGDX game as one application object whose state is almost all static: cameras,
 * viewport, sprite batch, input multiplexer and up to three screens (current, pending and a kept
 * back screen). The constructor stores the action resolver, frame limiter, target OS and language,
 * and builds the cameras and viewport. create() then sizes the cameras, reads GPU strings, builds
 * the input chain and calls setFirstScreen. Each render() call drives the current screen and,
 * while a pending screen exists, shows both until m_switchDelay runs out, then swaps them. Static
 * helpers forward events to the resolver, so the constructor must run before any of them.
 */
package com.vellelia.core;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.graphics.glutils.HdpiUtils;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.graphics.glutils.HdpiMode;

import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Locale;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.InputMultiplexer;

import com.badlogic.gdx.ApplicationAdapter;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class CoreGame extends ApplicationAdapter
{
	/**
	 * Platform ids, compared with m_targetOS by the isTarget methods and the logging code.
	 */
	public static final int  TARGET_OS_UNKNOWN   = -1;
	public static final int  TARGET_OS_ANDROID   = 0;
	public static final int  TARGET_OS_IOS       = 1;
	public static final int  TARGET_OS_WINDOWS   = 2;
	public static final int  TARGET_OS_HTML5_YANDEX = 3;
	
	/**
	 * Virtual resolution for the 2D camera and the StretchViewport; the centre is 960 by 600.
	 */
	public static final int SCREEN_WIDTH = 1920;
	public static final int SCREEN_HEIGHT = 1200;
	public static final int SCREEN_CENTER_X = SCREEN_WIDTH/2;
	public static final int SCREEN_CENTER_Y = SCREEN_HEIGHT/2;
	
	public static final float ALPHA_MULT = 512.0f;
	public static final float SWITCH_DELAY = 1/512.0f;

	/**
	 * Only the constructor sets this; sendEvent, sendEventParam, getResponse and the check methods
	 * call through it without a null check.
	 */
	static IActionResolver m_actionResolver = null;

	// application
	public static volatile long m_appRunCount;
	public static long m_appRunMillis;
	/**
	 * touchDown sets this and every render() call clears it at its end, even while paused, so it
	 * stays true for at most one frame.
	 */
	public static volatile boolean m_justTouched;
	/**
	 * Every change to m_multiplexer in this class happens under this lock.
	 */
	public static final Object m_lockMultiplexer = new Object();

	public static boolean isTargetAndroid()
	{
		return m_targetOS == TARGET_OS_ANDROID;
	}
	
	public static boolean isTargetIOS()
	{
		return m_targetOS == TARGET_OS_IOS;
	}
	
	public static boolean isTargetWindows()
	{
		return m_targetOS == TARGET_OS_WINDOWS;
	}
	
	public static boolean isTargetHTML5_Yandex()
	{
		return m_targetOS == TARGET_OS_HTML5_YANDEX;
	}
	
	/**
	 * First processor in the multiplexer. It records the touch and stores its world position, then
	 * returns false so later processors still get the event.
	 */
	private static InputAdapter m_inputAdapter = new InputAdapter()
    {
		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button)
		{
	      m_justTouched = true;
	   
	      // Unprojection uses the viewport rectangle set in updateAspect, so padding is removed
	      // and the point lands in 1920x1200 space.
	      m_viewport.unproject(m_touchPoint.set(screenX, screenY, 0));
	      return false;
		}
    };
    
    public static SpriteBatch m_batch;
    public static InputMultiplexer m_multiplexer;
    public static Viewport m_viewport;
    public static Vector3 m_touchPoint;
    public static PerspectiveCamera m_cam3D;
    public static OrthographicCamera m_cam2D;

    public static float m_totalGameTime = 0.0f;
	public static volatile boolean m_isGamePaused = false;
	/**
	 * Set only by pause(); stays -1 until the first pause.
	 */
	public static long m_pauseTime = -1;
    
    public static void goesForeground(boolean state)
    {
    }
    
    /**
     * Pending screen during a switch; it becomes m_screen once m_switchDelay reaches zero or
     * below.
     */
    private static ScreenAbstract m_screenNew;
    /**
     * Screen kept paused so that screenBack() can return to it; the swap in render() does not
     * dispose it.
     */
    private static ScreenAbstract m_screenBack;
    /**
     * Seconds left of the current switch; render() subtracts each frame's delta.
     */
    private static float m_switchDelay;
    
	private static ScreenAbstract m_screen;
	/**
	 * 16/10 = 1.6, the same ratio as 1920/1200.
	 */
	public static float m_gameAspect = 16.0f/10.0f;
	public static int m_deviceScreenPaddingLeft = 0;	
	public static int m_deviceScreenPaddingRight = 0;	
	public static int m_deviceScreenPaddingTop = 0;	
	public static int m_deviceScreenPaddingBottom = 0;	
	/**
	 * Padded drawing rectangle inside the window in device pixels, rebuilt by updateAspect.
	 */
	public static int m_deviceScreenX = 0, m_deviceScreenY = 0, m_deviceScreenWidth = 0, m_deviceScreenHeight = 0;
	public static float m_deviceAspect = 1.0f;
	public static float m_deviceAspectFactorW = 1.0f, m_deviceAspectFactorH = 1.0f;
	public static float m_deviceToScreenScaleWidth = 1.0f;
	public static float m_deviceToScreenScaleHeight = 1.0f;
	public static float m_screenToDeviceScaleWidth = 1.0f;
	public static float m_screenToDeviceScaleHeight = 1.0f;
	public static float m_screenScaleWidth = 1.0f;
	public static float m_screenScaleHeight = 1.0f;
	public static boolean m_isMobileDevice = true;
	
	/**
	 * May be null; render() checks before delaying.
	 */
	private static FPSLimiter m_fpsLimiter = null;
	public static int m_targetOS = TARGET_OS_UNKNOWN;
	public static int m_systemLanguageID = 0;
	
	private static boolean m_isCoreLogEnabled = false;

	
	public static GameMath.CumulativeAverage m_fpsMission = new GameMath.CumulativeAverage(); 
	public static GameMath.CumulativeAverage m_fpsSession = new GameMath.CumulativeAverage(); 
	
	/**
	 * Disposed in dispose() after the screens; entries are never removed, so an object added twice
	 * is disposed twice.
	 */
	private static ArrayList<Disposable> m_disposable = new ArrayList<Disposable>();
	
	public static void addDisposable(Disposable disposable)
	{
		m_disposable.add(disposable);
	}
	
	/**
	 * On iOS output always goes to standard out. Elsewhere it goes through Gdx.app when that is
	 * set. Times are in milliseconds since m_appRunMillis.
	 */
	public static void debugOut(String tag, String message, boolean isPrintTime)
	{
	   if(isPrintTime)
	   {
    		// Milliseconds since m_appRunMillis; while that field is still 0 this is plain
    		// wall-clock time.
    		long currentTime = System.currentTimeMillis() - m_appRunMillis;
    		if(m_targetOS == TARGET_OS_IOS)
    	    {
    	    	System.out.println(tag +" [" + currentTime +"]: "+ message);
    	    }
    		else
    		{
    			if (Gdx.app!=null)
    				Gdx.app.log(tag +" [" + currentTime +"]: ", message);
    			else
    				System.out.println(tag +" [" + currentTime +"]: "+ message);
    		}
	   }
	   else
	   {
	   	if (m_targetOS == TARGET_OS_IOS)
	   	{
	   		System.out.println(tag +": "+ message);
	   	}
	   	else
	   	{
	   		if( Gdx.app!=null)
	   			Gdx.app.log(tag +": ", message);
	   		else
	   			System.out.println(tag +": "+ message);
	   	}
	   }
	}
	
	/**
	 * Silent until enableCoreLog() is called; all the private log helpers below go through here.
	 */
	public static void log0(String tag, String message)
	{
		if (m_isCoreLogEnabled)
		{
			if (m_targetOS == TARGET_OS_IOS)
			{
				System.out.println(tag +": "+ message);
			}
			else
			{
				if (Gdx.app!=null)
					Gdx.app.log(tag, message);
				else
					System.out.println(tag +": "+ message);
			}
		}
	}
	
	private static void log(String message)
	{
		log0("CoreGame", message);
	}
	
	public static void logColor(String tag, Color color)
	{
		log(tag + " r:"+color.r+", g:"+color.g+", b:"+color.b+", a:"+color.a);
	}

	public static void logColor(String tag, float r, float g, float b)
	{
		log(tag + " r:"+r+	", g:"+g+", b:"+b);
	}

	public static void logVec3(String tag, Vector3 vec3)
	{
		log(tag + " x:"+vec3.x+", y:"+vec3.y+", z:"+vec3.z);
	}

	public static void logVec3(String tag, float x, float y, float z)
	{
		log(tag + " x:"+x+", y:"+y+", z:"+z);
	}
	
	public static void logPlayTime()
	{
		int h = -1;
		int m = h;
		int s = h;
		try
		{
			// res[0] is used as whole seconds. Example: 3725.4 gives h = 3725/3600 = 1, m =
			// (3725-3600)/60 = 2, s = 3725-3600-120 = 5, logged as 01:02:05.
			double[] res = GameMath.Modf(m_totalGameTime);
			h = (int)res[0] / 3600;
			m = ((int)res[0] - 3600*h) / 60;
			s = (int)res[0] - 3600*h - 60*m;
			log(Fmt.format("GAME PLAY TIME : %02d:%02d:%02d", h, m, s));
		}
		catch(Exception e)
		{
			// the message is built but not logged
			String message = "logPlayTime:"+m_totalGameTime+":"+h+":"+m;
		}
	}
	
	public static void enableCoreLog()
	{
		m_isCoreLogEnabled = true;
	}
	
	public static void disableCoreLog()
	{
		m_isCoreLogEnabled = false;
	}

	public static ScreenAbstract getScreen()
	{
		return m_screen;
	}

	/**
	 * Needs Gdx.graphics, m_viewport and m_cam3D to be set. Paddings must be smaller than
	 * the size, or the padded width or height is zero or less. Example with 2340x1080 and no
	 * padding: aspect 2.1667, factorW = 1.6/2.1667 = 0.7385, deviceToScreen = 0.8205 by 1.1111,
	 * cam3D viewportHeight = 1200*0.7385 = 886.2.
	 */
	private static void updateAspect()
	{
		log("updateAspect(): Screen width = "+Gdx.graphics.getWidth()+"  height = "+Gdx.graphics.getHeight());
		
		int width = 0, height = 0;
		// Pixel mode makes libGDX pass the viewport rectangle set below to GL as raw pixels.
		HdpiUtils.setMode(HdpiMode.Pixels);
		
			int screenWidth = Gdx.graphics.getWidth();
			int screenHeight = Gdx.graphics.getHeight();
			// A zero-size window leaves all values as they were, which also avoids dividing by
			// zero.
			if (screenWidth>0 && screenHeight>0)
			{
				width = screenWidth;
				height = screenHeight;
			
				m_deviceScreenX = m_deviceScreenPaddingLeft;
				m_deviceScreenY = m_deviceScreenPaddingBottom;
				// Padding is taken off both sides; the Y origin uses bottom padding because GL
				// counts from the bottom-left.
				m_deviceScreenWidth = width-(m_deviceScreenPaddingLeft+m_deviceScreenPaddingRight);
				m_deviceScreenHeight = height-(m_deviceScreenPaddingTop+m_deviceScreenPaddingBottom);
				
				m_deviceAspect = (float)m_deviceScreenWidth / (float)m_deviceScreenHeight;
				m_deviceAspectFactorW = m_gameAspect / m_deviceAspect;
				m_deviceAspectFactorH = m_deviceAspect / m_gameAspect;

				// Scales between device pixels and virtual units; with 2340x1080 and no padding,
				// 1920/2340 = 0.8205 and 1200/1080 = 1.1111. The screenScale pair copies the
				// device-to-screen values.
				m_deviceToScreenScaleWidth = (float)SCREEN_WIDTH / (float)m_deviceScreenWidth;
				m_deviceToScreenScaleHeight = (float)SCREEN_HEIGHT / (float)m_deviceScreenHeight;
				m_screenToDeviceScaleWidth = (float)m_deviceScreenWidth / (float)SCREEN_WIDTH;
				m_screenToDeviceScaleHeight = (float)m_deviceScreenHeight / (float)SCREEN_HEIGHT;

				m_screenScaleWidth = m_deviceToScreenScaleWidth;
				m_screenScaleHeight = m_deviceToScreenScaleHeight;
				
				log("updateAspect(): DeviceScreenPaddingLeft = "+m_deviceScreenPaddingLeft+"  DeviceScreenPaddingRight = "+m_deviceScreenPaddingRight+
						" DeviceScreenPaddingTop = "+m_deviceScreenPaddingTop+"  DeviceScreenPaddingBottom = "+m_deviceScreenPaddingBottom);
				
				log("updateAspect(): DeviceScreenX = "+m_deviceScreenX+"  DeviceScreenY = "+m_deviceScreenY+
						" DeviceScreenWidth = "+m_deviceScreenWidth+"  DeviceScreenHeight = "+m_deviceScreenHeight);
				
				// The viewport rectangle is set directly, so the stretched 1920x1200 world fills
				// only the padded area.
				m_viewport.setScreenX(m_deviceScreenX);
				m_viewport.setScreenY(m_deviceScreenY);
				m_viewport.setScreenWidth(m_deviceScreenWidth);
				m_viewport.setScreenHeight(m_deviceScreenHeight);
				
				{
					m_cam3D.viewportWidth = SCREEN_CENTER_X*2.0f;
					// On every call the 3D camera is also reset to the origin, facing +y with z
					// up.
					m_cam3D.viewportHeight = SCREEN_CENTER_Y*2.0f*m_deviceAspectFactorW;
					m_cam3D.position.set(0, 0, 0);
					m_cam3D.up.set(0, 0, 1.0f);
					m_cam3D.direction.x = 0;
					m_cam3D.direction.y = 1.0f;
					m_cam3D.direction.z = 0.0f;
					m_cam3D.update();
				}

			}
	}

    /**
     * Order matters: the 2D camera is set before updateAspect, and the 3D height uses
     * m_deviceAspectFactorW, so it must come after it. The multiplexer is built before
     * setFirstScreen so the first screen can add processors.
     */
    private void doOnCreate()
    {
 		log("create begin");
		m_fpsMission.reset();
		m_fpsSession.reset();

		// set up the camera for the 2D game
		
		m_cam2D.viewportWidth = SCREEN_WIDTH;
		m_cam2D.viewportHeight = SCREEN_HEIGHT;
		m_cam2D.position.set(SCREEN_CENTER_X, SCREEN_CENTER_Y, 0.0f);
		m_cam2D.update();

		updateAspect();
		
		// set up the camera for the 3D game
		m_cam3D.fieldOfView = 80.0f;
		m_cam3D.viewportWidth = SCREEN_WIDTH;
		m_cam3D.viewportHeight = SCREEN_HEIGHT*m_deviceAspectFactorW;
		m_cam3D.near = 0.1f;
		m_cam3D.far = 2000.0f;
		m_cam3D.position.set(0, 0, 0);
		m_cam3D.up.set(0, 0, 1.0f);
		m_cam3D.direction.x = 0;
		m_cam3D.direction.y = 1.0f;
		m_cam3D.direction.z = 0.0f;
		m_cam3D.update();

		if(m_targetOS == TARGET_OS_ANDROID)
		{
			// RAM size is read only on Android; other targets leave DeviceInfo.m_nRAMSizeMB
			// unchanged.
			DeviceInfo.m_nRAMSizeMB = MemoryUtils.getTotalRamMB();
			 log("readTotalRam() ="+DeviceInfo.m_nRAMSizeMB);
		}

		try
		{
		//Проверка GPU производства Vivante (Видеоядро: GC 1000)	
		   String renderStr = GLES20.glGetString(GLES20.GL_RENDERER);
		   String vendorStr = GLES20.glGetString(GLES20.GL_VENDOR);
		   // The flag is reset first, then set if the renderer names GC1000 or the vendor names
		   // Vivante. The constructor made the default locale US English, so toUpperCase uses
		   // English rules.
		   DeviceInfo.m_isVivanteGPU = false;
		   if (renderStr!=null && vendorStr!=null)
			   if(renderStr.toUpperCase().contains("GC1000") || vendorStr.toUpperCase().contains("VIVANTE")) 
				   DeviceInfo.m_isVivanteGPU = true;
		}
		catch(Exception e)
		{
			log("GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS = FAILED");
		}
		
		// These reads are outside the try block, so an exception here leaves create().
		DeviceInfo.gpu_version = GLES20.glGetString(GLES20.GL_VERSION);
		DeviceInfo.gpu_vendor = GLES20.glGetString(GLES20.GL_VENDOR);
		DeviceInfo.gpu_render = GLES20.glGetString(GLES20.GL_RENDERER);
		
		m_batch = new SpriteBatch();
		
		m_touchPoint = new Vector3();
		// The multiplexer is fully built before it is handed to Gdx.input. The touch
		// adapter is always its first processor.
		synchronized (m_lockMultiplexer)
		{
			m_multiplexer = new InputMultiplexer();
			if (m_inputAdapter == null)
				throw new NullPointerException("processor cannot be null");
			m_multiplexer.addProcessor(m_inputAdapter);
			
			Gdx.input.setInputProcessor(m_multiplexer);
		}
		
		// Empty here; a subclass that overrides it and calls setScreen while m_screen is null gets
		// an immediate switch with arise() called.
		setFirstScreen();
		
		log("create end");
    }
    
    @Override
    public void create()
    {
    	doOnCreate();
    }
    
    /**
     * Resumes the kept screen and queues it as pending; returns false when no back screen exists.
     * m_screenBack is cleared now, so at the swap the screen being left is disposed.
     */
    public static boolean screenBack(float delay)
	{
    	boolean result = false;
		if(m_screenBack!=null)
		{
			m_screenBack.resume();
			setScreen(m_screenBack, delay);
			m_screenBack = null;
			result = true;
		}
		return result;
	}
    
    @Override
	public void dispose()
	{
    	log("dispose()");
    	
    // Screens are disposed first, then registered objects and CrossPromo, then input; the batch
    // goes last.
    if (m_screen!=null)
    	{
			m_screen.dispose();
			m_screen = null;
    	}
    	if (m_screenNew!=null)
    	{
			m_screenNew.dispose();
			m_screenNew = null;
    	}
    	if (m_screenBack!=null)
    	{
			m_screenBack.dispose();
			m_screenBack = null;
    	}
    	
    	for (Disposable disposable: m_disposable)
    	{
    		disposable.dispose();
    	}
    	CrossPromo.dispose();
    	synchronized (m_lockMultiplexer)
    	{
    		m_multiplexer.clear();
    	}
		
		if (m_batch!=null)
		{
			m_batch.dispose();
		    m_batch = null;
		}
	}
    
    @Override
    public void pause()
    {
		log("game paused");

		// The guard keeps a second pause() from overwriting m_pauseTime or pausing screens twice.
		// Continuous rendering stops until resume().
		if (!m_isGamePaused)
		{
			m_isGamePaused = true;
			m_pauseTime = System.currentTimeMillis();
			
			if (m_screen!=null)
				m_screen.pause();
			if (m_screenNew!=null)
				m_screenNew.pause();
	    	if (m_screenBack!=null)
	    		m_screenBack.pause();

			Gdx.graphics.setContinuousRendering(false);
		}
    }
        
    @Override
 	public void resume()
 	{
        log("set game resume");
		
   	  // The back screen is not resumed here; it stays paused until screenBack() resumes it.
   	  if (m_isGamePaused)
   	  {
   		  m_isGamePaused = false;
   		  
   		  if (m_screen!=null)
   			  m_screen.resume();
   		  if (m_screenNew!=null)
   			  m_screenNew.resume();
   		  
   		  Gdx.graphics.setContinuousRendering(true);
   	  }
 	}
	
	@Override
	public void resize(int width, int height)
	{
		 log("resize("+width+", "+height+")");
		 
   	  // Scales are recomputed before the screens get resize, so they read the new values; the
   	  // resolver is told afterwards.
   	  updateAspect();
   	  
   	if (m_screen!=null)
			m_screen.resize(width, height);
		if (m_screenNew!=null)
			m_screenNew.resize(width, height);
    	if (m_screenBack!=null)
    		m_screenBack.resize(width, height);

  	  if (MathUtils.isEqual(1, 2))
  	  {
  		 GameID.getShortName();
  	  }
  	  
 	  sendEvent(Events.EVENT_WAS_RESIZED);
	}

	public void setFirstScreen()
	{
	}
	
	@Override
	public void render()
	{
	  // Nothing is updated or drawn while paused or before a first screen exists.
	  if (!m_isGamePaused && m_screen != null)
	  {
		float delta = Gdx.graphics.getDeltaTime();
		m_totalGameTime += delta;
        
           if (m_screenNew == null)
           {
        	   // The limiter delays only when update returns less than 1.
        	   if (m_screen.update(delta) < 1 && m_fpsLimiter != null)
        	   {
	        	   m_fpsLimiter.delay();
        	   }
					
			// update may call setScreen, so m_screenNew is checked again. With a delay the old
			// screen draws first and the new one draws with false; with no delay only the new one
			// draws this frame.
			if (m_screenNew == null)
			{
   		         m_screen.present(delta, true);
			}
			else if (m_switchDelay > 0)
			{
				m_screen.present(delta, true);
				m_screenNew.present(delta,false);
			}
			else
			{
   		         if (m_screenNew!=null)
				        m_screenNew.present(delta,true);
			}

           }
           else
		 if (m_switchDelay > 0)
		 {
			 // During a switch only the new screen is updated; the old one is drawn but frozen. A
			 // 0.5 s delay at 60 fps lasts about 30 frames.
			 m_switchDelay -= delta;
			 m_screen.present(delta, true);
			 m_screenNew.update(delta);
			 m_screenNew.present(delta, false);
		 }
		 else
		 {
			 m_screen.pause();
			 m_screen.hide();

			 // Example: after setScreen(B, d, A) from A, A equals m_screenBack and survives; after
			 // screenBack() m_screenBack is null, so B is disposed when A returns.
			 if (m_screen != m_screenBack)
			 {
				 m_screen.dispose();
				 m_screen = null;
			 }

			 m_screen = m_screenNew;

			 m_screenNew = null;
			 // The new screen is updated and drawn in the swap frame itself, so no frame goes
			 // blank.
			 m_screen.arise();
			 m_screen.update(delta);
			 m_screen.present(delta, true);
		 }
		 
	  }
	  
	  m_justTouched = false;
	}
	
    /**
     * With a current screen the new one only becomes pending, and any earlier pending screen is
     * replaced without further calls from here. With no current screen it becomes current at once
     * and the delay is ignored.
     */
    public static void setScreen(ScreenAbstract screenNew, float delay)
    {
    	if (m_screen!=null)
    	{
    		m_switchDelay = delay;
    		m_screenNew = screenNew;
    	}
    	else
    	{
    		m_screen = screenNew;
    		m_switchDelay = 0.0f;
    		if (m_screen!=null)
    			m_screen.arise();
    	}
    }
    
    public static void setScreen(ScreenAbstract screenNew, float delay, ScreenAbstract screenBack)
    {
    	// A previous back screen is hidden and disposed before the new one replaces it; the new
    	// one is paused at once.
    	if (m_screenBack!=null)
    	{
    		log("setScreen: m_screenBack!=null");
    		m_screenBack.hide();
    		m_screenBack.dispose();
    		m_screenBack = null;
    	}
    	m_screenBack = screenBack;
    	if (m_screenBack!=null)
    		m_screenBack.pause();
    	setScreen(screenNew, delay);
    }
	
	/**
	 * Takes effect at the next updateAspect, which runs from create() and resize().
	 */
	public static void setPaddings(int left, int right, int top, int bottom)
	{
		m_deviceScreenPaddingLeft = left;
		m_deviceScreenPaddingRight = right;
		m_deviceScreenPaddingTop = top;
		m_deviceScreenPaddingBottom = bottom;
	}
	
	public static void onDeviceOrientationDidChange()
	{
        log("onDeviceOrientationDidChange");
         
        if (m_screen!=null)
        	m_screen.onDeviceOrientationDidChange();
        
        if (m_screenNew!=null)
        	m_screenNew.onDeviceOrientationDidChange();
	}
     
    public static void screenResume()
    {
         if (m_screen!=null)
        	 m_screen.resume();
    }
    
	public static void onBackPressed()
	{
		try
		{
			if (m_screen!=null)
				m_screen.onBackPressed();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void sendEvent(int eventType)
	{
		m_actionResolver.sendEvent(eventType);
	}
    
    public static void sendEventParam(int eventType, int param, Object var)
    {
    	m_actionResolver.sendEventParam(eventType, param, var);
    }
    
	public static boolean getResponse(int responseType)
	{
      return m_actionResolver.getResponse(responseType);
	}
	
	/**
	 * Removing first stops duplicates and moves the processor to the end, so it gets events after
	 * those added earlier; the touch adapter stays first.
	 */
	public static void inputAddProcessor(InputProcessor processor)
	{
		synchronized (m_lockMultiplexer)
		{
			if (processor!=null)
			{
				m_multiplexer.removeProcessor(processor);
	        	m_multiplexer.addProcessor(processor);
	        }
		}
	}
	
	public static void inputRemoveProcessor(InputProcessor processor)
	{
		synchronized (m_lockMultiplexer)
		{
			if (processor!=null)
			{
				m_multiplexer.removeProcessor(processor);
	        }
		}
	}
	
	public static void inputClear()
	{
		synchronized (m_lockMultiplexer)
		{
			m_multiplexer.clear();
			// The touch adapter is added back after clear so touch tracking keeps working.
			if (m_inputAdapter == null)
				throw new NullPointerException("processor cannot be null");
			m_multiplexer.addProcessor(m_inputAdapter);
		}
	}

  public static void checkPackage1()
  {
  	m_actionResolver.sendEvent(Events.EVENT_CHECK_PACKAGE_1);
  }
  public static void checkPackage2()
  {
  	m_actionResolver.sendEvent(Events.EVENT_CHECK_PACKAGE_2);
  }
  public static void checkPackage3()
  {
  	m_actionResolver.sendEvent(Events.EVENT_CHECK_PACKAGE_3);
  }
    
    //IOS ORIENTATION
  public static void checkIOSOrientation()
  {
  	m_actionResolver.sendEvent(Events.EVENT_IOS_CHECK_ORIENTATION);
  }
  
  /**
   * Cameras and viewport are created here because updateAspect in create() needs them. Fields are
   * static and outlive an instance, so screens left by an earlier CoreGame are disposed below.
   */
  public CoreGame(IActionResolver actionHandler, FPSLimiter fpsLimiter, int targetOS, int systemLanguage)
  {
  	m_actionResolver = actionHandler;
  	m_fpsLimiter = fpsLimiter;
  	
  	m_cam2D = new OrthographicCamera();
  	m_cam3D = new PerspectiveCamera();
  	m_viewport = new StretchViewport(SCREEN_WIDTH, SCREEN_HEIGHT, m_cam2D);

  	m_targetOS = targetOS;
  	m_systemLanguageID = systemLanguage;

  	// Ids above 6 fall back to 0; negative ids are kept.
  	if(m_systemLanguageID > 6)
  	{
  		System.out.println("===>>> CoreGame: WARNING! Trying to set unknown system language. systemLanguage="+m_systemLanguageID+". Dropped to default (ENG)");
  		m_systemLanguageID= 0;
  	}
  		
  	System.out.println("Default locale:"+Locale.getDefault().toString());
  			  System.out.println("\nSetting default locale to US");
  		      // The default locale is set for the whole JVM, which affects later case changes and
  		      // locale-based formatting.
  		      Locale newLocale = new Locale("en", "US");
    			Locale.setDefault(newLocale);
    			System.out.println("New default locale:"+Locale.getDefault().toString());
  	
 	if(m_screen!=null)
 	{
 		m_screen.dispose();
 		m_screen = null;
 	}
 	if(m_screenNew!=null)
 	{
 		m_screenNew.dispose();
 		m_screenNew = null;
 	}
 	if(m_screenBack!=null)
 	{
 		m_screenBack.dispose();
 		m_screenBack = null;
 	}
 	// Seeded from the clock, so each run gets a different random sequence.
 	Rnd.m_rand.setSeed(System.currentTimeMillis());
  }

}
