package binding;

/** The view being bound, whose data tag keys the registry. */
public class BindingContext {
    public final DataView view;

    public BindingContext(DataView view) {
        this.view = view;
    }

    /** A bound view with the tag of the data it shows. */
    public static class DataView {
        public Object dataTag;
    }
}
