/*
 * Animates one card: it holds a Card, a centre, a scale and an angle, and moves, scales and turns
 * them toward queued targets. stateStack and actionQueue work as paired stacks. Each request
 * pushes one state and one MoveTarget, and update() runs only the top pair, popping both when the
 * step reports it is done. updateBounds turns centre and scale into the rectangles that render
 * draws into. render draws either a face sprite picked by rank and suit or a back sprite, with
 * tint, a vertical cooldown offset and an optional coloured outline.
 */
package app.ads;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.vellelia.core.CoreGame;
import com.vellelia.core.Draw;
import com.vellelia.core.IDrawable;
import com.vellelia.core.RenderParentParams;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

public final class RotaryWheel implements IDrawable {

    // Pivot (центр колеса)
    public float m_centerX, m_centerY;

    // Масштаб
    public float scale = 1.0f;

    // Угол поворота (в градусах)
    public float angle;
    /**
     * While positive, updateMove counts this down by deltaTime and render adds it to the drawn y
     * position; it is set to zero when a move arrives.
     */
    public float cooldown;

    // Скольжение и вращение
    public boolean isFling;
    /**
     * Degrees per second that updateMove adds to angle while isFling is set.
     */
    public float spinSpeed;

    // Состояния
    private static final int STATE_NONE = 0;
    private static final int STATE_MOVE = 1;
    private static final int STATE_ROTATE = 2;
    private static final int STATE_MOVE_ROTATE = 3;
    /**
     * The top entry decides what update does. The constructor puts STATE_NONE at the bottom, and
     * update has no branch for it, so that entry is never popped and items[size - 1] is always
     * valid.
     */
    public final IntArray stateStack = new IntArray(4);

    // Рендеринг
    public boolean useAltSprites;
    /**
     * Both statics are shared by every instance, and resize overwrites them.
     */
    public static int renderMode;
    public static float deviceAspectFactor;

    public int highlightState = 0; // 0 - no, 1 - green, 2 - red
    public final Color tint = new Color(1f, 1f, 1f, 1f);


    // Границы
    public final Rectangle bounds = new Rectangle();

    // Границы для рендеринга
    public final Rectangle scaledBounds;//for render
    /**
     * Copied into the sprite's layer field just before each draw.
     */
    public int drawLayer;

    // Параметры движения
    public final float speedFactor;

    // Очередь действий
    public Card data;
    /**
     * Index 0 holds null to pair with the STATE_NONE sentinel; peek() returns the target of the
     * state on top of stateStack.
     */
    public final Array<MoveTarget> actionQueue = new Array<>(true, 4, MoveTarget.class);

    // Параметры вращения
    public float maxRotateSpeed;

    // Временный вектор для расчётов
    public final Vector2 tempVec;

    static {
        renderMode = 1;
        // Uses the width factor in landscape (aspect above 1) and the height factor otherwise;
        // resize later always sets the width factor.
        deviceAspectFactor = CoreGame.m_deviceAspect > 1.0f ? CoreGame.m_deviceAspectFactorW : CoreGame.m_deviceAspectFactorH;
    }

    /**
     * Seeds both stacks with their bottom sentinels, which isIdle, update and reset all depend on.
     */
    private RotaryWheel() {
        stateStack.add(STATE_NONE);
        actionQueue.add(null);
        speedFactor = 2500.0f;
        maxRotateSpeed = 1080.0f;
        tempVec = new Vector2();

        scaledBounds = new Rectangle();
        drawLayer = 1;
    }

    // базовый конструктор:
    public RotaryWheel(Card parent) {
        this();
        this.data = parent;
    }

    /**
     * Copies card, sprite choice, position, scale, angle and bounds. Tint, highlight, draw layer
     * and pending actions start fresh.
     */
    public RotaryWheel(RotaryWheel blank) {
        this();
        data = blank.data;
        useAltSprites = blank.useAltSprites;
        m_centerX = blank.m_centerX;
        m_centerY = blank.m_centerY;
        scale = blank.scale;
        angle = blank.angle;
        bounds.set(blank.bounds);
    }

    // Проверка состояния
    public final boolean isIdle() {
        // True only when no requested action is still on the stack.
        return stateStack.items[stateStack.size - 1] == STATE_NONE;
    }

    // Сброс
    public final void reset() {
        // Cuts both stacks back to their single sentinel entry, so the object becomes idle at its
        // current position, angle and scale.
        if (1 > stateStack.items.length) {
            stateStack.ensureCapacity(Math.max(8, 1));
        }
        stateStack.size = 1;
        actionQueue.truncate(1);
        if (1 > actionQueue.items.length) {
            actionQueue.ensureCapacity(Math.max(8, 1));
        }
        actionQueue.size = 1;
        int state1 = stateStack.items[stateStack.size - 1];
    }

    // Нажатие
    public final void moveTo(float targetX, float targetY) {
        isFling = false;
        stateStack.add(STATE_MOVE);
        final MoveTarget action = new MoveTarget(targetX, targetY, 0);
        actionQueue.add(action);
    }

    // Волочение
    public final void dragTo(float targetX, float targetY, float targetScale) {
        isFling = false;
        spinSpeed = 0f;
        final float dx = targetX - m_centerX;
        final float dy = targetY - m_centerY;

        tempVec.x = dx;
        tempVec.y = dy;

        // Travel time in seconds at full speed. Dividing the scale gap by it makes scale reach the
        // target on arrival; e.g. 500 units gives 0.2 s, and scale 1 to 1.5 then changes at 2.5
        // per second.
        final float distance = tempVec.len() / speedFactor;

        final float scaleSpeed = (targetScale - this.scale) / distance;

        stateStack.add(STATE_MOVE);
        final MoveTarget action = new MoveTarget(targetX, targetY, 0, targetScale, scaleSpeed);
        actionQueue.add(action);
    }

    // Перемещение и вращение
    public final void flingTo(float targetX, float targetY, float targetScale, float rotateSpeed) {
        // Same as dragTo, but isFling stays true, so each move step also adds spinSpeed to angle
        // until arrival.
        isFling = true;
        spinSpeed = rotateSpeed;
        final float dx = targetX - m_centerX;
        final float dy = targetY - m_centerY;

        tempVec.x = dx;
        tempVec.y = dy;

        final float distance = tempVec.len() / speedFactor;

        final float scaleSpeed = (targetScale - this.scale) / distance;

        stateStack.add(STATE_MOVE);
        final MoveTarget action = new MoveTarget(targetX, targetY, 0, targetScale, scaleSpeed);
        actionQueue.add(action);
    }

    // Вращение к цели
    public final void rotateTo(float targetX, float targetY, float targetScale, float targetAngle) {
        isFling = false;
        maxRotateSpeed = 1080.0f;

        // Shifts the current angle by whole turns so the turn goes the short way. With angle 10
        // and target 350 the gap is 340, round(340 / 360) = 1, angle becomes 370, and updateRotate
        // turns 20 degrees down instead of 340 up.
        if (Math.abs(targetAngle % 360f - this.angle % 360f) > 180f) {
            this.angle += 360f * Math.round((targetAngle - this.angle) / 360f);
        }

        final float dx = targetX - m_centerX;
        final float dy = targetY - m_centerY;

        tempVec.x = dx;
        tempVec.y = dy;

        final float distance = tempVec.len() / speedFactor;

        final float scaleSpeed = (targetScale - this.scale) / distance;

        // update runs both updateMove and updateRotate every frame for this state.
        stateStack.add(STATE_MOVE_ROTATE);
        final MoveTarget action = new MoveTarget(targetX, targetY, targetAngle, targetScale, scaleSpeed);
        actionQueue.add(action);
    }

    public final void spinTo(float targetX, float targetY, float targetAngle, boolean greenHighlight) {
        isFling = false;
        maxRotateSpeed = 1080f;

        // The short-way adjustment happens only when greenHighlight is true; otherwise the turn
        // goes straight across the numeric gap.
        if (greenHighlight) {
            if (Math.abs(targetAngle % 360f - this.angle % 360f) > 180f) {
                this.angle += 360f * Math.round((targetAngle - this.angle) / 360f);
            }
        }

        stateStack.add(STATE_MOVE_ROTATE);

        final MoveTarget action = new MoveTarget(targetX, targetY, targetAngle);
        actionQueue.add(action);
    }

    // Обновление границ
    public final void updateBounds() {
        // The base size is 360 by 540, scaled and centred; e.g. scale 0.5 at (100, 200) gives a
        // 180 by 270 rectangle at (10, 65). scaledBounds widens only the width by
        // deviceAspectFactor.
        final float w = 360f * scale;
        final float h = 540f * scale;

        final float x = m_centerX - w * 0.5f;
        final float y = m_centerY - h * 0.5f;

        bounds.set(x, y, w, h);

        scaledBounds.set(m_centerX - 0.5f * deviceAspectFactor * w, m_centerY - h * 0.5f, deviceAspectFactor * w, h);
    }

    // Обновление движения
    public final boolean updateMove(float deltaTime) {
        DurakGame.notifyRefresh();

        final float targetX = actionQueue.peek().x;
        final float targetY = actionQueue.peek().y;
        final float targetScale = actionQueue.peek().scale;
        final float targetScaleSpeed = actionQueue.peek().scaleSpeed;

        // The offsets before the step are kept to catch overshoot. If an axis difference changes
        // sign or reaches zero, that axis snaps to the target; e.g. 10 away with a step of 25
        // leaves -15, so it snaps.
        final float initDiffX = targetX - m_centerX;
        final float initDiffY = targetY - m_centerY;

        tempVec.x = targetX - m_centerX;
        tempVec.y = targetY - m_centerY;

        final float length = tempVec.len();
        if (length != 0) {
            tempVec.x /= length;
            tempVec.y /= length;
        }

        // In portrait, horizontal motion is sped up: factor = 1 + (W - 1) * |dir.x| * 0.2. With W
        // = 2, a purely horizontal move gets 1.2 and a vertical move gets 1.
        float portraitFactor = 1.0f;
        if (CoreGame.m_deviceAspect < 1.0f) {
            final Vector2 vd = tempVec;
            final float scalarDiff = vd.x * 1.0f + vd.y * 0.0f;
            portraitFactor = 1.0f + (CoreGame.m_deviceAspectFactorW - 1.0f) * (Math.abs(scalarDiff) * 0.2f);
        }

        m_centerX += tempVec.x * deltaTime * speedFactor * portraitFactor;
        m_centerY += tempVec.y * deltaTime * speedFactor * portraitFactor;

        final float diffX = targetX - m_centerX;
        final float diffY = targetY - m_centerY;

        if ((initDiffX > 0f && diffX <= 0f) || (initDiffX < 0f && diffX >= 0f)) {
            m_centerX = targetX;
        }
        if ((initDiffY > 0f && diffY <= 0f) || (initDiffY < 0f && diffY >= 0f)) {
            m_centerY = targetY;
        }

        if (isFling) {
            this.angle += spinSpeed * deltaTime;
        }

        // Scale changes only for targets with a scale speed, and then the size is rebuilt;
        // otherwise the bounds keep their size and are just recentred.
        if (targetScaleSpeed != 0f) {
            this.scale += targetScaleSpeed * deltaTime;
            updateBounds();
        } else {
            bounds.setCenter(m_centerX, m_centerY);
        }

        if (cooldown > 0f) {
            cooldown -= deltaTime;
        }

        // Приблизительно достигли цели
        if (MathUtils.isEqual(m_centerX, targetX) && MathUtils.isEqual(m_centerY, targetY)) {
            isFling = false;
            this.angle %= 360f;
            if (targetScale > 0f) {
                this.scale = targetScale;
            }
            cooldown = 0f;
            updateBounds();
            return true;
        }
        return false;
    }

    // Обновление вращения
    public final boolean updateRotate(float deltaTime) {
        DurakGame.notifyRefresh();

        // Steps maxRotateSpeed * deltaTime toward the target and snaps if a step did not get
        // closer. E.g. 370 toward 350 at 1080 deg/s and dt 0.016 reaches 352.72; the next step
        // would overshoot to 335.44, so it snaps to 350.
        final float targetAngle = actionQueue.peek().angle;

        final float prevAngle = this.angle;
        final float prevdiff = targetAngle - prevAngle;

        if (this.angle < targetAngle) {
            this.angle += maxRotateSpeed * deltaTime;
        } else {
            this.angle -= maxRotateSpeed * deltaTime;
        }

        final float diff = targetAngle - this.angle;

        if (Math.abs(prevdiff) <= Math.abs(diff)) {
            this.angle = targetAngle;
        }

        // Within 2 degrees the turn ends, with the angle set to the target reduced by % 360.
        if (Math.abs(this.angle - targetAngle) <= 2f) {
            this.angle = targetAngle % 360f;
            updateBounds();
            return true;
        }
        return false;
    }

    // Рендеринг
    @Override
    public final void render(float deltaTime, RenderParentParams rpp) {
        // Extra size values passed to the sprite draw; the height is negative and the width
        // includes the width aspect factor.
        final float localWidth = 5.5f * scale * CoreGame.m_deviceAspectFactorW;
        final float localHeight = scale * -7.5f;
        if (useAltSprites) {
            // индекс спрайта: 4 масти на каждое значение карты
            final int suitIndex = Rotation.index(data.suit);
            final int spriteIndex = (data.rank - 1) * 4 + suitIndex;
            final LayeredCard cs = GameAssets.cardSprites[spriteIndex];

            int i;
            final Array<Drawable> layers = cs.layers;
            final int layerCount = layers.size;

            final Color colorb = tint;
            final float r = colorb.r;
            final float g = colorb.g;
            final float b = colorb.b;

            // Only layers of type 0 are tinted, and each keeps its own alpha here; the back sprite
            // below takes the tint's alpha as well.
            for (i = 0; i < layerCount; i++) {
                if (cs.layerTypes.get(i) == 0) {
                    final float a = layers.get(i).getAlpha();
                    layers.get(i).setColor(r, g, b, a);
                }
            }

            cs.layer = drawLayer;
            cs.draw(
                    bounds.x,
                    bounds.y + cooldown,
                    bounds.width, // ширина
                    bounds.height, // высота
                    angle,
                    renderMode,
                    deviceAspectFactor,
                    localWidth,
                    localHeight
            );

            // Outlines are drawn only while lightId is below 2.
            if (GameSettings.lightId.get() >= 2) return;

            if (highlightState == 1) {
                CoreGame.m_batch.setColor(0.04f, 0.84f, 0f, 1f);
                final Rectangle g2d = bounds;
                // The outline is 1 unit larger on every side than bounds, and uses the same
                // cooldown offset and angle as the card.
                Draw.rotate(GameAssets.highlightTexture, g2d.x - 1, g2d.y + cooldown - 1, g2d.width + 2, g2d.height + 2, angle, renderMode, deviceAspectFactor);
            } else if (highlightState == 2) {
                CoreGame.m_batch.setColor(1f, 0f, 0f, 1f);
                final Rectangle g2d = bounds;
                Draw.rotate(GameAssets.highlightTexture, g2d.x - 1, g2d.y + cooldown - 1, g2d.width + 2, g2d.height + 2, angle, renderMode, deviceAspectFactor);
            }
        } else {
            // Face-down branch: one shared back sprite, and no outline.
            final LayeredCard cs = GameAssets.backSprite;


            int i;
            final Array<Drawable> layers = cs.layers;
            final int layerCount = layers.size;

            final Color colorb = tint;
            final float r = colorb.r;
            final float g = colorb.g;
            final float b = colorb.b;
            final float a = colorb.a;

            for (i = 0; i < layerCount; i++) {
                if (cs.layerTypes.get(i) == 0) {
                    layers.get(i).setColor(r, g, b, a);
                }
            }

            cs.layer = drawLayer;
            cs.draw(
                    bounds.x,
                    bounds.y + cooldown,
                    bounds.width,
                    bounds.height,
                    angle,
                    renderMode,
                    deviceAspectFactor,
                    localWidth,
                    localHeight
            );
        }
    }

    // Обработчик изменения размера
    @Override
    public final void resize(int width, int height) {
        // Resets the shared render settings for all instances, then rebuilds only this instance's
        // bounds.
        renderMode = 1;
        deviceAspectFactor = CoreGame.m_deviceAspectFactorW;

        updateBounds();
    }

    // Обновление логики
    @Override
    public final boolean update(float deltaTime) {
        // Every move and turn below uses this scaled time step.
        deltaTime *= GameRules.DivideGameSpeed;

        if (stateStack.size != 0) {
            final int state = stateStack.items[stateStack.size - 1];

            if (state == STATE_MOVE) {
                if (updateMove(deltaTime)) {
                    stateStack.pop();
                    actionQueue.pop();
                }
            } else if (state == STATE_ROTATE) {
                if (updateRotate(deltaTime)) {
                    stateStack.pop();
                    actionQueue.pop();
                }
            } else if (state == STATE_MOVE_ROTATE) {
                // Both run every frame. A part that has finished keeps returning true on later
                // frames, so the pair pops once the slower part is done.
                final boolean moved = updateMove(deltaTime);
                final boolean rotated = updateRotate(deltaTime);
                if (moved && rotated) {
                    stateStack.pop();
                    actionQueue.pop();
                }
            }
        }
        // Always reports true, even when idle.
        return true;
    }
}
