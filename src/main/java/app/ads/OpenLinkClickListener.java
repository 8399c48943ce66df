/*
 * Positive-button handler for the DialogTask dialog. It opens the address in UpdateChecker.status
 * with an ACTION_VIEW intent started from the launcher.
 */
package app.ads;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.vellelia.game013.AndroidLauncher;

public final class OpenLinkClickListener implements DialogInterface.OnClickListener {

    public final DialogTask dialogTask;

    public OpenLinkClickListener(DialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Any failure, such as no activity able to open the link, is silently ignored.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(UpdateChecker.status));
            ((AndroidLauncher) dialogTask.target).startActivity(browserIntent);
        } catch (Exception ignored) {
        }
    }
}
