/*
 * Represents one scene object built from a key=value text file. LoadINI parses the file into a
 * map, and LoadHashMap and readModelParamsHashMap turn that map into an array of CoreModel simple
 * objects plus recursively loaded child objects, queuing their meshes, textures and shaders on
 * CoreAssets.m_manager. Once the assets are loaded, afterLoadingInit computes the combined
 * bounding box and radius down the child tree. In each frame, update builds the object's matrix
 * from its parent's, refreshes each simple object's matrices, tests the bounding sphere against
 * the camera frustum and flags the object, and afterUpdate then hands flagged objects to a
 * RenderBatch. Position, direction, velocity and angles live in two-element arrays indexed by
 * CoreWorld.m_now and CoreWorld.m_next.
 */
package com.vellelia.core;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;

import com.badlogic.gdx.assets.loaders.TextureLoader;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Frustum;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.vellelia.core.ThreadSafe.Matrix4TS;
import com.vellelia.core.ThreadSafe.Vector3TS;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class CoreObject 
{
	/**
	 * States are numbered in a chain from 0 (UNKNOWN) to 10 (INVISIBLE). setState relies on this
	 * order and treats VISIBLE1 (3) through DISAPPEAR (9) as visible, so a new state changes that
	 * range depending on where it is inserted.
	 */
	public final static int STATE_UNKNOWN=0;
	public final static int STATE_WAIT_APPEAR=STATE_UNKNOWN+1;
	public final static int STATE_BEFORE_APPEAR=STATE_WAIT_APPEAR+1;
	public final static int STATE_VISIBLE1=STATE_BEFORE_APPEAR+1;
	public final static int STATE_VISIBLE2=STATE_VISIBLE1+1;
	public final static int STATE_VISIBLE3=STATE_VISIBLE2+1;
	public final static int STATE_BEFORE_DEATH=STATE_VISIBLE3+1;
	public final static int STATE_DEATH=STATE_BEFORE_DEATH+1;
	public final static int STATE_BEFORE_DISAPPEAR=STATE_DEATH+1;
	public final static int STATE_DISAPPEAR=STATE_BEFORE_DISAPPEAR+1;
	public final static int STATE_INVISIBLE=STATE_DISAPPEAR+1;
	
	public final static int PLAYER=0;
	
	/**
	 * Scratch buffer shared by every instance for building map keys. Each use appends one key and
	 * must reset the length to 0 afterwards, or the next key is appended to the old one.
	 */
	private static StringBuilder s_sb = new StringBuilder();
	/**
	 * Scratch hit points shared by every instance in checkCollision and checkCollision2, so those
	 * calls must not run at the same time on different threads.
	 */
	private static final Vector3 s_hit = new Vector3(), s_hitLocal = new Vector3();

	public int m_objectID;
	public int m_type;
	public int m_state;
	public int m_modelID=-1;
	
	//пользовательские параметры
	public int m_customParam0=-1;
	public int m_customParam1=-1;
	public int m_customParam2=-1;

	/**
	 * Filled by LoadHashMap, cloneFrom or cloneModel. update, render, putToRender and the skin and
	 * color setters assume it is not null.
	 */
	public CoreModel[] m_simpleObjects=null;

	/**
	 * Rebuilt in every update from the parent's matrix or the identity. Children copy it, so the
	 * parent must update before its children.
	 */
	public Matrix4TS m_transform = new Matrix4TS();

	/**
	 * Index CoreWorld.m_now is read as the current value and CoreWorld.m_next as the one being
	 * prepared. setInitPos and setInitOrient write index 0 directly.
	 */
	public Vector3TS[] m_pos = new Vector3TS[2];
	public Vector3TS[] m_dir = new Vector3TS[2];
	public Vector3TS m_up = new Vector3TS(0.0f,1.0f,0.0f);
	public Vector3TS m_scale = new Vector3TS(1.0f,1.0f,1.0f);
	public float[] m_velVal = new float[2];
	public float[] m_angle = new float[2];
	public float[] m_pitch = new float[2];
	public float[] m_roll = new float[2];
	public Vector3TS[] m_vel = new Vector3TS[2];
	
	public CoreObject m_parent = null;
	/**
	 * update, afterUpdate, afterLoadingInit and dispose recurse into these. afterLoadingInit sets
	 * each child's m_parent to this object.
	 */
	public CoreObject[] m_child = null;
	
	public float m_radius;						//максимальный bounding sphere радиус для всех SimpleObject
	public float m_radius2;						//квадрат m_radius
	protected boolean m_isPutToRender=false;	//произошло выставление всех SimpleObject в очередь на рендеринг
	public boolean m_isInFrustum=false;			//попадает ли в frustum камеры
	public boolean m_isVisible=false;			//показать ли
	boolean m_isShadowCaster=true;				//является ли складывателем тени
	boolean m_isCloned=false;					//является ли клоном
	
	public BoundingBox m_bbox = new BoundingBox();			//кубическая BoundingBox для всех SimpleModel
	public OrientedBoundingBox m_oobb = new OrientedBoundingBox();
	
	/**
	 * Fills both slots of the position, direction and velocity arrays with fresh vectors, so no
	 * slot is ever null; the angle arrays already start at 0.
	 */
	public CoreObject()
	{
		for(int i=0;i<2;i++)
		{
			m_pos[i] = new Vector3TS();
			m_dir[i] = new Vector3TS(0.0f,0.0f,0.0f);
			m_vel[i] = new Vector3TS();
		}
		m_angle[0]=0.0f;
		m_angle[1]=0.0f;
		m_up.set(0.0f,1.0f,0.0f);
		m_up.nor();
	}

	/**
	 * Must run after loading has made each CoreModel ready for its own afterLoadingInit. It
	 * computes m_bbox, m_radius, m_radius2 and m_oobb for this object and, recursively, for each
	 * child.
	 */
	public void afterLoadingInit()
	{
		BoundingBox _bboxTemp = new BoundingBox();
		float rr;
		m_radius = 0.0f;
		// The box is reset to a single point at the origin and then only extended. The result
		// therefore always contains the origin, even for an object whose meshes lie elsewhere.
		m_bbox.set(m_bbox.min.set(0.0f,0.0f,0.0f),m_bbox.max.set(0.0f,0.0f,0.0f));
		//инициализация простых объектов в составе модельки
		if(m_simpleObjects!=null)
		{
			for(int i=0;i<m_simpleObjects.length;i++)
			{
				m_simpleObjects[i].afterLoadingInit(true);
				// Each simple object's box is in its own space; adding its m_pos to min and max
				// moves it into the object's space before merging. Rotation and m_shift are not
				// applied to the box.
				_bboxTemp.set(m_simpleObjects[i].m_bbox);
				_bboxTemp.max.add(m_simpleObjects[i].m_pos);
				_bboxTemp.min.add(m_simpleObjects[i].m_pos);
				m_bbox.ext(_bboxTemp);
				// Conservative radius: the model's own radius plus the lengths of its shift and
				// position. Example: m_radiusModel 1, shift (0,0,0) and pos (3,4,0) give 1 + 0 + 5
				// = 6.
				rr = m_simpleObjects[i].m_radiusModel + m_simpleObjects[i].m_shift.len() + m_simpleObjects[i].m_pos.len();
				if(m_radius<rr)
					m_radius = rr;
			}
			//определение инстанцной графики по моделям
			for(int i=0;i<m_simpleObjects.length;i++)
			{
				// Runs in a separate pass, so every prepareInstancing call happens after all
				// simple objects have finished afterLoadingInit.
				m_simpleObjects[i].prepareInstancing();
			}
		}
		//инициализация дочерних объектов в составе объекта
		if(m_child!=null)
		{
			for(int i=0;i<m_child.length;i++)
			{
				// The parent link is set before the child initialises. update later uses it to
				// copy the parent's matrix into the child.
				m_child[i].m_parent = this;
				m_child[i].afterLoadingInit();

				// The child's box and radius are already final, including the child's own scale.
				// They are merged without adding the child's position.
				_bboxTemp.set(m_child[i].m_bbox);
				m_bbox.ext(_bboxTemp);
				//радиус родительского объекта не меньше радиуса дочернего
				if(m_radius<m_child[i].m_radius)
				{
					m_radius = m_child[i].m_radius;
				}
			}
		}
		//учёт масштаба объекта
		m_radius *= (m_scale.x+m_scale.y+m_scale.z)/3.0f;
		// Just before this line, m_radius is multiplied by the mean of the three scale factors:
		// radius 6 with scale (2,2,2) becomes 12, giving m_radius2 144. A non-uniform scale such
		// as (1,1,4) gives a factor of 2, not the largest axis.
		m_radius2 = m_radius*m_radius;
		
		m_oobb.SetFromAABB(m_bbox,null,null);
	}
	/**
	 * Does nothing and returns true; subclasses can override it.
	 */
	public boolean beforeUpdate(int iTimer, float dt)
	{
		return true;
	}
	/**
	 * Second phase of the frame, so it must follow update. An object flagged by putToRender is
	 * added to the batch once and the flag is cleared. Children are visited even when this object
	 * is not added.
	 */
	public boolean afterUpdate(float dt, RenderBatch renderBatch)
	{
		if(m_isPutToRender)							//в простых объектах записи о видимости присвоены, отправляем объект в рендер
		{
			renderBatch.add(this);
			m_isPutToRender=false;
		}
		
		if(m_child!=null)
		{
			for(int i=0;i<m_child.length;i++)
			{
				m_child[i].afterUpdate(dt,renderBatch);
			}
		}
		return true;
	}
	/**
	 * Per-frame step, and the order matters. The slots are advanced, the matrix is built from the
	 * parent's current matrix, simple objects are refreshed from it, and the frustum test runs.
	 * Only then do the children update, so each child sees its parent's new matrix.
	 */
	public boolean update(int iTimer, float dt, Camera cam)
	{
		// Copies the current position, direction and velocity into the next slots before anything
		// below reads the next slot.
		updatePosBySpeed(dt);
		// The angle prepared in the next slot becomes the current one. The current pitch is only
		// wrapped, by one step of 360 per update: 370 becomes 10 and -365 becomes -5.
		m_angle[CoreWorld.m_now]=m_angle[CoreWorld.m_next];
		if(m_pitch[CoreWorld.m_now]>=360.0f)
			m_pitch[CoreWorld.m_now] -= 360.0f;
		else if(m_pitch[CoreWorld.m_now]<=-360.0f)
			m_pitch[CoreWorld.m_now] += 360.0f;
		
		// A root object starts from the identity and a child from its parent's matrix, so the
		// parent's translation, scale and rotation carry over to the child.
		if(m_parent==null)
			m_transform.idt();
		else
			m_transform.set(m_parent.m_transform);
		
		// Translation uses the next position slot, while the frustum test below uses the current
		// one. The steps are applied as translate, scale, then rotate about Z (roll), Y (angle)
		// and X (pitch), with degrees turned into radians by pi/180.
		m_transform.translate(m_pos[CoreWorld.m_next]);
		m_transform.scale(m_scale.x, m_scale.y, m_scale.z);
		m_transform.rotateRad(0.0f,0.0f,1.0f,m_roll[CoreWorld.m_now]*0.017453292f);
		m_transform.rotateRad(0.0f,1.0f,0.0f,m_angle[CoreWorld.m_now]*0.017453292f);
		m_transform.rotateRad(1.0f,0.0f,0.0f,m_pitch[CoreWorld.m_now]*0.017453292f);
		
		// Needs the finished m_transform, because each simple object's world matrix starts from
		// it.
		updateSimpleObjects(dt);
		
		//check in frustum (the bounding sphere)
		Frustum frustum = cam.frustum;
		// The sphere is centred on the current position and uses the radius already scaled in
		// afterLoadingInit.
		Vector3 pos = m_pos[CoreWorld.m_now];
		float radius = m_radius;
		int i;
		// Only frustum planes 2 to 5 are tested; planes 0 and 1 never cull the object.
		for (i = 2; i < 6; i++)
		{
			Plane fp = frustum.planes[i];
			Vector3 fpnormal=fp.normal;
			// A sphere lies fully outside a plane when the signed distance normal·pos + d is below
			// -radius. Example: radius 2, d 0 and normal·pos -3 give -3 < -2, so the loop breaks
			// with i below 6.
			if((fpnormal.x*pos.x+fpnormal.y*pos.y+fpnormal.z*pos.z)<(-radius-fp.d))
				break;
		}
		// Reaching 6 means none of the tested planes rejected the sphere.
		if(i==6)
			m_isInFrustum=true;
		else
			m_isInFrustum=false;
		
		// Only objects in STATE_VISIBLE1 are queued. Other visible states such as VISIBLE2 or
		// DEATH can pass the frustum test but are not sent to the render batch here.
		if(m_isInFrustum && m_state==STATE_VISIBLE1)
		{
			// размещение каждого простого объекта в рендере
			putToRender(cam);
		}
		
		//обновление дочерних объектов
		if(m_child!=null)
		{
			for(i=0;i<m_child.length;i++)
			{
				m_child[i].update(iTimer,dt,cam);
			}
		}
		
		// The switch to VISIBLE1 comes after the render check, so an object in BEFORE_APPEAR is
		// first queued on the following update.
		if(m_state==STATE_BEFORE_APPEAR)
			m_state=STATE_VISIBLE1;
		return true;
	}
	public void updateColors() {}
	/**
	 * Writes index 0, which switchToVisible later copies into the next slot.
	 */
	public void setInitPos(float x, float y, float z)
	{
		m_pos[0].set(x,y,z);
	}
	/**
	 * Stored in index 0 of each angle array; switchToVisible copies them into the next slot.
	 */
	public void setInitOrient(float angle, float pitch, float roll)
	{
		m_angle[0]=angle;
		m_pitch[0]=pitch;
		m_roll[0]=roll;
	}
	/**
	 * Moves the stored initial position and orientation from index 0 into the next slot, zeroes
	 * the current position, and marks the object VISIBLE1 and visible.
	 */
	public void switchToVisible()
	{
		m_pos[CoreWorld.m_next].x=m_pos[0].x;
		m_pos[CoreWorld.m_next].y=m_pos[0].y;
		m_pos[CoreWorld.m_next].z=m_pos[0].z;
		// The copy happens before the zeroing, so the initial position survives even when index 0
		// is the current slot.
		m_pos[CoreWorld.m_now].x=0.0f;
		m_pos[CoreWorld.m_now].y=0.0f;
		m_pos[CoreWorld.m_now].z=0.0f;
		
		m_angle[CoreWorld.m_next]=m_angle[0];
		m_pitch[CoreWorld.m_next]=m_pitch[0];
		m_roll[CoreWorld.m_next]=m_roll[0];
		m_state=STATE_VISIBLE1;
		m_isVisible=true;
	}
	/**
	 * AND NOT clears the bits in flag; bits that were not set stay clear, so repeating the call
	 * changes nothing.
	 */
	public void delTypeBytes(int flag)
	{
		m_type = m_type & ~flag;
	}
	/**
	 * OR sets the bits of flag and leaves the others. For example, m_type 0b0101 with flag 0b0010
	 * gives 0b0111, and repeating the call changes nothing.
	 */
	public void addTypeBytes(int flag)
	{
		m_type = m_type | flag;
	}
	/**
	 * Copies the current position, direction and velocity into the next slot without reading dt,
	 * so the next slot starts each frame equal to the current one.
	 */
	public void updatePosBySpeed(float dt)
	{
		m_pos[CoreWorld.m_next].x=m_pos[CoreWorld.m_now].x;
		m_pos[CoreWorld.m_next].y=m_pos[CoreWorld.m_now].y;
		m_pos[CoreWorld.m_next].z=m_pos[CoreWorld.m_now].z;
		
		m_dir[CoreWorld.m_next].x=m_dir[CoreWorld.m_now].x;
		m_dir[CoreWorld.m_next].y=m_dir[CoreWorld.m_now].y;
		m_dir[CoreWorld.m_next].z=m_dir[CoreWorld.m_now].z;
		
		m_vel[CoreWorld.m_next].x=m_vel[CoreWorld.m_now].x;
		m_vel[CoreWorld.m_next].y=m_vel[CoreWorld.m_now].y;
		m_vel[CoreWorld.m_next].z=m_vel[CoreWorld.m_now].z;
	}
	/**
	 * Covers every simple object from meshID to the end: 0 covers all of them, and an index at or
	 * past the length covers none. m_simpleObjects must not be null.
	 */
	public void applySkin(int meshID)
	{
		for(;meshID<m_simpleObjects.length;meshID++)
			m_simpleObjects[meshID].applySkin();
	}
	/**
	 * A non-null name is only queued on the asset manager, with mipmaps, linear filtering and
	 * repeat wrapping; the texture exists once the manager finishes loading. The name, null
	 * included, is then passed to each simple object from meshID on.
	 */
	public void setSkin(String skin_name, int meshID)
	{
		if(skin_name!=null)
		{
			TextureLoader.TextureParameter tParam = new TextureLoader.TextureParameter ();tParam.genMipMaps=true;
			tParam.minFilter=Texture.TextureFilter.Linear;tParam.magFilter=Texture.TextureFilter.Linear;
			tParam.wrapU=Texture.TextureWrap.Repeat;tParam.wrapV=Texture.TextureWrap.Repeat;
			CoreAssets.m_manager.load(skin_name, Texture.class, tParam);
		}

		for(;meshID<m_simpleObjects.length;meshID++)
			m_simpleObjects[meshID].setSkinNames(skin_name, true);
	}
	public void setUseAltColor(Vector3 col, int meshID) {setUseAltColor(col.x, col.y, col.z, meshID);}
	/**
	 * Switches each simple object from meshID on to the alternate color and sets its components.
	 * setUseDefaultColor turns the alternate color off again for the same range.
	 */
	public void setUseAltColor(float _colX, float _colY, float _colZ, int meshID)
	{
		for(;meshID<m_simpleObjects.length;meshID++)
		{
			m_simpleObjects[meshID].useAltColor(true);
			m_simpleObjects[meshID].setAltColor(_colX, _colY, _colZ, true);
		}
	}
	public void setUseDefaultColor(int meshID)
	{
		for(;meshID<m_simpleObjects.length;meshID++)
			m_simpleObjects[meshID].useAltColor(false);
	}
	
	/**
	 * Makes this object a copy of _in that shares its meshes, textures and shaders. Each simple
	 * object becomes a new CoreModel with copied fields, owned by this object and marked as a
	 * clone. Children, the parent link and m_state are not copied, and _in must have a non-null
	 * m_simpleObjects.
	 */
	public void cloneFrom(CoreObject _in)
	{
		m_objectID = _in.m_objectID;
		m_type = _in.m_type;
		m_modelID = _in.m_modelID;
		m_customParam0 = _in.m_customParam0;
		m_customParam1 = _in.m_customParam1;
		m_customParam2 = _in.m_customParam2;
		m_isVisible = _in.m_isVisible;
		m_isShadowCaster = _in.m_isShadowCaster;
		m_isCloned = true;									//это клон
		
		m_radius = _in.m_radius;
		m_radius2 = _in.m_radius2;						

		// Vectors are copied with set into this object's own instances, so later changes to _in do
		// not move the clone.
		m_pos[0].set(_in.m_pos[0]);
		m_pos[1].set(_in.m_pos[1]);
		m_dir[0].set(_in.m_dir[0]);
		m_dir[1].set(_in.m_dir[1]);
		
		m_up.set(_in.m_up);
		m_scale.set(_in.m_scale);
		
		m_velVal[CoreWorld.m_now] = _in.m_velVal[CoreWorld.m_now];
		m_velVal[CoreWorld.m_next] = _in.m_velVal[CoreWorld.m_next];
		
		m_angle[CoreWorld.m_now] = _in.m_angle[CoreWorld.m_now];
		m_angle[CoreWorld.m_next] = _in.m_angle[CoreWorld.m_next];
		
		m_pitch[CoreWorld.m_now] = _in.m_pitch[CoreWorld.m_now];
		m_pitch[CoreWorld.m_next] = _in.m_pitch[CoreWorld.m_next];
		
		m_roll[CoreWorld.m_now] = _in.m_roll[CoreWorld.m_now];
		m_roll[CoreWorld.m_next] = _in.m_roll[CoreWorld.m_next];
		
		m_vel[0].set(_in.m_vel[0]);
		m_vel[1].set(_in.m_vel[1]);
		
		m_transform.set(_in.m_transform);
		m_bbox.set(_in.m_bbox);
		
		m_oobb.set(_in.m_oobb);
		
		// The new array has the same length as the source's, so mesh indices match and the copied
		// m_joinedTo values still point at the corresponding models.
		m_simpleObjects = new CoreModel[_in.m_simpleObjects.length];
		for(int i=0;i<_in.m_simpleObjects.length;i++)
		{
			m_simpleObjects[i] = new CoreModel();
			m_simpleObjects[i].m_isCloned=true;
			m_simpleObjects[i].m_transform.set(_in.m_simpleObjects[i].m_transform);
			m_simpleObjects[i].m_transform_local.set(_in.m_simpleObjects[i].m_transform_local);
			m_simpleObjects[i].m_transformInv.set(_in.m_simpleObjects[i].m_transformInv);
			m_simpleObjects[i].m_bbox.set(_in.m_simpleObjects[i].m_bbox);
			m_simpleObjects[i].m_bboxTrans.set(_in.m_simpleObjects[i].m_bboxTrans);
			m_simpleObjects[i].m_obbox.set(_in.m_simpleObjects[i].m_obbox);
			
			m_simpleObjects[i].m_isVisible = _in.m_simpleObjects[i].m_isVisible;
			m_simpleObjects[i].m_isBlended = _in.m_simpleObjects[i].m_isBlended;
			m_simpleObjects[i].m_isUseLight = _in.m_simpleObjects[i].m_isUseLight;
			m_simpleObjects[i].m_isUseFog = _in.m_simpleObjects[i].m_isUseFog;
			m_simpleObjects[i].m_useColorMult = _in.m_simpleObjects[i].m_useColorMult;
			m_simpleObjects[i].m_isUseColorVec = _in.m_simpleObjects[i].m_isUseColorVec;
			m_simpleObjects[i].m_isUseTextureShift = _in.m_simpleObjects[i].m_isUseTextureShift;
			m_simpleObjects[i].m_useOutline = _in.m_simpleObjects[i].m_useOutline;
			m_simpleObjects[i].m_outlineDotFactor = _in.m_simpleObjects[i].m_outlineDotFactor;
			m_simpleObjects[i].m_radiusModel = _in.m_simpleObjects[i].m_radiusModel;
			m_simpleObjects[i].m_radiusVertex = _in.m_simpleObjects[i].m_radiusVertex;
			m_simpleObjects[i].m_dist2 = _in.m_simpleObjects[i].m_dist2;
			m_simpleObjects[i].m_angle = _in.m_simpleObjects[i].m_angle;
			m_simpleObjects[i].m_pitch = _in.m_simpleObjects[i].m_pitch;
			m_simpleObjects[i].m_roll = _in.m_simpleObjects[i].m_roll;
			m_simpleObjects[i].m_colorMult = _in.m_simpleObjects[i].m_colorMult;
			m_simpleObjects[i].m_textureShiftU = _in.m_simpleObjects[i].m_textureShiftU;
			m_simpleObjects[i].m_textureShiftV = _in.m_simpleObjects[i].m_textureShiftV;
			m_simpleObjects[i].m_shiftU_persec = _in.m_simpleObjects[i].m_shiftU_persec;
			m_simpleObjects[i].m_shiftV_persec = _in.m_simpleObjects[i].m_shiftV_persec;
			// The owner is the clone itself, so each copied model refers back to this object
			// rather than to _in.
			m_simpleObjects[i].m_owner = this;
			m_simpleObjects[i].m_joinedTo = _in.m_simpleObjects[i].m_joinedTo;
			
			m_simpleObjects[i].m_pos.set(_in.m_simpleObjects[i].m_pos);
			m_simpleObjects[i].m_shift.set(_in.m_simpleObjects[i].m_shift);
			m_simpleObjects[i].m_scale.set(_in.m_simpleObjects[i].m_scale);
			m_simpleObjects[i].m_isScaled = _in.m_simpleObjects[i].m_isScaled;
			
			m_simpleObjects[i].m_alpha = _in.m_simpleObjects[i].m_alpha;
			m_simpleObjects[i].m_ambient.set(_in.m_simpleObjects[i].m_ambient);
			m_simpleObjects[i].m_diffuse.set(_in.m_simpleObjects[i].m_diffuse);
			m_simpleObjects[i].m_specular.set(_in.m_simpleObjects[i].m_specular);
			m_simpleObjects[i].m_specularPower = _in.m_simpleObjects[i].m_specularPower;
			m_simpleObjects[i].m_outline.set(_in.m_simpleObjects[i].m_outline);
			
			m_simpleObjects[i].m_isUseAltColor = _in.m_simpleObjects[i].m_isUseAltColor;
			m_simpleObjects[i].m_ambient_alt.set(_in.m_simpleObjects[i].m_ambient_alt);
			m_simpleObjects[i].m_diffuse_alt.set(_in.m_simpleObjects[i].m_diffuse_alt);
			
			m_simpleObjects[i].m_meshName = _in.m_simpleObjects[i].m_meshName;
			m_simpleObjects[i].m_collisionMeshName = _in.m_simpleObjects[i].m_collisionMeshName;
			m_simpleObjects[i].m_textureName = _in.m_simpleObjects[i].m_textureName;
			m_simpleObjects[i].m_textureNormalName = _in.m_simpleObjects[i].m_textureNormalName;
			m_simpleObjects[i].m_textureSkinName = _in.m_simpleObjects[i].m_textureSkinName;
			m_simpleObjects[i].m_shaderName = _in.m_simpleObjects[i].m_shaderName;
			
			m_simpleObjects[i].m_isMustUseDirectDispose = _in.m_simpleObjects[i].m_isMustUseDirectDispose;
			
			// A resource is attached only if the asset manager already has it loaded under that
			// name; otherwise the field keeps what new CoreModel set. Null names are skipped for
			// the optional textures and the collision mesh.
			if(CoreAssets.m_manager.isLoaded(m_simpleObjects[i].m_meshName, Mesh3.class))
				m_simpleObjects[i].m_mesh = CoreAssets.m_manager.get(m_simpleObjects[i].m_meshName, Mesh3.class);
			
			if(m_simpleObjects[i].m_textureName!=null)
			if(CoreAssets.m_manager.isLoaded(m_simpleObjects[i].m_textureName, Texture.class))
				m_simpleObjects[i].m_texture = CoreAssets.m_manager.get(m_simpleObjects[i].m_textureName, Texture.class);
			
			if(m_simpleObjects[i].m_textureNormalName!=null)
			if(CoreAssets.m_manager.isLoaded(m_simpleObjects[i].m_textureNormalName, Texture.class))
				m_simpleObjects[i].m_texture_normal = CoreAssets.m_manager.get(m_simpleObjects[i].m_textureNormalName, Texture.class);
			
			if(m_simpleObjects[i].m_textureSkinName!=null)
			if(CoreAssets.m_manager.isLoaded(m_simpleObjects[i].m_textureSkinName, Texture.class))
				m_simpleObjects[i].m_texture_skin = CoreAssets.m_manager.get(m_simpleObjects[i].m_textureSkinName, Texture.class);
			
			if(CoreAssets.m_manager.isLoaded(m_simpleObjects[i].m_shaderName, ShaderProgram.class))
				m_simpleObjects[i].m_shader = CoreAssets.m_manager.get(m_simpleObjects[i].m_shaderName, ShaderProgram.class);
			
			if(m_simpleObjects[i].m_collisionMeshName!=null)
			if(CoreAssets.m_manager.isLoaded(m_simpleObjects[i].m_collisionMeshName, Mesh3.class))
				m_simpleObjects[i].m_meshCollision = CoreAssets.m_manager.get(m_simpleObjects[i].m_collisionMeshName, Mesh3.class);
		}
	}
	/**
	 * Replaces the simple-object array with modelsCount copies of the model at index 0, so at
	 * least one simple object must exist; modelsCount 0 leaves an empty array. Every copy gets the
	 * template's position, angles and m_joinedTo, so the copies overlap until their fields are
	 * changed.
	 */
	public void cloneModel(int modelsCount)
	{
		CoreModel theModel = m_simpleObjects[0];
		m_simpleObjects = new CoreModel[modelsCount];
		for(int i=0;i<modelsCount;i++)
		{
			m_simpleObjects[i] = new CoreModel();
			m_simpleObjects[i].m_isCloned=true;
			m_simpleObjects[i].m_transform.set(theModel.m_transform);
			m_simpleObjects[i].m_transform_local.set(theModel.m_transform_local);
			m_simpleObjects[i].m_transformInv.set(theModel.m_transformInv);
			m_simpleObjects[i].m_bbox.set(theModel.m_bbox);
			m_simpleObjects[i].m_bboxTrans.set(theModel.m_bboxTrans);
			m_simpleObjects[i].m_obbox.set(theModel.m_obbox);
			
			m_simpleObjects[i].m_isVisible = theModel.m_isVisible;
			m_simpleObjects[i].m_isBlended = theModel.m_isBlended;
			m_simpleObjects[i].m_isUseLight = theModel.m_isUseLight;
			m_simpleObjects[i].m_isUseFog = theModel.m_isUseFog;
			m_simpleObjects[i].m_useColorMult = theModel.m_useColorMult;
			m_simpleObjects[i].m_isUseColorVec = theModel.m_isUseColorVec;
			m_simpleObjects[i].m_isUseTextureShift = theModel.m_isUseTextureShift;
			m_simpleObjects[i].m_useOutline = theModel.m_useOutline;
			m_simpleObjects[i].m_outlineDotFactor = theModel.m_outlineDotFactor;
			m_simpleObjects[i].m_radiusModel = theModel.m_radiusModel;
			m_simpleObjects[i].m_radiusVertex = theModel.m_radiusVertex;
			m_simpleObjects[i].m_dist2 = theModel.m_dist2;
			m_simpleObjects[i].m_angle = theModel.m_angle;
			m_simpleObjects[i].m_pitch = theModel.m_pitch;
			m_simpleObjects[i].m_roll = theModel.m_roll;
			m_simpleObjects[i].m_colorMult = theModel.m_colorMult;
			m_simpleObjects[i].m_textureShiftU = theModel.m_textureShiftU;
			m_simpleObjects[i].m_textureShiftV = theModel.m_textureShiftV;
			m_simpleObjects[i].m_shiftU_persec = theModel.m_shiftU_persec;
			m_simpleObjects[i].m_shiftV_persec = theModel.m_shiftV_persec;
			m_simpleObjects[i].m_owner = this;
			m_simpleObjects[i].m_joinedTo = theModel.m_joinedTo;
			
			m_simpleObjects[i].m_pos.set(theModel.m_pos);
			m_simpleObjects[i].m_shift.set(theModel.m_shift);
			m_simpleObjects[i].m_scale.set(theModel.m_scale);
			m_simpleObjects[i].m_isScaled = theModel.m_isScaled;
			
			m_simpleObjects[i].m_alpha = theModel.m_alpha;
			m_simpleObjects[i].m_ambient.set(theModel.m_ambient);
			m_simpleObjects[i].m_diffuse.set(theModel.m_diffuse);
			m_simpleObjects[i].m_specular.set(theModel.m_specular);
			m_simpleObjects[i].m_specularPower = theModel.m_specularPower;
			m_simpleObjects[i].m_outline.set(theModel.m_outline);
			
			m_simpleObjects[i].m_isUseAltColor = theModel.m_isUseAltColor;
			m_simpleObjects[i].m_ambient_alt.set(theModel.m_ambient_alt);
			m_simpleObjects[i].m_diffuse_alt.set(theModel.m_diffuse_alt);
			
			m_simpleObjects[i].m_meshName = theModel.m_meshName;
			m_simpleObjects[i].m_collisionMeshName = theModel.m_collisionMeshName;
			m_simpleObjects[i].m_textureName = theModel.m_textureName;
			m_simpleObjects[i].m_textureNormalName = theModel.m_textureNormalName;
			m_simpleObjects[i].m_textureSkinName = theModel.m_textureSkinName;
			m_simpleObjects[i].m_shaderName = theModel.m_shaderName;
			
			m_simpleObjects[i].m_isMustUseDirectDispose = theModel.m_isMustUseDirectDispose;
			
			// Same lookup as in cloneFrom: only resources that are already loaded are attached.
			if(CoreAssets.m_manager.isLoaded(m_simpleObjects[i].m_meshName, Mesh3.class))
				m_simpleObjects[i].m_mesh = CoreAssets.m_manager.get(m_simpleObjects[i].m_meshName, Mesh3.class);
			
			if(m_simpleObjects[i].m_textureName!=null)
			if(CoreAssets.m_manager.isLoaded(m_simpleObjects[i].m_textureName, Texture.class))
				m_simpleObjects[i].m_texture = CoreAssets.m_manager.get(m_simpleObjects[i].m_textureName, Texture.class);
			
			if(m_simpleObjects[i].m_textureNormalName!=null)
			if(CoreAssets.m_manager.isLoaded(m_simpleObjects[i].m_textureNormalName, Texture.class))
				m_simpleObjects[i].m_texture_normal = CoreAssets.m_manager.get(m_simpleObjects[i].m_textureNormalName, Texture.class);
			
			if(m_simpleObjects[i].m_textureSkinName!=null)
			if(CoreAssets.m_manager.isLoaded(m_simpleObjects[i].m_textureSkinName, Texture.class))
				m_simpleObjects[i].m_texture_skin = CoreAssets.m_manager.get(m_simpleObjects[i].m_textureSkinName, Texture.class);
			
			if(CoreAssets.m_manager.isLoaded(m_simpleObjects[i].m_shaderName, ShaderProgram.class))
				m_simpleObjects[i].m_shader = CoreAssets.m_manager.get(m_simpleObjects[i].m_shaderName, ShaderProgram.class);
			
			if(m_simpleObjects[i].m_collisionMeshName!=null)
			if(CoreAssets.m_manager.isLoaded(m_simpleObjects[i].m_collisionMeshName, Mesh3.class))
				m_simpleObjects[i].m_meshCollision = CoreAssets.m_manager.get(m_simpleObjects[i].m_collisionMeshName, Mesh3.class);
		}
	}
	public void setType(int entityType)
	{
		m_type=entityType;
	}
	public void setModel(int entityType)
	{
		m_modelID=entityType;
	}
	/**
	 * Reads and applies the file cObjName and returns the parsed key/value map.
	 */
	public HashMap<String, String> load(String cObjName)
	{
		return LoadINI(cObjName);
	}
	/**
	 * Drops references, so any later call that touches these fields throws NullPointerException.
	 * Simple objects are disposed one by one and children recursively, though the child array
	 * itself is kept.
	 */
	public void dispose()
	{
		m_pos = null;
		m_dir = null;
		m_up = null;
		m_velVal = null;
		m_angle = null;
		m_pitch = null;
		m_roll = null;
		m_vel = null;
		m_transform = null;
		m_bbox = null;
		m_oobb = null;
		if(m_simpleObjects!=null)
		{
			for(int i=0;i<m_simpleObjects.length;i++)
			{
				m_simpleObjects[i].dispose();
				m_simpleObjects[i] = null;
			}
		}
		m_simpleObjects=null;
		if(m_child!=null)
			for(int i=0;i<m_child.length;i++)
				m_child[i].dispose();
	}
	/**
	 * Does not draw. For each visible simple object it prepares the view and light vectors for the
	 * shader and sets m_isPutToRender, which afterUpdate turns into a RenderBatch entry. With no
	 * visible simple object the flag stays false and nothing is queued.
	 */
	public void putToRender(Camera cam)
	{
		int count = m_simpleObjects.length;
		for(int i=0;i<count;i++)
		{
			if(m_simpleObjects[i]!=null && m_simpleObjects[i].m_isVisible)
			{
				m_simpleObjects[i].calculateViewLightVectorsForShader(cam,true,true,true);
				m_isPutToRender = true;
			}
		}
	}
	/**
	 * Draws immediately and bypasses the RenderBatch: each visible simple object gets its shader
	 * vectors computed and then renders itself.
	 */
	public void render(Camera cam)
	{
		int count = m_simpleObjects.length;
		for(int i=0;i<count;i++)
		{
			if(m_simpleObjects[i]!=null && m_simpleObjects[i].m_isVisible)
			{
				m_simpleObjects[i].calculateViewLightVectorsForShader(cam,true,true,true);
				m_simpleObjects[i].render(cam);
			}
		}
	}
	/**
	 * Rebuilds each visible simple object's world matrix and its inverse from m_transform, and
	 * refreshes its camera distance and texture scroll; invisible ones keep last frame's values. A
	 * joined model must come earlier in the array, so that its local matrix is already refreshed
	 * in this pass.
	 */
	public void updateSimpleObjects(float dt)
	{
		float temp;
		for(int i=0;i<m_simpleObjects.length;i++)
		{
			if(m_simpleObjects[i]!=null && m_simpleObjects[i].m_isVisible)
			{
				// Squared distance, summed per axis, from CoreGame.m_cam3D to the object's current
				// position plus the model's pos and shift; keeping it squared avoids a square
				// root.
				temp=m_pos[CoreWorld.m_now].x+m_simpleObjects[i].m_pos.x+m_simpleObjects[i].m_shift.x- CoreGame.m_cam3D.position.x;
				m_simpleObjects[i].m_dist2=temp*temp;
				temp=m_pos[CoreWorld.m_now].y+m_simpleObjects[i].m_pos.y+m_simpleObjects[i].m_shift.y- CoreGame.m_cam3D.position.y;
				m_simpleObjects[i].m_dist2+=temp*temp;
				temp=m_pos[CoreWorld.m_now].z+m_simpleObjects[i].m_pos.z+m_simpleObjects[i].m_shift.z- CoreGame.m_cam3D.position.z;
				m_simpleObjects[i].m_dist2+=temp*temp;
				
				// Scrolls only when a speed is set. The offset moves by speed * dt and is folded
				// back by 1 when it leaves -1..1: offset 0.95 with speed -0.2 and dt 0.5 gives
				// 1.05, then 0.05.
				if(m_simpleObjects[i].m_shiftU_persec!=0.0f)
				{
					m_simpleObjects[i].m_textureShiftU -= m_simpleObjects[i].m_shiftU_persec * dt;
					if(m_simpleObjects[i].m_textureShiftU>1.0f)
						m_simpleObjects[i].m_textureShiftU-=1.0f;
					if(m_simpleObjects[i].m_textureShiftU<-1.0f)
						m_simpleObjects[i].m_textureShiftU+=1.0f;
				}
				if(m_simpleObjects[i].m_shiftV_persec!=0.0f)
				{
					m_simpleObjects[i].m_textureShiftV -= m_simpleObjects[i].m_shiftV_persec * dt;
					if(m_simpleObjects[i].m_textureShiftV>1.0f)
						m_simpleObjects[i].m_textureShiftV-=1.0f;
					if(m_simpleObjects[i].m_textureShiftV<-1.0f)
						m_simpleObjects[i].m_textureShiftV+=1.0f;
				}
				// Both matrices restart from the identity each frame, so nothing accumulates
				// between frames; the world matrix then begins as a copy of the object's matrix.
				m_simpleObjects[i].m_transform.idt();
				m_simpleObjects[i].m_transform_local.idt();
				m_simpleObjects[i].m_transform.mul(m_transform);
				
				// The local chain starts from the joined model's local matrix, so the joined
				// model's position and rotations also move this model.
				if(m_simpleObjects[i].m_joinedTo!=-1)
					//погружение в иерархию соединения
					m_simpleObjects[i].m_transform_local.mul( m_simpleObjects[m_simpleObjects[i].m_joinedTo].m_transform_local );
				
				// Local order: translate by pos, then rotate roll about Z, angle about Y and pitch
				// about X, with degrees converted to radians.
				m_simpleObjects[i].m_transform_local.translate(m_simpleObjects[i].m_pos.x,m_simpleObjects[i].m_pos.y,m_simpleObjects[i].m_pos.z);
				
				m_simpleObjects[i].m_transform_local.rotateRad(0.0f,0.0f,1.0f,m_simpleObjects[i].m_roll*0.017453292f);
				m_simpleObjects[i].m_transform_local.rotateRad(0.0f,1.0f,0.0f,m_simpleObjects[i].m_angle*0.017453292f);
				m_simpleObjects[i].m_transform_local.rotateRad(1.0f,0.0f,0.0f,m_simpleObjects[i].m_pitch*0.017453292f);
				
				// Combines the object's matrix with the local one inside the world matrix's
				// values. Shift and scale are then applied in the model's own rotated frame.
				Matrix4TS.mul(m_simpleObjects[i].m_transform.val,m_simpleObjects[i].m_transform_local.val);
				
				m_simpleObjects[i].m_transform.translate(m_simpleObjects[i].m_shift.x,m_simpleObjects[i].m_shift.y,m_simpleObjects[i].m_shift.z);
				if(m_simpleObjects[i].m_isScaled)	//если параметр скейла (массштаба) не равен 1, тогда модели определено масштабирование
				{
					m_simpleObjects[i].m_transform.scale(m_simpleObjects[i].m_scale.x,m_simpleObjects[i].m_scale.y,m_simpleObjects[i].m_scale.z);
				}
				// The inverse starts as a copy of the world matrix and is inverted in place. Any
				// exception is dropped, so the remaining models are still processed this frame.
				try
				{
					m_simpleObjects[i].m_transformInv.set(m_simpleObjects[i].m_transform);
					m_simpleObjects[i].m_transformInv.inv();
				}
				catch(Exception e){}
			}
		}
	}
	//возвращает радиус, в пределах которого простые объекты этой модельки нарисованы
	public float getBoundingRadius() {return m_radius;}
	/**
	 * The cast holds because every m_pos slot is created as a Vector3TS.
	 */
	public Vector3TS getBoundingSphereCenter() {return (Vector3TS) posNow();}
	/**
	 * These return the live slot vectors, not copies, so changing the result moves the object.
	 */
	public Vector3 posNow() {return m_pos[CoreWorld.m_now];}
	public Vector3 posPrev() {return m_pos[CoreWorld.m_next];}
	public Vector3 posNext() {return m_pos[CoreWorld.m_next];}
	public Vector3 dirNow() {return m_dir[CoreWorld.m_now];}
	public Vector3 dirNext() {return m_dir[CoreWorld.m_next];}
	public float angle() {return m_angle[CoreWorld.m_now];}
	public float pitch() {return m_pitch[CoreWorld.m_now];}
	/**
	 * Writes current plus step into the next slot, replacing whatever the next slot held.
	 */
	public void angleAdd(float _angleStepFix) {m_angle[CoreWorld.m_next] =  m_angle[CoreWorld.m_now] + _angleStepFix;}
	
	float m_rotateSpeed = 90.0f;	//deg/sec
	protected float m_angleWant = 0.0f;
	protected float m_pitchWant = 0.0f;
	protected float m_rollWant = 0.0f;
	/**
	 * Clamps the requested roll change to what m_rotateSpeed allows within dt, stores that step in
	 * m_rollWant and returns the part still left. Example: speed 90 and dt 0.1 allow 9 degrees, so
	 * a request of 20 stores 9 and returns 11, and a request of -5 stores -5 and returns 0.
	 */
	public float rollAddRequest(float roll, float dt)
	{
		float rollnew = roll;
		float speed = m_rotateSpeed*dt;

		if(roll>0.0f)
		{
			if(roll>speed) {rollnew = speed;}
			else {rollnew = roll;}
		}
		else if(roll<0.0f)
		{
			if(roll<(-speed)) {rollnew = -speed;}
			else {rollnew = roll;}
		}
		else
			rollnew = 0.0f;
		m_rollWant = rollnew;
		return roll-rollnew;
	}
	/**
	 * Same clamping as rollAddRequest; the allowed step goes into m_pitchWant.
	 */
	public float pitchAddRequest(float pitch, float dt)
	{
		float pitchnew = pitch;
		float speed = m_rotateSpeed*dt;

		if(pitch>0.0f)
		{
			if(pitch>speed) {pitchnew = speed;}
			else {pitchnew = pitch;}
		}
		else if(pitch<0.0f)
		{
			if(pitch<(-speed)) {pitchnew = -speed;}
			else {pitchnew = pitch;}
		}
		else
			pitchnew = 0.0f;
		m_pitchWant = pitchnew;
		return pitch-pitchnew;
	}
	/**
	 * Same clamping, but m_angleWant receives the negated step: a request of 20 with 9 allowed
	 * stores -9 and returns 11.
	 */
	public float angleAddRequest(float _angleStepFix, float dt)
	{
		float anglenew = _angleStepFix;
		float speed = m_rotateSpeed*dt;
		
		if(_angleStepFix>0.0f)
		{
			if(_angleStepFix>speed) {anglenew = speed;}
			else {anglenew = _angleStepFix;}
		}
		else if(_angleStepFix<0.0f)
		{
			if(_angleStepFix<(-speed)) {anglenew = -speed;}
			else {anglenew = _angleStepFix;}
		}
		else
			anglenew = 0.0f;
		m_angleWant = -anglenew;
		return _angleStepFix-anglenew;
	}
	public void setInitAngle(float _angle) {m_angle[CoreWorld.m_now] = _angle;}
	public void setObjectID(int _id) {m_objectID=_id;}
	/**
	 * m_isVisible becomes true for VISIBLE1 through DISAPPEAR (3 to 9). It becomes false for
	 * UNKNOWN, WAIT_APPEAR, BEFORE_APPEAR, INVISIBLE and any value outside the constants.
	 */
	public void setState(int _state) {m_state=_state;if(m_state>=STATE_VISIBLE1 && m_state<=STATE_DISAPPEAR) m_isVisible=true; else m_isVisible=false;}
	/**
	 * Does nothing when there are no simple objects or id is past the end; otherwise the simple
	 * object writes its result into vecIn.
	 */
	public void getSimpleObjectDir2(Vector3 vecIn, int id)
	{
		if(m_simpleObjects!=null && m_simpleObjects.length>id)
			m_simpleObjects[id].getSimpleObjectDir2(vecIn);
	}
	public void getSimpleObjectDir(Vector3 vecIn, int id)
	{
		if(m_simpleObjects!=null && m_simpleObjects.length>id)
			m_simpleObjects[id].getSimpleObjectDir(vecIn);
	}
	//точка на оси Z простого объекта, переведённая его матрицей трансформации
	public void getSimpleObjectTransformVecScaleZ(Vector3 vecIn, int id, float scaleZ)
	{
		// Unlike the Dir methods, this assumes m_simpleObjects is not null.
		if(m_simpleObjects.length>id)
		{
			// When the world matrix includes the model's scale, dividing by scale.z cancels it, so
			// the point lands scaleZ units along the model's Z axis. For example, scaleZ 4 with
			// scale.z 2 gives a local z of 2, which the scale restores to 4.
			vecIn.set(0.0f,0.0f,scaleZ/m_simpleObjects[id].m_scale.z);
			vecIn.mul(m_simpleObjects[id].m_transform);
		}
	}
	/**
	 * Tests the ray against each simple object and keeps the hit nearest to ray.origin by squared
	 * distance. intersection and collisionNoTrans are written only when a hit is kept, so on false
	 * they hold their old values; collisionNoTrans may be null.
	 */
	public boolean checkCollision(Ray ray, Vector3 intersection, Vector3 collisionNoTrans)
	{
		boolean hasCollision = false;
		for(int i=0,ic=m_simpleObjects.length;i<ic;i++)
			if(m_simpleObjects[i].checkCollision(ray, s_hit, s_hitLocal) && (!hasCollision || s_hit.dst2(ray.origin) < intersection.dst2(ray.origin))) { hasCollision = true; intersection.set(s_hit); if(collisionNoTrans!=null) collisionNoTrans.set(s_hitLocal); }
		return hasCollision;
	}
	/**
	 * Segment form of checkCollision, with the same nearest-hit rule measured from rayStart.
	 */
	public boolean checkCollision2(Vector3 rayStart, Vector3 rayEnd, Vector3 intersection, Vector3 collisionNoTrans)
	{
		boolean hasCollision = false;
		for(int i=0,ic=m_simpleObjects.length;i<ic;i++)
			if(m_simpleObjects[i].checkCollision2(rayStart, rayEnd, s_hit, s_hitLocal) && (!hasCollision || s_hit.dst2(rayStart) < intersection.dst2(rayStart))) { hasCollision = true; intersection.set(s_hit); if(collisionNoTrans!=null) collisionNoTrans.set(s_hitLocal); }
		return hasCollision;
	}
	
	//-------------------------------- INI LOADER ---------------------------------------
	//загрузка файла cObjName в HashMap<String, String> _params
	
	public HashMap<String, String>LoadINI(String cObjName)
	{
		// Collects the key=value lines of cObjName into a map, then hands the map to LoadHashMap,
		// which builds the object. The map is returned so callers can read further keys.
		HashMap<String, String> _params = new HashMap<String, String>();
		FileHandle fileHandle = Gdx.files.internal(cObjName);
		try
		{
		    // Any failure while opening or reading, including a missing internal file, is rethrown
		    // as a GdxRuntimeException naming the file.
		    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileHandle.read(), "UTF-8"));
		    String line;
			String[] split;
			String[] split2;
		    while ((line = bufferedReader.readLine()) != null)
		    {
				// Only lines whose very first character is # count as comments; an indented # line
				// is still split.
				if(line.startsWith("#")) continue;
				// A line with exactly one = gives a key and a value: 'Mesh.count = 2 # meshes'
				// yields key 'Mesh.count' and value '2'. A line with no =, or with nothing after
				// it as in 'a=', splits into one part and is ignored. A repeated key keeps its
				// last value.
				split = line.split("=");
		        if(split.length==2)
		        {
					split2 = split[1].split("#");
					_params.put(split[0].trim(), split2[0].trim());
				}
				else
				if(split.length>2)
				{
					// Two or more = signs only print a warning with the parts, and the line is not
					// stored.
					System.out.println("!!!!!!!!!!!!!!!!! WARNING at loading "+cObjName+" file !!!!!!!!!!!!!!!!!!!!!");
					System.out.println("\tsplit.length="+split.length);
					for(int i=0;i<split.length;i++) System.out.println("\t\tsplit["+i+"]="+split[i]);
				}
		    }
		    bufferedReader.close();
		}
		catch(Exception ex){throw new GdxRuntimeException("Error reading file: " + cObjName, ex);}
		
		return LoadHashMap(_params, cObjName);
	}

	/**
	 * Reads every key for one mesh under the prefix _name (such as Mesh.0), queues the mesh,
	 * textures and shader on the asset manager, and fills theModel. Returns true when any ambient,
	 * diffuse, specular, specular power or outline color key was present.
	 */
	private boolean readModelParamsHashMap(HashMap<String, String> _params, String _name, CoreModel theModel, boolean isUseTangent, boolean isUseNormals, boolean isUseUV, int colorDWORDS)
	{
		boolean isMaterialParamsPresent = false;
		
	    String _meshName = null;
		// Each key is built in s_sb and the buffer is cleared right after. .name has no presence
		// check, so a missing key passes null as the mesh name.
		s_sb.append(_name).append(".name");
	    _meshName = _params.get(s_sb.toString());	//meshName
		s_sb.setLength(0);
		
		String currentInfo = null;
		String _textureName = null;
		s_sb.append(_name).append(".texture");
		if(_params.containsKey(s_sb.toString()))
			_textureName = _params.get(s_sb.toString());
		s_sb.setLength(0);
		// The value is parsed only as a check: a non-integer throws NumberFormatException, and the
		// number itself is not kept.
		s_sb.append(_name).append(".texture.mipmap");
		if(_params.containsKey(s_sb.toString()))
			Integer.parseInt(_params.get(s_sb.toString()));
		s_sb.setLength(0);
		s_sb.append(_name).append(".texture.minFilter");
		if(_params.containsKey(s_sb.toString()))
			currentInfo = _params.get(s_sb.toString()).toLowerCase();
		s_sb.setLength(0);
		s_sb.append(_name).append(".texture.maxFilter");
		if(_params.containsKey(s_sb.toString()))
			currentInfo = _params.get(s_sb.toString()).toLowerCase();
		s_sb.setLength(0);
		s_sb.append(_name).append(".texture.wrapU");
		if(_params.containsKey(s_sb.toString()))
			currentInfo = _params.get(s_sb.toString()).toLowerCase();
		s_sb.setLength(0);
		s_sb.append(_name).append(".texture.wrapV");
		if(_params.containsKey(s_sb.toString()))
			currentInfo = _params.get(s_sb.toString()).toLowerCase();
		s_sb.setLength(0);
		
		String _textureNormalName = null;
		s_sb.append(_name).append(".normal");
		if(_params.containsKey(s_sb.toString()))
			_textureNormalName = _params.get(s_sb.toString());	//normalName
		s_sb.setLength(0);
		
		String _meshCollisionName = null;
		s_sb.append(_name).append(".collision");
		if(_params.containsKey(s_sb.toString()))
			_meshCollisionName = _params.get(s_sb.toString());
		s_sb.setLength(0);
		
		// Texture names pass through CoreSettings before loading, so the queued file name can
		// differ from the one in the map.
		_textureName = CoreSettings.getTextureNameBySetting(_textureName);
		_textureNormalName = CoreSettings.getTextureNameBySetting(_textureNormalName);
		
		{
			// Per-mesh flags start from the object-level values passed in. They are overridden by
			// .use_tangent, .use_normals and .use_uv (0 means false, any other integer true) and
			// by the number in .use_color.
			LoaderMesh.Parameter paramMesh = new LoaderMesh.Parameter();
			paramMesh.m_isUseTangent=isUseTangent;
			paramMesh.m_isUseNormals=isUseNormals;
			paramMesh.m_isUseUV=isUseUV;
			paramMesh.m_colorDWORDS = colorDWORDS;
			s_sb.append(_name).append(".use_tangent");
			if(_params.containsKey(s_sb.toString()))
				paramMesh.m_isUseTangent = (Integer.parseInt(_params.get(s_sb.toString()))==0)?false:true;
			s_sb.setLength(0);
			s_sb.append(_name).append(".use_normals");
			if(_params.containsKey(s_sb.toString()))
				paramMesh.m_isUseNormals = (Integer.parseInt(_params.get(s_sb.toString()))==0)?false:true;
			s_sb.setLength(0);
			s_sb.append(_name).append(".use_uv");
			if(_params.containsKey(s_sb.toString()))
				paramMesh.m_isUseUV = (Integer.parseInt(_params.get(s_sb.toString()))==0)?false:true;
			s_sb.setLength(0);
			s_sb.append(_name).append(".use_color");
			if(_params.containsKey(s_sb.toString()))
				paramMesh.m_colorDWORDS = Integer.parseInt(_params.get(s_sb.toString()));
			
			s_sb.setLength(0);
			// With a GL 3.0 context, .shader_300 is preferred and .shader is the fallback; without
			// one, only .shader is read. Either way, currentInfo ends up holding the shader name.
			if(Gdx.gl30!=null)
			{
				s_sb.append(_name).append(".shader_300");
				if(_params.containsKey(s_sb.toString())) { currentInfo = _params.get(s_sb.toString());}
				else { s_sb.setLength(0); s_sb.append(_name).append(".shader"); currentInfo = _params.get(s_sb.toString()); }
			}
			else
			{s_sb.append(_name).append(".shader"); currentInfo = _params.get(s_sb.toString());}
			s_sb.setLength(0);
			
			//загрузка ресурсов текстуры
			TextureLoader.TextureParameter tParam = new TextureLoader.TextureParameter ();tParam.genMipMaps=true;
			// Diffuse textures load with mipmaps, linear min and mag filtering, and repeat
			// wrapping in both directions.
			tParam.minFilter=Texture.TextureFilter.Linear;tParam.magFilter=Texture.TextureFilter.Linear;
			tParam.wrapU=Texture.TextureWrap.Repeat;tParam.wrapV=Texture.TextureWrap.Repeat;
			
			// This only queues the load, which the manager performs later; theModel receives just
			// the names here.
			CoreAssets.m_manager.load(_meshName, Mesh3.class, paramMesh);
			if(_meshCollisionName!=null)
			{
				// The collision mesh is queued without tangents, UV or vertex color; its normals
				// keep the parameter's own default.
				LoaderMesh.Parameter paramMeshCollision = new LoaderMesh.Parameter();
				paramMeshCollision.m_isUseTangent=false;
				paramMeshCollision.m_isUseUV=false;
				paramMeshCollision.m_colorDWORDS=0x0;
				CoreAssets.m_manager.load(_meshCollisionName, Mesh3.class, paramMeshCollision);
			}
			if(_textureName!=null)
			{
				CoreAssets.m_manager.load(_textureName, Texture.class, tParam);
			}
			if(_textureNormalName!=null)
			{
				// The normal map gets a parameter of its own: the queued diffuse texture reads tParam at load time.
				tParam = new TextureLoader.TextureParameter ();tParam.genMipMaps=true;
				tParam.minFilter=Texture.TextureFilter.Linear;tParam.magFilter=Texture.TextureFilter.Linear;
				tParam.wrapU=Texture.TextureWrap.ClampToEdge;tParam.wrapV=Texture.TextureWrap.ClampToEdge;
				CoreAssets.m_manager.load(_textureNormalName, Texture.class, tParam);
			}
			//load the shader
			CoreAssets.m_manager.load(currentInfo, ShaderProgram.class);
			//выставляем в модель имена загруженных ресурсов
			theModel.setNames(_meshName,_textureName,_textureNormalName,currentInfo,_meshCollisionName);
			
			theModel.setOwnerObject(this);
		}
		
		// Position keys are required: a missing .pos.x, .pos.y or .pos.z hands null to
		// Float.parseFloat, which throws.
		s_sb.append(_name).append(".pos.x"); float x = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
		s_sb.append(_name).append(".pos.y"); float y = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
		s_sb.append(_name).append(".pos.z"); float z = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
		theModel.m_pos.set(x,y,z);
		
		// Angles and scale components are optional, and absent ones keep theModel's current
		// values; the texture scroll speeds below fall back to 0 instead.
		s_sb.append(_name).append(".angle");if(_params.containsKey(s_sb.toString()))
			theModel.m_angle =  Float.parseFloat(_params.get(s_sb.toString()));
		s_sb.setLength(0);
		s_sb.append(_name).append(".pitch");if(_params.containsKey(s_sb.toString()))
			theModel.m_pitch =  Float.parseFloat(_params.get(s_sb.toString()));
		s_sb.setLength(0);
		s_sb.append(_name).append(".roll");if(_params.containsKey(s_sb.toString()))
			theModel.m_roll =  Float.parseFloat(_params.get(s_sb.toString()));
		s_sb.setLength(0);
		
		s_sb.append(_name).append(".scale.x");if(_params.containsKey(s_sb.toString()))
			theModel.m_scale.x =  Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
		s_sb.append(_name).append(".scale.y");if(_params.containsKey(s_sb.toString()))
			theModel.m_scale.y =  Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
		s_sb.append(_name).append(".scale.z");if(_params.containsKey(s_sb.toString()))
			theModel.m_scale.z =  Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
		
		// .shift.x switches on the whole vector: once it exists, .shift.y and .shift.z must exist
		// too.
		s_sb.append(_name).append(".shift.x"); if(_params.containsKey(s_sb.toString())) {
				x = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
				s_sb.append(_name).append(".shift.y"); y = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
				s_sb.append(_name).append(".shift.z"); z = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
				theModel.m_shift.set(x,y,z);}
		s_sb.setLength(0);
		
		s_sb.append(_name).append(".shift.texture.U.persec"); if(!_params.containsKey(s_sb.toString())) theModel.m_shiftU_persec = 0.0f; else
			theModel.m_shiftU_persec = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
		s_sb.append(_name).append(".shift.texture.V.persec"); if(!_params.containsKey(s_sb.toString())) theModel.m_shiftV_persec = 0.0f; else
			theModel.m_shiftV_persec = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);

		// Material colors come in r, g, b groups switched on by the .r key, which then requires
		// the other two. If any component is above 1, the group is read as 0..255 and all three
		// are divided: (255, 128, 0) becomes (1, 0.502, 0), while (1, 0.5, 0.2) stays as it is.
		s_sb.append(_name).append(".Material.Ambient.r"); if(_params.containsKey(s_sb.toString())) {isMaterialParamsPresent=true;
			theModel.m_ambient.x = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
			s_sb.append(_name).append(".Material.Ambient.g"); theModel.m_ambient.y = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
			s_sb.append(_name).append(".Material.Ambient.b"); theModel.m_ambient.z = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
			//значения больше 1 считаются заданными в диапазоне 0..255
			if(theModel.m_ambient.x>1.0f || theModel.m_ambient.y>1.0f || theModel.m_ambient.z>1.0f)
			{theModel.m_ambient.x/=255.0f;theModel.m_ambient.y/=255.0f;theModel.m_ambient.z/=255.0f;}
		}
		s_sb.setLength(0);
		s_sb.append(_name).append(".Material.Diffuse.r"); if(_params.containsKey(s_sb.toString())) {isMaterialParamsPresent=true;
			theModel.m_diffuse.x = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
			s_sb.append(_name).append(".Material.Diffuse.g"); theModel.m_diffuse.y = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
			s_sb.append(_name).append(".Material.Diffuse.b"); theModel.m_diffuse.z = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
			if(theModel.m_diffuse.x>1.0f || theModel.m_diffuse.y>1.0f || theModel.m_diffuse.z>1.0f)
			{theModel.m_diffuse.x/=255.0f;theModel.m_diffuse.y/=255.0f;theModel.m_diffuse.z/=255.0f;}
		}
		s_sb.setLength(0);
		s_sb.append(_name).append(".Material.Specular.r"); if(_params.containsKey(s_sb.toString())) {isMaterialParamsPresent=true;
			theModel.m_specular.x = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
			s_sb.append(_name).append(".Material.Specular.g"); theModel.m_specular.y = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
			s_sb.append(_name).append(".Material.Specular.b"); theModel.m_specular.z = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
			if(theModel.m_specular.x>1.0f || theModel.m_specular.y>1.0f || theModel.m_specular.z>1.0f)
			{theModel.m_specular.x/=255.0f;theModel.m_specular.y/=255.0f;theModel.m_specular.z/=255.0f;}
		}
		s_sb.setLength(0);
		// Overrides the specular power seeded from the Object.Material keys.
		s_sb.append(_name).append(".Material.SpecularPower"); if(_params.containsKey(s_sb.toString())) {isMaterialParamsPresent=true;
			theModel.m_specularPower = Float.parseFloat(_params.get(s_sb.toString()));
		}s_sb.setLength(0);
		
		//Например:
		//Mesh.0.Outline.dotfactor=0.99
		//Mesh.0.Outline.Color.r=0.0
		//Mesh.0.Outline.Color.g=0.0
		//Mesh.0.Outline.Color.b=0.0
		//Mesh.0.Outline.Color.a=1.0
		s_sb.append(_name).append(".Outline.dotfactor"); if(_params.containsKey(s_sb.toString()))
		{
			theModel.m_outlineDotFactor = Float.parseFloat(_params.get(s_sb.toString()));
		}s_sb.setLength(0);
		// Outline color follows the same 0..255 rule over four components, alpha included. Without
		// .Outline.Color.r the color is set to opaque black, and .Outline.dotfactor alone does not
		// count as material data for the return value.
		s_sb.append(_name).append(".Outline.Color.r"); if(_params.containsKey(s_sb.toString())) {isMaterialParamsPresent=true;
			theModel.m_outline.r = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
			s_sb.append(_name).append(".Outline.Color.g"); theModel.m_outline.g = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
			s_sb.append(_name).append(".Outline.Color.b"); theModel.m_outline.b = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
			s_sb.append(_name).append(".Outline.Color.a"); theModel.m_outline.a = Float.parseFloat(_params.get(s_sb.toString()));s_sb.setLength(0);
			if(theModel.m_outline.r>1.0f || theModel.m_outline.g>1.0f || theModel.m_outline.b>1.0f || theModel.m_outline.a>1.0f)
			{theModel.m_outline.r/=255.0f;theModel.m_outline.g/=255.0f;theModel.m_outline.b/=255.0f;theModel.m_outline.a/=255.0f;}
		}
		else	//по умолчанию (0,0,0,1)
			theModel.m_outline.set(0.0f,0.0f,0.0f,1.0f);
		s_sb.setLength(0);
		
		// Any nonzero .Blended turns blending on, along with lighting on, fog off, m_useColorMult
		// -1 and texture shift off. .Blended=0 turns blending off and leaves the other flags
		// unchanged.
		s_sb.append(_name).append(".Blended");
		if(_params.containsKey(s_sb.toString()))
		{
			theModel.m_isBlended = (Integer.parseInt(_params.get(s_sb.toString()))==0)?false:true;
			if(theModel.m_isBlended==true)
			{
				theModel.m_isUseLight=true;
				theModel.m_isUseFog=false;
				theModel.m_useColorMult=-1;
				theModel.m_isUseTextureShift=false;
			}
		}
		
		s_sb.setLength(0);
		s_sb.append(_name).append(".Alpha");
		if(_params.containsKey(s_sb.toString()))
		{
			theModel.m_alpha =  Float.parseFloat(_params.get(s_sb.toString()));
			// Read after .Blended, so an alpha below 1 forces blending and the same flag set even
			// when .Blended=0 was given.
			if(theModel.m_alpha < 1.0f && theModel.m_isBlended==false)
			{
				theModel.m_isBlended = true;
				theModel.m_isUseLight=true;
				theModel.m_isUseFog=false;
				theModel.m_useColorMult=-1;
				theModel.m_isUseTextureShift=false;
			}
		}
		
		s_sb.setLength(0);
		// An index into the same simple-object array; -1 means the model is not joined.
		s_sb.append(_name).append(".joined_to");
		if(_params.containsKey(s_sb.toString()))
		{
			theModel.m_joinedTo =  Integer.parseInt(_params.get(s_sb.toString()));
		}
		else
			theModel.m_joinedTo = -1;
		
		s_sb.setLength(0);
		
		return isMaterialParamsPresent;
	}
	
	/**
	 * Builds the object from the parsed map: object-level material and vertex-format defaults,
	 * custom parameters, Mesh.count simple objects, then Child.count children loaded from their
	 * own files.
	 */
	public HashMap<String, String>LoadHashMap(HashMap<String, String> _params, String _fileName)
	{
	    // Material defaults are white with specular power 1, unless Object.Material.Ambient.r is
	    // present. In that case all nine color keys and Object.Material.SpecularPower are
	    // required, and each triple is scaled down from 0..255 when any component exceeds 1.
	    float ma_r=1.0f,ma_g=1.0f,ma_b=1.0f,md_r=1.0f,md_g=1.0f,md_b=1.0f,ms_r=1.0f,ms_g=1.0f,ms_b=1.0f,msp=1.0f;
	    
	    if(_params.containsKey("Object.Material.Ambient.r"))
	    {
	    	ma_r = Float.parseFloat(_params.get("Object.Material.Ambient.r"));
	    	ma_g = Float.parseFloat(_params.get("Object.Material.Ambient.g"));
	    	ma_b = Float.parseFloat(_params.get("Object.Material.Ambient.b"));
	    	md_r = Float.parseFloat(_params.get("Object.Material.Diffuse.r"));
	    	md_g = Float.parseFloat(_params.get("Object.Material.Diffuse.g"));
	    	md_b = Float.parseFloat(_params.get("Object.Material.Diffuse.b"));
	    	ms_r = Float.parseFloat(_params.get("Object.Material.Specular.r"));
	    	ms_g = Float.parseFloat(_params.get("Object.Material.Specular.g"));
	    	ms_b = Float.parseFloat(_params.get("Object.Material.Specular.b"));
	    	if(ma_r>1.0f||ma_g>1.0f||ma_b>1.0f)
	    	{
	    		ma_r/=255.0f;
	    		ma_g/=255.0f;
	    		ma_b/=255.0f;
	    	}
	    	if(md_r>1.0f||md_g>1.0f||md_b>1.0f)
	    	{
	    		md_r/=255.0f;
	    		md_g/=255.0f;
	    		md_b/=255.0f;
	    	}
	    	if(ms_r>1.0f||ms_g>1.0f||ms_b>1.0f)
	    	{
	    		ms_r/=255.0f;
	    		ms_g/=255.0f;
	    		ms_b/=255.0f;
	    	}
	    	msp=Float.parseFloat(_params.get("Object.Material.SpecularPower"));
	    }
	    
		// Each custom parameter is set to -1 when its key is absent, overwriting any earlier
		// value.
		if(_params.containsKey("Object.customParam.0"))
		m_customParam0 = Integer.parseInt(_params.get("Object.customParam.0"));
		else m_customParam0 = -1;
		if(_params.containsKey("Object.customParam.1"))
		m_customParam1 = Integer.parseInt(_params.get("Object.customParam.1"));
		else m_customParam1 = -1;
		if(_params.containsKey("Object.customParam.2"))
		m_customParam2 = Integer.parseInt(_params.get("Object.customParam.2"));
		else m_customParam2 = -1;
		
		// Object-wide vertex format defaults are tangents, normals and UV on and no color; each
		// mesh can override them.
		boolean isUseTangent = true;
		boolean isUseNormals = true;
		boolean isUseUV = true;
		int colorDWORDS = 0;
		
		if(_params.containsKey("Object.use_tangent"))
			isUseTangent = (Integer.parseInt(_params.get("Object.use_tangent"))==0)?false:true;
		if(_params.containsKey("Object.use_normals"))
			isUseNormals = (Integer.parseInt(_params.get("Object.use_normals"))==0)?false:true;
		if(_params.containsKey("Object.use_uv"))
			isUseUV = (Integer.parseInt(_params.get("Object.use_uv"))==0)?false:true;
		if(_params.containsKey("Object.use_color"))
			colorDWORDS = Integer.parseInt(_params.get("Object.use_color"));
		
		// Required: a missing Mesh.count hands null to Integer.parseInt, which throws
		// NumberFormatException.
		int numberOfMeshes = Integer.parseInt(_params.get("Mesh.count"));
		
		m_simpleObjects = new CoreModel[numberOfMeshes];
		for(int i =0;i < numberOfMeshes;i++)
		{
			m_simpleObjects[i] = new CoreModel();
			// Each simple object is seeded with the object-level material before its own keys can
			// override it.
			m_simpleObjects[i].m_ambient.set(ma_r,ma_g,ma_b);
			m_simpleObjects[i].m_diffuse.set(md_r,md_g,md_b);
			m_simpleObjects[i].m_specular.set(ms_r,ms_g,ms_b);
			m_simpleObjects[i].m_specularPower = msp;
			readModelParamsHashMap(_params, "Mesh." + i, m_simpleObjects[i], isUseTangent, isUseNormals, isUseUV, colorDWORDS);
				// A join must point to an earlier mesh, because updateSimpleObjects reads the
				// joined model's local matrix in the same pass. A self or later index is only
				// logged, and loading continues.
				if(m_simpleObjects[i].m_joinedTo>=i)
					//if error - show number of error mesh
					log("Join error in ["+_fileName+"] : joined to wrong model. m_simpleObjects["+i+"].m_joinedTo=="+m_simpleObjects[i].m_joinedTo);
		}
		
		if(_params.containsKey("Child.count"))
		{
			int numberOfChild = Integer.parseInt(_params.get("Child.count"));
			m_child = new CoreObject[numberOfChild];
			//читаем по списку значения имён
			for(int i=0;i<numberOfChild;i++)
			{
				String tempChild;
				// s_sb is cleared before the child loads, because the recursive load reuses the
				// same static buffer.
				s_sb.append("Child.").append(i).append(".name");
				tempChild = _params.get(s_sb.toString());s_sb.setLength(0);
				m_child[i] = new CoreObject();
				// Each child is a new CoreObject that reads its own file through load, so nesting
				// goes as deep as the files do. afterLoadingInit later links the child to this
				// parent.
				m_child[i].load(tempChild);
			}
		}
		
		return _params;
	}
	
	/**
	 * Sends the message to CoreGame.log0 under the tag CoreObject.
	 */
	public void log(String message)
	{
		CoreGame.log0("CoreObject", message);
	}
}
