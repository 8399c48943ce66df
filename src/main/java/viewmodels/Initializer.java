package viewmodels;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

/** Creates the view model of one class from the creation extras. */
public final class Initializer {
    public final Class<?> modelClass;
    public final Function1<CreationExtras, Object> create;

    public Initializer(Class<?> modelClass, Function1<CreationExtras, Object> create) {
        this.modelClass = modelClass;
        this.create = create;
    }
}
