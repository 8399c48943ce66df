/*
 * Builds, lays out, draws and routes touches for a settings panel of eight option selectors and
 * three buttons, which a fade tween animates in and out. layoutControls must run first. On its
 * first call it creates the tween and the shared observer array, and it builds every control
 * inside mainArea. Later it rebuilds only when the aspect-derived layoutMode changes, and resize
 * calls it again. setState drives a small state machine: in states 0 and 2 render moves the tween
 * between sideArea and mainArea, in state 1 it draws the panel and controls, and in state 3 update
 * reports inactive. Controls report back through ActionObserver instances with fixed action codes,
 * and updateResetState relabels the close button from the saved settings.
 */
package app.ads;

import com.vellelia.core.CoreGame;
import com.vellelia.core.CoreSettings;
import com.vellelia.core.IDrawable;
import com.vellelia.core.IObserver;
import com.vellelia.core.NumWithRange;
import com.vellelia.core.RenderParentParams;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.vellelia.core.ui.ICtrl;
import com.vellelia.core.ui.UIRectangle;

import com.badlogic.gdx.math.Rectangle;

import com.badlogic.gdx.InputProcessor;
import game.Localization;

import java.util.ArrayList;
import java.util.Iterator;

public final class SortOptionsScreen extends Observable
		implements IDrawable, InputProcessor {
	/**
	 * Its rect is set by layoutControls to mainArea's drawn bounds plus padding, and render draws
	 * the background from it. It is never created here, so it must be assigned before the first
	 * layoutControls call.
	 */
	public PanelFrame panel;

	/**
	 * Master rectangle of the open panel. Selectors and buttons are attached to it as slaves, and
	 * it is recreated on every rebuild. While it is null, nothing has been built yet.
	 */
	public UIRectangle mainArea;
	/**
	 * Zero-height strip created on the first build only and kept after that; the fade tween
	 * animates between it and mainArea.
	 */
	public UIRectangle sideArea;

	public OptionSelector primarySelector;
	public OptionSelector secondarySelector;
	public OptionSelector tertiarySelector;
	public OptionSelector trumpSelector;
	public OptionSelector colorSelector;
	public OptionSelector handCountSelector;
	public OptionSelector deckSelector;
	public OptionSelector variantSelector;

	public ImageButton closeButton;
	public ImageButton infoButton;
	public ImageButton directionButton;

	/**
	 * Eleven ActionObservers whose action codes do not follow their index. Slots 0 to 6 carry
	 * codes 6 to 12 (primary through deck selector), slot 7 carries 0 (variant), 8 carries 1
	 * (close), 9 carries 3 (direction) and 10 carries 2 (info).
	 */
	public IObserver[] observers;
	/**
	 * Created once by layoutControls, lasting 0.3 seconds with alpha going from 0.05 to 0.15.
	 * setState rewinds its elapsed time, so setState must not run before layoutControls.
	 */
	public FadeTween transition;
	/**
	 * 0 animates sideArea into mainArea, 1 draws the panel, 2 animates back, and 3 makes update
	 * report inactive; any other value draws nothing.
	 */
	public int state;
	/**
	 * Holds controls in build order; touchDown and touchUp offer each touch to them in this order.
	 */
	public ArrayList controls;
	public ICtrl selectedItem;

	/**
	 * While false, updateResetState leaves the close button untouched and reports a difference.
	 */
	public boolean changed;
	/**
	 * Snapshots that updateResetState compares with GameSettings.playersId, cardCountId and
	 * ruleId, in that order.
	 */
	public int savedDeckSetting;
	public int savedHandSetting;
	public int savedVariantSetting;
	/**
	 * 0 when the device aspect is above 0.9, otherwise 1; selects which of the two fixed layouts
	 * is built.
	 */
	public int layoutMode;
	/**
	 * Each setState call adds one; update spends one per call outside states 0 and 2 to request
	 * one more refresh.
	 */
	public int pendingUpdates;

	/**
	 * differs starts as true, so an unchanged screen returns true without touching the button.
	 * Once changed is set, any mismatch between a snapshot and its current setting keeps differs
	 * true and labels the close button 28. If all three match, the label is 29 and the result is
	 * false. Example: savedHandSetting 1 with cardCountId now 2 gives 28 and true.
	 */
	public static boolean updateResetState(SortOptionsScreen processor) {
		boolean differs = true;
		if (processor.changed) {
			differs = false;
			if (processor.savedDeckSetting != GameSettings.playersId.get()) {
				differs = true;
			}

			if (processor.savedHandSetting != GameSettings.cardCountId.get()) {
				differs = true;
			}

			if (processor.savedVariantSetting != GameSettings.ruleId.get()) {
				differs = true;
			}

			if (differs) {
				processor.closeButton.setNumber(28);
			} else {
				processor.closeButton.setNumber(29);
			}
		}

		return differs;
	}

	/**
	 * Fifteen labels: TYPE_VALS plus 1 to 8, where every number except 6 is followed by a second
	 * entry carrying the GRUNGE suffix. secondarySelector indexes this array by cardId minus its
	 * minimum.
	 */
	public static String[] buildTypeLabels() {
		String[] labels = new String[]{
				Localization.getText(GameText.TYPE_VALS) + "1",
				Localization.getText(GameText.TYPE_VALS) + "1" + Localization.getText(GameText.GRUNGE),
				Localization.getText(GameText.TYPE_VALS) + "2",
				Localization.getText(GameText.TYPE_VALS) + "2" + Localization.getText(GameText.GRUNGE),
				Localization.getText(GameText.TYPE_VALS) + "3",
				Localization.getText(GameText.TYPE_VALS) + "3" + Localization.getText(GameText.GRUNGE),
				Localization.getText(GameText.TYPE_VALS) + "4",
				Localization.getText(GameText.TYPE_VALS) + "4" + Localization.getText(GameText.GRUNGE),
				Localization.getText(GameText.TYPE_VALS) + "5",
				Localization.getText(GameText.TYPE_VALS) + "5" + Localization.getText(GameText.GRUNGE),
				Localization.getText(GameText.TYPE_VALS) + "6",
				Localization.getText(GameText.TYPE_VALS) + "7",
				Localization.getText(GameText.TYPE_VALS) + "7" + Localization.getText(GameText.GRUNGE),
				Localization.getText(GameText.TYPE_VALS) + "8",
				Localization.getText(GameText.TYPE_VALS) + "8" + Localization.getText(GameText.GRUNGE)};
		return labels;
	}

	/**
	 * Twenty-four labels: TYPE_VALS plus 1 to 23, then a RANDOM entry showing the table index plus
	 * one. That index is read when the labels are built, so the entry only changes when the layout
	 * is rebuilt. The primary and tertiary selectors share this array.
	 */
	public static String[] buildValueLabels() {
		String[] labels = new String[]{
				Localization.getText(GameText.TYPE_VALS) + "1",
				Localization.getText(GameText.TYPE_VALS) + "2",
				Localization.getText(GameText.TYPE_VALS) + "3",
				Localization.getText(GameText.TYPE_VALS) + "4",
				Localization.getText(GameText.TYPE_VALS) + "5",
				Localization.getText(GameText.TYPE_VALS) + "6",
				Localization.getText(GameText.TYPE_VALS) + "7",
				Localization.getText(GameText.TYPE_VALS) + "8",
				Localization.getText(GameText.TYPE_VALS) + "9",
				Localization.getText(GameText.TYPE_VALS) + "10",
				Localization.getText(GameText.TYPE_VALS) + "11",
				Localization.getText(GameText.TYPE_VALS) + "12",
				Localization.getText(GameText.TYPE_VALS) + "13",
				Localization.getText(GameText.TYPE_VALS) + "14",
				Localization.getText(GameText.TYPE_VALS) + "15",
				Localization.getText(GameText.TYPE_VALS) + "16",
				Localization.getText(GameText.TYPE_VALS) + "17",
				Localization.getText(GameText.TYPE_VALS) + "18",
				Localization.getText(GameText.TYPE_VALS) + "19",
				Localization.getText(GameText.TYPE_VALS) + "20",
				Localization.getText(GameText.TYPE_VALS) + "21",
				Localization.getText(GameText.TYPE_VALS) + "22",
				Localization.getText(GameText.TYPE_VALS) + "23",
				Localization.getText(GameText.RANDOM)
						+ "(#"
						+ (GameRules.deskView.table.index + 1)
						+ ")"};
		return labels;
	}

	/**
	 * Twelve labels in three groups of four: suit with the trump marker and an arrow in four
	 * arrangements, the same for rank, and rank with the arrow in its own parentheses.
	 * trumpSelector is built with a count of 12 to match and selects by sortId directly.
	 */
	public static String[] buildSortLabels() {
		String[] labels = new String[]{
				Localization.getText(GameText.SORT_SUIT)
						+ "("
						+ Localization.getText(GameText.SORT_TRAMP)
						+ "←)",
				Localization.getText(GameText.SORT_SUIT)
						+ "(←"
						+ Localization.getText(GameText.SORT_TRAMP)
						+ ")",
				Localization.getText(GameText.SORT_SUIT)
						+ "("
						+ Localization.getText(GameText.SORT_TRAMP)
						+ "→)",
				Localization.getText(GameText.SORT_SUIT)
						+ "(→"
						+ Localization.getText(GameText.SORT_TRAMP)
						+ ")",
				Localization.getText(GameText.SORT_RANK)
						+ "("
						+ Localization.getText(GameText.SORT_TRAMP)
						+ "←)",
				Localization.getText(GameText.SORT_RANK)
						+ "(←"
						+ Localization.getText(GameText.SORT_TRAMP)
						+ ")",
				Localization.getText(GameText.SORT_RANK)
						+ "("
						+ Localization.getText(GameText.SORT_TRAMP)
						+ "→)",
				Localization.getText(GameText.SORT_RANK)
						+ "(→"
						+ Localization.getText(GameText.SORT_TRAMP)
						+ ")",
				Localization.getText(GameText.SORT_RANK)
						+ "("
						+ Localization.getText(GameText.SORT_TRAMP)
						+ ")(←)",
				Localization.getText(GameText.SORT_RANK)
						+ "(←)("
						+ Localization.getText(GameText.SORT_TRAMP)
						+ ")",
				Localization.getText(GameText.SORT_RANK)
						+ "("
						+ Localization.getText(GameText.SORT_TRAMP)
						+ ")(→)",
				Localization.getText(GameText.SORT_RANK)
						+ "(→)("
						+ Localization.getText(GameText.SORT_TRAMP)
						+ ")"};
		return labels;
	}

	/**
	 * Called on first use and from resize. Every call, rebuilt or not, ends by refitting aspects
	 * and the panel rect.
	 */
	public final void layoutControls() {
		// The tween's presence marks one-time setup, so the table observer below is registered
		// once however often the layout is rebuilt.
		if (this.transition == null) {
			FadeTween tween = new FadeTween();
			tween.elapsed = 0.0F;
			tween.shape = GameAssets.roundedPatch;
			tween.onComplete = new ActionObserver(this, 4);
			this.transition = tween;
			tween.duration = 0.3F;
			tween.startAlpha = 0.05F;
			tween.endAlpha = 0.15F;
			GameRules.deskView.table.addObserver(
					new ActionObserver(this, 5));
			this.observers = new IObserver[]{
					new ActionObserver(this, 6),
					new ActionObserver(this, 7),
					new ActionObserver(this, 8),
					new ActionObserver(this, 9),
					new ActionObserver(this, 10),
					new ActionObserver(this, 11),
					new ActionObserver(this, 12),
					new ActionObserver(this, 0),
					new ActionObserver(this, 1),
					new ActionObserver(this, 3),
					new ActionObserver(this, 2)
			};
		}

		// On the first build layoutMode is used as it stands; it is derived from the device aspect
		// only on later calls.
		boolean rebuild;
		if (this.mainArea != null) {
			rebuild = false;
		} else {
			rebuild = true;
		}

		// Once built, the layout is only rebuilt when the orientation mode changes
		layout:
		{
			if (!rebuild) {
				int previousMode = this.layoutMode;
				if (CoreGame.m_deviceAspect > 0.9F) {
					this.layoutMode = 0;
				} else {
					this.layoutMode = 1;
				}

				rebuild = false;
				if (previousMode != this.layoutMode) {
					rebuild = true;
				}

				if (!rebuild) {
					break layout;
				}
			}

			// Clearing the list lets rebuilt controls replace the old ones in hit-test order
			// rather than add to them.
			ArrayList controlList = this.controls;
			controlList.clear();
			String[] valueLabels = buildValueLabels();
			String[] typeLabels = buildTypeLabels();
			String[] sortLabels = buildSortLabels();
			// These two int arrays go to the OptionSelector overload that takes values and no
			// separate count.
			int[] lightValues = new int[]{30, 33, 32, 31};
			// The four player texts and three deck texts match the counts 4 and 3 given to
			// handCountSelector and deckSelector.
			String[] playerCounts = new String[]{"2", "3", "4", "5"};
			String[] deckSizes = new String[]{"24", "36", "52"};
			int[] ruleValues = new int[]{12, 13, 14};
			if (this.layoutMode == 0) {
				// Layout for aspect above 0.9: a box 806.4 by 810 whose width and spacing get
				// aspect and minmag limits before any child is attached.
				this.mainArea = new UIRectangle(556.80005F, 297.0F, 806.39996F, 810.0F);
				this.mainArea
						.keepVisualSpacing(true)
						.setAnchor(10);
				this.mainArea.sizeWidth().aspect(0.75F, 2.2222223F).minmag(0.46F, 0.48F);
				this.mainArea
						.spaceWidth()
						.aspect(0.75F, 2.2222223F)
						.minmag(0.3F, 0.0F);
				BitmapFont font = GameAssets.defaultFont;
				NumWithRange setting = GameSettings.deskId;
				this.primarySelector = new OptionSelector(
						font, 0, valueLabels, setting.count(), 0.65F, 0.735F, 0.364F, 0.075F);
				this.primarySelector.addObserver(this.observers[0]);
				// deskId and cardBackId values are used directly as list indices.
				this.primarySelector.setSelectedIndex(setting.get());
				this.primarySelector.titleText.setColor(1.0F, 1.0F, 0.0F, 1.0F);
				this.primarySelector.frame.set(this.mainArea.g());
				// Row sizes come from the frame after it copies mainArea. With a height of 810,
				// rowHeight is 56.7, rowGap about 11.9 and groupGap about 53.6. groupGap separates
				// the three title-colour groups.
				float rowHeight = this.primarySelector.frame.g().height * 0.07F;
				float rowGap = 0.21F * rowHeight;
				float groupGap = rowGap * 4.5F;
				// Moves the frame to the top row of the area; each later selector is chained below
				// its predecessor by attachToOther.
				this.primarySelector.frame.g().y = this.primarySelector.frame.g().y + this.primarySelector.frame.g().height - rowHeight;
				this.primarySelector.frame.g().height = rowHeight;
				this.primarySelector.frame.setARS(this.mainArea).setAnchor(10);
				this.primarySelector
						.frame
						.sizeHeight()
						.minmag(0.25F, 0.25F);
				controlList.add(this.primarySelector);
				font = GameAssets.defaultFont;
				setting = GameSettings.cardId;
				this.secondarySelector = new OptionSelector(
						font, 1, typeLabels, setting.count(), 0.65F, 0.735F, 0.364F, 0.075F);
				this.secondarySelector.addObserver(this.observers[1]);
				// cardId is offset from its minimum: with a min of 1, a value of 3 selects entry
				// 2.
				this.secondarySelector.setSelectedIndex(setting.get() - setting.min());
				this.secondarySelector.titleText.setColor(1.0F, 1.0F, 0.0F, 1.0F);
				this.secondarySelector.attachToOther(this.primarySelector, rowGap);
				controlList.add(this.secondarySelector);
				font = GameAssets.defaultFont;
				setting = GameSettings.cardBackId;
				this.tertiarySelector = new OptionSelector(
						font, 2, valueLabels, setting.count(), 0.65F, 0.735F, 0.364F, 0.075F);
				this.tertiarySelector.addObserver(this.observers[2]);
				this.tertiarySelector.setSelectedIndex(setting.get());
				this.tertiarySelector.titleText.setColor(1.0F, 1.0F, 0.0F, 1.0F);
				this.tertiarySelector.attachToOther(this.secondarySelector, rowGap);
				controlList.add(this.tertiarySelector);
				font = GameAssets.defaultFont;
				this.trumpSelector = new OptionSelector(font, 3, sortLabels, 12, 0.65F, 0.735F, 0.364F, 0.075F);
				this.trumpSelector.addObserver(this.observers[3]);
				this.trumpSelector
						.setSelectedIndex(GameSettings.sortId.get());
				this.trumpSelector.titleText.setColor(0.31F, 1.0F, 0.0F, 1.0F);
				// groupGap starts the second group, and the title colour changes with it.
				this.trumpSelector.attachToOther(this.tertiarySelector, groupGap);
				controlList.add(this.trumpSelector);
				font = GameAssets.defaultFont;
				this.colorSelector = new OptionSelector(font, 4, lightValues, 0.65F, 0.735F, 0.364F, 0.075F);
				this.colorSelector.addObserver(this.observers[4]);
				this.colorSelector
						.setSelectedIndex(GameSettings.lightId.get());
				this.colorSelector.titleText.setColor(0.31F, 1.0F, 0.0F, 1.0F);
				this.colorSelector.attachToOther(this.trumpSelector, rowGap);
				controlList.add(this.colorSelector);
				font = GameAssets.defaultFont;
				this.handCountSelector = new OptionSelector(
						font, 7, playerCounts, 4, 0.65F, 0.735F, 0.364F, 0.075F);
				this.handCountSelector.addObserver(this.observers[5]);
				this.handCountSelector.setSelectedIndex(GameSettings.playersId.get());
				this.handCountSelector.titleText.setColor(0.88F, 0.71F, 0.0F, 1.0F);
				// handCountSelector heads the third group, ahead of deckSelector and
				// variantSelector in the chain and in the controls list.
				this.handCountSelector.attachToOther(this.colorSelector, groupGap);
				controlList.add(this.handCountSelector);
				font = GameAssets.defaultFont;
				this.deckSelector = new OptionSelector(font, 5, deckSizes, 3, 0.65F, 0.735F, 0.364F, 0.075F);
				this.deckSelector.addObserver(this.observers[6]);
				this.deckSelector.setSelectedIndex(GameSettings.cardCountId.get());
				this.deckSelector.titleText.setColor(0.88F, 0.71F, 0.0F, 1.0F);
				this.deckSelector.attachToOther(this.handCountSelector, rowGap);
				controlList.add(this.deckSelector);
				font = GameAssets.defaultFont;
				this.variantSelector = new OptionSelector(
						font, 6, ruleValues, 0.65F, 0.735F, 0.364F, 0.075F);
				this.variantSelector.addObserver(this.observers[7]);
				this.variantSelector.setSelectedIndex(GameSettings.ruleId.get());
				this.variantSelector.titleText.setColor(0.88F, 0.71F, 0.0F, 1.0F);
				this.variantSelector.attachToOther(this.deckSelector, rowGap);
				controlList.add(this.variantSelector);
				// The close button takes half the width at the bottom right. For an 806.4 by 810
				// area it is 403.2 wide and 101.25 high, inset 10.125 from the right edge and
				// 30.375 above the bottom.
				float closeWidth = this.mainArea.g().width * 0.5F;
				float buttonSize = this.mainArea.g().height * 0.125F;
				float buttonX = this.mainArea.gRX() - buttonSize * 0.1F - closeWidth;
				float buttonY = this.mainArea.g().y + buttonSize * 0.3F;
				this.closeButton = new ImageButton(buttonX, buttonY, closeWidth, buttonSize);
				this.closeButton.setDefaultImages();
				this.closeButton
						.bounds
						.keepVisualSpacing(true)
						.setAnchor(36);
				this.closeButton.bounds.sizeWidth().aspect(0.75F, 1.7777778F).minmag(0.2F, 1.0F);
				this.closeButton
						.bounds
						.spaceWidth()
						.aspect(0.75F, 1.7777778F)
						.minmag(0.1F, 1.0F);
				this.closeButton.addObserver(this.observers[8]);
				controlList.add(this.closeButton);
				// 27 is the initial label number; updateResetState later swaps it for 28 or 29.
				LabelText label = this.closeButton.setNumber(27);
				label.setDefaultOffset();
				label.setScaleAndClearPad(0.85F);
				this.mainArea.addSlave(this.closeButton.bounds);
				buttonX = this.mainArea.g().x + buttonSize * 0.1F;
				buttonY = this.mainArea.g().y + buttonSize * 0.3F;
				this.infoButton = new ImageButton(buttonX, buttonY, buttonSize, buttonSize);
				this.infoButton.setDefaultImages();
				RotatedDrawable dealImage = new RotatedDrawable(GameAssets.aboutTexture);
				this.infoButton.setImage(new PlacedImage(dealImage), 1.0F, 1.0F, 0.8F);
				this.infoButton
						.bounds
						.keepVisualSpacing(true)
						.setAnchor(33);
				this.infoButton.bounds.sizeWidth().aspect(0.75F, 1.7777778F).minmag(0.2F, 1.0F);
				this.infoButton
						.bounds
						.spaceWidth()
						.aspect(0.75F, 1.7777778F)
						.minmag(0.1F, 1.0F);
				this.infoButton.addObserver(this.observers[10]);
				controlList.add(this.infoButton);
				this.mainArea.addSlave(this.infoButton.bounds);
				// Placed 1.2 button widths from the left edge, to the right of the info button at
				// 0.1. It is slaved to the info button's bounds rather than to mainArea, and
				// anchored with both 36 and 33.
				buttonX = 1.2F * buttonSize + this.mainArea.g().x;
				buttonY = this.mainArea.g().y + buttonSize * 0.3F;
				this.directionButton = new ImageButton(buttonX, buttonY, buttonSize, buttonSize);
				ColoredImage menuImage = new ColoredImage(GameAssets.buttonMenu);
				PlacedImage menuLayer = new PlacedImage(menuImage);
				ColoredImage optionsImage = new ColoredImage(GameAssets.buttonOptions);
				this.directionButton.addLayer(menuLayer, new PlacedImage(optionsImage));
				this.directionButton
						.bounds
						.keepVisualSpacing(true)
						.setAnchor(36, 33);
				this.directionButton.bounds
						.sizeWidth().aspect(0.75F, 1.7777778F).minmag(0.2F, 1.0F);
				this.directionButton
						.bounds
						.spaceWidth()
						.aspect(0.75F, 1.7777778F)
						.minmag(0.1F, 1.0F);
				this.directionButton.addObserver(this.observers[9]);
				controlList.add(this.directionButton);
				// Its text is the current language code.
				label = this.directionButton.setText(Localization.getLangCode());
				label.setDefaultOffset();
				label.setScaleAndClearPad(0.85F);
				this.directionButton.setLabelScale(1.0F, 1.16F);
				this.infoButton.bounds.addSlave(this.directionButton.bounds);
				this.mainArea
						.sizeHeight()
						.aspect(1.0F, 1.7777778F)
						.minmag(0.1F, 0.81F);
				this.mainArea
						.spaceHeight()
						.aspect(1.0F, 1.7777778F)
						.minmag(0.3F, 1.0F);
				// Created on the first build only, from that build's mainArea width. A width of
				// 806.4 gives x 758.4, width 201.6 and zero height, and later rebuilds keep these
				// values.
				if (this.sideArea == null) {
					buttonX = 960.0F - this.mainArea.g().width * 0.25F;
					buttonY = this.mainArea.g().width * 0.25F;
					this.sideArea = new UIRectangle(buttonX, 0.0F, buttonY, 0.0F);
					this.sideArea.setARS(this.sideArea);
				}

				this.mainArea.addSlave(this.primarySelector.frame);
			} else {
				// Layout for aspect 0.9 and below: a box 1728 by 1056 with visual spacing off and
				// other aspect ranges. It builds the same controls, observers and chain order as
				// the other layout.
				this.mainArea = new UIRectangle(96.0F, 101.76001F, 1728.0F, 1056.0F);
				this.mainArea
						.keepVisualSpacing(false)
						.setAnchor(10);
				this.mainArea.sizeWidth().aspect(0.42857143F, 2.2222223F).minmag(0.615F, 1.0F);
				this.mainArea
						.spaceWidth()
						.aspect(0.42857143F, 2.2222223F)
						.minmag(0.5F, 1.0F);
				BitmapFont font = GameAssets.defaultFont;
				NumWithRange setting = GameSettings.deskId;
				this.primarySelector = new OptionSelector(
						font, 0, valueLabels, setting.count(), 1.05F, 1.25F, 0.365F, 0.09F);
				this.primarySelector.addObserver(this.observers[0]);
				this.primarySelector.setSelectedIndex(setting.get());
				this.primarySelector.titleText.setColor(1.0F, 1.0F, 0.0F, 1.0F);
				this.primarySelector.frame.set(this.mainArea.g());
				// With a height of 1056, rowHeight is about 88.7, rowGap about 14.2 and groupGap
				// about 63.9.
				float rowHeight = this.primarySelector.frame.g().height * 0.084F;
				float rowGap = 0.16F * rowHeight;
				float groupGap = rowGap * 4.5F;
				this.primarySelector.frame.g().y = this.primarySelector.frame.g().y + this.primarySelector.frame.g().height - rowHeight;
				this.primarySelector.frame.g().height = rowHeight;
				this.primarySelector.frame.setARS(this.mainArea).setAnchor(10);
				this.primarySelector
						.frame
						.sizeHeight()
						.minmag(0.25F, 0.25F);
				controlList.add(this.primarySelector);
				font = GameAssets.defaultFont;
				setting = GameSettings.cardId;
				this.secondarySelector = new OptionSelector(
						font, 1, typeLabels, setting.count(), 1.05F, 1.25F, 0.365F, 0.09F);
				this.secondarySelector.addObserver(this.observers[1]);
				this.secondarySelector.setSelectedIndex(setting.get() - setting.min());
				this.secondarySelector.titleText.setColor(1.0F, 1.0F, 0.0F, 1.0F);
				this.secondarySelector.attachToOther(this.primarySelector, rowGap);
				controlList.add(this.secondarySelector);
				font = GameAssets.defaultFont;
				setting = GameSettings.cardBackId;
				this.tertiarySelector = new OptionSelector(
						font, 2, valueLabels, setting.count(), 1.05F, 1.25F, 0.365F, 0.09F);
				this.tertiarySelector.addObserver(this.observers[2]);
				this.tertiarySelector.setSelectedIndex(setting.get());
				this.tertiarySelector.titleText.setColor(1.0F, 1.0F, 0.0F, 1.0F);
				this.tertiarySelector.attachToOther(this.secondarySelector, rowGap);
				controlList.add(this.tertiarySelector);
				font = GameAssets.defaultFont;
				this.trumpSelector = new OptionSelector(font, 3, sortLabels, 12, 1.05F, 1.25F, 0.365F, 0.09F);
				this.trumpSelector.addObserver(this.observers[3]);
				this.trumpSelector
						.setSelectedIndex(GameSettings.sortId.get());
				this.trumpSelector.titleText.setColor(0.31F, 1.0F, 0.0F, 1.0F);
				this.trumpSelector.attachToOther(this.tertiarySelector, groupGap);
				controlList.add(this.trumpSelector);
				font = GameAssets.defaultFont;
				this.colorSelector = new OptionSelector(font, 4, lightValues, 1.05F, 1.25F, 0.365F, 0.09F);
				this.colorSelector.addObserver(this.observers[4]);
				this.colorSelector
						.setSelectedIndex(GameSettings.lightId.get());
				this.colorSelector.titleText.setColor(0.31F, 1.0F, 0.0F, 1.0F);
				this.colorSelector.attachToOther(this.trumpSelector, rowGap);
				controlList.add(this.colorSelector);
				font = GameAssets.defaultFont;
				this.handCountSelector = new OptionSelector(
						font, 7, playerCounts, 4, 1.05F, 1.25F, 0.365F, 0.09F);
				this.handCountSelector.addObserver(this.observers[5]);
				this.handCountSelector.setSelectedIndex(GameSettings.playersId.get());
				this.handCountSelector.titleText.setColor(0.88F, 0.71F, 0.0F, 1.0F);
				this.handCountSelector.attachToOther(this.colorSelector, groupGap);
				controlList.add(this.handCountSelector);
				font = GameAssets.defaultFont;
				this.deckSelector = new OptionSelector(font, 5, deckSizes, 3, 1.05F, 1.25F, 0.365F, 0.09F);
				this.deckSelector.addObserver(this.observers[6]);
				this.deckSelector.setSelectedIndex(GameSettings.cardCountId.get());
				this.deckSelector.titleText.setColor(0.88F, 0.71F, 0.0F, 1.0F);
				this.deckSelector.attachToOther(this.handCountSelector, rowGap);
				controlList.add(this.deckSelector);
				font = GameAssets.defaultFont;
				this.variantSelector = new OptionSelector(
						font, 6, ruleValues, 1.05F, 1.25F, 0.365F, 0.09F);
				this.variantSelector.addObserver(this.observers[7]);
				this.variantSelector.setSelectedIndex(GameSettings.ruleId.get());
				this.variantSelector.titleText.setColor(0.88F, 0.71F, 0.0F, 1.0F);
				this.variantSelector.attachToOther(this.deckSelector, rowGap);
				controlList.add(this.variantSelector);
				// For a 1728 by 1056 area the close button is 367.2 wide and about 100.3 high. It
				// sits about 2.5 in from the right edge and 15 above the bottom.
				float closeAreaWidth = this.mainArea.g().width * 0.25F;
				float buttonSize = this.mainArea.g().height * 0.095F;
				float rightX = this.mainArea.gRX();
				float edgeGap = buttonSize * 0.025F;
				float closeWidth = closeAreaWidth * 0.85F;
				float areaY = this.mainArea.g().y;
				float bottomGap = 0.15F * buttonSize;
				this.closeButton = new ImageButton(rightX - edgeGap - closeWidth, areaY + bottomGap, closeWidth, buttonSize);
				this.closeButton.setDefaultImages();
				this.closeButton
						.bounds
						.keepVisualSpacing(true)
						.setAnchor(36);
				this.closeButton.bounds.sizeWidth().aspect(0.75F, 1.7777778F).minmag(0.2F, 1.0F);
				this.closeButton
						.bounds
						.spaceWidth()
						.aspect(0.75F, 1.7777778F)
						.minmag(0.1F, 1.0F);
				this.closeButton.addObserver(this.observers[8]);
				controlList.add(this.closeButton);
				LabelText label = this.closeButton.setNumber(27);
				label.setDefaultOffset();
				label.setScaleAndClearPad(0.85F);
				if (CoreSettings.m_mui == 0) {
					this.closeButton.setLabelScale(1.125F, 1.165F);
				}

				this.mainArea.addSlave(this.closeButton.bounds);
				float buttonX = this.mainArea.g().x + edgeGap;
				float buttonY = this.mainArea.g().y + bottomGap;
				this.infoButton = new ImageButton(buttonX, buttonY, buttonSize, buttonSize);
				this.infoButton.setDefaultImages();
				RotatedDrawable dealImage = new RotatedDrawable(GameAssets.aboutTexture);
				this.infoButton.setImage(new PlacedImage(dealImage), 1.0F, 1.0F, 0.8F);
				this.infoButton
						.bounds
						.keepVisualSpacing(true)
						.setAnchor(33);
				this.infoButton.bounds.sizeWidth().aspect(0.75F, 1.7777778F).minmag(0.2F, 1.0F);
				this.infoButton
						.bounds
						.spaceWidth()
						.aspect(0.75F, 1.7777778F)
						.minmag(0.1F, 1.0F);
				this.infoButton.addObserver(this.observers[10]);
				controlList.add(this.infoButton);
				this.mainArea.addSlave(this.infoButton.bounds);
				// Here the direction button starts 0.9 of a button width from the left edge and is
				// anchored with 33 only.
				buttonX = 0.9F * buttonSize + this.mainArea.g().x;
				buttonY = this.mainArea.g().y + bottomGap;
				this.directionButton = new ImageButton(buttonX, buttonY, buttonSize, buttonSize);
				ColoredImage menuImage = new ColoredImage(GameAssets.buttonMenu);
				PlacedImage menuLayer = new PlacedImage(menuImage);
				ColoredImage optionsImage = new ColoredImage(GameAssets.buttonOptions);
				this.directionButton.addLayer(menuLayer, new PlacedImage(optionsImage));
				this.directionButton
						.bounds
						.keepVisualSpacing(true)
						.setAnchor(33);
				this.directionButton.bounds
						.sizeWidth().aspect(0.75F, 1.7777778F).minmag(0.2F, 1.0F);
				this.directionButton
						.bounds
						.spaceWidth()
						.aspect(0.75F, 1.7777778F)
						.minmag(0.1F, 1.0F);
				this.directionButton.addObserver(this.observers[9]);
				controlList.add(this.directionButton);
				label = this.directionButton.setText(Localization.getLangCode());
				label.setDefaultOffset();
				label.setScaleAndClearPad(0.85F);
				this.directionButton.setLabelScale(1.0F, 1.16F);
				this.infoButton.bounds.addSlave(this.directionButton.bounds);
				this.mainArea
						.sizeHeight()
						.aspect(0.42857143F, 1.7777778F)
						.minmag(0.215F, 0.625F);
				this.mainArea
						.spaceHeight()
						.aspect(0.42857143F, 1.7777778F)
						.minmag(0.3F, 1.0F);
				if (this.sideArea == null) {
					buttonX = 960.0F - this.mainArea.g().width * 0.25F;
					buttonY = this.mainArea.g().width * 0.25F;
					this.sideArea = new UIRectangle(buttonX, 0.0F, buttonY, 0.0F);
					this.sideArea.setARS(this.sideArea);
				}

				this.mainArea.addSlave(this.primarySelector.frame);
			}
		}

		// Runs on every call, so a resize without a rebuild still refits the existing controls.
		// mainArea is fitted before sideArea and the children.
		this.mainArea.fixAspect(false);
		this.sideArea.fixAspect();
		this.primarySelector.layoutElements();
		this.secondarySelector.layoutElements();
		this.tertiarySelector.layoutElements();
		this.trumpSelector.layoutElements();
		this.colorSelector.layoutElements();
		this.deckSelector.layoutElements();
		this.variantSelector.layoutElements();
		this.handCountSelector.layoutElements();
		this.closeButton.fixAspect();
		this.infoButton.fixAspect();
		this.directionButton.fixAspect();
		// The panel is mainArea's drawn rect grown by 2.5% of each dimension on every side. An
		// 806.4 by 810 area gives a panel 846.72 by 850.5, offset outward by 20.16 and 20.25.
		float padX = this.mainArea.d().width * 0.025F;
		float padY = this.mainArea.d().height * 0.025F;
		float panelX = this.mainArea.d().x - padX;
		float panelY = this.mainArea.d().y - padY;
		float panelWidth = padX * 2.0F + this.mainArea.d().width;
		float panelHeight = padY * 2.0F + this.mainArea.d().height;
		this.panel.setRect(panelX, panelY, panelWidth, panelHeight);
	}

	/**
	 * Rewinds the tween so every state change animates from zero, and adds one deferred refresh on
	 * top of the immediate one.
	 */
	public final void setState(int newState) {
		this.transition.elapsed = 0.0F;
		this.state = newState;
		this.pendingUpdates++;
		DurakGame.notifyRefresh();
	}

	/**
	 * Key, mouse-move, scroll, drag and cancel events are not handled; returning false leaves them
	 * to other input processors.
	 */
	@Override
	public final boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public final boolean keyTyped(char character) {
		return false;
	}

	@Override
	public final boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public final boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public final void render(float delta, RenderParentParams params) {
		// The shadow, fill and outline are drawn from the panel rect before the controls, so the
		// controls paint on top.
		if (this.state == 1) {
			PanelFrame frame = this.panel;
			// The shadow is the same rounded shape in translucent black, shifted right by 30 times
			// the device width factor and down by 30.
			CoreGame.m_batch.setColor(0.0F, 0.0F, 0.0F, 0.15F);
			Rectangle rect = (Rectangle) frame.rect;
			GameAssets.roundedPatch
					.draw(CoreGame.m_batch, CoreGame.m_deviceAspectFactorW * 30.0F + rect.x, rect.y - 30.0F, rect.width, rect.height);
			CoreGame.m_batch.setColor(0.14117648F, 0.1882353F, 0.12156863F, 0.95F);
			GameAssets.roundedPatch
					.draw(CoreGame.m_batch, rect.x, rect.y, rect.width, rect.height);
			// The batch keeps this tint when the controls render unless they set their own.
			CoreGame.m_batch.setColor(1.0F, 1.0F, 0.5F, 1.0F);
			GameAssets.roundedStrokePatch
					.draw(CoreGame.m_batch, rect.x, rect.y, rect.width, rect.height);
			this.primarySelector.render(delta, params);
			this.secondarySelector.render(delta, params);
			this.tertiarySelector.render(delta, params);
			this.trumpSelector.render(delta, (RenderParentParams) null);
			this.colorSelector.render(delta, params);
			this.deckSelector.render(delta, params);
			this.variantSelector.render(delta, params);
			this.handCountSelector.render(delta, params);
			this.closeButton.render(delta, params);
			this.infoButton.render(delta, params);
			this.directionButton.render(delta, params);
		} else if (this.state == 0) {
			DurakGame.notifyRefresh();
			this.transition.update(this.sideArea.d(), this.mainArea.d(), delta);
		} else if (this.state == 2) {
			DurakGame.notifyRefresh();
			this.transition.update(this.mainArea.d(), this.sideArea.d(), delta);
		}
	}

	/**
	 * Ignores the given size; layoutControls reads the device aspect from CoreGame.
	 */
	@Override
	public final void resize(int i, int i1) {
		this.layoutControls();
	}

	@Override
	public final boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public final boolean touchCancelled(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean touchDown(int x, int y, int pointer, int button) {
		// Screen coordinates are unprojected through the viewport into the shared touch point, in
		// the same space as the control bounds.
		CoreGame.m_touchPoint.set((float) x, (float) y, 0.0F);
		CoreGame.m_viewport.unproject(CoreGame.m_touchPoint);
		Iterator iterator = this.controls.iterator();

		// The first control that returns true ends the search, so later controls in the list never
		// see that touch.
		while (iterator.hasNext()) {
			if (((ICtrl) iterator.next())
					.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
				break;
			}
		}

		// Returns false even when a control took the touch, so the input system does not treat the
		// event as handled.
		return false;
	}

	@Override
	public final boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public final boolean touchUp(int x, int y, int pointer, int button) {
		// Uses the same unproject-and-first-claim routing as touchDown.
		CoreGame.m_touchPoint.set((float) x, (float) y, 0.0F);
		CoreGame.m_viewport.unproject(CoreGame.m_touchPoint);
		Iterator iterator = this.controls.iterator();

		while (iterator.hasNext()) {
			if (((ICtrl) iterator.next())
					.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
				break;
			}
		}

		return false;
	}

	/**
	 * Requests a refresh every frame during both animations; otherwise it spends one pending
	 * update per call. It reports inactive only in state 3.
	 */
	@Override
	public final boolean update(float delta) {
		boolean active = true;
		if (this.state == 0) {
			DurakGame.notifyRefresh();
		} else if (this.state == 2) {
			DurakGame.notifyRefresh();
		} else if (this.pendingUpdates > 0) {
			this.pendingUpdates--;
			DurakGame.notifyRefresh();
		}

		if (this.state == 3) {
			active = false;
		}

		return active;
	}

	/**
	 * The argument goes to Observable unchanged; no control exists until layoutControls runs.
	 */
	public SortOptionsScreen(int i) {
		super(i);
	}
}
