/*
 * Holds the process-wide rendering resources for shadows in static fields: frame buffers, light
 * cameras, shadow shaders, a quad mesh with its camera, and the asset manager. SetupShadowMapVars
 * releases any earlier buffers and shaders, then rebuilds them from CoreSettings. Along the way
 * createFrameBuffer retries allocation at smaller sizes or formats, and it switches shadows off
 * when every attempt fails. onGFXChanged runs that setup first and then sizes the quad from the
 * shadow map size the setup settled on. dispose releases the GL objects, and initAssetManager must
 * run before m_manager is used.
 */
package com.vellelia.core;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.assets.AssetManager;
import android.opengl.GLES20;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;


import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;


public class CoreAssets {

	public static AssetManager m_manager;
	public static Mesh3 m_quad;
	/**
	 * Starts at 64 but is overwritten from settings in SetupShadowMapVars, and createFrameBuffer
	 * halves it when only a smaller buffer could be allocated.
	 */
	public static int m_nShadowMapSize = 64;
	/**
	 * Shared by the world shadow map, the blurred map and the light map; whichever of them is
	 * created last writes its actual size here.
	 */
	public static int m_nShadowMapWorldSize = 1024;
	public static FrameBuffer m_shadowMap;
	public static FrameBuffer m_shadowMapWorld;
	public static FrameBuffer m_shadowMapBlured;
	public static FrameBuffer m_lightMap;
	public static OrthographicCamera m_lightCam;
	public static OrthographicCamera m_lightCamWorld;
	public static ShaderProgram m_shadowGenShader;
	public static ShaderProgram m_shadowGenShader300;
	public static ShaderProgram m_shadowBlurXShader;
	public static ShaderProgram m_shadowBlurYShader;
	public static IWarlockAudio m_audio;
	public static OrthographicCamera m_quadCam;
	
	/**
	 * Keys for createFrameBuffer that choose the target field and the size it reads; any other
	 * value makes it return without doing anything.
	 */
	private final static int FB_SHADOWMAP = 0;
	private final static int FB_SHADOWMAP_WORLD = 1;
	private final static int FB_SHADOWMAP_BLURED = 2;
	private final static int FB_LIGHTMAP = 3;
	
	/**
	 * Disposes every previous buffer and shader before creating new ones, so calling it again does
	 * not leak GL objects. With SHADOW_NONE it stops after the disposal and leaves all of these
	 * fields null.
	 */
	public static void SetupShadowMapVars() {

		if(m_shadowMap != null) {
			m_shadowMap.dispose();
			m_shadowMap = null;
		}

		if(m_shadowMapWorld != null) {
			m_shadowMapWorld.dispose();
			m_shadowMapWorld = null;
		}
	
		if(m_shadowMapBlured != null) {
			m_shadowMapBlured.dispose();
			m_shadowMapBlured = null;
		}
		
		if(m_lightMap != null) {
			m_lightMap.dispose();
			m_lightMap = null;
		}			
		
		// The camera owns no GL resources, so dropping the reference is enough.
		if(m_lightCam != null) {
			m_lightCam = null;
		}
		
		if(m_shadowGenShader != null) {
			m_shadowGenShader.dispose();
			m_shadowGenShader = null;
		}

		if(m_shadowGenShader300 != null) {
			m_shadowGenShader300.dispose();
			m_shadowGenShader300 = null;
		}
		
		if(m_shadowBlurXShader != null) {
			m_shadowBlurXShader.dispose();
			m_shadowBlurXShader = null;
		}
		
		if(m_shadowBlurYShader != null) {
			m_shadowBlurYShader.dispose();
			m_shadowBlurYShader = null;
		}
		
		// 1) Create shadow map
		m_nShadowMapSize = CoreSettings.shadowMapSizeBySetting();
		m_nShadowMapWorldSize = CoreSettings.shadowMapWorldSizeBySetting();
		
		if(CoreSettings.shadowMethodBySetting() != CoreSettings.SHADOW_NONE) {
						
			createFrameBuffer(FB_SHADOWMAP);

			// Only the shadow-map-plus-light-map method needs the three world-sized buffers; the
			// plain method gets m_shadowMap alone.
			if(CoreSettings.shadowMethodBySetting() == CoreSettings.SHADOW_SHADOWMAP_LIGHTMAP) {
					
				createFrameBuffer(FB_SHADOWMAP_WORLD);
				createFrameBuffer(FB_SHADOWMAP_BLURED);
				createFrameBuffer(FB_LIGHTMAP);
			}
			
			if(CoreSettings.shadowMethodBySetting() == CoreSettings.SHADOW_SHADOWMAP_LIGHTMAP) {
				
				// The light map starts out as opaque white with its depth cleared.
				m_lightMap.bind();
				Gdx.gl.glClearColor(1,1,1,1);
				Gdx.gl.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
				m_lightMap.unbind();					
			}
			
			// creating a frame buffer may have failed and turned shadows off
			if(CoreSettings.shadowMethodBySetting() != CoreSettings.SHADOW_NONE) {
				
				float width = CoreSettings.shadowOrthoCamSizeBySetting();
				m_lightCam = new OrthographicCamera(width, width);							
				
				m_lightCam.far = 300; // shadow distance - camera would NOT catch any shadow if shadow object would be too far from camera
				
				m_lightCam.position.set(-15, 15, 0);		

				m_lightCam.up.set(0, 1, 0);       		

				m_lightCam.rotate(0);
				m_lightCam.update();
				
				m_shadowGenShader = new ShaderProgram(Gdx.files.internal("shaders/core/shadowgen-01.vert").readString(), Gdx.files.internal("shaders/core/shadowgen-01.frag").readString());
				if (!m_shadowGenShader.isCompiled()) throw new GdxRuntimeException("Couldn't compile shadow gen shader: " + m_shadowGenShader.getLog());

				// The v300 shader is built only when a GL ES 3.0 context exists; otherwise
				// m_shadowGenShader300 stays null.
				if(Gdx.gl30 != null) {
					m_shadowGenShader300 = new ShaderProgram(Gdx.files.internal("shaders/core/shadowgen-01-v300.vert").readString(), Gdx.files.internal("shaders/core/shadowgen-01-v300.frag").readString());
					if (!m_shadowGenShader300.isCompiled()) throw new GdxRuntimeException("Couldn't compile shadow gen shader v300: " + m_shadowGenShader300.getLog());
				}
				
				// load shadow blur shaders
				m_shadowBlurXShader = new ShaderProgram(Gdx.files.internal("shaders/core/shadow-blur-01.vert").readString(), Gdx.files.internal("shaders/core/shadow-blurX-01.frag").readString());
				// A compile failure throws and leaves the shaders compiled before it assigned.
				if (!m_shadowBlurXShader.isCompiled()) throw new GdxRuntimeException("Couldn't compile shadow gen shader: " + m_shadowBlurXShader.getLog());
	
				m_shadowBlurYShader = new ShaderProgram(Gdx.files.internal("shaders/core/shadow-blur-01.vert").readString(), Gdx.files.internal("shaders/core/shadow-blurY-01.frag").readString());
				if (!m_shadowBlurYShader.isCompiled()) throw new GdxRuntimeException("Couldn't compile shadow gen shader: " + m_shadowBlurYShader.getLog());
				
				// clear shadow map once
				m_shadowMap.bind();		
				Gdx.gl.glClearColor(1,1,1,1);
				Gdx.gl.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
				m_shadowMap.unbind();
			} else {
				// One of the createFrameBuffer calls failed and set the method to SHADOW_NONE, so
				// the buffers that did succeed are released and no partial set remains.
				if(m_shadowMap != null) {
					m_shadowMap.dispose();
					m_shadowMap = null;
				}

				if(m_shadowMapWorld != null) {
					m_shadowMapWorld.dispose();
					m_shadowMapWorld = null;
				}
			
				if(m_shadowMapBlured != null) {
					m_shadowMapBlured.dispose();
					m_shadowMapBlured = null;
				}
				
				if(m_lightMap != null) {
					m_lightMap.dispose();
					m_lightMap = null;
				}
			}
		}
	}
	
	/**
	 * Tries up to four allocations in turn, logging each failure and reporting it to analytics.
	 * For a size of 1024 the attempts are: RGBA8888 at 1024 with depth, RGBA8888 at 512 without
	 * depth, RGBA4444 at 1024 without depth, then RGBA4444 at 512. Only the first attempt has a
	 * depth attachment.
	 */
	private static void createFrameBuffer(int nID) {
		int nSize;
		String sFormat;
		
		switch (nID) {
			case FB_SHADOWMAP:
				nSize = m_nShadowMapSize;
				sFormat = "m_ShadowMap = new FrameBuffer(";				
				break;
					
			case FB_SHADOWMAP_WORLD:
				nSize = m_nShadowMapWorldSize;
				sFormat = "m_ShadowMapWorld = new FrameBuffer(";
				break;
		
			case FB_SHADOWMAP_BLURED:
				nSize = m_nShadowMapWorldSize;
				sFormat = "m_ShadowMapBlured = new FrameBuffer(";
				break;
				
			case FB_LIGHTMAP:
				nSize = m_nShadowMapWorldSize;
				sFormat = "m_LightMap = new FrameBuffer(";
				break;
				
			default:
				return;
		}
		
		FrameBuffer frameBuffer;
		
		try {
			frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, nSize, nSize, true);
		} catch (Exception ex) {

			// Wrong framebuffer format?
			String sError = sFormat + "Format.RGBA8888, " + nSize;
			CoreAnalytic.eventCrash(sError, ex);
			log(sError);
			ex.printStackTrace();
			frameBuffer = null;
			
			// may be problem in size?
			try {
				frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, nSize / 2, nSize / 2, false);
				// Halved only after the allocation succeeded, so a failure here leaves nSize at
				// full size for the RGBA4444 attempt.
				nSize /= 2;
			} catch (Exception ex2) {
				
				// nSize has not been halved on this path, so the message divides it by two to
				// report the size that was tried.
				sError = sFormat + "Format.RGBA8888, " + nSize / 2;
				CoreAnalytic.eventCrash(sError, ex2);
				log(sError);
				ex2.printStackTrace();
				
				// may be Format?
				try {
					frameBuffer = new FrameBuffer(Pixmap.Format.RGBA4444, nSize, nSize, false);
				} catch (Exception ex3) {
					
					sError = sFormat + "Format.RGBA4444, " + nSize;
					CoreAnalytic.eventCrash(sError, ex3);
					log(sError);
					ex3.printStackTrace();
					
					// may be problem in size?
					try {
						// Halved before allocating, so the size recorded on success matches the
						// buffer.
						nSize /= 2;
						frameBuffer = new FrameBuffer(Pixmap.Format.RGBA4444, nSize, nSize, false);
					} catch (Exception ex4) {
						
						sError = sFormat + "Format.RGBA4444, " + nSize;
						CoreAnalytic.eventCrash(sError, ex4);
						log(sError);
						ex4.printStackTrace();
					}
				}
			}
		}
		
		// Writes back the size that was actually allocated, so onGFXChanged and any other reader
		// of the size fields use the real buffer dimensions.
		if(frameBuffer != null) {
			// just keep setting actual size
			switch (nID) {
				case FB_SHADOWMAP:
					m_shadowMap = frameBuffer;
					m_nShadowMapSize = nSize;
					break;
						
				case FB_LIGHTMAP:
					m_lightMap = frameBuffer;
					m_nShadowMapWorldSize = nSize;
					break;
			
				case FB_SHADOWMAP_WORLD:
					m_shadowMapWorld = frameBuffer;				
					m_nShadowMapWorldSize = nSize;
					break;
			
				case FB_SHADOWMAP_BLURED:
					m_shadowMapBlured = frameBuffer;
					m_nShadowMapWorldSize = nSize;				
					break;				
			}	
		} else {
			// in return show that RealShadows are not available
			CoreSettings.m_isShadowMethodCrashed = true;
			CoreSettings.m_shadowMethod = CoreSettings.SHADOW_NONE;
		}
	}			
		
	
	/**
	 * Nulls each field after disposing it, so a second call, or a later SetupShadowMapVars, skips
	 * objects already released. The cameras are left as they are because they hold no GL
	 * resources.
	 */
	public static void dispose() {
		if(m_manager != null) {
			m_manager.clear();
			m_manager.dispose();
			m_manager = null;
		}
		
		if(m_shadowMap != null) {
			m_shadowMap.dispose();
			m_shadowMap = null;
		} 
		
		if(m_shadowMapWorld != null) {
			m_shadowMapWorld.dispose();
			m_shadowMapWorld = null;
		} 
				
		if(m_shadowMapBlured != null) {
			m_shadowMapBlured.dispose();
			m_shadowMapBlured = null;
		} 
		
		if(m_lightMap != null) {
			m_lightMap.dispose();
			m_lightMap = null;
		} 
		
		if(m_shadowGenShader != null) {
			m_shadowGenShader.dispose();
			m_shadowGenShader = null;
		}

		if(m_shadowGenShader300 != null) {
			m_shadowGenShader300.dispose();
			m_shadowGenShader300 = null;
		}

		if(m_shadowBlurXShader != null) {
			m_shadowBlurXShader.dispose();
			m_shadowBlurXShader = null;
		}
				
		if(m_shadowBlurYShader != null) {
			m_shadowBlurYShader.dispose();
			m_shadowBlurYShader = null;
		}
		
		if(m_quad != null) {
			m_quad.dispose();
			m_quad = null;
		}
	}
	
	/**
	 * Registers custom loaders so the manager can load ShaderProgram and Mesh3 assets from
	 * internal files.
	 */
	public static void initAssetManager() {
		m_manager = new AssetManager();
		
		m_manager.setLoader(ShaderProgram.class, new LoaderShader(new InternalFileHandleResolver()));
		m_manager.setLoader(Mesh3.class, new LoaderMesh(new InternalFileHandleResolver()));
	}

	
	public static void log(String sText) {
		CoreGame.log0("CoreAssets", sText);		
	}

	/**
	 * Must run SetupShadowMapVars first, because the quad and its camera are sized from
	 * m_nShadowMapSize, which that setup may have reduced.
	 */
	public static void onGFXChanged() { // Use when changed shadow
		SetupShadowMapVars();	
		
		if(m_quad != null) {
			m_quad.dispose();
		}
		// usage Position / TextureCoordinates, GL_FLOAT components
		m_quad = new Mesh3(true, 4, 0, 
				new VertexAttribute(Usage.Position, 3, GLES20.GL_FLOAT, false, "a_position", 0), new VertexAttribute(Usage.TextureCoordinates, 2, GLES20.GL_FLOAT, false, "a_texCoords", 0) );
					
		// Each vertex is x, y, z, u, v, giving a square centred on the origin whose texture
		// coordinates run from 0 to 1. For a size of 64 the corners are at ±32. The halving uses
		// integer division, so an odd size loses half a unit.
		m_quad.setVertices(new float[] { -m_nShadowMapSize / 2, -m_nShadowMapSize / 2, 0, 0, 0, 
														 m_nShadowMapSize / 2, -m_nShadowMapSize / 2, 0, 1, 0, 
														 m_nShadowMapSize / 2, m_nShadowMapSize / 2, 0, 1, 1,
														 -m_nShadowMapSize / 2, m_nShadowMapSize / 2, 0, 0, 1 } );		

		// The viewport equals the quad's side length, so the quad exactly fills this camera's
		// view.
		m_quadCam = new OrthographicCamera(m_nShadowMapSize, m_nShadowMapSize);
		m_quadCam.update();
	}
	
	/**
	 * Places a separate orthographic camera along the light direction to cover the whole terrain.
	 * The previous camera is simply replaced.
	 */
	public static void setupTerrainLightMapCam(final float fTerrainSize, final float fHeightSize) {
		if(m_lightCamWorld != null) {
			m_lightCamWorld = null;
		}
		
		// Adds a 35% margin around the terrain; a terrain size of 100 gives a 135-unit square
		// viewport.
		final float fViewportSize = fTerrainSize * 1.35f;
			
		m_lightCamWorld = new OrthographicCamera(fViewportSize, fViewportSize);
		
		m_lightCamWorld.far = 1500; // shadow distance - camera would NOT catch any shadow if shadow object would be too far from camera
		
		// Scale factor for the light distance. For a terrain of 100 it is 300, and a light
		// position of (0.5, 1, 0.2) places the camera at (150, 300, 60).
		float fPower = fTerrainSize + 200f;
			
		// X is scaled later in the add call, while Y and Z are scaled here, so all three
		// components are multiplied by fPower exactly once.
		float fLightX = CoreWorld.m_lightPos.x;	
		float fLightY = CoreWorld.m_lightPos.y * fPower;	
		float fLightZ = CoreWorld.m_lightPos.z * fPower;	

		m_lightCamWorld.position.set(0,0,0);
		m_lightCamWorld.position.add(fLightX * fPower,fLightY, fLightZ);
		
		m_lightCamWorld.up.set(0,1,0);
		
		m_lightCamWorld.rotate(0);
		m_lightCamWorld.update();          
	}		
	
}
