package emoji;

import android.text.Editable;

import androidx.emoji2.text.SpannableBuilder;

/**
 * The editable factory shared by the emoji EditTexts: when the platform's layout change watcher
 * class is known, it builds editables that keep that watcher working around emoji spans.
 */
public class WatchingEditableFactory extends Editable.Factory {
    public static final Object LOCK = new Object();
    public static volatile WatchingEditableFactory instance;
    public static Class<?> watcherClass;

    @Override
    public Editable newEditable(CharSequence source) {
        if (watcherClass != null) {
            return SpannableBuilder.create(watcherClass, source);
        }
        return super.newEditable(source);
    }
}
