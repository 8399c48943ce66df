package materials;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.graphics.g3d.model.data.ModelTexture;
import com.badlogic.gdx.utils.Array;

/** One material of a Wavefront .mtl file while it is read; build() turns it into a ModelMaterial. */
public class MaterialBuilder {
    public String id = "default";
    public Color ambientColor;
    public Color diffuseColor = Color.WHITE;
    public Color specularColor = Color.WHITE;
    public float opacity = 1f;
    public float shininess;
    public String alphaTexture;
    public String ambientTexture;
    public String diffuseTexture;
    public String shininessTexture;
    public String specularTexture;

    /** A new material with copies of the colours, so later changes to this builder do not show in it. */
    public ModelMaterial build() {
        ModelMaterial mat = new ModelMaterial();
        mat.id = id;
        mat.ambient = ambientColor == null ? null : new Color(ambientColor);
        mat.diffuse = new Color(diffuseColor);
        mat.specular = new Color(specularColor);
        mat.opacity = opacity;
        mat.shininess = shininess;
        addTexture(mat, alphaTexture, ModelTexture.USAGE_TRANSPARENCY);
        addTexture(mat, ambientTexture, ModelTexture.USAGE_AMBIENT);
        addTexture(mat, diffuseTexture, ModelTexture.USAGE_DIFFUSE);
        addTexture(mat, specularTexture, ModelTexture.USAGE_SPECULAR);
        addTexture(mat, shininessTexture, ModelTexture.USAGE_SHININESS);
        return mat;
    }

    private static void addTexture(ModelMaterial mat, String fileName, int usage) {
        if (fileName != null) {
            ModelTexture tex = new ModelTexture();
            tex.usage = usage;
            tex.fileName = fileName;
            if (mat.textures == null) {
                mat.textures = new Array<ModelTexture>(1);
            }
            mat.textures.add(tex);
        }
    }
}
