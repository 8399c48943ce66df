package emoji;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

/** Replaces the emoji typed into an EditText with emoji spans, once EmojiCompat has loaded. */
public class EditTextWatcher implements TextWatcher {
    private final EditText editText;

    public EditTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int after) {
        if (editText.isInEditMode() || !EmojiCompat.isConfigured()) {
            return;
        }
        // Only insertions are processed; a deletion leaves the remaining spans as they are.
        if (before <= after && s instanceof Spannable
                && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            EmojiCompat.get().process(s, start, start + after);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
