/*
 * Builds and draws a static information screen: a title, a subtitle, a secondary line and a
 * version label, three wide outlined buttons, and two small icon buttons. The constructor and
 * every resize call layoutElements, which creates the widgets once and then re-runs their layout.
 * When CoreGame.isTargetHTML5_Yandex() is true, only the rate button stays visible and the others
 * are moved aside or shrunk. present draws a tinted background and then every widget inside one
 * batch begin/end pair. arise and hide register and unregister the screen's input handler as a
 * pair.
 */
package app.ads;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Color;
import com.vellelia.core.CoreGame;
import com.vellelia.core.ScreenAbstract;
import com.vellelia.core.ui.UIRectangle;

public final class InfoScreen extends ScreenAbstract
{
	public static void log( String message )
	{
		System.out.println("[ScreenInfo]: ".concat(message));
	}
	
	/**
	 * Field initializers such as whiteColor and textColor run before this body, so layoutElements
	 * can use them even though they are declared further down.
	 */
	public InfoScreen() 
	{
		m_updateActions = 1;
		m_maxSkipFrames = 5;
		
        layoutElements();
		
		// The input handler is created after layout, and layoutElements never reads
		// inputProcessor.
		inputProcessor = new ScreenInputHandler(this, 1);
	}
	
	/**
	 * Labels and the three wide buttons are created and wired only on the first call, guarded by
	 * null checks. Later calls only re-run layout() and fixAspect(). The icon buttons are the
	 * exception: they are rebuilt on every call.
	 */
	public final void layoutElements()
	{
		// titleLabel doubles as the guard for all four labels, because they are always created
		// together.
		if (titleLabel == null)
		{
			titleLabel = new Panel(2.25f, 2.25f, 0, 1100, 1920);
			((UIRectangle)titleLabel.rectangle).setAnchor(10).keepVisualSpacing(false);
			titleLabel.setAlignment(10);
			((LabelText)titleLabel.label).textView
				.setFont(GameAssets.defaultFont)
				.setText(15)
				.setColor(whiteColor)
				.aspect(0.750f, 1.7777778f)
				.minmag(0.25f, 0.215f);
			((LabelText)titleLabel.label).setOffset(6, -6);
			((LabelText)titleLabel.label).setScaleAndClearPad(0.15f);
			
			subtitleLabel = new Panel(0.65f, 0.65f, 0, 920, 1920);
			((UIRectangle)subtitleLabel.rectangle).setAnchor(34, 10).keepVisualSpacing(true);
			subtitleLabel.setAlignment(10);
			// The subtitle hangs 40 units below the title, so moving the title also moves the
			// chain of elements below it.
			subtitleLabel.attachBelow((UIRectangle)titleLabel.rectangle, 40, false);
			((LabelText)subtitleLabel.label).textView
				.setFont(GameAssets.defaultFont)
				.setText(16)
				.setColor(textColor)
				.aspect(0.42857143f, 1.7777778f)
				.minmag(0.125f, -0.41f);
			((LabelText)subtitleLabel.label).setOffset(2, -2);
			((LabelText)subtitleLabel.label).setScaleAndClearPad(0.15f);
			
			secondaryLabel = new Panel(0.65f, 0.65f, 0, 920, 1920);
			((UIRectangle)secondaryLabel.rectangle).setAnchor(34, 10).keepVisualSpacing(true);
			secondaryLabel.setAlignment(10);
			((LabelText)secondaryLabel.label).textView
				.setFont(GameAssets.defaultFont)
				.setText(19)
				.setColor(textColor)
				.aspect(0.42857143f, 1.7777778f)
				.minmag(0.125f, -0.41f);
			((LabelText)secondaryLabel.label).setOffset(2, -2);
			((LabelText)secondaryLabel.label).setScaleAndClearPad(0.15f);
			
			versionLabel = new Panel(0.65f, 0.65f, 0, 920, 1920);
			((UIRectangle)versionLabel.rectangle).setAnchor(34, 10).keepVisualSpacing(true);
			versionLabel.setAlignment(10);
			((LabelText)versionLabel.label).textView
				.setFont(GameAssets.defaultFont)
				.setText("v1.2.7.build:103")
				.setColor(textColor)
				.aspect(0.42857143f, 1.7777778f)
				.minmag(0.125f, -0.41f);
			((LabelText)versionLabel.label).setOffset(2, -2);
			((LabelText)versionLabel.label).setScaleAndClearPad(0.15f);
		}

		// There is no null guard here, so each resize replaces both icon buttons with new
		// instances whose placement matches the current device aspect.
		if (!CoreGame.isTargetHTML5_Yandex())
		{
			// Narrow devices (aspect below 0.6) put the icons side by side near x 772 and 1030
			// under one anchor. Wider devices put them at the far right, near x 1614 and 1767,
			// under another anchor.
			if (CoreGame.m_deviceAspect < 0.6f)
			{
				leftIconButton = new ImageButton(772, 60, 128, 128);
				rightIconButton = new ImageButton(1030, 60, 128, 128);
				leftIconButton.bounds.setAnchor(34);
				rightIconButton.bounds.setAnchor(34);
			}
			else
			{
				leftIconButton = new ImageButton(1614, 40, 128, 128);
				rightIconButton = new ImageButton(1767, 40, 128, 128);
				leftIconButton.bounds.setAnchor(36);
				rightIconButton.bounds.setAnchor(36);
			}

			leftIconButton.setImage(new PlacedImage(new RotatedDrawable(GameAssets.facebookTexture)), 0, 0, 1);
			rightIconButton.setImage(new PlacedImage(new RotatedDrawable(GameAssets.twitterTexture)), 0, 0, 1);
		}
		else
		{
			// On the Yandex target the icons are still created, but they are 10 by 10 and placed
			// far outside the drawn 1920 by 1200 area, so the later fixAspect and redraw calls
			// have valid objects to work on.
			leftIconButton = new ImageButton(2920, 2200, 10, 10);
			rightIconButton = new ImageButton(3020, 2200, 10, 10);
			leftIconButton.bounds.setAnchor(12);
			rightIconButton.bounds.setAnchor(12);
		}

		leftIconButton.fixAspect();
		rightIconButton.fixAspect();

		// websiteButton stands for all three wide buttons, which are always created together.
		if (websiteButton == null)
		{
			websiteButton = new ImageButton(50, 550, 1820, 130);
			moreGamesButton = new ImageButton(50, 350, 1820, 130);
			rateButton = new ImageButton(50, 150, 1820, 130);

			// All three buttons share one translucent fill image and one stroke image. Each button
			// wraps them in its own PlacedImage, so placement stays separate while colour and
			// alpha stay shared.
			ColoredImage bgImage = new ColoredImage(GameAssets.roundedPatch);
			bgImage.setRgba(1, 1, 1, 0.125f);

			ColoredImage fgImage = new ColoredImage(GameAssets.roundedStrokePatch);
			fgImage.setRgba(1, 1, 1, 0.65f);

			PlacedImage websiteBg = new PlacedImage(bgImage);
			PlacedImage websiteFg = new PlacedImage(fgImage);
			PlacedImage moreGamesBg = new PlacedImage(bgImage);
			PlacedImage moreGamesFg = new PlacedImage(fgImage);
			PlacedImage rateBg = new PlacedImage(bgImage);
			PlacedImage rateFg = new PlacedImage(fgImage);

			websiteButton.addLayer(websiteBg, websiteBg);
			websiteButton.addLayer(websiteFg, websiteFg);

			moreGamesButton.addLayer(moreGamesBg, moreGamesBg);
			moreGamesButton.addLayer(moreGamesFg, moreGamesFg);

			rateButton.addLayer(rateBg, rateBg);
			rateButton.addLayer(rateFg, rateFg);

			websiteButton.setText("www.developer.example").setDefaultOffset();
			moreGamesButton.setNumber(17).setDefaultOffset();
			rateButton.setNumber(18).setDefaultOffset();

			// With a game aspect above 1, the buttons form a vertical chain: website goes 100
			// units below the subtitle, then more-games and rate each go 75 below the one before.
			// Both followers copy the website button's height rule.
			if (CoreGame.m_gameAspect > 1)
			{
				websiteButton.bounds.keepVisualSpacing(false);
				websiteButton.bounds.addBelowOf((UIRectangle)subtitleLabel.rectangle, 100, true, true);
				websiteButton.bounds.sizeWidth().aspect(0.42857143f, 1.7777778f).minmag(0.62f, -2.5f);
				websiteButton.bounds.sizeHeight().aspectMax(0.75f).minmag(0.5f, -0.25f);
				websiteButton.bounds.spaceWidth().minmag(1, 1.5f);
				websiteButton.bounds.spaceHeight().minmag(0.1f, 0.15f);
				websiteButton.label.textView.aspect(0.42857143f, 1.7777778f).minmag(0.25f, 1.0f);

				moreGamesButton.bounds.keepVisualSpacing(false);
				moreGamesButton.bounds.addBelowOf(websiteButton.bounds, 75, true, true);
				moreGamesButton.bounds.sizeWidth().aspect(0.42857143f, 1.7777778f).minmag(0.62f, -2.5f);
				moreGamesButton.bounds.sizeHeight().set(websiteButton.bounds.sizeHeight());
				moreGamesButton.label.textView.aspect(0.42857143f, 1.7777778f).minmag(0.35f, 1.0f);

				rateButton.bounds.keepVisualSpacing(false);
				rateButton.bounds.addBelowOf(moreGamesButton.bounds, 75, true, true);
				rateButton.bounds.sizeWidth().aspect(0.42857143f, 1.7777778f).minmag(0.62f, -2.5f);
				rateButton.bounds.sizeHeight().set(websiteButton.bounds.sizeHeight());
				rateButton.label.textView.aspect(0.42857143f, 1.7777778f).minmag(0.25f, 1.0f);
			}
			else
			{
				// Otherwise each button is anchored on its own, with its own width and spacing
				// rules, and there is no below-of chain.
				websiteButton.bounds.keepVisualSpacing(false);
				websiteButton.bounds.setAnchor(10);
				websiteButton.bounds.sizeWidth().aspectMax(0.75f).minmag(1.5f, -0.25f);
				websiteButton.bounds.sizeHeight().aspectMax(0.75f).minmag(0.5f, -0.25f);
				websiteButton.bounds.spaceWidth().minmag(1, 1.5f);
				websiteButton.bounds.spaceHeight().minmag(-0.1f, 0.15f);
				websiteButton.label.textView.aspect(0.42857143f, 1.7777778f).minmag(0.25f, 1.0f);

				moreGamesButton.bounds.keepVisualSpacing(false);
				moreGamesButton.bounds.setAnchor(10);
				moreGamesButton.bounds.sizeWidth().aspectMax(0.75f).minmag(1.5f, -0.25f);
				moreGamesButton.bounds.sizeHeight().set(websiteButton.bounds.sizeHeight());
				moreGamesButton.bounds.spaceWidth().minmag(1.00f, 1.50f);
				moreGamesButton.bounds.spaceHeight().minmag(-0.1f, 0.1f);
				moreGamesButton.label.textView.aspect(0.42857143f, 1.7777778f).minmag(0.25f, 1.0f);

				rateButton.bounds.keepVisualSpacing(false);
				rateButton.bounds.setAnchor(10);
				rateButton.bounds.sizeWidth().aspect(0.75f, 1.7777778f).minmag(1.5f, -0.25f);
				rateButton.bounds.sizeHeight().set(websiteButton.bounds.sizeHeight());
				rateButton.bounds.spaceWidth().minmag(1, 1.5f);
				rateButton.bounds.spaceHeight().minmag(-0.1f, 0.1f);
				rateButton.label.textView.aspect(0.42857143f, 1.7777778f).minmag(0.25f, 1.0f);
			}

			// Shifting x by 3840, twice the 1920 drawing width, moves the website and more-games
			// buttons out of view. Disabling them and clearing their slaves removes them from the
			// chain. The rate button is then re-attached directly 260 units below the subtitle.
			if (CoreGame.isTargetHTML5_Yandex())
			{
				// Put the rate button where the more-games button was and move the other two off screen
				rateButton.bounds.getGameRect().x = moreGamesButton.bounds.getGameRect().x;
				rateButton.bounds.getGameRect().y = moreGamesButton.bounds.getGameRect().y;
				websiteButton.bounds.getGameRect().x += 3840;
				moreGamesButton.bounds.getGameRect().x += 3840;
				websiteButton.disable();
				moreGamesButton.disable();
				((UIRectangle)subtitleLabel.rectangle).removeAllSlaves();
				websiteButton.bounds.removeAllSlaves();
				moreGamesButton.bounds.removeAllSlaves();
				rateButton.bounds.addBelowOf((UIRectangle)subtitleLabel.rectangle, 260, true, true);
			}

			// In every layout branch the secondary label follows the rate button, and the version
			// label follows the secondary label, so the bottom of the chain tracks wherever the
			// rate button ends up.
			secondaryLabel.attachBelow(rateButton.bounds, 40, true);
			versionLabel.attachBelow((UIRectangle)secondaryLabel.rectangle, 80, true);
		}

		titleLabel.layout();
		subtitleLabel.layout();
		secondaryLabel.layout();
		versionLabel.layout();

		websiteButton.fixAspect();
		moreGamesButton.fixAspect();
		rateButton.fixAspect();
		leftIconButton.fixAspect();
		rightIconButton.fixAspect();
	}

	/**
	 * A dark green used to fill the background. present derives the darker, more transparent
	 * stroke colour from it.
	 */
	public final Color backgroundColor = new Color(0.15555556f, 0.45777777f, 0.30588236f, 1.0f);
    public final Color whiteColor = new Color(1.0f, 1.0f, 1.0f, 1);
    public final Color textColor = new Color(1, 1, 1, 0.95f);
	
    public Panel titleLabel;
    public Panel subtitleLabel;
	
    public ImageButton leftIconButton;
    public ImageButton rightIconButton;
	
	public ImageButton websiteButton;
	public ImageButton moreGamesButton;
	public ImageButton rateButton;
	
    public Panel secondaryLabel;
    public Panel versionLabel;
	
	/**
	 * The back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed()
	{
	}

	@Override
	public void arise()
	{
		log("arise");
		// The local copy keeps the null check and the call working on the same reference.
		ScreenInputHandler input = inputProcessor;
		if (input != null)
		{
			CoreGame.inputAddProcessor(input);
			log("   add input processor");
		}
	}

	@Override
	public void hide()
	{
		log("hide");
		// Must undo the add performed in arise; otherwise the handler would keep receiving input
		// after the screen is hidden.
		ScreenInputHandler input = inputProcessor;
		if (input != null)
		{
			CoreGame.inputRemoveProcessor(input);
			log("   remove input processor");
		}
	}

	/**
	 * Returns the counter value from before the decrement. If the decremented value drops below
	 * m_maxSkipFrames, the counter resets to 1. Starting from 1, each call returns 1, the counter
	 * drops to 0, and it resets to 1. Starting from 8, the call returns 8 and leaves 7.
	 */
	@Override
	public int update(final float dt)
	{
		final int updateActions = m_updateActions;
		--m_updateActions;
		if (m_updateActions < m_maxSkipFrames)
		{
			m_updateActions = 1;
		}
		return updateActions;
	}
	
	public final ScreenInputHandler inputProcessor;

	@Override
	public void dispose()
	{
	}

	@Override
	public void present(float dt, boolean clearScreen)
	{
		if (clearScreen)
		{
			clearScreen();
		}
		
		// The viewport covers the device screen rectangle reported by CoreGame, and the projection
		// comes from the shared 2D camera, so drawing happens in the 1920 by 1200 game space.
		GLES20.glViewport(CoreGame.m_deviceScreenX, CoreGame.m_deviceScreenY, CoreGame.m_deviceScreenWidth, CoreGame.m_deviceScreenHeight);
		CoreGame.m_batch.setProjectionMatrix(CoreGame.m_cam2D.combined);
		CoreGame.m_batch.begin();
		
		{
			CoreGame.m_batch.setColor(backgroundColor);

			// The background comes first so that labels and buttons drawn afterwards sit on top of
			// it.
			GameAssets.roundedPatch.draw(CoreGame.m_batch, 0, 0, 1920, 1200);

			// The stroke uses 90% of each background channel and 80% of its alpha. For example,
			// red 0.1556 becomes about 0.14 and alpha 1.0 becomes 0.8.
			CoreGame.m_batch.setColor(backgroundColor.r * 0.9f, backgroundColor.g * 0.9f, backgroundColor.b * 0.9f, backgroundColor.a * 0.8f);
			GameAssets.roundedStrokePatch.draw(CoreGame.m_batch, 0, 0, 1920, 1200);
		}
		
		titleLabel.draw();
		subtitleLabel.draw();
		secondaryLabel.draw();
		versionLabel.draw();
		
		websiteButton.redraw();
		moreGamesButton.redraw();
		rateButton.redraw();
		
		// Icon buttons are drawn last. On the Yandex target they sit outside the visible area.
		leftIconButton.redraw();
		rightIconButton.redraw();
		
		// Every draw call above must happen between begin and end on the shared batch.
		CoreGame.m_batch.end();
	}

	@Override
	public void resize(int width, int height)
	{
		// Recomputes positions for the new size. As noted above, this also rebuilds the icon
		// buttons.
		layoutElements();
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}

	/**
	 * Purchase, advertising and orientation callbacks have no effect on this screen.
	 */
	@Override
	public void onIAPSuccessCallback()
	{
	}

	@Override
	public void onAdsBeforeFullscreenEnterCallback()
	{
	}

	@Override
	public void onAdsAfterFullscreenExitCallback()
	{
	}

	@Override
	public void onAdsEarnedRewardCallback()
	{
	}

	@Override
	public void onDeviceOrientationDidChange()
	{
	}
}
