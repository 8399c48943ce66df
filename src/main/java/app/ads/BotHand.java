/*
 * Computer-controlled hand built on PlayerHand. Each turn entry point (think, startDefence,
 * startTransfer) refreshes the game, shows a message, sets state to 200, 300 or 400 and pushes one
 * preset action onto a stack. update runs only the top action each frame and pops it once its act
 * returns false. groupItems buckets the cards by suit into four sorted lists of IndexedItem, and
 * removeItem moves one card to the table. render draws the hand area, the cards, an avatar tinted
 * by state and the card count.
 */
package app.ads;

import com.vellelia.core.CoreGame;
import com.vellelia.core.RenderParentParams;

import com.badlogic.gdx.utils.Array;

public final class BotHand extends PlayerHand {
    /**
     * Per-suit buckets filled by groupItems: group1 holds suit 1 and so on up to group4 with suit
     * 4; groups gives index access in that order.
     */
    public final Array group1;
    public final Array group2;
    public final Array group3;
    public final Array group4;
    public final Array[] groups;
    /**
     * Stack of pending actions; update steps only the most recently added one.
     */
    public final Array actions;
    public final MoveAction hint;
    public final AutoPlayAction idleAction;
    public final AutoPlayAction successAction;
    public final AutoPlayAction failAction;
    public final CountdownAction selection;

    public BotHand(int avatarIndex, int seatId) {
        super(avatarIndex, seatId, true);
        group1 = new Array();
        group2 = new Array();
        group3 = new Array();
        group4 = new Array();
        groups = new Array[]{group1, group2, group3, group4};
        this.actions = new Array();
        this.idleAction = new AutoPlayAction(0);
        this.successAction = new AutoPlayAction(2);
        this.failAction = new AutoPlayAction(1);
        CountdownAction selection = new CountdownAction();
        selection.nextState = -1;
        this.selection = selection;
        this.hint = new MoveAction();
    }

    @Override
    public void startTransfer() {
        DurakGame.notifyRefresh();
        this.showMessage(44);
        this.state = 400;
        // The same preset action object is pushed on every call, so repeated calls stack one
        // instance several times.
        this.actions.add(this.successAction);
    }

    /**
     * slotId must be a valid index into cards. Removing it shifts every later card down by one, so
     * positions saved earlier by groupItems no longer match.
     */
    public void removeItem(int slotId) {
        ((RotaryWheel) this.cards.get(slotId)).data.describe();
        GameRules.m_table.addItem((RotaryWheel) this.cards.get(slotId));
        this.cards.removeIndex(slotId);
        this.placeCards();
        // The count text is refreshed from the new size; with 7 cards before the call it becomes
        // 6.
        String c = Integer.toString(this.cards.size);
        this.valueText.setText(c);
    }

    // Splits the cards into four lists by suit and sorts each of them.
    public void groupItems() {
        final Array l1 = this.group1;
        l1.clear();
        final Array l2 = this.group2;
        l2.clear();
        final Array l3 = this.group3;
        l3.clear();
        final Array l4 = this.group4;
        l4.clear();
        int itemCount = this.cards.size;

        // Each IndexedItem keeps the card's position in cards at this moment. A card whose suit is
        // outside 1 to 4 lands in no list.
        for (int i=0; i < itemCount; ++i) {
            if(((RotaryWheel) this.cards.get(i)).data.suit == 1) {
                l1.add(new IndexedItem(i, ((RotaryWheel) this.cards.get(i)).data));
            }
            else if(((RotaryWheel) this.cards.get(i)).data.suit == 2) {
                l2.add(new IndexedItem(i, ((RotaryWheel) this.cards.get(i)).data));
            }
            else if(((RotaryWheel) this.cards.get(i)).data.suit == 3)
            {
                l3.add(new IndexedItem(i, ((RotaryWheel) this.cards.get(i)).data));
            }
            else if(((RotaryWheel) this.cards.get(i)).data.suit == 4)
            {
                l4.add(new IndexedItem(i, ((RotaryWheel) this.cards.get(i)).data));
            }
        }

        // Each list is ordered by SortComparator kind 0, which sorts by trump-relative suit slot
        // and then by rank, lowest first. All cards in one list share a suit, so rank decides.
        l1.sort(new SortComparator(0));
        l2.sort(new SortComparator(0));
        l3.sort(new SortComparator(0));
        l4.sort(new SortComparator(0));
    }

    @Override
    public void think() {
        DurakGame.notifyRefresh();
        this.showMessage(42);
        this.state = 200;
        this.actions.add(this.idleAction);
    }

    @Override
    public void startDefence() {
        DurakGame.notifyRefresh();
        this.showMessage(43);
        this.state = 300;
        this.actions.add(this.failAction);
    }

    @Override
    public void render(float delta, RenderParentParams rps) {
        {
            float alpha = 0.15f;
            // The background alpha shrinks on narrow devices in orientation 1: at aspect 0.6 it
            // becomes 0.15 * 0.6 / 0.85, about 0.106.
            if (this.orientation == 1 && CoreGame.m_deviceAspect < 0.85f)
                alpha = alpha * ( CoreGame.m_deviceAspect / 0.85f);

            CoreGame.m_batch.setColor(0, 0, 0, alpha);
            GameAssets.roundedPatch.draw(CoreGame.m_batch, this.handArea.getDeviceRect().x, this.handArea.getDeviceRect().y, this.handArea.getDeviceRect().width, this.handArea.getDeviceRect().height);
        }

        if(this.cards != null) {
            for (int i = 0; i < this.cards.size; i++) {
                RotaryWheel card = (RotaryWheel) this.cards.get(i);
                card.render(delta, rps);
            }
        }

        if(this.avatarArea != null) {
            // The avatar back is half-white in state 200, light blue in state 300 and opaque black
            // otherwise. The avatar image drawn after it follows the same three cases.
            if(state == 200)
                CoreGame.m_batch.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            else if(state == 300)
                CoreGame.m_batch.setColor(0.7f, 0.7f, 1.0f, 0.5f);
            else
                CoreGame.m_batch.setColor(0.0f, 0.0f, 0.0f, 1.0f);

            CoreGame.m_batch.draw(GameAssets.avatarBackTexture, this.avatarArea.getDeviceRect().x, this.avatarArea.getDeviceRect().y, this.avatarArea.getDeviceRect().width, this.avatarArea.getDeviceRect().height);

            if(state == 200)
                CoreGame.m_batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            else if(state == 300)
                CoreGame.m_batch.setColor(0.7f, 0.7f, 1.0f, 1.0f);
            else
                CoreGame.m_batch.setColor(1.0f, 1.0f, 0.7f, 0.85f);

            CoreGame.m_batch.draw(GameAssets.backgroundTextures[avatarIndex], this.avatarArea.getDeviceRect().x, this.avatarArea.getDeviceRect().y, this.avatarArea.getDeviceRect().width, this.avatarArea.getDeviceRect().height);
        }

        float mag;

        // A bigger ring is used once the hand holds more than 9 cards.
        if(this.cards != null && this.cards.size > 9)
            mag = 3.0f;
        else
            mag = 2.35f;

        // The ring's width keeps the avatar area's aspect. For a square avatar, text height 20 and
        // mag 2.35, w and h are both 47; the ring is centred on the text x and drawn about 0.498 h
        // below y.
        float ratio = (this.avatarArea.getDeviceRect().width / this.avatarArea.getDeviceRect().height) * mag;
        float textHeight = this.valueText.m_textHeight;
        float w = ratio * textHeight;
        float h = mag * textHeight;
        float y = this.valueText.m_posY - textHeight * 0.5F;
        float x = this.valueText.m_posX - 0.5f * w;
        CoreGame.m_batch.setColor(0, 0, 0, 0.45f);
        CoreGame.m_batch.draw(GameAssets.ringTexture, x, y - h * 0.498F, w, h);
        // The count text is drawn in two passes: the first with black at 0.35 alpha and extra
        // arguments, the second plain on top.
        this.valueText.draw(GameAssets.defaultFont, CoreGame.m_batch, 0.0F, 0.0F, 0.0F, 0.35f, 1, CoreGame.m_deviceAspectFactorW * 3.0F, -3.0F);
        this.valueText.draw(GameAssets.defaultFont, CoreGame.m_batch, 1);
        if(this.infoArea != null) {
            if(!this.countText.m_isNoText) {
                CoreGame.m_batch.setColor(0.21f, 0.21f, 0.25f, 1.0f);
                // seatId must be at least 1 and within buttonRow, since seat 1 uses entry 0.
                GameAssets.buttonRow[this.seatId-1].draw(CoreGame.m_batch, this.infoArea.getDeviceRect().x, this.infoArea.getDeviceRect().y, this.infoArea.getDeviceRect().width, this.infoArea.getDeviceRect().height);
                this.countText.draw(GameAssets.defaultFont, CoreGame.m_batch, 0.0F, 0.0F, 0.0F, 0.35f, 1, CoreGame.m_deviceAspectFactorW * 3.0F, -3.0F);
                this.countText.draw(GameAssets.defaultFont, CoreGame.m_batch, 1);
            }
        }
    }

    @Override
    public boolean update(float delta) {
        super.update(delta);
        Array actions = this.actions;
        // Only the top action acts, and the actions below it wait until it is popped. An empty
        // stack does nothing.
        if(actions.size > 0)
            if(!((CardTween) actions.peek()).act(this,delta))
                actions.pop();
        return true;
    }
}
