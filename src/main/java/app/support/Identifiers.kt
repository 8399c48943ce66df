package app.support

import identifier.Identifier
import identifier.Star

/** Checks on identifiers; wrap interns them, so equal values share one instance. */
object Identifiers {
    fun areEqual(a: Identifier?, b: Identifier?): Boolean = a === b

    /** An optional identifier that is missing counts as [Star]. */
    fun areEqualOptional(a: Identifier?, b: Identifier?): Boolean = (a ?: Star) === (b ?: Star)

    fun isSet(identifier: Identifier?): Boolean = identifier != null

    fun isUnset(identifier: Identifier?): Boolean = identifier == null
}
