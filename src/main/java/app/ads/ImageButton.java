package app.ads;

import com.vellelia.core.CoreGame;
import com.vellelia.core.GameMath;
import com.vellelia.core.RenderParentParams;
import com.vellelia.core.ui.UIRectangle;
import com.vellelia.core.ui.UIText;

// ─────────────────────────────────────────────────────────────────────────────
//  ActionPanel
//  Интерактивная кнопка (LayoutControl) с двуслойной анимацией нажатия.
//
//  ВИЗУАЛЬНЫЕ СЛОИ:
//    1. normalLayers — рисуются когда кнопка не нажата (основной вид)
//    2. pressedLayers — рисуются пока палец/курсор удерживается на кнопке
//                       Если pressedLayers == null, используются normalLayers
//    3. disabledLayers — рисуются когда кнопка заблокирована
//
//  АНИМАЦИЯ НАЖАТИЯ:
//    При touchDown "сдвиг" применяется к label + image:
//      bounds.x += 2  →  сдвиг вправо на 2px
//      bounds.y -= 2  →  сдвиг вниз на 2px
//    При touchUp / touchCancelled все сдвиги компенсируются; при touchUp
//    внутри кнопки подписчикам отправляется notifyObservers(-1).
//    Это создаёт иллюзию нажатия "вдавливаемой" кнопки.
// ─────────────────────────────────────────────────────────────────────────────
public final class ImageButton extends LayoutControl {

    // ── Флаги состояния ───────────────────────────────────────────────────
    /** true — кнопка не принимает нажатия и рисует disabledLayers */
    public boolean disabled = false;

    // ── Состояние нажатия ─────────────────────────────────────────────────
    /** true — палец/курсор находится над кнопкой в данный момент */
    public boolean pressed = false;

    // ── Визуальные слои ────────────────────────────────────────────────────
    /** Основные изображения кнопки (рисуются, когда кнопка не нажата) */
    public final com.badlogic.gdx.utils.Array normalLayers;
    /** Изображения при нажатии (опционально; fallback на normalLayers) */
    public com.badlogic.gdx.utils.Array pressedLayers;
    /** Изображения заблокированной кнопки */
    public com.badlogic.gdx.utils.Array disabledLayers;

    // ── Label ─────────────────────────────────────────────────────────────
    public LabelText label;
    public PlacedImage image;
    public int alignment;
    public float alignX;
    public float alignY;
    public float alignZoom;
    /**
     * Shift applied to the label text while the button is pressed. The defaults 2 and -2 are
     * replaced by the label's own offset whenever that offset is non-zero.
     */
    public float pressOffsetX, pressOffsetY;  // сохранённые сдвиги label при нажатии
    public final UIRectangle bounds;
    // ── Конструктор ───────────────────────────────────────────────────────

    /**
     * Создаёт кнопку с заданными координатами (xPos, yPos) и размерами.
     */
    public ImageButton(float xPos, float yPos, float width, float height) {
        super();
        // This list is never null. pressedLayers and disabledLayers stay null until something
        // creates them.
        this.normalLayers = new com.badlogic.gdx.utils.Array(true, 2);
        this.bounds = new UIRectangle();
        this.pressOffsetX = 2f;
        this.pressOffsetY = -2f;
        this.bounds.set(xPos, yPos, width, height);
    }

    /**
     * Добавляет пару изображений: обычное + при нажатии.
     */
    public void addLayer(PlacedImage normalLayer, PlacedImage pressedLayer) {
        // pressedLayers is created on first use. Each call appends one entry to both lists, so
        // they grow in step.
        this.normalLayers.add(normalLayer);
        if (pressedLayers == null)
            pressedLayers = new com.badlogic.gdx.utils.Array(true, 2);
        pressedLayers.add(pressedLayer);
    }

    // ── IUI ───────────────────────────────────────────────────────────────
    @Override
    public UIRectangle getRect() {
        return bounds;
    }

    @Override
    public void fixAspect() {
        // Bounds are recomputed first because every step below reads the device rect derived from
        // them.
        bounds.fixAspect();
        if (label != null) {
            label.fixTextAspect();
            label.textView.align(bounds.getDeviceRect(), 18);
        }
        if (normalLayers != null) {
            // Every layer is stretched over the whole button, while image below keeps its texture
            // proportions.
            for (Object layer : normalLayers) ((PlacedImage) layer).fitTo(bounds.getDeviceRect());
        }
        if (pressedLayers != null) {
            for (Object layer : pressedLayers) ((PlacedImage) layer).fitTo(bounds.getDeviceRect());
        }
        if (disabledLayers != null) {
            for (Object layer : disabledLayers) ((PlacedImage) layer).fitTo(bounds.getDeviceRect());
        }
        if (image != null)
            image.placeAligned(bounds.getDeviceRect(), alignment, alignZoom, alignX, alignY);
    }

    // ── IEvents ──────────────────────────────────────────────────────────
    @Override
    public boolean update(float delta) {
        return false;
    }

    @Override
    public void render(float dt, RenderParentParams params) {
        // Layers are drawn first, then the label, then the image, so the image ends up on top.
        if (!disabled) {
            // ── Выбираем слои для отрисовки ────────────────────────────────
            com.badlogic.gdx.utils.Array layersToDraw;
            // Without pressed layers, the normal ones are drawn even while pressed.
            if (pressed && pressedLayers != null) {
                layersToDraw = pressedLayers;   // нажата → pressed-слои
            } else {
                layersToDraw = normalLayers;    // норма → normal-слои
            }
            if (layersToDraw != null) {
                for (int i = 0, size = layersToDraw.size; i < size; i++) {
                    PlacedImage d = (PlacedImage) layersToDraw.get(i);
                    d.drawable.drawRegion(CoreGame.m_batch, d.bounds);
                }
            }
            if (label != null) label.draw();
            if (image != null) image.drawable.drawRegion(CoreGame.m_batch, image.bounds);
        } else {
            // ── Заблокировано → отрисовываем disabledLayers ────────────────
            if (disabledLayers != null) {
                for (int i = 0, size = disabledLayers.size; i < size; i++) {
                    PlacedImage d = (PlacedImage) disabledLayers.get(i);
                    d.drawable.drawRegion(CoreGame.m_batch, d.bounds);
                }
            }
            if (label != null) label.draw();
            if (image != null) image.drawable.drawRegion(CoreGame.m_batch, image.bounds);
        }
    }

    @Override
    public void resize(int width, int height) {
        // Only bounds are recomputed here. Layer and image pixel bounds keep their old values
        // until fixAspect runs.
        bounds.fixAspect();
    }


    /** Блокирует кнопку (затемняет цвет Drawable). */
    public void disable() {
        // Only image is tinted; layers keep whatever color they already have.
        this.disabled = true;
        if (image != null && image.drawable != null)
            image.drawable.setColor(0.5f, 0.5f, 0.5f, 1.0f);
    }

    /** Разблокирует кнопку (восстанавливает цвет Drawable). */
    public void enable() {
        disabled = false;
        if (image != null && image.drawable != null)
            image.drawable.setColor(1f, 1f, 1f, 1f);
    }

    /**
     * Отрисовывает кнопку без параметров родителя.
     */
    public void redraw() {
        // render never reads params, so null is accepted.
        render(0, null);
    }

    @Override
    public boolean touchDown(float x, float y) {
        // Called for every touch, including misses and touches on a disabled button.
        DurakGame.notifyRefresh();
        if (!disabled && GameMath.PointInRect(bounds.getDeviceRect(), x, y)) {
            pressed = true;
            SystemUtils.playDefaultSound();
            if (label != null) {
                // A label offset of its own takes over from the stored shift, and the label offset
                // is set to its negation while pressed. Example: offset (3, -1) moves the text by
                // (3, -1) and sets the offset to (-3, 1).
                if (label.offsetX != 0f || label.offsetY != 0f) {
                    pressOffsetX = label.offsetX;
                    pressOffsetY = label.offsetY;
                }
                label.textView.m_posX += pressOffsetX;
                label.textView.m_posY += pressOffsetY;
                label.setOffset(-pressOffsetX, -pressOffsetY);
            }
            if (image != null) {
                // The image always moves by a fixed 2 units, independent of pressOffsetX/Y.
                image.bounds.x += 2f;
                image.bounds.y -= 2f;
            }
        }
        return pressed;
    }
    @Override public boolean touchCancelled(float x, float y) {
        DurakGame.notifyRefresh();
        boolean consumed = false;
        // This undo is the exact inverse of touchDown, so it must run once per press; the pressed
        // flag guards that.
        if (pressed) {
            if (label != null) {
                final UIText lv = label.textView;
                lv.m_posX -= pressOffsetX;
                lv.m_posY -= pressOffsetY;
                label.setOffset(pressOffsetX, pressOffsetY);
            }
            if (image != null) {
                image.bounds.x -= 2f;
                image.bounds.y += 2f;
            }
            // Reports whether the pointer is still over the button but never notifies observers.
            consumed = GameMath.PointInRect(bounds.getDeviceRect(), x, y);
        }
        pressed = false;
        return consumed;
    }

    @Override public boolean touchUp(float x, float y) {
        DurakGame.notifyRefresh();
        boolean consumed = false;
        // Shifts are reverted even when the release happens outside the button. Only a release
        // inside sends -1 to observers.
        if (pressed) {
            if (label != null) {
                final UIText lv = label.textView;
                lv.m_posX -= pressOffsetX;
                lv.m_posY -= pressOffsetY;
                label.setOffset(pressOffsetX, pressOffsetY);
            }
            if (image != null) {
                image.bounds.x -= 2f;
                image.bounds.y += 2f;
            }
            if (GameMath.PointInRect(bounds.getDeviceRect(), x, y)) {
                consumed = true;
                notifyObservers(-1);
            }
        }
        // Cleared unconditionally, so a second touchUp cannot revert the shift again.
        pressed = false;
        return consumed;
    }

    @Override public boolean touchDragged(float x, float y) { return false; }

    /** Устанавливает единственное изображение-кнопку. */
    public void setImage(PlacedImage ImgUI, float paramAlignX, float paramAlignY, float paramAlignZoom) {
        this.image     = ImgUI;
        this.alignX    = paramAlignX;
        this.alignY    = paramAlignY;
        this.alignZoom = paramAlignZoom;
        // Alignment is reset to 1 on every call. A different mode can be set through the alignment
        // field afterwards, and fixAspect applies it.
        this.alignment = 1; // ALIGN_CENTER
        if (this.bounds != null)
            this.image.placeAligned(this.bounds.getDeviceRect(), this.alignment, this.alignZoom, this.alignX, this.alignY);

    }

    /**
     * Устанавливает стандартные фоны кнопки (обычный и при нажатии) из GameAssets.
     */
    public void setDefaultImages() {
        ColoredImage drawable = new ColoredImage(GameAssets.buttonNewGame);
        normalLayers.add(new PlacedImage(drawable));

        drawable = new ColoredImage(GameAssets.buttonUndo);
        if (pressedLayers == null)
            pressedLayers = new com.badlogic.gdx.utils.Array(true, 2);
        pressedLayers.add(new PlacedImage(drawable));
        disabledLayers = null; // не используем disabled-слои
    }

    /**
     * Применяет к label стандартный масштаб, цвет и шрифт кнопки.
     */
    public LabelText styleLabel() {
        // Requires label to be non-null. Scale, color and font are reset here, so setLabelScale
        // must be called after setText or setNumber.
        label.textView.setScale(1, 1);
        label.textView.setColor(1, 1, 1, 1);
        label.textView.setFont(GameAssets.defaultFont);
        label.textView
                .aspect(0.42857143f, 1.7777778f)
                .minmag(0.2f, 1.0f);
        return label;
    }

    /** Устанавливает текст label по числовому значению. */
    public LabelText setNumber(int number) {
        // Every call reapplies styleLabel and so discards any custom scale.
        if (label == null) label = new LabelText();
        label.textView.setText(number);
        return styleLabel();
    }

    /** Устанавливает текстовый label на кнопке. */
    public LabelText setText(String text) {
        if (label == null) label = new LabelText();
        label.textView.setText(text);
        return styleLabel();
    }

    /** Изменяет масштаб текста кнопки. */
    public void setLabelScale(float scaleX, float scaleY) {
        if (label != null) label.textView.setScale(scaleX, scaleY);
    }



}
