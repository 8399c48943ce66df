package components

import com.google.firebase.components.Component
import com.google.firebase.components.Qualified

/** A component in the dependency graph: [b] holds what it depends on, [c] what depends on it. */
class ComponentNode(val a: Component<*>) {
    val b = HashSet<ComponentNode>()
    val c = HashSet<ComponentNode>()
}

/** A graph key: an interface, and whether it is asked for as a set. */
data class InterfaceKey(val anInterface: Qualified<*>, val set: Boolean)
