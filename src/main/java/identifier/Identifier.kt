package identifier

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/** An interned value: app.support.wrap keeps one identifier per distinct value in [cache]. */
abstract class Identifier {
    companion object {
        val cache: ConcurrentMap<Any, Identifier> = ConcurrentHashMap()
    }
}

/** The identifier of a string. */
class StringIdentifier(value: String) : Identifier()

/** The identifier of any other value. */
class ObjectIdentifier(value: Any) : Identifier()

/** The wildcard identifier. */
object Star : Identifier()
