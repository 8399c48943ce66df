/*
 * Holds the game's textures, nine-patches, font and sounds in static fields and builds layered
 * card sprites from them. loadCards loads the card atlas chosen by GameSettings.cardId, fills the
 * 52 face regions and their LayeredCard stacks, then calls loadBacks. loadBacks loads the back
 * atlas chosen by GameSettings.cardBackId and rebuilds backSprite. onResize and updateButtonImages
 * rescale the shared button patches and swap buttonRow slots, and dispose releases everything
 * registered in disposables.
 */
package app.ads;

import com.vellelia.core.CoreAssets;
import com.vellelia.core.CoreGame;
import com.vellelia.core.Helper;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.ArrayList;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;

public abstract class GameAssets extends CoreAssets
{
	public static TextureRegion avatarBackTexture;
	public static TextureRegion[] backgroundTextures;
	public static TextureRegion selectedBackTexture;
	public static TextureRegion highlightTexture;

	public static TextureRegion overlayTexture;
	public static TextureRegion[] cardFaceTextures;
	public static TextureRegion settingsTexture;
	public static TextureRegion soundOnTexture;

	public static TextureRegion soundOffTexture;
	public static TextureRegion aboutTexture;
	public static TextureRegion facebookTexture;
	public static TextureRegion twitterTexture;
	public static TextureRegion foolHatTexture;
	public static TextureRegion winnerHatTexture;
	public static TextureRegion speedX1Texture;
	public static TextureRegion speedX2Texture;
	public static TextureRegion fingerTexture;

	public static Texture deskHighlightTexture;
	public static LayeredCard[] cardSprites;
	public static LayeredCard backSprite;
	public static BitmapFont defaultFont;

	public static TextureAtlas backsAtlas;
	public static TextureAtlas cardAtlas;

	public static NinePatch buttonNewGame;
	public static NinePatch buttonUndo;
	public static NinePatch buttonHint;
	public static NinePatch buttonMenu;
	public static NinePatch buttonOptions;
	public static NinePatch roundedPatch;
	public static NinePatch roundedShadowPatch;
	public static NinePatch roundedStrokePatch;
	public static NinePatch roundedGlowPatch;
	public static NinePatch shadowRightPatch;
	public static NinePatch shadowBottomPatch;
	public static NinePatch[] buttonRow;
	public static NinePatch buttonPlayNormal;
	public static NinePatch buttonStop;
	public static NinePatch buttonPlayAlt;
	public static NinePatch buttonPlayOther;
	public static NinePatch progressBackPatch;
	public static NinePatch progressBarPatch;
	public static NinePatch bevelPatch;
	public static TextureRegion ringTexture;
	public static TextureRegion[] suitTextures;

	public static final ArrayList disposables=new ArrayList();
	public static float scale=1f;
	public static final ArrayList scaledSprites=new ArrayList();

	public static Sound tickSound=null;
	public static Sound winSound=null;
	public static Sound roundEndSound=null;
	public static Sound foolSound=null;
	public static Sound[] cardSounds=null;

	public static void loadBacks()
	{
		// back atlas and region names, indexed by the card back setting
		final String[] holders=new String[] { "back-02", "back-05", "back-07", "back-08", "back-01", "back-13", "back-14", "back-15", "back-16", "back-17", "back-03", "back-04", "back-06", "back-09", "back-1897", "back-18", "back-19", "back-20" };
		// card sets whose back gets the overlay layer, indexed by the card setting
		final boolean[] decoration=new boolean[] { false, true, false, true, false, true, false, true, false, true, true, false, true, false, true, false };

		// load and use atlas
		final String path="textures/backs/"+holders[GameSettings.cardBackId.get()]+".atlas";
		// finishLoading blocks until the atlas is ready, so the get call right after it can return
		// it.
		m_manager.load(path,TextureAtlas.class);
		m_manager.finishLoading();
		final TextureAtlas atlas=(TextureAtlas) m_manager.get(path);
		final String holderKey=holders[GameSettings.cardBackId.get()];
		final TextureRegion t=atlas.findRegion(holderKey);
		selectedBackTexture=t;
		// backSprite is created once and reused; on later calls its layers are cleared first, so a
		// new back replaces the old layers instead of stacking on them.
		if (backSprite==null)
		{
			backSprite=new LayeredCard(2,0);
		}
		else
		{
			backSprite.layers.clear();
			backSprite.layerTypes.clear();
		}
		final int cardBackIndex=GameSettings.cardBackId.get();
		{
			final RotatedDrawable drawable=new RotatedDrawable(selectedBackTexture);
			drawable.setRgba(1f,1f,1f,1f);
			backSprite.addToLayer(0,drawable);
		}
		// decor
		final boolean specialCard=cardBackIndex==14;

		// The overlay follows the face setting cardId, not the back setting, and back 14 never
		// gets it; cardId 1 with back 3 adds it at alpha 0.54, cardId 1 with back 14 does not.
		if ((decoration[GameSettings.cardId.get()]) && ((specialCard==false)))
		{
			final RotatedDrawable drawable=new RotatedDrawable(overlayTexture);
			drawable.setRgba(1f,1f,1f,0.54f);
			backSprite.addToLayer(1,drawable);
		}
	}

	public static void loadCards()
	{
		// card sets that get the overlay layer
		final boolean overlay[]=new boolean[] { false, true, false, true, false, true, false, true, false, true, false, false, true, false, true };
		final String[] cardSets=new String[] { "1/cards01.atlas", "1/cards01.atlas", "2/cards02.atlas", "2/cards02.atlas", "5/cards05.atlas", "5/cards05.atlas", "6/cards06.atlas", "6/cards06.atlas", "8/cards08.atlas", "8/cards08.atlas", "7/cards07.atlas", "3/cards03.atlas", "3/cards03.atlas", "4/cards04.atlas", "4/cards04.atlas" };

		// num indexes both cardSets and overlay, so the two arrays must stay aligned.
		final int num=GameSettings.cardId.get();

		final String path="textures/cards/"+cardSets[num];
		m_manager.load(path,TextureAtlas.class);
		m_manager.finishLoading();
		cardAtlas=(TextureAtlas) m_manager.get(path);

		if (null==cardFaceTextures)
		{
			cardFaceTextures=new TextureRegion[52];
		}
		Helper.m_sb.setLength(0);
		final int size=cardFaceTextures.length;
		// i steps through the 52 slots four at a time while j counts ranks 1 to 13, each rank
		// filling suits s, d, c, h; j=2 gives regions 2s, 2d, 2c, 2h at indices 4 to 7.
		for (int i=0, j=1; i<size; i+=4, j++)
		{
			// 0-spades, 1-diamond, 2-club, 3-heart
			Helper.m_sb.append(Integer.toString(j)).append("s");
			cardFaceTextures[i]=cardAtlas.findRegion(Helper.m_sb.toString());
			Helper.m_sb.setLength(0);

			Helper.m_sb.append(Integer.toString(j)).append("d");
			cardFaceTextures[i+1]=cardAtlas.findRegion(Helper.m_sb.toString());
			Helper.m_sb.setLength(0);

			Helper.m_sb.append(Integer.toString(j)).append("c");
			cardFaceTextures[i+2]=cardAtlas.findRegion(Helper.m_sb.toString());
			Helper.m_sb.setLength(0);

			Helper.m_sb.append(Integer.toString(j)).append("h");
			cardFaceTextures[i+3]=cardAtlas.findRegion(Helper.m_sb.toString());
			Helper.m_sb.setLength(0);
		}

		final TextureRegion emptyTexture=cardAtlas.findRegion("empty");
		// The face is one layer, plus one for an overlay and one for an empty base; an overlay set
		// whose atlas has an empty region gives 3.
		final int layers=1+(overlay[num]?1:0)+(emptyTexture!=null?1:0);

		cardSprites=new LayeredCard[52];
		for (int i=0; i<52; i++)
		{
			cardSprites[i]=new LayeredCard(layers,0);
			if (emptyTexture!=null)
			{
				// The empty base goes first and the face over it at alpha 0.9; both are type 0, so
				// LayeredCard draws its shadow from the base.
				RotatedDrawable drawable=new RotatedDrawable(emptyTexture);
				drawable.setRgba(1f,1f,1f,1f);
				cardSprites[i].addToLayer(0,drawable);

				drawable=new RotatedDrawable(cardFaceTextures[i]);
				drawable.setRgba(1f,1f,1f,0.9f);
				cardSprites[i].addToLayer(0,drawable);
			}
			else
			{
				final RotatedDrawable drawable=new RotatedDrawable(cardFaceTextures[i]);
				drawable.setRgba(1f,1f,1f,1f);
				cardSprites[i].addToLayer(0,drawable);
			}
			if (overlay[num])
			{
				// Sets below index 6 get a white overlay at alpha 0.54, later ones a slightly
				// yellow one at 0.75.
				if (num<6)
				{
					final RotatedDrawable drawable=new RotatedDrawable(overlayTexture);
					drawable.setRgba(1f,1f,1f,0.54f);
					cardSprites[i].addToLayer(1,drawable);
				}
				else
				{
					final RotatedDrawable drawable=new RotatedDrawable(overlayTexture);
					drawable.setRgba(1f,1f,0.9f,0.75f);
					cardSprites[i].addToLayer(1,drawable);
				}
			}
		}
		// Backs come last because their overlay also depends on cardId.
		loadBacks();
	}

	public static void onResize(int width, int height)
	{
		int i=0;
		for (int size=scaledSprites.size();i<size;i++)
		{
			final NinePatch button=(NinePatch) scaledSprites.get(i);
			if (button!=null)
			{
				// scale holds the inverse of the previous aspect factor, so the first call undoes
				// the last resize and the second applies the current one; with an old factor 2 and
				// a new 1.5 each patch's width is multiplied by 0.5 then 1.5.
				button.scale(scale,1f);
				button.scale(CoreGame.m_deviceAspectFactorW,1f);
			}
		}
		// Updated only after the loop, which still needs the old inverse.
		scale=1f/CoreGame.m_deviceAspectFactorW;
		if (buttonRow!=null)
		{
			// Landscape puts buttonPlayAlt in slot 3, portrait buttonPlayOther.
			if (width>height)
			{
				buttonRow[3]=buttonPlayAlt;
			}
			else
			{
				buttonRow[3]=buttonPlayOther;
			}
		}
	}

	public static void updateButtonImages(int buttonIndex)
	{
		if (buttonRow!=null)
		{
			// Index 2 puts buttonPlayAlt in slot 0 and leaves slot 3 alone; any other index
			// restores buttonPlayNormal and picks slot 3 by orientation, as onResize does.
			if (buttonIndex!=2)
			{
				buttonRow[0]=buttonPlayNormal;
				if (CoreGame.m_deviceScreenWidth>CoreGame.m_deviceScreenHeight)
				{
					buttonRow[3]=buttonPlayAlt;
				}
				else
				{
					buttonRow[3]=buttonPlayOther;
				}
			}
			else
			{
				buttonRow[0]=buttonPlayAlt;
			}
		}
	}

	public static void dispose()
	{
		log("dispose()");
		CoreAssets.dispose();
		final int size=disposables.size();
		for (int i=0; i<size; i++)
		{
			final Disposable item=(Disposable) disposables.get(i);
			// Each release runs in its own try, so one failing asset does not stop the rest.
			try
			{
				item.dispose();
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
		}
		// Emptying the lists keeps a later dispose from releasing the same items twice and stops
		// onResize from rescaling old patches.
		disposables.clear();
		scaledSprites.clear();
		cardSounds=null;
	}

	public static void log(String text)
	{
		System.out.println("[Assets]: "+text);
	}
}
