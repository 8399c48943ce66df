package app.support

/** Feature switches; [enabled] is off until set. */
object Features {
    var enabled = false
}
