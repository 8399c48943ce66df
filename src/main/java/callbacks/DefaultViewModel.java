package callbacks;

import androidx.lifecycle.ViewModel;

/** The view model SharedCallbacks hands out for any class asked for; it holds nothing. */
public class DefaultViewModel extends ViewModel {
}
