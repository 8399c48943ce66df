/*
 * Applies a bottom-only padding, marks the launcher's orientation as pending and reruns the game's
 * resize at the current screen size. An exception from resize is reported with the bottom value
 * and not rethrown.
 */
package app.ads;


import com.vellelia.core.CoreGame;
import com.vellelia.game013.AndroidLauncher;

public final class MainWindowPaddingTask implements Runnable
{
	public final AndroidLauncher launcher;
	public final int left;
	public final int top;
	public final int right;
	public final int bottom;

	public MainWindowPaddingTask(AndroidLauncher launcher, int bottom)
	{
		this.launcher = launcher;
		this.left = 0;
		this.top = 0;
		this.right = 0;
		this.bottom = bottom;
	}

	@Override
	public final void run()
	{
		CoreGame.setPaddings(left,top,right,bottom);
		this.launcher.orientationPending=true;
		try
		{
			this.launcher.game.resize(com.badlogic.gdx.Gdx.graphics.getWidth(),com.badlogic.gdx.Gdx.graphics.getHeight());
		}
		catch (final Exception e)
		{
			SystemUtils.reportCrash(e,"setMainWindowPaddings","bottom: "+bottom);
		}
	}
}
