package app.ads;

import android.content.DialogInterface;

/**
 * A click triggers nothing beyond the dialog's own default handling.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// This code really does nothing.
	}
}
