package parsing;

/** A parsed template that views can be built from. */
public interface Template {
}
