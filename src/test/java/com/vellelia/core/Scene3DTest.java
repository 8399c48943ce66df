/*
 * Exercises the 3-D scene code on Robolectric with a GL that records its calls: tests load the
 * fixture object scene/thing.ini (three plates) or other assets under scene/, then check bounding
 * volumes, ray and segment hits, shader source, the draw order of RenderBatch2020 and
 * RenderBatch2019, CoreModelCache and CoreObjectBatcher output, decal grouping, billboard
 * animation, shadow-map setup and the world's two stages. setUp installs the recording GL, routes
 * internal files to the classpath, fixes a camera at z = 20 looking at the origin and creates the
 * asset manager, in that order. The static calls list and failFramebuffers are shared by all
 * tests, so tests clear calls right before the part they measure and reset failFramebuffers in
 * finally.
 */
package com.vellelia.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.GL20StandIn;

/** The 3-D scene as a caller builds it: an object from its .ini, its boxes and collisions, the two render batches, the vertex cache and the object batcher. */
@RunWith(RobolectricTestRunner.class)
public class Scene3DTest {
	/** glBindTexture / glUseProgram / draw calls seen since the last clear. */
	static final List<String> calls = new ArrayList<>();
	/**
	 * How many of the next glCheckFramebufferStatus calls answer 0 instead of reaching
	 * GL20StandIn; each such answer uses one up.
	 */
	static int failFramebuffers;

	/**
	 * Wraps a fresh GL20StandIn: texture binds log the handle in a[1], the argument after the
	 * target, programs log a[0], both draw calls log "draw", and the call then goes on to
	 * GL20StandIn. Unwrapping InvocationTargetException lets GL20StandIn's own exception reach the
	 * caller instead of the reflection wrapper.
	 */
	static GL20 recordingGL() {
		GL20 standIn = GL20StandIn.create();
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (p, m, a) -> {
			switch (m.getName()) {
			case "glBindTexture":
				calls.add("tex" + a[1]);
				break;
			case "glUseProgram":
				calls.add("prog" + a[0]);
				break;
			case "glDrawArrays":
			case "glDrawElements":
				calls.add("draw");
				break;
			case "glCheckFramebufferStatus":
				if (failFramebuffers > 0) {
					failFramebuffers--;
					// Returning here skips GL20StandIn, so the framebuffer reads as incomplete.
					return 0;
				}
				break;
			default:
			}
			try {
				return m.invoke(standIn, a);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	PerspectiveCamera cam;

	@Before
	public void setUp() {
		TestGdx.init();
		// Each test gets a fresh recording GL over its own GL20StandIn.
		Gdx.gl = Gdx.gl20 = recordingGL();
		Application app = RuntimeEnvironment.getApplication();
		// the fixtures under src/test/resources serve as the game's internal assets
		Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false) {
			@Override
			public FileHandle internal(String path) {
				return classpath(path);
			}
		};
		// Field of view 67 and a 100 by 100 viewport; with the camera at z = 20 looking down -z,
		// objects at larger z are nearer to it.
		cam = new PerspectiveCamera(67, 100, 100);
		cam.position.set(0, 0, 20);
		cam.lookAt(0, 0, 0);
		cam.update();
		CoreGame.m_cam3D = cam;
		CoreAssets.initAssetManager();
	}

	static CoreObject loadThing() {
		CoreObject obj = new CoreObject();
		obj.load("scene/thing.ini");
		// finishLoading blocks until the queued assets are in, so afterLoadingInit runs with them
		// present.
		CoreAssets.m_manager.finishLoading();
		obj.afterLoadingInit();
		return obj;
	}

	int handle(Texture t) {
		return t.getTextureObjectHandle();
	}

	@Test
	public void objectLoadsFromItsIniWithBoxesAndCollision() {
		CoreObject obj = loadThing();
		assertEquals(7, obj.m_customParam0);
		assertEquals(3, obj.m_simpleObjects.length);
		CoreModel plate = obj.m_simpleObjects[0];
		assertEquals(6, plate.m_mesh.getNumVertices());
		assertNotNull(plate.m_texture_normal);
		assertEquals(Texture.TextureWrap.Repeat, plate.m_texture.getUWrap());
		// The diffuse texture repeats while the normal map clamps to edge.
		assertEquals(Texture.TextureWrap.ClampToEdge, plate.m_texture_normal.getUWrap());
		assertTrue(plate.m_shader.isCompiled());
		assertTrue(plate.m_shader.getVertexShaderSource().contains("u_mvMatrix"));
		assertEquals(1f, obj.m_simpleObjects[1].m_diffuse.x, 0f);
		assertEquals(0f, obj.m_simpleObjects[1].m_diffuse.y, 0f);

		// plates: [-1,1]^2 at 0, twice that size at x=-3, and one at (3,0,1)
		assertEquals(new Vector3(-5, -2, 0), obj.m_bbox.min);
		// The large plate at x = -3 spans -5..-1 in x and -2..2 in y, the last plate spans 2..4 in
		// x at z = 1, giving min (-5, -2, 0) and max (4, 2, 1).
		assertEquals(new Vector3(4, 2, 1), obj.m_bbox.max);
		// 2√2 + 3 is the large plate's corner reach 2√2 from its centre plus that centre's
		// distance 3 from the origin; the last plate reaches only √10 + √2 ≈ 4.58.
		assertEquals(2f * (float) Math.sqrt(2) + 3f, obj.getBoundingRadius(), 1e-4f);
		// The oriented box is the whole bounding box, 9 × 4 × 1, not the plates one by one.
		assertEquals(9f * 4f * 1f, obj.m_oobb.GetVolume(), 1e-4f);
		// (3.5, 1.5, 0.5) lies on no plate, since the last plate stops at y = 1, but it is inside
		// the box; x = 4.5 is past the box's max of 4.
		assertTrue(obj.m_oobb.ContainsPoint(new Vector3(3.5f, 1.5f, 0.5f)));
		assertFalse(obj.m_oobb.ContainsPoint(new Vector3(4.5f, 0, 0.5f)));
		assertTrue(obj.m_oobb.IsIntersectBox(new OrientedBoundingBox(new BoundingBox(new Vector3(3.5f, 1.5f, 0.5f), new Vector3(6, 3, 2)))));
		assertFalse(obj.m_oobb.IsIntersectBox(new OrientedBoundingBox(new BoundingBox(new Vector3(4.5f, 0, 0), new Vector3(6, 3, 2)))));
		// a box turned a quarter about z: its long side lies along y
		OrientedBoundingBox turned = new OrientedBoundingBox(new Vector3(), new Vector3(2, 0.5f, 1), new Matrix3().setToRotation(90));
		assertTrue(turned.ContainsPoint(new Vector3(0, 1.5f, 0)));
		// The second constructor argument holds half-sizes: after the quarter turn the half-size 2
		// lies along y, so y = 1.5 is inside, and x = 1.5 exceeds the half-size 0.5 now lying
		// along x.
		assertFalse(turned.ContainsPoint(new Vector3(1.5f, 0, 0)));

		obj.setInitPos(0, 0, 0);
		obj.switchToVisible();
		obj.update(0, 0.02f, cam);
		// Swapping stages between the two updates brings the initial pose into the current stage
		// before the second update.
		CoreWorld.updateStage();
		obj.update(0, 0.02f, cam);
		assertTrue(obj.m_isInFrustum);

		// a ray down onto the large middle plate hits it, though the last plate is missed
		Vector3 hit = new Vector3(), local = new Vector3();
		// Down through (-4, 1) the hit is on the large plate; local is in its unscaled mesh space,
		// ((-4, 1) - (-3, 0)) / 2 = (-0.5, 0.5).
		assertTrue(obj.checkCollision(new Ray(new Vector3(-4, 1, 10), new Vector3(0, 0, -1)), hit, local));
		assertEquals(-4f, hit.x, 1e-4f);
		assertEquals(1f, hit.y, 1e-4f);
		assertEquals(0f, hit.z, 1e-4f);
		assertEquals(-0.5f, local.x, 1e-4f);
		assertEquals(0.5f, local.y, 1e-4f);
		// y = 5 lies beyond every plate, whose largest reach in y is 2.
		assertFalse(obj.checkCollision(new Ray(new Vector3(0, 5, 10), new Vector3(0, 0, -1)), hit, local));
		// a slanted ray through the first plate and then the last one reports the nearer hit
		assertTrue(obj.checkCollision(new Ray(new Vector3(-2, 0, -1), new Vector3(2.5f, 0, 1)), hit, local));
		assertEquals(0.5f, hit.x, 1e-4f);
		assertEquals(0f, hit.z, 1e-4f);
		// The segment's direction (7.5, 0, 3) reaches z = 0 a third of the way along, at x = -2 +
		// 2.5 = 0.5; the first plate sits at the origin unscaled, so local.x equals hit.x.
		assertTrue(obj.checkCollision2(new Vector3(-2, 0, -1), new Vector3(5.5f, 0, 2), hit, local));
		assertEquals(0.5f, hit.x, 1e-4f);
		assertEquals(0.5f, local.x, 1e-4f);
		assertTrue(obj.checkCollision2(new Vector3(3, 0, 5), new Vector3(3, 0, -5), hit, local));
		assertEquals(1f, hit.z, 1e-4f);
		// This segment stops at z = 2, above the last plate at z = 1, so checkCollision2 finds
		// nothing where a ray straight down would hit.
		assertFalse(obj.checkCollision2(new Vector3(3, 0, 5), new Vector3(3, 0, 2), hit, local));
	}

	@Test
	public void shaderLoaderPutsItsDefinesAfterTheVersion() {
		LoaderShader.ShaderParameter both = new LoaderShader.ShaderParameter();
		both.m_isBrightContrastAdjustmentUsed = true;
		CoreAssets.m_manager.load("scene/es3", ShaderProgram.class, both);
		CoreAssets.m_manager.finishLoading();
		ShaderProgram shader = CoreAssets.m_manager.get("scene/es3", ShaderProgram.class);
		// GLSL needs #version first, so the expected source opens with it, then both defines and a
		// blank line, before the fixture's own text.
		String head = "#version 300 es\r\n#define USE_SHADWOMAP\r\n#define BRIGHT_CONTRAST_ADJUSTMENT\r\n\r\n//#version 300 es";
		assertTrue(shader.getVertexShaderSource().startsWith(head));
		// Vertex and fragment sources get the same head.
		assertTrue(shader.getFragmentShaderSource().startsWith(head));
	}

	/** Renders the object through a batch and returns the texture/program/draw calls. */
	List<String> render(RenderBatch batch, CoreObject obj) {
		obj.setInitPos(0, 0, 0);
		obj.switchToVisible();
		// update then afterUpdate hands the object's models to the batch; only after that does
		// renderObjectsSolid have anything to draw.
		obj.update(0, 0.02f, cam);
		obj.afterUpdate(0.02f, batch);
		// Clearing right before the render keeps set-up calls out of the recorded list.
		calls.clear();
		batch.renderObjectsSolid(cam);
		List<String> seen = new ArrayList<>(calls);
		// After batch.clear the same render must record nothing at all.
		batch.clear();
		calls.clear();
		batch.renderObjectsSolid(cam);
		assertEquals("a cleared batch draws nothing", new ArrayList<String>(), calls);
		return seen;
	}

	@Test
	public void bothBatchesRenderGroupedByTextureAndShader() {
		CoreObject obj = loadThing();
		CoreModel[] m = obj.m_simpleObjects;
		String a = "tex" + handle(m[0].m_texture), b = "tex" + handle(m[1].m_texture);
		// Plates 0 and 1 share one shader and plate 2 uses another, so plain and other name the
		// two programs.
		String plain = "prog" + m[0].m_shader.getHandle(), other = "prog" + m[2].m_shader.getHandle();
		// plates in file order: (a, plain), (b, plain), (a, other)
		List<String> seen2020 = render(new RenderBatch2020(), obj);
		// RenderBatch2020 groups by texture first and by shader within it, so both texture-a
		// plates come before plate 1's texture b.
		assertEquals(java.util.Arrays.asList(a, plain, "draw", other, "draw", b, plain, "draw"), withoutNormalMap(seen2020, m));
		// Plate 2 sits at z = 1, nearer the camera at z = 20 than the others, which is why it
		// leads texture a's chain here.
		List<String> seen2019 = render(new RenderBatch2019(), obj);
		// 2019 keeps each mesh's chain nearest first and binds a shader only when it changes
		assertEquals(java.util.Arrays.asList(a, other, "draw", plain, "draw", b, "draw"), withoutNormalMap(seen2019, m));
	}

	/** Drops the normal map's own bind (unit 1) and the rebind of unit 0 around each draw. */
	static List<String> withoutNormalMap(List<String> seen, CoreModel[] m) {
		// An entry is dropped if it names the normal map or repeats the entry just kept; any
		// immediate repeat goes, draws included, which removes the unit-0 rebind after the normal
		// map.
		List<String> out = new ArrayList<>();
		String n = "tex" + m[0].m_texture_normal.getTextureObjectHandle();
		for (String s : seen)
			if (!s.equals(n) && (out.isEmpty() || !s.equals(out.get(out.size() - 1)))) out.add(s);
		return out;
	}

	@Test
	public void modelCacheDrawsTransformedModelsAtOnce() {
		CoreObject obj = loadThing();
		obj.setInitPos(0, 0, 0);
		obj.switchToVisible();
		obj.update(0, 0.02f, cam);
		List<Mesh> obtained = new ArrayList<>();
		CoreModelCache cache = new CoreModelCache(new CoreModelCache.IMeshPool() {
			@Override
			public Mesh obtain(VertexAttributes attributes, int maxVertexCount, int maxIndexCount) {
				// Every mesh the cache asks for is real and kept, so the test can count them and
				// read their vertices back.
				Mesh mesh = new Mesh(true, maxVertexCount, maxIndexCount, attributes);
				obtained.add(mesh);
				return mesh;
			}

			@Override
			public void flush() {
			}

			@Override
			public void dispose() {
			}
		});
		CoreModel left = obj.m_simpleObjects[1], right = obj.m_simpleObjects[2];
		for (CoreModel model : new CoreModel[] {left, right}) {
			// cache and cacheTransform run on each model before it is added to CoreModelCache.
			model.cache();
			model.cacheTransform();
		}
		calls.clear();
		cache.begin(0);
		cache.add(left);
		cache.add(right);
		cache.end(left.m_shader, left, cam);
		// Both models go out in one draw call from one pooled mesh holding 6 + 6 vertices.
		assertEquals(1, calls.stream().filter("draw"::equals).count());
		assertEquals(1, obtained.size());
		Mesh mesh = obtained.get(0);
		assertEquals(12, mesh.getNumVertices());
		int size = mesh.getVertexSize() / 4;
		float[] v = new float[12 * size];
		mesh.getVertices(v);
		// first corner (-1,-1,0) of each plate, moved by its own transform
		assertArrayEquals(new float[] {-5, -2, 0}, new float[] {v[0], v[1], v[2]}, 1e-4f);
		assertArrayEquals(new float[] {2, -1, 1}, new float[] {v[6 * size], v[6 * size + 1], v[6 * size + 2]}, 1e-4f);
		// the caches are emptied: another round draws only what is added then
		cache.begin(0);
		cache.add(right);
		cache.end(right.m_shader, right, cam);
		// Each end with content takes a new mesh from the pool; this second one holds only the
		// right plate's 6 vertices.
		assertEquals(6, obtained.get(1).getNumVertices());
		// a round with nothing added draws nothing
		cache.begin(0);
		cache.end(right.m_shader, right, cam);
		// An end with nothing added asks the pool for no mesh.
		assertEquals(2, obtained.size());
	}

	@Test
	public void objectBatcherJoinsModelsWithTheSameTextureAndShader() {
		// Two copies of the same object share textures and shaders, so their matching plates can
		// be joined.
		CoreObject one = loadThing(), two = loadThing();
		for (CoreObject o : new CoreObject[] {one, two}) {
			o.setInitPos(0, 0, 0);
			o.switchToVisible();
			o.update(0, 0.02f, cam);
			for (CoreModel model : o.m_simpleObjects) {
				model.cache();
				model.cacheTransform();
			}
		}
		CoreObjectBatcher batcher = new CoreObjectBatcher();
		batcher.add(one);
		batcher.add(two);
		batcher.switchToVisible();
		batcher.update(0, 0.02f, cam);
		// Six models in, three out: one joined model per texture and shader pair, in the first
		// object's plate order, each 6 + 6 vertices.
		assertEquals(3, batcher.m_simpleObjects.length);
		for (int i = 0; i < 3; i++) {
			CoreModel joined = batcher.m_simpleObjects[i];
			assertEquals(12, joined.m_mesh.getNumVertices());
			assertEquals(one.m_simpleObjects[i].m_texture, joined.m_texture);
			assertEquals(one.m_simpleObjects[i].m_shader, joined.m_shader);
		}
		RenderBatch2020 batch = new RenderBatch2020();
		batcher.afterUpdate(0.02f, batch);
		calls.clear();
		batch.renderObjectsSolid(cam);
		// Three joined models give three draws instead of six.
		assertEquals(3, calls.stream().filter("draw"::equals).count());
		batcher.del(two);
		// The join is rebuilt on the update after del, leaving the first object's 6 vertices.
		batcher.update(0, 0.02f, cam);
		assertEquals(6, batcher.m_simpleObjects[0].m_mesh.getNumVertices());
	}

	static Texture texture(String name) {
		CoreAssets.m_manager.load(name, Texture.class);
		CoreAssets.m_manager.finishLoading();
		return CoreAssets.m_manager.get(name, Texture.class);
	}

	@Test
	public void decalsGroupByMaterialAndSortBackToFront() {
		TextureRegion a = new TextureRegion(texture("scene/a.png")), b = new TextureRegion(texture("scene/b.png"));
		MyCameraGroupStrategy strategy = new MyCameraGroupStrategy(cam);
		DecalBatch decals = new DecalBatch(strategy);
		// opaque decals in the order a, b, a draw as two runs once grouped by material
		for (TextureRegion r : new TextureRegion[] {a, b, a}) decals.add(Decal.newDecal(1, 1, r));
		calls.clear();
		decals.flush();
		// Three opaque decals a, b, a: grouping by material puts both a decals in one run, so two
		// draws.
		assertEquals(2, calls.stream().filter("draw"::equals).count());
		Decal near = Decal.newDecal(1, 1, a, true), mid = Decal.newDecal(1, 1, a, true), far = Decal.newDecal(1, 1, a, true);
		near.setPosition(0, 0, 5);
		far.setPosition(0, 0, -5);
		// Decals made with the transparency flag go to group 1, opaque ones to group 0.
		assertEquals(1, strategy.decideGroup(near));
		assertEquals(0, strategy.decideGroup(Decal.newDecal(1, 1, a)));
		Array<Decal> blended = new Array<>(new Decal[] {mid, near, far});
		strategy.beforeGroup(1, blended);
		// With the camera at z = 20, far at z = -5 comes first, then mid at 0, then near at 5:
		// back to front.
		assertArrayEquals(new Decal[] {far, mid, near}, blended.toArray(Decal.class));
	}

	@Test
	public void billboardAnimatesItsDecalAndFacesTheCamera() {
		CoreBillboard bb = new CoreBillboard();
		bb.m_Decal = Decal.newDecal(1, 1, new TextureRegion(texture("scene/a.png")), true);
		bb.setPosition(0, 2, 0);
		// AnimSize and AnimColor are inner classes bound to bb, with durations 1 and 0.5.
		CoreBillboard.AnimSize grow = bb.new AnimSize(1f);
		grow.setSizeSrcDest(1, 3);
		CoreBillboard.AnimColor fade = bb.new AnimColor(0.5f);
		fade.setColorSrcDest(1, 1, 1, 1, 1, 1, 1, 0);
		bb.m_update = new CoreBillboard.AnimParam[] {grow, fade};
		bb.m_delay = 0.1f;
		bb.update(0.05f);
		// The 0.05 update is inside the 0.1 delay, so the size is still untouched.
		assertTrue(bb.isWaiting());
		assertEquals(1f, bb.m_Decal.getWidth(), 1e-5f);
		bb.update(0.3f);
		// The update that ends the wait advances the animations by its whole 0.3: width 1 + (3 -
		// 1) × 0.3 = 1.6 and alpha 1 - 0.3 / 0.5 = 0.4.
		assertEquals(1.6f, bb.m_Decal.getWidth(), 1e-5f);
		assertEquals(0.4f, bb.m_Decal.getColor().a, 1e-2f);
		assertFalse(bb.isDone());
		assertTrue("the size animation is still running", grow.perform(0f));
		Vector3 normal = new Vector3(0, 0, 1).mul(bb.m_Decal.getRotation());
		// The decal's rotated normal points from its position (0, 2, 0) toward the camera at (0,
		// 0, 20).
		assertTrue(normal.epsilonEquals(new Vector3(0, -2, 20).nor(), 1e-4f));
		assertEquals(new Vector3(0, 2, 0), bb.m_Decal.getPosition());
		bb.update(0.7f);
		// 0.3 + 0.7 completes the 1-second size animation at height 3; the fade had already ended
		// at 0.5.
		assertEquals(3f, bb.m_Decal.getHeight(), 1e-5f);
		assertEquals(0f, bb.m_Decal.getColor().a, 1e-2f);
		assertTrue(bb.isDone());
	}

	@Test
	public void shadowMapsAreSetUpAndFallBackToHalfSize() {
		CoreSettings.setCustomizer(new CustomSettings() {
			@Override
			public int shadowMapSizeBySetting() {
				return 256;
			}

			@Override
			public int shadowMapWorldSizeBySetting() {
				return 512;
			}
		});
		// The shadow method, the customizer and the crashed flag are static settings, so all are
		// reset in finally along with failFramebuffers.
		int method = CoreSettings.m_shadowMethod;
		CoreSettings.m_shadowMethod = 2;
		try {
			CoreAssets.onGFXChanged();
			assertEquals(256, CoreAssets.m_shadowMap.getWidth());
			assertEquals(512, CoreAssets.m_lightMap.getWidth());
			assertNotNull(CoreAssets.m_shadowMapWorld);
			assertNotNull(CoreAssets.m_shadowMapBlured);
			assertTrue(CoreAssets.m_shadowGenShader.isCompiled());
			assertNotNull(CoreAssets.m_shadowBlurYShader);
			assertEquals(48f, CoreAssets.m_lightCam.viewportWidth, 0f);
			float[] quad = new float[4 * 5];
			CoreAssets.m_quad.getVertices(quad);
			// The quad's vertices take 5 floats each, so quad[5] is the second vertex's first
			// value; -128 to 128 spans the 256-wide shadow map.
			assertEquals(-128f, quad[0], 0f);
			assertEquals(128f, quad[5], 0f);
			assertEquals(256f, CoreAssets.m_quadCam.viewportWidth, 0f);
			// a device that refuses the full-size buffer with depth gets one of half the size
			failFramebuffers = 1;
			CoreAssets.SetupShadowMapVars();
			// With one refused check, the next try at half size, 128, passes.
			assertEquals(128, CoreAssets.m_nShadowMapSize);
			assertEquals(128, CoreAssets.m_shadowMap.getWidth());
			// one that refuses all four tries has its shadows switched off
			failFramebuffers = 4;
			CoreAssets.SetupShadowMapVars();
			// Four refusals exhaust the tries: the shadow method drops to 0 and the crash flag is
			// set.
			assertEquals(0, CoreSettings.m_shadowMethod);
			assertTrue(CoreSettings.m_isShadowMethodCrashed);
		} finally {
			failFramebuffers = 0;
			CoreSettings.m_shadowMethod = method;
			CoreSettings.setCustomizer(null);
			CoreSettings.m_isShadowMethodCrashed = false;
		}
	}

	@Test
	public void worldSwapsStagesAndTerrainLightCamCoversTheMap() {
		CoreObject obj = loadThing();
		obj.setInitPos(1, 2, 3);
		obj.switchToVisible();
		// The two stages are 0 and 1, so 1 - now is the other one.
		int now = CoreWorld.m_now;
		// the initial pose waits in the next stage until the world swaps stages
		CoreWorld.updateStage();
		assertEquals(1 - now, CoreWorld.m_now);
		assertEquals(now, CoreWorld.m_next);
		assertEquals(new Vector3(1, 2, 3), new Vector3(obj.posNow()));
		// update copies the current pose into the next stage and into m_transform's translation.
		obj.update(0, 0.02f, cam);
		assertEquals(new Vector3(1, 2, 3), new Vector3(obj.posNext()));
		assertEquals(new Vector3(1, 2, 3), obj.m_transform.getTranslation(new Vector3()));
		// The second swap returns m_now to its starting value.
		CoreWorld.updateStage();
		assertEquals(now, CoreWorld.m_now);
		CoreTerrain terrain = new CoreTerrain();
		terrain.load("terrain");
		terrain.afterLoadingInit();
		terrain.render(cam, 0, 0);
		// With this terrain fixture no height is found at (0, 0), and getTerrainHeight gives
		// -Float.MAX_VALUE.
		assertEquals(-Float.MAX_VALUE, CoreWorld.getTerrainHeight(0, 0), 0f);
		CoreAssets.setupTerrainLightMapCam(1000, 50);
		assertEquals(1350f, CoreAssets.m_lightCamWorld.viewportWidth, 1e-3f);
		assertTrue(CoreAssets.m_lightCamWorld.position.epsilonEquals(new Vector3(CoreWorld.m_lightPos).scl(1200), 1e-3f));
	}

	/** Lets the GL's glDelete* calls join {@link #calls}. */
	static void recordDeletes() {
		// Wraps whatever GL is installed, normally the recording one from setUp, so its texture,
		// program and draw logging keeps working under the delete logging.
		GL20 gl = Gdx.gl20;
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (p, m, a) -> {
			if (m.getName().startsWith("glDelete")) calls.add(m.getName());
			try {
				return m.invoke(gl, a);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	@Test
	public void recreatedShaderClonedParamsAndRebuiltBatch() {
		CoreObject obj = loadThing(), two = loadThing();
		// Recording starts after both objects load and calls is then cleared, so only deletes
		// caused by the steps below count.
		recordDeletes();
		calls.clear();
		// the shader already lacks shadow map and brightness: it is kept, not deleted
		obj.m_simpleObjects[0].reCreateShader(false, false);
		// Asked for the features it already lacks, reCreateShader keeps the program, so no
		// glDeleteProgram is seen.
		assertFalse(calls.contains("glDeleteProgram"));
		// a clone takes all three custom params
		obj.m_customParam1 = 4;
		obj.m_customParam2 = 5;
		CoreObject clone = new CoreObject();
		clone.cloneFrom(obj);
		assertEquals(4, clone.m_customParam1);
		assertEquals(5, clone.m_customParam2);
		// a rebuilt batch releases the mesh it replaces
		for (CoreObject o : new CoreObject[] {obj, two})
			for (CoreModel model : o.m_simpleObjects) {
				model.cache();
				model.cacheTransform();
			}
		CoreObjectBatcher batcher = new CoreObjectBatcher();
		batcher.add(obj);
		batcher.add(two);
		batcher.update(0, 0.02f, cam);
		batcher.del(two);
		calls.clear();
		// The update after del builds a smaller joined mesh and must delete the buffer of the one
		// it replaces.
		batcher.update(0, 0.02f, cam);
		assertTrue(calls.contains("glDeleteBuffer"));
	}

	@Test
	public void aVehicleSkippingANewSkinDropsTheOldName() {
		// b.png is in the shared manager before the first applySkin, which is then expected to set
		// m_texture_skin.
		CoreAssets.m_manager.load("scene/b.png", Texture.class);
		CoreAssets.m_manager.finishLoading();
		CoreModel model = new CoreModel();
		model.setSkinNames("scene/b.png", false);
		model.applySkin();
		assertNotNull(model.m_texture_skin);
		// ambient (1,1,1): the new skin is skipped and the old one unloaded
		model.setSkinNames("scene/a.png", true);
		model.applySkin();
		assertEquals(null, model.m_texture_skin);
	}
}
