package com.vellelia.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMeshPart;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BaseJsonReader;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.StreamUtils;

/**
 * Mesh reading for LoaderMesh. Every mesh is a non-indexed triangle list: three consecutive
 * vertices form one triangle, and the position attribute comes first.
 */
public class MeshLoader {

	/**
	 * Wavefront .obj: reads v (optionally followed by r g b), vt, vn and f; polygons are fanned into
	 * triangles and negative indices count back from the end. After the position come normal, uv,
	 * tangent and colour, each only when the parameter asks for it. A face without normals uses its
	 * own normal, missing uvs are 0, missing colours are white. flipV stores v as 1 - v.
	 */
	static Mesh3 loadObj(Reader reader, boolean flipV, LoaderMesh.Parameter p) {
		if (p == null) p = new LoaderMesh.Parameter();
		FloatArray pos = new FloatArray(), col = new FloatArray(), uv = new FloatArray(), nor = new FloatArray();
		IntArray face = new IntArray(); // per triangle corner: position, uv, normal index (-1 = none)
		try {
			BufferedReader in = new BufferedReader(reader);
			String line;
			while ((line = in.readLine()) != null) {
				String[] t = line.trim().split("\\s+");
				if (t[0].equals("v")) {
					pos.add(Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3]));
					if (t.length >= 7) col.add(Float.parseFloat(t[4]), Float.parseFloat(t[5]), Float.parseFloat(t[6]));
					else col.add(1f, 1f, 1f);
				} else if (t[0].equals("vt")) {
					float v = t.length > 2 ? Float.parseFloat(t[2]) : 0f;
					uv.add(Float.parseFloat(t[1]), flipV ? 1f - v : v);
				} else if (t[0].equals("vn")) {
					nor.add(Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3]));
				} else if (t[0].equals("f")) {
					for (int i = 2; i + 1 < t.length; i++) {
						corner(face, t[1], pos.size / 3, uv.size / 2, nor.size / 3);
						corner(face, t[i], pos.size / 3, uv.size / 2, nor.size / 3);
						corner(face, t[i + 1], pos.size / 3, uv.size / 2, nor.size / 3);
					}
				}
			}
		} catch (IOException e) {
			throw new GdxRuntimeException("Couldn't read obj mesh", e);
		} finally {
			StreamUtils.closeQuietly(reader);
		}

		int nColor = (p.m_colorDWORDS == LoaderMesh.Parameter.COLOR_PACKED || p.m_colorDWORDS == LoaderMesh.Parameter.COLOR_UNPACKED) ? p.m_colorDWORDS : 0;
		Array<VertexAttribute> attrs = new Array<VertexAttribute>();
		attrs.add(VertexAttribute.Position());
		if (p.m_isUseNormals) attrs.add(VertexAttribute.Normal());
		if (p.m_isUseUV) attrs.add(VertexAttribute.TexCoords(0));
		if (p.m_isUseTangent) attrs.add(VertexAttribute.Tangent());
		if (nColor == LoaderMesh.Parameter.COLOR_PACKED) attrs.add(VertexAttribute.ColorPacked());
		if (nColor == LoaderMesh.Parameter.COLOR_UNPACKED) attrs.add(VertexAttribute.ColorUnpacked());
		int stride = 3 + (p.m_isUseNormals ? 3 : 0) + (p.m_isUseUV ? 2 : 0) + (p.m_isUseTangent ? 3 : 0) + nColor;

		int nVerts = face.size / 3;
		float[] out = new float[nVerts * stride];
		int[] f = face.items;
		Vector3 e1 = new Vector3(), e2 = new Vector3(), fn = new Vector3(), tan = new Vector3(), n = new Vector3(), t = new Vector3();
		for (int v0 = 0, o = 0; v0 < nVerts; v0 += 3) {
			// face normal and uv-aligned tangent of the triangle
			int a = f[v0 * 3] * 3, b = f[v0 * 3 + 3] * 3, c = f[v0 * 3 + 6] * 3;
			e1.set(pos.items[b] - pos.items[a], pos.items[b + 1] - pos.items[a + 1], pos.items[b + 2] - pos.items[a + 2]);
			e2.set(pos.items[c] - pos.items[a], pos.items[c + 1] - pos.items[a + 1], pos.items[c + 2] - pos.items[a + 2]);
			fn.set(e1).crs(e2).nor();
			tan.set(e1);
			int ta = f[v0 * 3 + 1] * 2, tb = f[v0 * 3 + 4] * 2, tc = f[v0 * 3 + 7] * 2;
			if (ta >= 0 && tb >= 0 && tc >= 0) {
				float du1 = uv.items[tb] - uv.items[ta], dv1 = uv.items[tb + 1] - uv.items[ta + 1];
				float du2 = uv.items[tc] - uv.items[ta], dv2 = uv.items[tc + 1] - uv.items[ta + 1];
				float r = du1 * dv2 - du2 * dv1;
				if (r != 0f) tan.set(e1).scl(dv2).mulAdd(e2, -dv1).scl(1f / r);
			}
			for (int k = 0; k < 3; k++) {
				int vi = f[(v0 + k) * 3], ti = f[(v0 + k) * 3 + 1], ni = f[(v0 + k) * 3 + 2];
				out[o++] = pos.items[vi * 3];
				out[o++] = pos.items[vi * 3 + 1];
				out[o++] = pos.items[vi * 3 + 2];
				if (ni >= 0) n.set(nor.items[ni * 3], nor.items[ni * 3 + 1], nor.items[ni * 3 + 2]);
				else n.set(fn);
				if (p.m_isUseNormals) {
					out[o++] = n.x; out[o++] = n.y; out[o++] = n.z;
				}
				if (p.m_isUseUV) {
					out[o++] = ti >= 0 ? uv.items[ti * 2] : 0f;
					out[o++] = ti >= 0 ? uv.items[ti * 2 + 1] : 0f;
				}
				if (p.m_isUseTangent) {
					// tangent made perpendicular to the vertex normal
					t.set(tan).mulAdd(n, -n.dot(tan)).nor();
					out[o++] = t.x; out[o++] = t.y; out[o++] = t.z;
				}
				float r = col.items[vi * 3], g = col.items[vi * 3 + 1], bl = col.items[vi * 3 + 2];
				if (nColor == LoaderMesh.Parameter.COLOR_PACKED) out[o++] = Color.toFloatBits(r, g, bl, 1f);
				if (nColor == LoaderMesh.Parameter.COLOR_UNPACKED) {
					out[o++] = r; out[o++] = g; out[o++] = bl; out[o++] = 1f;
				}
			}
		}
		Mesh3 mesh = new Mesh3(true, nVerts, 0, attrs.toArray(VertexAttribute.class));
		mesh.setVertices(out);
		return mesh;
	}

	/**
	 * Adds one face corner "v", "v/vt", "v//vn" or "v/vt/vn" as three 0-based indices.
	 */
	private static void corner(IntArray face, String s, int nPos, int nUV, int nNor) {
		String[] i = s.split("/");
		face.add(index(i[0], nPos));
		face.add(i.length > 1 && i[1].length() > 0 ? index(i[1], nUV) : -1);
		face.add(i.length > 2 && i[2].length() > 0 ? index(i[2], nNor) : -1);
	}

	private static int index(String s, int count) {
		int i = Integer.parseInt(s);
		return i < 0 ? count + i : i - 1;
	}

	/**
	 * .g3dj (JsonReader) or .g3db (UBJsonReader): libGDX's G3dModelLoader reads the model, and the
	 * first mesh's triangle parts are expanded from their indices into a plain triangle list with
	 * the mesh's own attributes.
	 */
	static Mesh3 loadG3D(BaseJsonReader reader, FileHandle file) {
		ModelMesh src = new G3dModelLoader(reader).loadModelData(file).meshes.first();
		int stride = 0;
		for (VertexAttribute attr : src.attributes)
			stride += attr.getSizeInBytes() / 4;
		IntArray idx = new IntArray();
		for (ModelMeshPart part : src.parts)
			if (part.primitiveType == GL20.GL_TRIANGLES)
				for (short i : part.indices)
					idx.add(i & 0xFFFF);
		float[] out = new float[idx.size * stride];
		for (int i = 0; i < idx.size; i++)
			System.arraycopy(src.vertices, idx.get(i) * stride, out, i * stride, stride);
		Mesh3 mesh = new Mesh3(true, idx.size, 0, src.attributes);
		mesh.setVertices(out);
		return mesh;
	}
}
