/*
 * Checks two separate pieces: UIRectangle's anchored aspect fix with a rectangle placed below it,
 * and LoaderMesh turning a one-quad .obj into a non-indexed mesh. The aspect factor is a static on
 * CoreGame, so the first test restores it in finally; the second installs GL20StandIn so a Mesh
 * can be built without a GL context.
 */
package com.vellelia.core;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.vellelia.core.ui.UIRectangle;
import java.io.File;
import org.junit.Test;
import standin.GL20StandIn;

/** UIRectangle's anchored layout, and MeshLoader reading a small .obj through LoaderMesh. */
public class LayoutAndMeshTest {

	@Test
	public void anchoredRectKeepsItsEdgeAndItsSlaveFollows() {
		float old = CoreGame.m_deviceAspectFactorW;
		CoreGame.m_deviceAspectFactorW = 0.5f;
		try {
			// Right-top anchor: with factor 0.5 the width 200 becomes 100 and x moves from 1720 to
			// 1820, keeping the right edge at 1920, while y stays 1000.
			UIRectangle corner = new UIRectangle(1720, 1000, 200, 100).setAnchor(UIRectangle.right_top);
			UIRectangle below = new UIRectangle();
			below.addBelowOf(corner, 10, false, false);
			// fixAspect is called only on the master, yet the rectangle below also moves: its
			// centre x ends at 1870, the master's centre 1820 + 100 / 2.
			corner.fixAspect();
			assertEquals(1820f, corner.getDeviceRect().x, 1e-3f);
			assertEquals(100f, corner.getDeviceRect().width, 1e-3f);
			assertEquals(1000f, corner.getDeviceRect().y, 1e-3f);
			assertEquals(1000f - 10f - 100f, below.getDeviceRect().y, 1e-3f);
			assertEquals(1870f, below.getDeviceRect().x + below.getDeviceRect().width * 0.5f, 1e-3f);
		} finally {
			CoreGame.m_deviceAspectFactorW = old;
		}
	}

	@Test
	public void objQuadLoadsAsTwoTriangles() {
		// libGDX's native code is loaded before any Mesh is built.
		GdxNativesLoader.load();
		Gdx.gl = Gdx.gl20 = GL20StandIn.create();
		LoaderMesh.Parameter p = new LoaderMesh.Parameter();
		p.m_isUseTangent = false;
		Mesh3 mesh = new LoaderMesh(null).load(null, "quad.obj", new FileHandle(new File("src/test/resources/mesh/quad.obj")), p);
		assertEquals(6, mesh.getNumVertices());
		VertexAttributes a = mesh.getVertexAttributes();
		// Without tangents each vertex holds 8 floats; vertexSize is in bytes, hence the division
		// by 4.
		assertEquals(8, a.vertexSize / 4);
		float[] v = new float[6 * 8];
		mesh.getVertices(v);
		// third vertex of the first triangle: position (1,1,0), uv (1,1) flipped to (1,0)
		int uv = a.getOffset(VertexAttributes.Usage.TextureCoordinates);
		assertEquals(1f, v[2 * 8], 0f);
		assertEquals(1f, v[2 * 8 + 1], 0f);
		// getOffset gives the texture coordinates' offset in floats, so + 1 is the v value,
		// expected 0 = 1 - 1 after the flip.
		assertEquals(0f, v[2 * 8 + uv + 1], 1e-6f);
	}
}
