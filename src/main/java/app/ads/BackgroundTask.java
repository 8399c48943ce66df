/*
 * Runnable that carries one of four unrelated jobs, chosen by the mode its constructor sets. Mode
 * 0 builds the ads, mode 1 reports an EmojiCompat init result to a list of callbacks, mode 2
 * smooth-scrolls a RecyclerView, and mode 3 passes value to onConnectionSuspended on a zabq.
 * target and value hold each job's input, and throwable is used only in mode 1.
 */
package app.ads;

import androidx.emoji2.text.EmojiCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.internal.zabq;
import com.vellelia.core.Secure;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.util.ArrayList;
import java.util.List;

public final class BackgroundTask implements Runnable {

    public final int mode;
    public final Object target;
    public final int value;
    public Throwable throwable;

    public BackgroundTask(zabq callbacks, int onFailedStep) {
        this.mode = 3;
        this.target = callbacks;
        this.value = onFailedStep;
    }

    public BackgroundTask(AdManager manager) {
        this.mode = 0;
        this.target = manager;
        // Delay in seconds before the first interstitial load. run multiplies it by 1000, so 25
        // becomes 25000 ms.
        this.value = 25;
    }

    public BackgroundTask(int style, RecyclerView recyclerView) {
        this.mode = 2;
        this.value = style;
        this.target = recyclerView;
    }

    public BackgroundTask(java.util.List list, int loadState, Throwable throwable) {
        this.mode = 1;
        androidx.core.util.Preconditions.checkNotNull(list, "initCallbacks cannot be null");
        // Callbacks are copied into a new ArrayList after the null check, so later changes to the
        // caller's list do not affect what run iterates.
        this.target = new ArrayList(list);
        this.value = loadState;
        this.throwable = throwable;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AdManager manager = (AdManager) this.target;
                // The banner is built first, then the interstitial loader and its listener. That
                // order means loadInterstitial below finds a non-null loader.
                AdManager.setupBanner(manager);
                manager.interstitialLoader = new InterstitialAdLoader(((AdsState) manager.state).launcher);
                manager.interstitialLoader.setAdLoadListener(new InterstitialLoadListener(manager));
                manager.retryListener = new AdListener(manager, 2);
                Secure.SecureInt secureInt = AdTimers.minIntervalA;
                System.currentTimeMillis();
                int delaySeconds = this.value;
                // A negative value would skip the first load entirely. A value of 0 would load at
                // once instead of through a delayed thread.
                if (delaySeconds >= 0) {
                    manager.loadInterstitial(delaySeconds * 1000);
                    return;
                }
                return;
            case 1:
                ArrayList callbacks = (ArrayList) this.target;
                int size = callbacks.size();
                int loadState = this.value;
                // State 1 reports success to the callbacks; any other state reports the failure
                // with the throwable given.
                if (loadState != 1) {
                    int index = 0;
                    while (index < size) {
                        Object item = callbacks.get(index);
                        index++;
                        ((EmojiCompat.InitCallback) item).onFailed(this.throwable);
                    }
                    return;
                }
                int position = 0;
                while (position < size) {
                    Object entry = callbacks.get(position);
                    position++;
                    ((EmojiCompat.InitCallback) entry).onInitialized();
                }
                return;
            case 2:
                ((RecyclerView) this.target).smoothScrollToPosition(this.value);
                return;
            // Any mode outside 0 to 2 lands here. Only the zabq constructor sets mode 3, passing
            // its step as value.
            default:
                ((zabq) this.target).onConnectionSuspended(this.value);
                return;
        }
    }
}
