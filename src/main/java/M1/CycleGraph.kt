package M1

import com.google.firebase.components.Component
import com.google.firebase.components.Qualified

/** A component in the dependency graph: [b] holds what it depends on, [c] what depends on it. */
class i_2(val a: Component<*>) {
    val b = HashSet<i_2>()
    val c = HashSet<i_2>()
}

/** A graph key: an interface, and whether it is asked for as a set. */
data class j_2(val anInterface: Qualified<*>, val set: Boolean)
