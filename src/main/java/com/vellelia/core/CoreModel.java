/*
 * Holds one renderable 3D model: a mesh, its textures and shader, material colors and a model
 * matrix built from position, rotation, shift and scale. Assets are either handed in directly or
 * named, loaded through CoreAssets.m_manager and fetched in afterLoadingInit, which then builds
 * m_transform and, on request, its inverse and the bounding volumes. Each frame,
 * calculateViewLightVectorsForShader fills the model-view matrix and the model-space eye and light
 * vectors that render, renderFromBatch and putInstanceData send to the shader. The
 * USE/SKIP/AUTODETECT fields remember which optional uniforms the current shader has. Ray and
 * segment picking work in model space through m_transformInv and return world-space hits, and
 * dispose releases assets either directly or by name.
 */
package com.vellelia.core;

import android.opengl.GLES20;

import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.math.Frustum;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.vellelia.core.ThreadSafe.Matrix4TS;
import com.vellelia.core.ThreadSafe.Vector3TS;

import java.nio.FloatBuffer;

import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.FloatArray;

public class CoreModel {

		/**
		 * Bit flags stored in m_isUseAltColor: ALT_COLOR_ALT is the low bit and the two signal
		 * colors are bits 4 and 5 (values 16 and 32). This lets setSignalColor add or clear a
		 * signal without touching the other bits. The render methods test the exact values NONE
		 * and ALT before they check the signal bits.
		 */
		public static final int ALT_COLOR_NONE = 0;
		public static final int ALT_COLOR_ALT = 1;
		public static final int ALT_COLOR_SIGNAL_RED = 1 << 4;
		public static final int ALT_COLOR_SIGNAL_BLUE = 1 << 5;

		/**
		 * Three-state values for m_useColorMult, m_useOutline and m_useBrightContrAdjustment. With
		 * AUTODETECT, the next render call asks the shader for the uniforms once and stores USE or
		 * SKIP, so later frames skip the hasUniform lookups.
		 */
		public final static int SKIP = 0;
		public final static int USE = 1;
		public final static int AUTODETECT = -1;
			
		public Mesh3					m_mesh = null;
		public Texture 				m_texture = null;
		public Texture 				m_texture_normal = null;
		public Texture 				m_texture_skin = null;
		public ShaderProgram 					m_shader = null;		
		/**
		 * Scratch objects shared by every instance. Methods overwrite them on each call, so their
		 * contents only mean something inside the call that filled them.
		 */
		private static final Plane tmpPlane = new Plane();
		private static final Vector3TS tmpEdgeC = new Vector3TS();
		private static final Vector3TS tmpEdgeB = new Vector3TS();
		static Vector3TS s_vec = new Vector3TS();
		static Matrix4TS s_mat1 = new Matrix4TS();
		static Matrix4TS s_mat2 = new Matrix4TS();
		static Matrix4TS s_matInv = new Matrix4TS();
		public Matrix4TS m_transform = new Matrix4TS(); //model matrix
		public Matrix4TS m_transform_local = new Matrix4TS();
		/**
		 * Inverse of m_transform, computed only in afterLoadingInit when flagCalculateBoundingBox
		 * is set. The eye vector, the light vector and both collision tests read it, so it has to
		 * be refreshed whenever m_transform changes.
		 */
		public Matrix4TS m_transformInv = new Matrix4TS();		
		public BoundingBox 			m_bbox = new BoundingBox();	//model's bounding box
		public BoundingBox 			m_bboxTrans = new BoundingBox(); //translated(in world) bounding box
		public OrientedBoundingBox 		m_obbox = new OrientedBoundingBox();
		public Mesh 			m_meshCollision = null; //mesh for collision testing
		
		public boolean					m_isVisible = true;
		public boolean					m_isBlended = false;
		public boolean					m_isUseLight = true;
		public boolean					m_isUseFog = true;
		
		public int							m_useColorMult = -1; //to know if can use at rendering
		public boolean						m_isUseColorVec = false; //must use ambient color as u_colorVec at rendering?
		public boolean					m_isUseTextureShift = false; //textures shifts
		public int							m_useOutline = -1; //to know if can use at rendering
		public float 					m_outlineDotFactor = 0.15f;
		public int							m_useBrightContrAdjustment = -1; //to know if can use at rendering
		public float					m_brightness = 1.0f;
		public float					m_contrast = 1.0f;
		public float					m_radiusModel = 0; //largest distance of a scaled vertex from the model origin
		public float					m_radiusVertex = 0; //m_radiusModel minus distance of the transformed vertices' center
		public float					m_dist2 = 0;
		public float					m_angle = 0, m_pitch = 0, m_roll = 0; //rotation of the model
		public float					m_colorMult = 1.0f; //multipliers to change color of the model
		public float					m_textureShiftU = 0.0f, m_textureShiftV = 0.0f; //textures shifts
		public float					m_shiftU_persec = 0.0f, m_shiftV_persec = 0.0f;
		public CoreObject				m_owner = null; //owner object

		public int							m_joinedTo = -1;
		
		public Vector3TS 				m_pos = new Vector3TS(0,0,0);
		public Vector3TS					m_shift = new Vector3TS(0,0,0);
		public Vector3TS				m_scale = new Vector3TS(1,1,1);
		public boolean					m_isScaled = false;
		public float					m_alpha = 1.0f;
		
		
		public Vector3TS				m_ambient = new Vector3TS(1,1,1);
		public Vector3TS				m_diffuse = new Vector3TS(1,1,1);
		public Vector3TS				m_specular = new Vector3TS(1,1,1);
		public float					m_specularPower = 1.0f;
		
		public Color					m_outline = new Color(0.0f, 0.0f, 0.0f, 0.85f);

    	public int						m_isUseAltColor = ALT_COLOR_NONE; //see ALT_COLOR_...
		/**
		 * Alternative colors filled by setAltColor and sent when m_isUseAltColor is ALT_COLOR_ALT.
		 */
		public Vector3TS				m_ambient_alt = new Vector3TS(0,0,0);
		public Vector3TS				m_diffuse_alt = new Vector3TS(0,0,0);
		
		
		/**
		 * Asset names used to fetch from CoreAssets.m_manager and, in dispose, to unload by name.
		 * A null texture or collision mesh name means that asset is not used. m_meshName is also
		 * the key for MeshCollisionCache in checkCollision2.
		 */
		public String						m_meshName = null;
		String						m_collisionMeshName = null;
		String						m_textureName = null;
		String						m_textureNormalName = null;
		String						m_textureSkinName = null;
		String						m_shaderName = null;

		//dispose mesh, textures and shader directly instead of unloading them by name
		public boolean						m_isMustUseDirectDispose = false;
		
	    //filled by calculateViewLightVectorsForShader()
		Matrix4TS				m_matModelView = new Matrix4TS();
		Vector3TS				m_vecToLightInModelSpaceNormalized = new Vector3TS();
		Vector3TS				m_vecEyePosInModelSpace = new Vector3TS();

		//vertices cache - see cache() and cacheTransform()
		VertexAttribute				m_posAttrib;
		VertexAttribute				m_colorPackedAttrib;
		VertexAttribute				m_colorUnpackedAttrib;
		int							m_vertexSize;
		int							m_nVertexCount;
		int							m_customParam1;
		/**
		 * Copy of the mesh vertices filled by cache(). cacheTransform overwrites its positions and
		 * colors in place.
		 */
		float[]						m_transformedVerts = null;
		/**
		 * Set by cacheTransform once the array holds world-space vertices.
		 */
		boolean						m_isCacheReady4Render = false;

		/**
		 * When this is set, dispose skips the unloading by name and leaves the named assets loaded
		 * in the manager.
		 */
		boolean						m_isCloned = false;

		/**
		 * Creates an empty model; names must be given with setNames before afterLoadingInit can
		 * fetch anything.
		 */
		public CoreModel()
		{
		}

		/**
		 * Stores only the asset names. Nothing is fetched until afterLoadingInit runs, after the
		 * manager has loaded them.
		 */
		public CoreModel(String strMesh, String strTexture, String strTextureNormal, String strShader, String strCollisionMesh)
		{
			setNames(strMesh, strTexture, strTextureNormal, strShader, strCollisionMesh);
		}
		
		/**
		 * Uses the given mesh and texture directly, so dispose will dispose them itself. m_bbox is
		 * taken from the raw mesh, without m_scale or m_shift, until calculateBoundingBox runs.
		 */
		public CoreModel(Mesh3 mesh, Texture texture)
		{
			m_isMustUseDirectDispose = true;
			m_mesh = mesh;
			m_texture = texture;
			m_mesh.calculateBoundingBox(m_bbox);
		}
		/**
		 * Same as the two-argument form, but also takes a shader, which dispose will then dispose
		 * directly.
		 */
		public CoreModel(Mesh3 mesh, Texture texture, ShaderProgram shader)
		{
			m_isMustUseDirectDispose = true;
			m_mesh = mesh;
			m_texture = texture;
			m_shader = shader;
			m_mesh.calculateBoundingBox(m_bbox);
		}
		
		/**
		 * Fetches the skin texture whose name setSkinNames stored, so the manager must already
		 * have loaded it. A null name leaves m_texture_skin as it is.
		 */
		public void applySkin()
		{
			if(m_textureSkinName != null)
				m_texture_skin = CoreAssets.m_manager.get(m_textureSkinName, Texture.class);
		}
		
		/**
		 * Fetches every named asset from the manager, so all of them must have finished loading,
		 * then rebuilds m_transform. With flagCalculateBoundingBox, the inverse is computed and
		 * the bounding boxes are built from the new m_transform. Without the flag, m_transformInv
		 * keeps whatever it held before.
		 */
		public void afterLoadingInit(boolean flagCalculateBoundingBox)
		{
			// Assets fetched by name belong to the manager, so dispose must unload them by name
			// instead of disposing the objects.
			m_isMustUseDirectDispose = false;
			m_mesh = CoreAssets.m_manager.get(m_meshName, Mesh3.class);

			if(m_textureName != null)
				m_texture = CoreAssets.m_manager.get(m_textureName, Texture.class);
			if(m_textureNormalName != null)
				m_texture_normal = CoreAssets.m_manager.get(m_textureNormalName, Texture.class);
			if(m_textureSkinName != null)
				m_texture_skin = CoreAssets.m_manager.get(m_textureSkinName, Texture.class);

			// Mesh and shader are fetched without a null check on their names, so both names must
			// be set.
			m_shader = CoreAssets.m_manager.get(m_shaderName, ShaderProgram.class);
			if(m_collisionMeshName != null) {
				m_meshCollision = CoreAssets.m_manager.get(m_collisionMeshName, Mesh3.class);
			}
			
			initTransform();

			if(flagCalculateBoundingBox)
			{
				m_transformInv.set(m_transform).inv();			

				calculateBoundingBox();
			}
		}

		/**
		 * Builds the model matrix by post-multiplication. A vertex is scaled first, then shifted
		 * by m_shift, rotated by pitch about x, yaw about y and roll about z, and finally moved to
		 * m_pos. For example, with scale 2, shift (0,1,0), pos (10,0,0) and no rotation, vertex
		 * (1,0,0) becomes (2,0,0), then (2,1,0), then (12,1,0). The inverse and the bounding boxes
		 * are not refreshed here.
		 */
		public void initTransform()
		{
			m_transform.idt();
			m_transform.translate(m_pos);
			// The angles are stored in degrees; multiplying by pi/180 turns them into radians.
			m_transform.rotateRad(0,0,1, m_roll * 0.017453292519943295769236907684886f);
			m_transform.rotateRad(0,1,0,m_angle * 0.017453292519943295769236907684886f);
			m_transform.rotateRad(1, 0, 0, m_pitch * 0.017453292519943295769236907684886f);
			m_transform.translate(m_shift);
			m_transform.scale(m_scale.x, m_scale.y, m_scale.z);

			// m_isScaled is true when any axis differs from exactly 1.
			if((m_scale.x != 1.0f) || (m_scale.y != 1.0f) || (m_scale.z != 1.0f))
			{
				m_isScaled = true;
			}
			else
			{
				m_isScaled = false;
			}		
		}
		
		/**
		 * Copies m_bbox into the caller's box. The box is in model space: scaled and shifted after
		 * calculateBoundingBox, raw after the direct constructors.
		 */
		public void getBoundingBox(BoundingBox bbox)
		{
			bbox.set(m_bbox);	//no transforms here
		}
		
		public void setOwnerObject(CoreObject owner)
		{
			m_owner = owner;
		}
		
		public void log(String strMsg) {
			CoreGame.log0("CoreModel", strMsg);
		}
		
		/**
		 * Only stores the names. Changing them after loading refetches nothing until
		 * afterLoadingInit or the texture reload methods run.
		 */
		public void setNames(String meshName, String textureName, String textureNormalName, String shaderName, String collisionMeshName)
		{
			m_meshName = meshName;
			m_textureName = textureName;
			m_textureNormalName = textureNormalName;
			m_shaderName = shaderName;
			m_collisionMeshName = collisionMeshName;
		}
		
		/**
		 * Replaces the stored skin name. If the old skin name is different, that skin is unloaded
		 * from the manager and cleared first, so the model ends with no skin even when the new one
		 * is skipped. With flagVehicle, a model with any ambient component exactly 1 keeps no skin
		 * name. The new texture is fetched later by applySkin or afterLoadingInit.
		 */
		public void setSkinNames(String strSkin, boolean flagVehicle)
		{
			if((m_textureSkinName != null) && !m_textureSkinName.equals(strSkin)) {
				if(CoreAssets.m_manager.contains(m_textureSkinName)) { //it's need to unload old skin
					CoreAssets.m_manager.unload(m_textureSkinName);
				}
				m_texture_skin = null;
				m_textureSkinName = null;
			}
			
			if(flagVehicle) {
				if((m_ambient.x == 1) || (m_ambient.y == 1) || (m_ambient.z == 1))
					return; //skip setting of skin
			}
				
			m_textureSkinName = strSkin; //new name
		}
		
		/**
		 * Looks the shader up at once, so it must already be loaded in the manager. Unlike
		 * reCreateShader, this leaves the cached USE/SKIP uniform flags as they are.
		 */
		public void setShader(String strShader)
		{
			m_shader = null;
			m_shaderName = strShader;
			m_shader = CoreAssets.m_manager.get(m_shaderName, ShaderProgram.class);
		}
		
		public void setNormalMap(Texture texture)
		{
			m_texture_normal = texture;
		}
		
		/**
		 * Derives the alternative colors from r, g, b. The color is brightened by 1.25; then any
		 * component above 1 rescales the whole vector so that component becomes 1; ambient is 0.8
		 * of the result. For (0.9, 0.5, 0.2): times 1.25 gives (1.125, 0.625, 0.25); x is above 1,
		 * so everything is divided by 1.125, giving (1, 0.556, 0.222); ambient is then (0.8,
		 * 0.444, 0.178).
		 */
		public void setAltColor(float r, float g, float b, boolean flagForUnits)
		{
			// With flagForUnits, a model with any ambient component exactly 1 copies its normal
			// colors into the alternative ones and ignores r, g, b.
			if(flagForUnits) {
			if((m_ambient.x == 1) || (m_ambient.y == 1) || (m_ambient.z == 1)) {
				m_diffuse_alt.set(m_diffuse);
				m_ambient_alt.set(m_ambient);				
				return;
			}
			}
			
			m_diffuse_alt.set(r,g,b);
			m_diffuse_alt.scl(1.25f);
			// The checks run in order on the vector as already rescaled. A later check fires only
			// if its component is still above 1; for (1.1, 1.5, z), y is about 1.36 after the x
			// step, so the vector is rescaled again.
			if(m_diffuse_alt.x > 1.0f)
				m_diffuse_alt.scl(1.0f / m_diffuse_alt.x);
			if(m_diffuse_alt.y > 1.0f)
				m_diffuse_alt.scl(1.0f / m_diffuse_alt.y);
			if(m_diffuse_alt.z > 1.0f)
				m_diffuse_alt.scl(1.0f / m_diffuse_alt.z);
			
			m_ambient_alt.set(m_diffuse_alt.x * 0.8f, m_diffuse_alt.y * 0.8f, m_diffuse_alt.z * 0.8f);
		}

		public void setAltColor(Vector3 vec, boolean flagForUnits)
		{
			setAltColor(vec.x, vec.y, vec.z, flagForUnits);
		}
		
		/**
		 * Chooses between normal and alternative colors only. Any signal bits set earlier are
		 * cleared, because the whole field is overwritten.
		 */
		public void useAltColor(boolean flag)
		{
			if(flag)
				m_isUseAltColor = ALT_COLOR_ALT;
			else
				m_isUseAltColor = ALT_COLOR_NONE;
		}
		
		/**
		 * @param flag need to set or not
		 * @param colorIndex - what color to set: 0 - ALT_COLOR_SIGNAL_RED, other - ALT_COLOR_SIGNAL_BLUE
		 */
		public void setSignalColor(boolean flag, int colorIndex)
		{
			// Clears both signal bits while keeping ALT_COLOR_ALT, then sets one of them if flag
			// is true. Starting from ALT plus BLUE (33), clearing gives 1, and colorIndex 0 then
			// makes it 17. Because 17 is not equal to ALT_COLOR_ALT, the render methods take the
			// red branch for it.
			int flags = m_isUseAltColor & ~(ALT_COLOR_SIGNAL_RED | ALT_COLOR_SIGNAL_BLUE);
			m_isUseAltColor = flags;
						
			if(flag)
			{
				if(colorIndex == 0)
					m_isUseAltColor = flags | ALT_COLOR_SIGNAL_RED;
				else
					m_isUseAltColor = flags | ALT_COLOR_SIGNAL_BLUE;					
			}
		}
		
		/**
		 * Picks the shader variant from the wanted shadow and brightness/contrast options. The
		 * variant now loaded is recognized by whether it has u_shadowMap and u_brightness. Only on
		 * a mismatch is it disposed, unloaded and reloaded with new parameters. finishLoading
		 * blocks until the manager has loaded everything queued, not just this shader.
		 */
		public void reCreateShader(boolean isWithShadow, boolean isWithBrightContrAdjust)
		{
			if(m_shader != null)
			{
				m_shader = null;
			}
			
			m_shader = CoreAssets.m_manager.get(m_shaderName, ShaderProgram.class);
			
			LoaderShader.ShaderParameter params = new LoaderShader.ShaderParameter();
			
			boolean wasWithShadow = m_shader.hasUniform("u_shadowMap");
			boolean wasWithBrightContrAdjust = m_shader.hasUniform("u_brightness");
			if((isWithShadow != wasWithShadow) || (isWithBrightContrAdjust != wasWithBrightContrAdjust))
			{
				m_shader.dispose();
				
				params.m_isShadowMapUsed = isWithShadow;
				
				params.m_isBrightContrastAdjustmentUsed = isWithBrightContrAdjust;
				
				CoreAssets.m_manager.unload(m_shaderName);
				CoreAssets.m_manager.load(m_shaderName, ShaderProgram.class, params);
				
				CoreAssets.m_manager.finishLoading();

				m_shader = CoreAssets.m_manager.get(m_shaderName, ShaderProgram.class);
			}

			//uniforms have to be detected again for the new shader
			if(m_useColorMult == USE)
				m_useColorMult = AUTODETECT;
			
			// Only USE goes back to AUTODETECT; a SKIP decided for the previous shader stays SKIP.
			if(m_useOutline == USE)
				m_useOutline = AUTODETECT;
			
			if(m_useBrightContrAdjustment == USE)
				m_useBrightContrAdjustment = AUTODETECT;
		}

		/**
		 * Unloads all named textures from the manager and clears the fields but keeps the names,
		 * which reLoadTextures rebuilds from.
		 */
		public void unloadTextures()
		{
			if((m_textureName != null) && CoreAssets.m_manager.contains(m_textureName))
				CoreAssets.m_manager.unload(m_textureName);
			
			if((m_textureNormalName != null) && CoreAssets.m_manager.contains(m_textureNormalName))
				CoreAssets.m_manager.unload(m_textureNormalName);

			if((m_textureSkinName != null) && CoreAssets.m_manager.contains(m_textureSkinName))
				CoreAssets.m_manager.unload(m_textureSkinName);

			m_texture = null;
			m_texture_normal = null;
			m_texture_skin = null;
	}

		/**
		 * Reloads the textures at the quality chosen in CoreSettings. The mip-map flags are read
		 * from the current textures before unloadTextures clears them, so each named texture must
		 * be fetched on entry. Size folders are removed from the base and normal names, and
		 * CoreSettings.getTextureNameBySetting rebuilds them. The loads are only queued;
		 * reGetTextures fetches the results once the manager has loaded them.
		 */
		public void reLoadTextures()
		{
			boolean flagMipMapsModel = false, flagMipMapsNormal = false, flagMipMapsSkin = false;
			if(m_textureName != null)
				flagMipMapsModel = m_texture.getTextureData().useMipMaps();
			if(m_textureNormalName != null)
				flagMipMapsNormal = m_texture_normal.getTextureData().useMipMaps();
			if(m_textureSkinName != null)
				flagMipMapsSkin = m_texture_skin.getTextureData().useMipMaps();
			
			unloadTextures();
			
			// Linear filtering with repeat wrapping on both axes; only genMipMaps is carried over
			// from the old texture.
			TextureParameter params = new TextureParameter();
			params.genMipMaps = flagMipMapsModel;
			params.minFilter = Texture.TextureFilter.Linear;
			params.magFilter = Texture.TextureFilter.Linear;
			params.wrapU = Texture.TextureWrap.Repeat;
			params.wrapV = Texture.TextureWrap.Repeat;

			//remove the texture size folders ("256", "512", "1024") from the path
			String strArr[] = m_textureName.split("[/]+");
			m_textureName = "";
			for(int i = 0; i < strArr.length; i++)
			{
				// For "tex/512/rock.png" the parts are tex, 512 and rock.png; 512 is skipped and
				// the rest join again as "tex/rock.png". The split pattern treats repeated slashes
				// as one separator.
				if(strArr[i].equals("256") || strArr[i].equals("512") || strArr[i].equals("1024"))
					continue;
				
				m_textureName += strArr[i];
				if(i < (strArr.length - 1))
					m_textureName += "/";
			}
			
			// The returned name replaces m_textureName, so later unloads and reloads start from
			// it.
			m_textureName = CoreSettings.getTextureNameBySetting(m_textureName);
			
			CoreAssets.m_manager.load(m_textureName, Texture.class, params);


			if(m_textureNormalName != null)
			{
				strArr = m_textureNormalName.split("[/]+");
				m_textureNormalName = "";
				for(int i = 0; i < strArr.length; i++)
				{
					if(strArr[i].equals("256") || strArr[i].equals("512") || strArr[i].equals("1024"))
						continue;
					
					m_textureNormalName += strArr[i];
					if(i < (strArr.length - 1))
						m_textureNormalName += "/";
				}
				m_textureNormalName = CoreSettings.getTextureNameBySetting(m_textureNormalName);

				// each queued load keeps its own parameter, read only when the texture loads
				params = new TextureParameter();
				params.genMipMaps = flagMipMapsNormal;
				params.minFilter = Texture.TextureFilter.Linear;
				params.magFilter = Texture.TextureFilter.Linear;
				params.wrapU = Texture.TextureWrap.Repeat;
				params.wrapV = Texture.TextureWrap.Repeat;
				CoreAssets.m_manager.load(m_textureNormalName, Texture.class, params);
			}
			
			// The skin name is loaded as stored, without the size-folder stripping applied to the
			// other two names.
			if(m_textureSkinName != null)
			{
				params = new TextureParameter();
				params.genMipMaps = flagMipMapsSkin;
				params.minFilter = Texture.TextureFilter.Linear;
				params.magFilter = Texture.TextureFilter.Linear;
				params.wrapU = Texture.TextureWrap.Repeat;
				params.wrapV = Texture.TextureWrap.Repeat;
				CoreAssets.m_manager.load(m_textureSkinName, Texture.class, params);
			}
		}

		/**
		 * Fetches the textures queued by reLoadTextures, so the manager must have finished loading
		 * them.
		 */
		public void reGetTextures()
		{
			m_texture = CoreAssets.m_manager.get(m_textureName, Texture.class);
			if(m_textureNormalName != null)
				m_texture_normal = CoreAssets.m_manager.get(m_textureNormalName, Texture.class);
			if(m_textureSkinName != null)
				m_texture_skin = CoreAssets.m_manager.get(m_textureSkinName, Texture.class);
		}

		/**
		 * Needs m_transform to be current, since m_obbox and m_bboxTrans are built from it. It
		 * throws GdxRuntimeException for a mesh without vertices, after m_bbox and m_obbox have
		 * already been updated. m_bbox stays in model space with m_scale and m_shift applied,
		 * while m_bboxTrans covers every vertex in world space.
		 */
		public void calculateBoundingBox()
		{
			// The mesh box is scaled and then shifted in the same order initTransform applies
			// before rotation, which leaves it in the model frame.
			m_mesh.calculateBoundingBox(m_bbox);
			m_bbox.min.scl(m_scale).add(m_shift);
			m_bbox.max.scl(m_scale).add(m_shift);

			s_v1.set(m_bbox.min);
			s_v2.set(m_bbox.max);
			// BoundingBox.set recomputes min and max per axis, which matters for a negative scale.
			// An x range of [-1,3] with scale -2 gives min 2 and max -6, and set swaps them into
			// [-6,2].
			m_bbox.set(s_v1, s_v2); //to change min/max if positive or negative properties changed of scale or shift

			// The oriented box is this model-space box placed by m_transform.
			m_obbox.SetFromAABB(m_bbox, null, m_transform);
			

			final int vertexCount = m_mesh.getNumVertices();
			if (vertexCount == 0) throw new GdxRuntimeException("No vertices defined");

			// inf empties the world box, so ext grows it starting from the first vertex.
			m_bboxTrans.inf();
			final FloatBuffer verts = m_mesh.getVerticesBuffer();
						
			int offset = 0;
			VertexAttribute posAttr = m_mesh.getVertexAttribute(1); //position
			// Attribute offsets and vertex sizes are in bytes; dividing by 4 turns them into float
			// indices.
			final int posOffset = posAttr.offset / 4;
			int vertexSize = m_mesh.getVertexSize() / 4;

			Helper.CumulativeMovingAverage centerX = new Helper.CumulativeMovingAverage();
			Helper.CumulativeMovingAverage centerY = new Helper.CumulativeMovingAverage();
			Helper.CumulativeMovingAverage centerZ = new Helper.CumulativeMovingAverage();
			
			m_radiusModel = 0;
			// Each vertex is read twice. The scaled-only copy gives the radius around the model
			// origin; the copy through the full m_transform grows the world box and the center.
			for (int i = 0; i < vertexCount; ++i)
			{
				s_vec.set(verts.get(offset + posOffset), verts.get(offset + posOffset + 1), verts.get(offset + posOffset + 2));
				s_vec.scl(m_scale);
				// Squared lengths are compared. A vertex at scaled (3,4,0) gives 25, and the
				// square root after the loop turns that into a radius of 5.
				float distl = s_vec.len2();
				if(m_radiusModel < distl)
					m_radiusModel = distl;
				
				s_vec.set(verts.get(offset + posOffset), verts.get(offset + posOffset + 1), verts.get(offset + posOffset + 2));
				s_vec.mul(m_transform);
				m_bboxTrans.ext(s_vec);

				centerX.add(s_vec.x);
				centerY.add(s_vec.y);
				centerZ.add(s_vec.z);
				
				offset += vertexSize;
			}
			s_vec.set(centerX.get(), centerY.get(), centerZ.get()); //center of the transformed vertices
			m_radiusVertex = s_vec.len(); //distance of that center from the origin
						
			m_radiusModel = (float)Math.sqrt(m_radiusModel); //(!after loop)

			// m_radiusVertex ends as the model radius minus the distance from the world origin to
			// the vertex center; for example, 5 - 3 = 2.
			m_radiusVertex = m_radiusModel - m_radiusVertex;
		}

		/**
		 * Fills the per-frame values that the render and instancing methods send. The model-view
		 * matrix is view times model. The eye position is the camera position taken into model
		 * space through m_transformInv. The light vector is built from CoreWorld.m_lightPos.
		 * m_transformInv must match m_transform, and flagLight needs m_owner to be set.
		 */
		public void calculateViewLightVectorsForShader(Camera cam, boolean flagModelView, boolean flagEyePos, boolean flagLight)
		{
			if(flagModelView)
				m_matModelView.set(cam.view).mul(m_transform);

			if(flagEyePos)
			{
				m_vecEyePosInModelSpace.set(cam.position.x, cam.position.y, cam.position.z);
				m_vecEyePosInModelSpace.mul(m_transformInv);
			}

			if(flagLight)
			{
				// The light position is multiplied per axis by the owner's scale and the model's
				// scale before it is rotated into model space.
				Vector3 scale = m_owner.m_scale;
				float scaleX = scale.x * m_scale.x;
				float scaleY = scale.y * m_scale.y;
				float scaleZ = scale.z * m_scale.z;

				m_vecToLightInModelSpaceNormalized.set(CoreWorld.m_lightPos.x * scaleX, CoreWorld.m_lightPos.y * scaleY, CoreWorld.m_lightPos.z * scaleZ);

				//rotate by the inverse model matrix, translation is not used
				float x = m_vecToLightInModelSpaceNormalized.x;
				float y = m_vecToLightInModelSpaceNormalized.y;
				float z = m_vecToLightInModelSpaceNormalized.z;
				float[] val = m_transformInv.val;
				// The matrix is column-major, so val[0], val[4] and val[8] form the first row of
				// the upper-left 3x3. Leaving out val[12..14] drops the translation, so only
				// direction counts, and nor makes the result unit length.
				m_vecToLightInModelSpaceNormalized.set(val[0] * x + val[4] * y + val[8] * z,
						val[1] * x + val[5] * y + val[9] * z,
						val[2] * x + val[6] * y + val[10] * z);
				m_vecToLightInModelSpaceNormalized.nor();
			}
		}

		/**
		 * Copies the mesh's current vertices into m_transformedVerts, reusing the array when it is
		 * large enough. The attribute handles are read only when the array is reallocated. A null
		 * mesh leaves everything unchanged.
		 */
		public void cache()
		{
			if(m_mesh != null)
			{
				m_nVertexCount = m_mesh.getNumVertices();
				m_vertexSize = m_mesh.getVertexSize() / 4;
				if(m_transformedVerts == null || m_transformedVerts.length < m_nVertexCount * m_vertexSize)
				{
					m_posAttrib = m_mesh.getVertexAttribute(1); //position
					m_colorPackedAttrib = m_mesh.getVertexAttribute(4); //packed color
					m_colorUnpackedAttrib = m_mesh.getVertexAttribute(2); //unpacked color
					m_transformedVerts = null;
					m_transformedVerts = new float[m_nVertexCount * m_vertexSize];
				}
				m_mesh.getVertices(m_transformedVerts);
			}
		}

		/**
		 * Applies m_transform to every cached position in place and replaces each vertex color
		 * with m_diffuse at full alpha. Because the positions are changed in place, cache() must
		 * refill the array before each call, or the transform is applied twice.
		 */
		public void cacheTransform()
		{
			if(m_mesh != null && m_transformedVerts != null)
			{
				int posOffset = m_posAttrib.offset / 4;
				int colorOffset = 0;
				int colorMode = 0; //0 - no color, 1 - packed color, 2 - unpacked color
				// When the mesh has both packed and unpacked color, the unpacked attribute wins,
				// because it is checked last.
				if(m_colorPackedAttrib != null)
				{
					colorOffset = m_colorPackedAttrib.offset / 4;
					colorMode = 1;
				}
				if(m_colorUnpackedAttrib != null)
				{
					colorOffset = m_colorUnpackedAttrib.offset / 4;
					colorMode = 2;
				}
				// The packed form holds all four channels in one float, so one slot is written per
				// vertex; the unpacked form writes four.
				float packedColor = Color.toFloatBits(m_diffuse.x, m_diffuse.y, m_diffuse.z, 1.0f);

				for(int i = 0; i < m_nVertexCount; i++)
				{
					float x = m_transformedVerts[posOffset];
					float y = m_transformedVerts[posOffset + 1];
					float z = m_transformedVerts[posOffset + 2];
					float[] val = m_transform.val;
					// Column-major multiply with the translation in val[12..14]. With no rotation
					// and a translation of (5,0,0), position (1,2,3) becomes (6,2,3).
					m_transformedVerts[posOffset] = val[0] * x + val[4] * y + val[8] * z + val[12];
					m_transformedVerts[posOffset + 1] = val[1] * x + val[5] * y + val[9] * z + val[13];
					m_transformedVerts[posOffset + 2] = val[2] * x + val[6] * y + val[10] * z + val[14];

					if(colorMode == 1)
					{
						m_transformedVerts[colorOffset] = packedColor;
					}
					else if(colorMode == 2)
					{
						m_transformedVerts[colorOffset] = m_diffuse.x;
						m_transformedVerts[colorOffset + 1] = m_diffuse.y;
						m_transformedVerts[colorOffset + 2] = m_diffuse.z;
						m_transformedVerts[colorOffset + 3] = 1.0f;
					}

					// Both offsets step by a whole vertex, so they keep pointing at the same
					// attribute in the next vertex.
					posOffset += m_vertexSize;
					colorOffset += m_vertexSize;
				}
				m_isCacheReady4Render = true;
			}
		}
		
		/**
		 * Ray-triangle test: finds where the ray meets the triangle's plane, then checks that
		 * point with barycentric coordinates. On a hit, the point is copied into intersection if
		 * that is not null. Triangles with collinear points give a zero normal and never hit.
		 */
		public static boolean myIntersectRayTriangle (Ray ray, Vector3 p0, Vector3 p1, Vector3 p2,
			Vector3 intersection) {
				final Plane plane = tmpPlane;
				plane.set(p0, p1, p2);

				Vector3 out = plane.normal;
				if(out.isZero()) return false;

				final Vector3 dir = ray.direction;
				final Vector3 start = ray.origin;

				Vector3 hitPoint = tmpHitPoint;
				Vector3 tmp = tmpDir;
				
				// dir·normal is zero when the ray runs parallel to the plane. The ray then counts
				// only if its origin lies in the plane, and the origin itself becomes the hit
				// point.
				float result = dir.dot(out);
				float t;
				if (result != 0.0f) {
					// Solving normal·(start + t·dir) + d = 0 gives t. A negative t lies behind the
					// origin and is rejected.
					t = -(start.dot(out) + plane.d) / result;
					if (t < 0) return false;
					if (hitPoint != null)
						hitPoint.set(start).add(tmp.set(dir).scl(t));
				} else if (out.dot(start) + plane.d == 0.0f) {
					if (hitPoint != null) hitPoint.set(start);
				} else
					return false;
				

				Vector3 cedge = tmpEdgeC;
				Vector3 bedge = tmpEdgeB;
				Vector3 toHit = tmpToHit;
				
				// u is measured along p0→p2 and v along p0→p1. For p0=(0,0,0), p1=(1,0,0),
				// p2=(0,1,0) and hit (0.25,0.25,0): dot00=1, dot01=0, dot02=0.25, dot11=1,
				// dot12=0.25 and denom=1. So u=v=0.25, and u+v=0.5 is inside the triangle.
				cedge.set(p2).sub(p0);
				bedge.set(p1).sub(p0);
				toHit.set(hitPoint).sub(p0);
		        
		        final float dot00 = cedge.dot(cedge);
		        final float dot01 = cedge.dot(bedge);
		        final float dot02 = cedge.dot(toHit);
		        final float dot11 = bedge.dot(bedge);
		        final float dot12 = bedge.dot(toHit);
		        
		        final float denom = (dot00 * dot11 - dot01 * dot01);
		        if (denom == 0) return false; // degenerate triangle
		        final float u = (dot11 * dot02 - dot01 * dot12) / denom;
		        final float v = (dot00 * dot12 - dot01 * dot02) / denom;
		        	        
		        // Points on edges and corners count as hits, because the comparisons include
		        // equality.
		        if ((u >= 0) && (v >= 0) && (u + v <= 1))
		        {
		        	if (intersection != null) intersection.set(hitPoint);
		        	return true;
		        }
		        else {
		        	return false;
		        }
		}
		
		/**
		 * Picks with a world-space ray against the collision mesh, or the render mesh if there is
		 * none, and returns whether any triangle was hit. The ray is taken into model space
		 * through m_transformInv, and the nearest hit wins. It is returned in world space in
		 * intersection and in model space in collisionNoTrans. intersection must not be null.
		 */
		public boolean checkCollision(Ray ray, Vector3 intersection, Vector3 collisionNoTrans) {
			s_ray.origin.set(ray.origin);
			s_ray.direction.set(ray.direction).nor();
                       
            //ray into model space
            Matrix4TS inv = m_transformInv;
            
            Vector3 endt = tmpEnd;
            Vector3 startt = s_ray.origin;
            Vector3 dirt = s_ray.direction;
            // The direction goes into model space as the difference of two transformed points,
            // start and start+dir. Translation cancels out this way, while rotation and scale
            // still apply.
            endt.set(startt).add(dirt);
            
			endt.mul(inv);
			startt.mul(inv);
			dirt.set(endt.sub(startt)).nor();
        
			s_ray.direction.nor();

			Mesh mesh = m_meshCollision;
			if(mesh == null) mesh = m_mesh;

			final int vertexSize = mesh.getVertexSize() / 4;

			final int vertexCount = mesh.getNumVertices();
			final int neededCapacity = vertexCount*vertexSize;
			if(pVertices.length < neededCapacity) { //reused between calls, grows when needed
				pVertices = null;
				pVertices = new float[neededCapacity];
			}
			
			mesh.getVertices(pVertices);
			boolean result = false;
			float cachedMinDistance = Float.MAX_VALUE;
			// The vertices are read as an unindexed triangle list, three consecutive vertices per
			// triangle, with the position in the first three floats of each vertex.
			for(int i = 0; i < vertexCount; i += 3) {
				int v1_start = i * vertexSize;
				int v2_start = (i + 1) * vertexSize;
				int v3_start = (i + 2) * vertexSize;
				if(myIntersectRayTriangle(s_ray, 
						tmpVertex1.set(pVertices[v1_start], pVertices[v1_start + 1], pVertices[v1_start + 2]),
						tmpVertex2.set(pVertices[v2_start], pVertices[v2_start + 1], pVertices[v2_start + 2]),
						tmpVertex3.set(pVertices[v3_start], pVertices[v3_start + 1], pVertices[v3_start + 2]),
						intersection)) {
				
					// The distance is squared and measured in model space from the transformed
					// origin. tmpVertex1 can serve as scratch here because the test has already
					// finished with it.
					float len2 = tmpVertex1.set(intersection).sub(s_ray.origin).len2();
					if(len2 < cachedMinDistance) {
						cachedMinDistance = len2;
						s_vec.set(intersection); //closest hit, not transformed
					}
					result = true;
				}
			}
			
			// intersection was overwritten by every hit, so it is set to the closest one before
			// being transformed back to world space.
			if(result) {
				if(collisionNoTrans != null)
					collisionNoTrans.set(s_vec);
				
				intersection.set(s_vec);
				intersection.mul(m_transform);
			}
			
			return result;
		}

		/**
		 * Segment version of checkCollision, from rayStart to rayEnd in world space. Both ends go
		 * into model space, and vertices come from MeshCollisionCache keyed by m_meshName, so they
		 * are read from a mesh once and shared by every model with that name. Each triangle is
		 * first tested for the segment crossing its plane; only then does it get the ray test, so
		 * hits past rayEnd are skipped.
		 */
		public boolean checkCollision2(Vector3 rayStart, Vector3 rayEnd, Vector3 intersection, Vector3 collisionNoTrans) {
			
			s_v1.set(rayStart).mul(m_transformInv);
			s_v2.set(rayEnd).mul(m_transformInv);
			
			s_v3.set(s_v2).sub(s_v1);
						
			s_ray.origin.set(s_v1);
			s_ray.direction.set(s_v3).nor();
			s_ray.direction.nor();

			MeshCollisionCache.MeshVertices vert = null;
			
			if(MeshCollisionCache.isExist(m_meshName)) {
				vert = MeshCollisionCache.get(m_meshName);
			} else {
				// The cached vertices come from the collision mesh when there is one, even though
				// the key is the render mesh name.
				vert = MeshCollisionCache.add(m_meshName);
				
				Mesh mesh = m_meshCollision;
				if(mesh == null) mesh = m_mesh;

				vert.m_nVertexSize = mesh.getVertexSize() / 4;

				vert.m_nVertexCount = mesh.getNumVertices();
				final int neededCapacity = vert.m_nVertexCount * vert.m_nVertexSize;
				if(vert.m_pVertices == null || vert.m_pVertices.length < neededCapacity) { //grows when needed
					vert.m_pVertices = null;
					vert.m_pVertices = new float[neededCapacity];
				}
				
				mesh.getVertices(vert.m_pVertices);
			}
						
			boolean result = false;
			float cachedMinDistance = Float.MAX_VALUE;
			
			for(int i = 0; i < vert.m_nVertexCount; i += 3) {
				int v1_start = i * vert.m_nVertexSize;
				int v2_start = (i + 1) * vert.m_nVertexSize;
				int v3_start = (i + 2) * vert.m_nVertexSize;
								
				tmpVertex1.set(vert.m_pVertices[v1_start], vert.m_pVertices[v1_start + 1], vert.m_pVertices[v1_start + 2]);
				tmpVertex2.set(vert.m_pVertices[v2_start], vert.m_pVertices[v2_start + 1], vert.m_pVertices[v2_start + 2]);
				tmpVertex3.set(vert.m_pVertices[v3_start], vert.m_pVertices[v3_start + 1], vert.m_pVertices[v3_start + 2]);

				s_plane.set(tmpVertex1, tmpVertex2, tmpVertex3);

				//does the segment cross the triangle's plane?
				Vector3 segment = tmpDir.set(s_v2).sub(s_v1);
				float denom = segment.dot(s_plane.normal);
				if(denom != 0.0f) {
					float t = -(s_v1.dot(s_plane.normal) + s_plane.d) / denom;
					// t is the fraction of the segment at which the plane is crossed; t=0.5 means
					// halfway between rayStart and rayEnd. A segment parallel to the plane (denom
					// 0) is skipped.
					if(!(t < 0) && !(t > 1)) {
						s_i1.set(s_v1).add(segment.scl(t));

						if(myIntersectRayTriangle(s_ray, tmpVertex1, tmpVertex2, tmpVertex3, intersection)) {
							float len2 = tmpVertex1.set(intersection).sub(s_ray.origin).len2();
							if(len2 < cachedMinDistance) {
								cachedMinDistance = len2;
								s_vec.set(intersection); //closest hit, not transformed
							}
							result = true;
						}
					}
				}
			}
			
			// As in checkCollision, the closest model-space hit is transformed back with
			// m_transform.
			if(result) {
				if(collisionNoTrans != null)
					collisionNoTrans.set(s_vec);
				
				intersection.set(s_vec);
				intersection.mul(m_transform);
			}
			
			return result;
		}

		/**
		 * Scratch state for the collision methods, shared by all instances.
		 */
		private static final Vector3TS tmpHitPoint = new Vector3TS();
		private static final Vector3TS tmpToHit = new Vector3TS();
		private static final Vector3TS tmpDir = new Vector3TS();
		private static final Vector3TS tmpEnd = new Vector3TS();
		/**
		 * Vertex buffer for checkCollision. It starts with one float and is replaced by a larger
		 * array whenever a mesh needs more room.
		 */
		static float pVertices[] = new float[1];
		static final Vector3TS tmpVertex1 = new Vector3TS();
		static final Vector3TS tmpVertex2 = new Vector3TS();
		static final Vector3TS tmpVertex3 = new Vector3TS();		
		
		/**
		 * One ray shared by both collision methods; each call overwrites its origin and direction.
		 */
		static final Ray s_ray = new Ray(new Vector3TS(0,0,0), new Vector3TS(0,-1,0)); //only to not create every time...
		
		private static Vector3TS s_v1 = new Vector3TS();
		private static Vector3TS s_v2 = new Vector3TS();
		private static Vector3TS s_v3 = new Vector3TS();
		private static Vector3TS s_i1 = new Vector3TS();
		private static Vector3TS s_i2 = new Vector3TS();
		private static Plane s_plane = new Plane();
		
		/**
		 * Releases the model. Directly supplied assets are disposed here. Named ones are only
		 * dropped from the fields and, unless m_isCloned is set, unloaded from the manager by
		 * name. The transform, bounds, position, scale and color vectors are nulled, so the model
		 * must not be rendered or tested after this call.
		 */
		public void dispose() {
			if(m_isMustUseDirectDispose) {
				if(m_mesh != null) {
					m_mesh.dispose();
					m_mesh = null;
				}
				if(m_texture != null) {
					m_texture.dispose();
					m_texture = null;
				}
				if(m_texture_normal != null) {
					m_texture_normal.dispose();
					m_texture_normal = null;
				}
				if(m_shader != null) {
					m_shader.dispose();
					m_shader = null;
				}
				if(m_meshCollision != null) {
					m_meshCollision.dispose();
					m_meshCollision = null;
				}
			} else {
				m_mesh = null;
				m_texture = null;
				m_texture_normal = null;
				m_shader = null;
				m_meshCollision = null;
			}
				
			m_transform = null;
			m_transformInv = null;
			m_bbox = null;
			m_bboxTrans = null;
			m_obbox = null;

			m_owner = null;
			
			m_pos = null;
			m_shift = null;
			m_scale = null;
			
			m_ambient = null;
			m_diffuse = null;
			m_specular = null;
			
			if(!m_isCloned) {
				if((m_meshName != null) && CoreAssets.m_manager.contains(m_meshName))
					CoreAssets.m_manager.unload(m_meshName);

				if((m_collisionMeshName != null) && CoreAssets.m_manager.contains(m_collisionMeshName))
					CoreAssets.m_manager.unload(m_collisionMeshName);
				
				if((m_textureName != null) && CoreAssets.m_manager.contains(m_textureName))
					CoreAssets.m_manager.unload(m_textureName);
				
				if((m_textureNormalName != null) && CoreAssets.m_manager.contains(m_textureNormalName))
					CoreAssets.m_manager.unload(m_textureNormalName);

				if((m_textureSkinName != null) && CoreAssets.m_manager.contains(m_textureSkinName)) {
					log("CoreAssets.m_manager.unload(m_TextureSkinName) : " + m_textureSkinName);					
					CoreAssets.m_manager.unload(m_textureSkinName);
				}
	
				if((m_shaderName != null) && CoreAssets.m_manager.contains(m_shaderName))
					CoreAssets.m_manager.unload(m_shaderName);
			}
			
			m_meshName = null;
			m_collisionMeshName = null;
			m_textureName = null;
			m_textureNormalName = null;
			m_textureSkinName = null;		
			m_shaderName = null;
		}

		///Direction of the model's z axis in world space, translation removed
		public void getSimpleObjectDir(Vector3 vec)
		{
			// The z of 1/m_scale.z cancels the scale, so after the translation is subtracted the
			// result is the rotated unit z axis. m_shift drops out as well, because it is part of
			// the subtracted translation column. With scale.z=2, the input 0.5 becomes 1 again.
			vec.set(0.0f, 0.0f, 1.0f / m_scale.z);
			
			vec.mul(m_transform);
			vec.x -= m_transform.val[12]; //substract the translation
			vec.y -= m_transform.val[13];
			vec.z -= m_transform.val[14];
		}

		///Transforms the given direction by m_transform without translation and normalizes it
		public void getSimpleObjectDir2(Vector3 vec)
		{
			// The input is scaled and rotated, the translation column (including m_shift) is
			// removed, and nor makes it unit length, so a uniform scale has no effect on the
			// result.
			vec.mul(m_transform);
			vec.x -= m_transform.val[12]; //substract the translation
			vec.y -= m_transform.val[13];
			vec.z -= m_transform.val[14];
			vec.nor();
		}

		/**
		 * Sets this model's uniforms on a shader the caller has already begun, then draws the mesh
		 * when flagRenderMesh is true. flagMVMatrix chooses m_matModelView or the bare camera view
		 * for u_mvMatrix. flagColor controls whether material ambient and diffuse are sent. The
		 * main texture is not bound here.
		 */
		public void renderFromBatch(Camera cam, boolean flagMVMatrix, boolean flagColor, boolean flagRenderMesh)
		{
			if(m_shader.hasUniform("u_mvMatrix")) {
				if(flagMVMatrix)
					m_shader.setUniformMatrix("u_mvMatrix", m_matModelView);
				else
					m_shader.setUniformMatrix("u_mvMatrix", cam.view);
			}
			
			m_shader.setUniformMatrix("u_pMatrix", cam.projection);

		// Lit models get colors multiplied by CoreWorld.m_lightColor, plus the model-space light
		// and eye vectors. Unlit models get the raw ambient and the model-space direction to the
		// camera.
		if(m_isUseLight) {	
			if(m_shader.hasUniform("u_vecToLightModelNorm"))
				m_shader.setUniformf("u_vecToLightModelNorm", m_vecToLightInModelSpaceNormalized.x, m_vecToLightInModelSpaceNormalized.y, m_vecToLightInModelSpaceNormalized.z);
								
			if(m_shader.hasUniform("u_vecEyePosModel"))
				m_shader.setUniformf("u_vecEyePosModel", m_vecEyePosInModelSpace.x, m_vecEyePosInModelSpace.y, m_vecEyePosInModelSpace.z);

		if(flagColor) {
			if(m_isUseAltColor == ALT_COLOR_NONE)
			{
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient", m_ambient.x * CoreWorld.m_lightColor.x, m_ambient.y * CoreWorld.m_lightColor.y, m_ambient.z * CoreWorld.m_lightColor.z, m_alpha);					
				
				if(m_shader.hasUniform("u_materialDiffuse"))
					m_shader.setUniformf("u_materialDiffuse", m_diffuse.x * CoreWorld.m_lightColor.x, m_diffuse.y * CoreWorld.m_lightColor.y, m_diffuse.z * CoreWorld.m_lightColor.z, m_alpha);					
			}
			else if((m_isUseAltColor == ALT_COLOR_ALT))
			{
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient", m_ambient_alt.x * CoreWorld.m_lightColor.x, m_ambient_alt.y * CoreWorld.m_lightColor.y, m_ambient_alt.z * CoreWorld.m_lightColor.z, m_alpha);					
				
				if(m_shader.hasUniform("u_materialDiffuse"))
					m_shader.setUniformf("u_materialDiffuse", m_diffuse_alt.x * CoreWorld.m_lightColor.x, m_diffuse_alt.y * CoreWorld.m_lightColor.y, m_diffuse_alt.z * CoreWorld.m_lightColor.z, m_alpha);					
			}
			else if((m_isUseAltColor & ALT_COLOR_SIGNAL_RED) != 0)
			{
				// Signal colors are fixed values and ignore the light color.
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient", 1.0f, 0.1f, 0.1f, m_alpha);					
				
				if(m_shader.hasUniform("u_materialDiffuse"))
					m_shader.setUniformf("u_materialDiffuse", 1.0f, 0.1f, 0.1f, m_alpha);					
			}
			else if((m_isUseAltColor & ALT_COLOR_SIGNAL_BLUE) != 0)
			{
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient",  0.0f, 0.3f, 1.0f, m_alpha);					
				
				if(m_shader.hasUniform("u_materialDiffuse"))
					m_shader.setUniformf("u_materialDiffuse",  0.0f, 0.3f, 1.0f, m_alpha);					
			}
		}
			if(m_shader.hasUniform("u_materialSpecular"))
				m_shader.setUniformf("u_materialSpecular", m_specular.x * CoreWorld.m_lightColor.x, m_specular.y * CoreWorld.m_lightColor.y, m_specular.z * CoreWorld.m_lightColor.z, m_specularPower);					
		} //if(m_isUseLight)
		else {
			// The camera position is taken into model space and normalized, giving the direction
			// from the model origin to the camera.
			if(m_shader.hasUniform("u_vecToViewNormModel")) {				
				s_view_model.set(cam.position);
				s_view_model.mul(m_transformInv);
				s_view_model.nor();

				m_shader.setUniformf("u_vecToViewNormModel", s_view_model.x, s_view_model.y, s_view_model.z);							
			}

			if(m_isUseAltColor == ALT_COLOR_NONE) {
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient", m_ambient.x, m_ambient.y, m_ambient.z, m_alpha);
			}
			else if(m_isUseAltColor == ALT_COLOR_ALT) {
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient", m_ambient_alt.x, m_ambient_alt.y, m_ambient_alt.z, m_alpha);
			}
			else if((m_isUseAltColor & ALT_COLOR_SIGNAL_RED) != 0)
			{
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient", 1.0f, 0.1f, 0.1f, m_alpha);
			}
			else if((m_isUseAltColor & ALT_COLOR_SIGNAL_BLUE) != 0)
			{
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient",  0.0f, 0.3f, 1.0f, m_alpha);
			}
		}
			
		// Any signal bit turns fog off. Fog distances are scaled by 0.001, and the fourth
		// component is 1 when a skin texture is present and 0 otherwise.
		if(m_isUseFog && ((m_isUseAltColor & (ALT_COLOR_SIGNAL_RED | ALT_COLOR_SIGNAL_BLUE)) == 0)) {
			if(m_shader.hasUniform("u_fogColor"))
				m_shader.setUniformf("u_fogColor", CoreWorld.m_fogColor.x, CoreWorld.m_fogColor.y, CoreWorld.m_fogColor.z, 1);
			
			if(m_shader.hasUniform("u_fogParams"))
				m_shader.setUniformf("u_fogParams", CoreWorld.m_isFogEnabled, CoreWorld.m_fogMin2 * 0.001f, CoreWorld.m_fogMax2 * 0.001f, (m_texture_skin == null) ? 0 : 1);
		}
		else
		{
			// Even without fog, u_fogParams still carries the skin flag.
			if(m_shader.hasUniform("u_fogParams"))
				m_shader.setUniformf("u_fogParams", 0, 0, 0, ((m_texture_skin == null) ? 0 : 1));
		}
		
		// The first call with AUTODETECT looks the uniform up and stores USE or SKIP, so later
		// calls set it or skip it without the lookup.
		if(m_useColorMult == USE)
		{
			m_shader.setUniformf("u_colorMult", m_colorMult);
		}
		else if(m_useColorMult == AUTODETECT)
		{
			if(m_shader.hasUniform("u_colorMult"))
			{
				m_shader.setUniformf("u_colorMult", m_colorMult);
				m_useColorMult = USE;
			}
			else
			{
				m_useColorMult = SKIP;
			}
		}
	
		// u_colorVec is set without a hasUniform check, and only for normal and alternative
		// colors.
		if(m_isUseColorVec) {
			if(m_isUseAltColor == ALT_COLOR_NONE) {
				m_shader.setUniformf("u_colorVec", m_ambient.x, m_ambient.y, m_ambient.z, m_alpha);				
			}
			else if(m_isUseAltColor == ALT_COLOR_ALT) {
				m_shader.setUniformf("u_colorVec", m_ambient_alt.x, m_ambient_alt.y, m_ambient_alt.z, m_alpha);				
			}			
		}

		// A shader without u_vecTextureShift turns the flag off for good.
		if(m_isUseTextureShift)
		{
			if(m_shader.hasUniform("u_vecTextureShift"))
				m_shader.setUniformf("u_vecTextureShift", m_textureShiftU, m_textureShiftV);
			else
				m_isUseTextureShift = false;
		}
		
		if(m_useOutline == USE)
		{
			m_shader.setUniformf("u_outlineColor", m_outline.r, m_outline.g, m_outline.b, m_outline.a);
			m_shader.setUniformf("u_outlineDotFactor", m_outlineDotFactor);
		}
		else if(m_useOutline == AUTODETECT)
		{
			if(m_shader.hasUniform("u_outlineColor") &&
					m_shader.hasUniform("u_outlineDotFactor"))
			{
				m_shader.setUniformf("u_outlineColor", m_outline.r, m_outline.g, m_outline.b, m_outline.a);
				m_shader.setUniformf("u_outlineDotFactor", m_outlineDotFactor);
				m_useOutline = USE;
			}
			else
			{
				m_useOutline = SKIP;
			}
		}
		
		if(m_useBrightContrAdjustment == USE)
		{
			// The average luminance is always sent as (0.5, 0.5, 0.5, 1).
			m_shader.setUniformf("u_averageLuminance", 0.5f, 0.5f, 0.5f, 1.0f);			
			m_shader.setUniformf("u_brightness", m_brightness);			
			m_shader.setUniformf("u_contrast", m_contrast);			
		}
		else if(m_useBrightContrAdjustment == AUTODETECT)
		{
			if(m_shader.hasUniform("u_averageLuminance") &&
					m_shader.hasUniform("u_brightness") &&
					m_shader.hasUniform("u_contrast"))
			{
				m_shader.setUniformf("u_averageLuminance", 0.5f, 0.5f, 0.5f, 1.0f);			
				m_shader.setUniformf("u_brightness", m_brightness);			
				m_shader.setUniformf("u_contrast", m_contrast);			

				m_useBrightContrAdjustment = USE;
			}
			else
			{
				m_useBrightContrAdjustment = SKIP;
			}
		}			

		// Texture units are assigned in order: the normal map on unit 1, the skin on the next free
		// unit, and the shadow map after that. With both normal and skin, the skin gets unit 2 and
		// the shadow map unit 3. With skin only, the skin gets 1 and the shadow map 2; with
		// neither, the shadow map gets 1.
		int texCounter = GLES20.GL_TEXTURE0;	
		
		if (m_texture_normal != null)
		{
			Gdx.gl.glActiveTexture(GLES20.GL_TEXTURE1);
			m_texture_normal.bind();

			if(m_shader.hasUniform("u_bumpMap"))
			{
				m_shader.setUniformi("u_bumpMap", 1);
			}

			texCounter++;
		}
			
		if (m_texture_skin != null)
		{
			Gdx.gl.glActiveTexture(texCounter+1); 
			m_texture_skin.bind();

			if(m_shader.hasUniform("u_skin"))
			{
				// Sampler uniforms take unit indices, so GL_TEXTURE0 is subtracted from the unit
				// constant.
				m_shader.setUniformi("u_skin", texCounter+1-GLES20.GL_TEXTURE0);
			}

			texCounter++;
		}

		// Unit 0 is made active again, so later binds that name no unit go there.
		Gdx.gl.glActiveTexture(GLES20.GL_TEXTURE0);
		
		if((CoreSettings.m_shadowMethod == CoreSettings.SHADOW_SHADOWMAP) && m_shader.hasUniform("u_shadowMap"))
		{
			Gdx.gl.glActiveTexture(texCounter+1); 
			CoreAssets.m_shadowMap.getColorBufferTexture().bind();

			m_shader.setUniformi("u_shadowMap", texCounter+1-GLES20.GL_TEXTURE0);

			// u_lightProjTrans is the light camera's combined matrix times the model matrix,
			// taking model vertices straight into light clip space.
			s_mat1.set(CoreAssets.m_lightCam.combined).mul(m_transform);
						
			m_shader.setUniformMatrix("u_lightProjTrans", s_mat1);
		}

		Gdx.gl.glActiveTexture(GLES20.GL_TEXTURE0);

		if(flagRenderMesh) {
			m_mesh.render(m_shader, GLES20.GL_TRIANGLES);
		}
		}
		
		/**
		 * Declares the per-instance attributes once per mesh, and only when Gdx.gl30
		 * exists. The order and sizes must match what putInstanceData and putInstanceDataShadowmap
		 * write. The four i_mvpLight rows are declared only when the shader has i_mvpLight0, and
		 * the writers check the same attribute.
		 */
		public void prepareInstancing()
		{
			// Does nothing without GLES 3 or when the mesh is already instanced, so repeated calls
			// leave the layout unchanged.
			if(Gdx.gl30 != null) {
				if(m_mesh.isInstanced() == false) {
					if(m_shader.hasAttribute("i_mvpLight0")) {
					// 450 is the instance capacity passed to enableInstancedRendering. This layout
					// takes 16 + 12 + 6 + 16 = 50 floats per instance; the other branch drops the
					// last 16, for 34.
					m_mesh.enableInstancedRendering(false, 450,
							new VertexAttribute(1,4,GLES20.GL_FLOAT, false, "i_mvMatrix0", 0),
							new VertexAttribute(1,4,GLES20.GL_FLOAT, false, "i_mvMatrix1", 0),
							new VertexAttribute(1,4,GLES20.GL_FLOAT, false, "i_mvMatrix2", 0),
							new VertexAttribute(1,4,GLES20.GL_FLOAT, false, "i_mvMatrix3", 0),

							new VertexAttribute(2,4,GLES20.GL_FLOAT, false, "i_materialAmbient", 0),							
							new VertexAttribute(2,4,GLES20.GL_FLOAT, false, "i_materialDiffuse", 0),							
							new VertexAttribute(2,4,GLES20.GL_FLOAT, false, "i_materialSpecular", 0),							
							
							new VertexAttribute(1,3,GLES20.GL_FLOAT, false, "i_vecToLightModelNorm", 0),							
							new VertexAttribute(1,3,GLES20.GL_FLOAT, false, "i_vecEyePosModel", 0),
							
							new VertexAttribute(1,4,GLES20.GL_FLOAT, false, "i_mvpLight0", 0),
							new VertexAttribute(1,4,GLES20.GL_FLOAT, false, "i_mvpLight1", 0),
							new VertexAttribute(1,4,GLES20.GL_FLOAT, false, "i_mvpLight2", 0),
							new VertexAttribute(1,4,GLES20.GL_FLOAT, false, "i_mvpLight3", 0)
							);
					} else {
						m_mesh.enableInstancedRendering(false, 450,
								new VertexAttribute(1,4,GLES20.GL_FLOAT, false, "i_mvMatrix0", 0),
								new VertexAttribute(1,4,GLES20.GL_FLOAT, false, "i_mvMatrix1", 0),
								new VertexAttribute(1,4,GLES20.GL_FLOAT, false, "i_mvMatrix2", 0),
								new VertexAttribute(1,4,GLES20.GL_FLOAT, false, "i_mvMatrix3", 0),

								new VertexAttribute(2,4,GLES20.GL_FLOAT, false, "i_materialAmbient", 0),							
								new VertexAttribute(2,4,GLES20.GL_FLOAT, false, "i_materialDiffuse", 0),							
								new VertexAttribute(2,4,GLES20.GL_FLOAT, false, "i_materialSpecular", 0),							
								
								new VertexAttribute(1,3,GLES20.GL_FLOAT, false, "i_vecToLightModelNorm", 0),							
								new VertexAttribute(1,3,GLES20.GL_FLOAT, false, "i_vecEyePosModel", 0)								
								);						
					}
				}
			}
		}
		
		/**
		 * Appends one instance's 34 floats, or 50 when the shader has i_mvpLight0, in the order
		 * prepareInstancing declared: model-view, ambient, diffuse, specular, light vector, eye
		 * vector, then the light matrix. needPos is advanced by the same count and returned. The
		 * matrix and vectors come from calculateViewLightVectorsForShader, which must have run for
		 * this frame.
		 */
		public int putInstanceData(FloatArray instanceData, Camera cam,
				int needPos) {
				
			instanceData.addAll(m_matModelView.val, 0, 16);				
			needPos += 4 * 4;
			
		// Colors follow the same choice as in render: times the world light color, except for the
		// fixed signal colors.
		if(m_isUseAltColor == ALT_COLOR_NONE) {
			instanceData.add(m_ambient.x * CoreWorld.m_lightColor.x, m_ambient.y * CoreWorld.m_lightColor.y, m_ambient.z * CoreWorld.m_lightColor.z, m_alpha);
			instanceData.add(m_diffuse.x * CoreWorld.m_lightColor.x, m_diffuse.y * CoreWorld.m_lightColor.y, m_diffuse.z * CoreWorld.m_lightColor.z, m_alpha);
			needPos += 8;
		}
		else if((m_isUseAltColor == ALT_COLOR_ALT))
		{
			instanceData.add(m_ambient_alt.x * CoreWorld.m_lightColor.x, m_ambient_alt.y * CoreWorld.m_lightColor.y, m_ambient_alt.z * CoreWorld.m_lightColor.z, m_alpha);
			instanceData.add(m_diffuse_alt.x * CoreWorld.m_lightColor.x, m_diffuse_alt.y * CoreWorld.m_lightColor.y, m_diffuse_alt.z * CoreWorld.m_lightColor.z, m_alpha);
			needPos += 8;
		}
		else if((m_isUseAltColor & ALT_COLOR_SIGNAL_RED) != 0)
		{
			instanceData.add(1.0f, 0.1f, 0.1f, m_alpha);
			instanceData.add(1.0f, 0.1f, 0.1f, m_alpha);
			needPos += 8;
		}
		else if((m_isUseAltColor & ALT_COLOR_SIGNAL_BLUE) != 0)
		{
			instanceData.add(0.0f, 0.3f, 1.0f, m_alpha);
			instanceData.add(0.0f, 0.3f, 1.0f, m_alpha);
			needPos += 8;
		}
			
			instanceData.add(m_specular.x * CoreWorld.m_lightColor.x, m_specular.y * CoreWorld.m_lightColor.y, m_specular.z * CoreWorld.m_lightColor.z, m_specularPower);
			
			instanceData.add(m_vecToLightInModelSpaceNormalized.x, m_vecToLightInModelSpaceNormalized.y, m_vecToLightInModelSpaceNormalized.z);
			instanceData.add(m_vecEyePosInModelSpace.x, m_vecEyePosInModelSpace.y, m_vecEyePosInModelSpace.z);
			
			// 4 for specular, plus 3 each for the light and eye vectors.
			needPos += 6 + 4;
			
			if(m_shader.hasAttribute("i_mvpLight0")) {
				// The same light matrix as u_lightProjTrans in the non-instanced paths.
				s_mat1.set(CoreAssets.m_lightCam.combined).mul(m_transform);
				instanceData.addAll(s_mat1.val, 0, 16);
				needPos += 4 * 4;
			}
			
			return needPos;

		}

        /**
         * Scratch vectors shared by putInstanceData_old and the unlit branches of the render
         * methods.
         */
        static Vector3TS s_light_model = new Vector3TS();
        static Vector3TS s_light_eye = new Vector3TS();
        static Vector3TS s_view_model = new Vector3TS();
		/**
		 * Appends 34 floats in this order: view times model, the normalized model-space direction
		 * to the camera, the light vector, then ambient, diffuse and specular. The colors are sent
		 * without light color or alternative colors. Returns needPos plus 34 (16 + 18).
		 */
		public int putInstanceData_old(FloatArray instanceData, Camera cam,
				int needPos) {
				
			s_mat1.set(cam.view).mul(m_transform);				
			instanceData.addAll(s_mat1.val, 0, 16);				
			needPos += s_mat1.val.length;
			
			float s_arr[] = new float[] {0f, 0f,0f, 0f};
				
			s_view_model.set(cam.position);
            s_view_model.mul(m_transformInv);
            s_view_model.nor();
			s_arr[0] = s_view_model.x;
			s_arr[1] = s_view_model.y;
			s_arr[2] = s_view_model.z;
			s_arr[3] = 0;

			instanceData.addAll(s_arr, 0, 3);

			Vector3 scale = m_owner.m_scale;
			float scaleX = scale.x * m_scale.x;
			float scaleY = scale.y * m_scale.y;
			float scaleZ = scale.z * m_scale.z;
				
			s_light_model.set(CoreWorld.m_lightPos.x * scaleX, CoreWorld.m_lightPos.y * scaleY,CoreWorld.m_lightPos.z * scaleZ);
            // Zeroing val[12..14] removes the translation, so multiplying by this matrix only
            // rotates and scales the light vector.
            s_matInv.set(m_transformInv);
            s_matInv.val[12] = 0;
            s_matInv.val[13] = 0;
            s_matInv.val[14] = 0; //mat without translation
                
            s_light_model.mul(s_matInv);
            s_light_model.nor();
			s_arr[0] = s_light_model.x;
			s_arr[1] = s_light_model.y;
			s_arr[2] = s_light_model.z;

			instanceData.addAll(s_arr, 0, 3);
				
			s_arr[0] = m_ambient.x;
			s_arr[1] = m_ambient.y;
			s_arr[2] = m_ambient.z;
			s_arr[3] = m_alpha;
			instanceData.addAll(s_arr, 0, 4);

			s_arr[0] = m_diffuse.x;
			s_arr[1] = m_diffuse.y;
			s_arr[2] = m_diffuse.z;
			s_arr[3] = m_alpha;
			instanceData.addAll(s_arr, 0, 4);

			s_arr[0] = m_specular.x;
			s_arr[1] = m_specular.y;
			s_arr[2] = m_specular.z;
			s_arr[3] = m_specularPower;
			instanceData.addAll(s_arr, 0, 4);
			
			needPos += 18;
			
			return needPos;

		}

		/**
		 * Writes a shadow-pass instance the same size as putInstanceData, so it fits the declared
		 * layout. It holds the world model matrix in place of model-view, a fixed (1,0,0,1) in the
		 * three color slots and zero vectors. Zero light rows follow when the shader has
		 * i_mvpLight0.
		 */
		public int putInstanceDataShadowmap(FloatArray instanceData,
				int needPos) {
			s_vec.set(m_pos);
			s_vec.mul(m_transform);
			Frustum fr = CoreAssets.m_lightCam.frustum;
			
			instanceData.addAll(m_transform.val, 0, 16);
			needPos += m_transform.val.length;
			
			instanceData.add(1, 0, 0, 1);
			instanceData.add(1, 0, 0, 1);
			
			instanceData.add(1, 0, 0, 1);

			needPos += 12;
			
			instanceData.add(0, 0, 0);
			instanceData.add(0, 0, 0);
			needPos += 6;
			
			if(m_shader.hasAttribute("i_mvpLight0")) {
				instanceData.add(0, 0, 0, 0);
				instanceData.add(0, 0, 0, 0);
				instanceData.add(0, 0, 0, 0);
				instanceData.add(0, 0, 0, 0);
				needPos += 4 * 4;
			}
			
			return needPos;
		}

		public void renderInstancedShadowmap()
		{
			// The shadow generation shader gets the light camera's combined matrix; each
			// instance's model matrix comes from the per-instance data.
			CoreAssets.m_shadowGenShader300.setUniformMatrix("u_vpMatrix", CoreAssets.m_lightCam.combined);
			m_mesh.render(CoreAssets.m_shadowGenShader300, GLES20.GL_TRIANGLES);
		}
					
		/**
		 * Draws all queued instances with one render call. The per-instance data carry the
		 * matrices, materials and vectors, so only shared uniforms are set here. It uses Gdx.gl30,
		 * so it depends on the GLES 3 path that prepareInstancing sets up.
		 */
		public void renderInstanced(Camera cam)
		{
			m_shader.setUniformMatrix("u_pMatrix", cam.projection);
			
			if(m_isUseFog && ((m_isUseAltColor & (ALT_COLOR_SIGNAL_RED | ALT_COLOR_SIGNAL_BLUE)) == 0)) {
				if(m_shader.hasUniform("u_fogParams")) {
					m_shader.setUniformf("u_fogParams", CoreWorld.m_isFogEnabled, CoreWorld.m_fogMin2 * 0.001f, CoreWorld.m_fogMax2 * 0.001f, (m_texture_skin == null) ? 0 : 1);
				}

				// The fog color is only sent when fog is enabled in CoreWorld.
				if(
						(CoreWorld.m_isFogEnabled != 0) &&
				m_shader.hasUniform("u_fogColor"))
					m_shader.setUniformf("u_fogColor", CoreWorld.m_fogColor.x, CoreWorld.m_fogColor.y, CoreWorld.m_fogColor.z, 1);
			}
			else
			{
				if(m_shader.hasUniform("u_fogParams"))
					m_shader.setUniformf("u_fogParams", 0, 0, 0, ((m_texture_skin == null) ? 0 : 1));
			}

			if(m_useColorMult == USE)
			{
				m_shader.setUniformf("u_colorMult", m_colorMult);
			}
			else if(m_useColorMult == AUTODETECT)
			{
				if(m_shader.hasUniform("u_colorMult"))
				{
					m_shader.setUniformf("u_colorMult", m_colorMult);
					m_useColorMult = USE;
				}
				else
				{
					m_useColorMult = SKIP;
				}
			}
			
			if(m_isUseColorVec) {
				if(m_isUseAltColor == ALT_COLOR_NONE) {
					m_shader.setUniformf("u_colorVec", m_ambient.x, m_ambient.y, m_ambient.z, m_alpha);				
				}
				else if(m_isUseAltColor == ALT_COLOR_ALT) {
					m_shader.setUniformf("u_colorVec", m_ambient_alt.x, m_ambient_alt.y, m_ambient_alt.z, m_alpha);				
				}			
			}
			
			if(m_isUseTextureShift)
			{
				if(m_shader.hasUniform("u_vecTextureShift"))
					m_shader.setUniformf("u_vecTextureShift", m_textureShiftU, m_textureShiftV);
				else
					m_isUseTextureShift = false;
			}
			
			if(m_useOutline == USE)
			{
				m_shader.setUniformf("u_outlineColor", m_outline.r, m_outline.g, m_outline.b, m_outline.a);
				m_shader.setUniformf("u_outlineDotFactor", m_outlineDotFactor);
			}
			else if(m_useOutline == AUTODETECT)
			{
				if(m_shader.hasUniform("u_outlineColor") &&
						m_shader.hasUniform("u_outlineDotFactor"))
				{
					m_shader.setUniformf("u_outlineColor", m_outline.r, m_outline.g, m_outline.b, m_outline.a);
					m_shader.setUniformf("u_outlineDotFactor", m_outlineDotFactor);
					m_useOutline = USE;
				}
				else
				{
					m_useOutline = SKIP;
				}
			}

			if(m_useBrightContrAdjustment == USE)
			{
				m_shader.setUniformf("u_averageLuminance", 0.5f, 0.5f, 0.5f, 1.0f);			
				m_shader.setUniformf("u_brightness", m_brightness);			
				m_shader.setUniformf("u_contrast", m_contrast);			
			}
			else if(m_useBrightContrAdjustment == AUTODETECT)
			{
				if(m_shader.hasUniform("u_averageLuminance") &&
						m_shader.hasUniform("u_brightness") &&
						m_shader.hasUniform("u_contrast"))
				{
					m_shader.setUniformf("u_averageLuminance", 0.5f, 0.5f, 0.5f, 1.0f);			
					m_shader.setUniformf("u_brightness", m_brightness);			
					m_shader.setUniformf("u_contrast", m_contrast);			

					m_useBrightContrAdjustment = USE;
				}
				else
				{
					m_useBrightContrAdjustment = SKIP;
				}
			}			

			int texCounter = GLES20.GL_TEXTURE0;	
			
			if (m_texture_normal != null)
			{
		        Gdx.gl30.glActiveTexture(GLES20.GL_TEXTURE1);
				m_texture_normal.bind();

				if(m_shader.hasUniform("u_bumpMap"))
				{
					m_shader.setUniformi("u_bumpMap", 1);
				}

				texCounter++;
			}
			
			if (m_texture_skin != null)
			{
		        Gdx.gl30.glActiveTexture(texCounter+1);
				m_texture_skin.bind();

				if(m_shader.hasUniform("u_skin"))
				{
					m_shader.setUniformi("u_skin", texCounter+1-GLES20.GL_TEXTURE0);
				}

				texCounter++;
			}

	        Gdx.gl30.glActiveTexture(GLES20.GL_TEXTURE0);
			
			// When the shader samples a shadow map but none exists or shadow maps are off, the
			// sampler is pointed at unit 0.
			if(m_shader.hasUniform("u_shadowMap")) 
			{
                if((CoreAssets.m_shadowMap != null) && 
						(CoreSettings.m_shadowMethod == CoreSettings.SHADOW_SHADOWMAP))
                {
    		        Gdx.gl30.glActiveTexture(texCounter+1);
    	            CoreAssets.m_shadowMap.getColorBufferTexture().bind();

    				m_shader.setUniformi("u_shadowMap", texCounter+1-GLES20.GL_TEXTURE0);
                }
                else
                {
					m_shader.setUniformi("u_shadowMap", 0);		
                }
			}
			
	        Gdx.gl30.glActiveTexture(GLES20.GL_TEXTURE0);
						
			m_mesh.render(m_shader, GLES20.GL_TRIANGLES);
		}

		/**
		 * Draws this model on its own. It begins the shader, sets the same uniforms as
		 * renderFromBatch with the model-view matrix and colors always on, and binds the mesh. It
		 * then binds m_texture for u_texture at index 0, draws, and unbinds the mesh. m_texture
		 * must not be null.
		 */
		public void render(Camera cam)
		{
			m_shader.begin();

			if(m_shader.hasUniform("u_mvMatrix")) {
				m_shader.setUniformMatrix("u_mvMatrix", m_matModelView);
			}
			
			m_shader.setUniformMatrix("u_pMatrix", cam.projection);
			
		if(m_isUseLight) {	
			if(m_shader.hasUniform("u_vecToLightModelNorm"))
				m_shader.setUniformf("u_vecToLightModelNorm", m_vecToLightInModelSpaceNormalized.x, m_vecToLightInModelSpaceNormalized.y, m_vecToLightInModelSpaceNormalized.z);
								
			if(m_shader.hasUniform("u_vecEyePosModel"))
				m_shader.setUniformf("u_vecEyePosModel", m_vecEyePosInModelSpace.x, m_vecEyePosInModelSpace.y, m_vecEyePosInModelSpace.z);

			if(m_isUseAltColor == ALT_COLOR_NONE)
			{
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient", m_ambient.x * CoreWorld.m_lightColor.x, m_ambient.y * CoreWorld.m_lightColor.y, m_ambient.z * CoreWorld.m_lightColor.z, m_alpha);					
				
				if(m_shader.hasUniform("u_materialDiffuse"))
					m_shader.setUniformf("u_materialDiffuse", m_diffuse.x * CoreWorld.m_lightColor.x, m_diffuse.y * CoreWorld.m_lightColor.y, m_diffuse.z * CoreWorld.m_lightColor.z, m_alpha);					
			}
			else if((m_isUseAltColor == ALT_COLOR_ALT))
			{
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient", m_ambient_alt.x * CoreWorld.m_lightColor.x, m_ambient_alt.y * CoreWorld.m_lightColor.y, m_ambient_alt.z * CoreWorld.m_lightColor.z, m_alpha);					
				
				if(m_shader.hasUniform("u_materialDiffuse"))
					m_shader.setUniformf("u_materialDiffuse", m_diffuse_alt.x * CoreWorld.m_lightColor.x, m_diffuse_alt.y * CoreWorld.m_lightColor.y, m_diffuse_alt.z * CoreWorld.m_lightColor.z, m_alpha);					
			}
			else if((m_isUseAltColor & ALT_COLOR_SIGNAL_RED) != 0)
			{
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient", 1.0f, 0.1f, 0.1f, m_alpha);					
				
				if(m_shader.hasUniform("u_materialDiffuse"))
					m_shader.setUniformf("u_materialDiffuse", 1.0f, 0.1f, 0.1f, m_alpha);					
			}
			else if((m_isUseAltColor & ALT_COLOR_SIGNAL_BLUE) != 0)
			{
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient",  0.0f, 0.3f, 1.0f, m_alpha);					
				
				if(m_shader.hasUniform("u_materialDiffuse"))
					m_shader.setUniformf("u_materialDiffuse",  0.0f, 0.3f, 1.0f, m_alpha);					
			}
			
			if(m_shader.hasUniform("u_materialSpecular"))
				m_shader.setUniformf("u_materialSpecular", m_specular.x * CoreWorld.m_lightColor.x, m_specular.y * CoreWorld.m_lightColor.y, m_specular.z * CoreWorld.m_lightColor.z, m_specularPower);					
		} //if(m_isUseLight)
		else {
			if(m_shader.hasUniform("u_vecToViewNormModel")) {				
				s_view_model.set(cam.position);
				s_view_model.mul(m_transformInv);
				s_view_model.nor();

				m_shader.setUniformf("u_vecToViewNormModel", s_view_model.x, s_view_model.y, s_view_model.z);							
			}

			if(m_isUseAltColor == ALT_COLOR_NONE) {
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient", m_ambient.x, m_ambient.y, m_ambient.z, m_alpha);
			}
			else if(m_isUseAltColor == ALT_COLOR_ALT) {
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient", m_ambient_alt.x, m_ambient_alt.y, m_ambient_alt.z, m_alpha);
			}
			else if((m_isUseAltColor & ALT_COLOR_SIGNAL_RED) != 0)
			{
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient", 1.0f, 0.1f, 0.1f, m_alpha);
			}
			else if((m_isUseAltColor & ALT_COLOR_SIGNAL_BLUE) != 0)
			{
				if(m_shader.hasUniform("u_materialAmbient"))
					m_shader.setUniformf("u_materialAmbient",  0.0f, 0.3f, 1.0f, m_alpha);
			}			
		}
			
		if(m_isUseFog && ((m_isUseAltColor & (ALT_COLOR_SIGNAL_RED | ALT_COLOR_SIGNAL_BLUE)) == 0)) {
			if(m_shader.hasUniform("u_fogColor"))
				m_shader.setUniformf("u_fogColor", CoreWorld.m_fogColor.x, CoreWorld.m_fogColor.y, CoreWorld.m_fogColor.z, 1);
			
			if(m_shader.hasUniform("u_fogParams"))
				m_shader.setUniformf("u_fogParams", CoreWorld.m_isFogEnabled, CoreWorld.m_fogMin2 * 0.001f, CoreWorld.m_fogMax2 * 0.001f, (m_texture_skin == null) ? 0 : 1);
		}
		else
		{
			if(m_shader.hasUniform("u_fogParams"))
				m_shader.setUniformf("u_fogParams", 0, 0, 0, ((m_texture_skin == null) ? 0 : 1));
		}
		
		if(m_useColorMult == USE)
		{
			m_shader.setUniformf("u_colorMult", m_colorMult);
		}
		else if(m_useColorMult == AUTODETECT)
		{
			if(m_shader.hasUniform("u_colorMult"))
			{
				m_shader.setUniformf("u_colorMult", m_colorMult);
				m_useColorMult = USE;
			}
			else
			{
				m_useColorMult = SKIP;
			}
		}
	
		if(m_isUseColorVec) {
			if(m_isUseAltColor == ALT_COLOR_NONE) {
				m_shader.setUniformf("u_colorVec", m_ambient.x, m_ambient.y, m_ambient.z, m_alpha);				
			}
			else if(m_isUseAltColor == ALT_COLOR_ALT) {
				m_shader.setUniformf("u_colorVec", m_ambient_alt.x, m_ambient_alt.y, m_ambient_alt.z, m_alpha);				
			}			
			
		}

		if(m_isUseTextureShift)
		{
			if(m_shader.hasUniform("u_vecTextureShift"))
				m_shader.setUniformf("u_vecTextureShift", m_textureShiftU, m_textureShiftV);
			else
				m_isUseTextureShift = false;
		}
		
		if(m_useOutline == USE)
		{
			m_shader.setUniformf("u_outlineColor", m_outline.r, m_outline.g, m_outline.b, m_outline.a);
			m_shader.setUniformf("u_outlineDotFactor", m_outlineDotFactor);
		}
		else if(m_useOutline == AUTODETECT)
		{
			if(m_shader.hasUniform("u_outlineColor") &&
					m_shader.hasUniform("u_outlineDotFactor"))
			{
				m_shader.setUniformf("u_outlineColor", m_outline.r, m_outline.g, m_outline.b, m_outline.a);
				m_shader.setUniformf("u_outlineDotFactor", m_outlineDotFactor);
				m_useOutline = USE;
			}
			else
			{
				m_useOutline = SKIP;
			}
		}
		
		if(m_useBrightContrAdjustment == USE)
		{
			m_shader.setUniformf("u_averageLuminance", 0.5f, 0.5f, 0.5f, 1.0f);			
			m_shader.setUniformf("u_brightness", m_brightness);			
			m_shader.setUniformf("u_contrast", m_contrast);			
		}
		else if(m_useBrightContrAdjustment == AUTODETECT)
		{
			if(m_shader.hasUniform("u_averageLuminance") &&
					m_shader.hasUniform("u_brightness") &&
					m_shader.hasUniform("u_contrast"))
			{
				m_shader.setUniformf("u_averageLuminance", 0.5f, 0.5f, 0.5f, 1.0f);			
				m_shader.setUniformf("u_brightness", m_brightness);			
				m_shader.setUniformf("u_contrast", m_contrast);			

				m_useBrightContrAdjustment = USE;
			}
			else
			{
				m_useBrightContrAdjustment = SKIP;
			}
		}			

		m_mesh.bind(m_shader);
		
		m_texture.bind();
		m_shader.setUniformi("u_texture", 0);
		
		int texCounter = GLES20.GL_TEXTURE0;
		
		if (m_texture_normal != null)
		{
			Gdx.gl.glActiveTexture(GLES20.GL_TEXTURE1);
			m_texture_normal.bind();

			if(m_shader.hasUniform("u_bumpMap"))
			{
				m_shader.setUniformi("u_bumpMap", 1);
			}

			texCounter++;
		}
			
		if (m_texture_skin != null)
		{
			Gdx.gl.glActiveTexture(texCounter+1); 
			m_texture_skin.bind();

			if(m_shader.hasUniform("u_skin"))
			{
				m_shader.setUniformi("u_skin", texCounter+1-GLES20.GL_TEXTURE0);
			}

			texCounter++;
		}

		Gdx.gl.glActiveTexture(GLES20.GL_TEXTURE0);
		
		if((CoreSettings.m_shadowMethod == CoreSettings.SHADOW_SHADOWMAP) && m_shader.hasUniform("u_shadowMap"))
		{
			Gdx.gl.glActiveTexture(texCounter+1); 
			CoreAssets.m_shadowMap.getColorBufferTexture().bind();

			m_shader.setUniformi("u_shadowMap", texCounter+1-GLES20.GL_TEXTURE0);

			s_mat1.set(CoreAssets.m_lightCam.combined).mul(m_transform);
						
			m_shader.setUniformMatrix("u_lightProjTrans", s_mat1);
		}

		Gdx.gl.glActiveTexture(GLES20.GL_TEXTURE0);

		m_mesh.render(m_shader, GLES20.GL_TRIANGLES);

		m_mesh.unbind(m_shader);
		}

		/**
		 * Draws into the shadow map using only the model matrix; u_mMatrix is the only uniform of
		 * m_shadowGenShader set here.
		 */
		public void renderShadowmapForWorld() {
			CoreAssets.m_shadowGenShader.setUniformMatrix("u_mMatrix", m_transform);
			m_mesh.render(CoreAssets.m_shadowGenShader, GLES20.GL_TRIANGLES);
		}
		
	    /**
	     * Draws the same way as renderShadowmapForWorld.
	     */
	    public void renderShadowmapFromBatch()
		{
			s_vec.set(m_pos);
			s_vec.mul(m_transform);
			
			CoreAssets.m_shadowGenShader.setUniformMatrix("u_mMatrix", m_transform);
			m_mesh.render(CoreAssets.m_shadowGenShader, GLES20.GL_TRIANGLES);
		}
	}
