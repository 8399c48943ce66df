/*
 * Runnable for two jobs, chosen by mode. Mode 0 shows an alert dialog on the launcher, with a
 * positive button handled by OpenLinkClickListener and a negative button backed by
 * NoOpClickListener. Mode 1 asks a measurement service for conditional properties, keyed by the
 * title and message strings. It hands the resulting list, empty unless the call succeeded, to the
 * callback through the client's result sender.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzn;
import com.vellelia.game013.AndroidLauncher;

import java.util.ArrayList;
import java.util.List;

import measurement.Conversions;
import measurement.MeasurementService;
import measurement.ServiceClient;

public final class DialogTask implements Runnable {
    public final int mode;
    public final Object target;
    public final String title;
    public final String message;
    /**
     * In mode 1, title and message hold the two lookup strings, positiveLabel holds the callback
     * and negativeLabel holds the client.
     */
    public final Object positiveLabel;
    public final Object negativeLabel;

    /**
     * url becomes the positive button's label text and noOp the negative button's label.
     */
    public DialogTask(AndroidLauncher launcher, String t, String m, String url, String noOp) {
        this.mode = 0;
        this.target = launcher;
        this.title = t;
        this.message = m;
        this.positiveLabel = url;
        this.negativeLabel = noOp;
    }

    public DialogTask(ServiceClient client, String title, String message, zzn metadata, com.google.android.gms.internal.measurement.X callback) {
        this.mode = 1;
        this.title = title;
        this.message = message;
        this.target = metadata;
        this.positiveLabel = callback;
        this.negativeLabel = client;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                final AndroidLauncher launcher = (AndroidLauncher) this.target;
                // Skipped while the activity is finishing, because showing a dialog on a finishing
                // activity can throw.
                if (!launcher.isFinishing()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(launcher)
                            .setIcon(2131558400)
                            .setTitle(this.title)
                            .setMessage(this.message)
                            .setPositiveButton((String) this.positiveLabel, new OpenLinkClickListener(this))
                            .setNegativeButton((String) this.negativeLabel, new NoOpClickListener());

                    // обязательно — без этого ничего не покажется
                    builder.show();
                }
                break;

            default:
                zzn metadata = (zzn) this.target;
                String message = this.message;
                String title = this.title;
                com.google.android.gms.internal.measurement.X callback = (com.google.android.gms.internal.measurement.X) this.positiveLabel;
                ServiceClient client = (ServiceClient) this.negativeLabel;
                ArrayList list = new ArrayList();
                // The finally block runs on every exit, including both returns and the
                // RemoteException path. So the callback always gets a list, and it is empty unless
                // the remote call succeeded.
                try {
                    MeasurementService service = client.service;
                    if (service == null) {
                        client.logger().error.logWithTwoArgs(title, "Failed to get conditional properties; not connected to service", message);
                        return;
                    }
                    // A null metadata throws here. The exception propagates, but only after the
                    // finally block has sent the empty list.
                    Preconditions.checkNotNull(metadata);
                    List properties = service.getConditionalProperties(title, message, metadata);
                    list = Conversions.toArrayList(properties);
                    client.markServiceUsed();
                    return;
                } catch (RemoteException e) {
                    client.logger().error.logWithThreeArgs("Failed to get conditional properties; remote exception", title, message, e);
                } finally {
                    client.resultSender().send(callback, list);
                }
        }
    }
}
