package app.ads;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.j_2;
import com.vellelia.core.CoreAssets;
import com.vellelia.core.Rnd;

final public class TableState extends Observable {
    public SpriteRenderer texture, overlay;
    public int index;
    public boolean loading;
    public Color[] tints;
    public String[] texturePaths;

    /**
     * Negative ids clamp to 0. Ids past the end pick a random background. Observers learn the
     * index before loading begins, and DeskView.update clears the loading flag.
     */
    public final void loadBackground() {
        index = GameSettings.deskId.get();
        if (index < 0) {
            index = 0;
        }

        if (index > texturePaths.length - 1) {
            index = Rnd.m_rand.nextInt(texturePaths.length);
        }

        notifyObservers(index);

        final s0.k_2 params = new s0.k_2();
        params.b = true;
        params.c = j_2.Linear;
        params.d = j_2.Linear;
        params.e = 3;
        params.f = 3;

        loading = true;
        CoreAssets.m_manager.A(texturePaths[index], com.badlogic.gdx.graphics.k_2.class, params);
    }

    public TableState(int value) {
        super(value);
    }

}
