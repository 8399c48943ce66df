/*
 * Collects standalone helpers: a notification-permission check with fallbacks for older Android
 * versions, array capacity growth, an interning cache of Identifier wrappers, a dependency-cycle
 * check over Firebase components, and two parallel families over the model descriptor types. The
 * areEqual functions compare two descriptors part by part through Identifiers.areEqual, choosing
 * the parts by the runtime subtype and calling each other for nested sizes, bounds, keys and refs.
 * The isResolved functions walk the same shapes and require each identifier to be set or unset
 * through Identifiers.isSet and isUnset. In both families null pairs with null, or counts as
 * resolved, and an unlisted subtype throws NoWhenBranchMatchedException.
 */
@file:JvmName("DescriptorUtils")

package app.support

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager

import components.ComponentNode
import components.InterfaceKey

import identifier.Identifier
import identifier.ObjectIdentifier
import identifier.Star
import identifier.StringIdentifier

import java.lang.reflect.InvocationTargetException
import java.util.Arrays

import model.AnnotationRef
import model.ArrayRef
import model.Bound
import model.ClassRef
import model.EntryDesc
import model.EnumNamedRef
import model.EnumOtherRef
import model.EnumRef
import model.ExtraBound
import model.ExtraOther
import model.FieldDesc
import model.FieldKind
import model.FuncRef
import model.GenericRef
import model.IdentifierPair
import model.KeyDesc
import model.KeyNamed
import model.KeyNone
import model.Model
import model.ModelComposite
import model.ModelNamed
import model.ModelOther
import model.ObjectFieldKind
import model.RefKind
import model.RefNamed
import model.RefOther
import model.SizeDesc
import model.TypeRef
import model.TypedFieldKind
import model.VarDetails
import model.VarRef

/**
 * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. Only POST_NOTIFICATIONS on
 * devices below API 33 takes the fallback path. Every other permission, and every permission on
 * API 33 or later, goes straight to Context.checkPermission for the current process id and uid.
 */
fun checkNotificationPermission(context: Context, permission: String): Int {
    val sdkInt = Build.VERSION.SDK_INT
    if (sdkInt >= Build.VERSION_CODES.TIRAMISU || !TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
    }
    // Below API 33 the answer comes from whether notifications are enabled for the app. The flag
    // starts true, and only a positive denial clears it.
    val notificationManagerCompat = androidx.core.app.NotificationManagerCompat.from(context)
    var hasPermission = true
    if (sdkInt >= Build.VERSION_CODES.N) {
        hasPermission = notificationManagerCompat.areNotificationsEnabled()
    } else {
        // Before API 24 areNotificationsEnabled is not called here. Instead, the int-op overload
        // of AppOpsManager.checkOpNoThrow is looked up by reflection and called with the app's uid
        // and package name.
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
        val applicationInfo = context.applicationInfo
        val packageName = context.applicationContext.packageName
        val uid = applicationInfo.uid
        // Any failure of the reflective lookup leaves the permission treated as granted.
        try {
            val appOpsClass = Class.forName(AppOpsManager::class.java.name)
            val checkOpNoThrow = appOpsClass.getMethod(
                "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
            )
            // OP_POST_NOTIFICATION is read as a static field, so the object passed to get is
            // ignored. The value read is the op code handed to checkOpNoThrow.
            val opPostNotification =
                appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Int::class.javaObjectType) as Int
            // A mode of 0 is AppOpsManager.MODE_ALLOWED, so any other mode returned counts as
            // denied.
            if (checkOpNoThrow.invoke(appOps, opPostNotification, uid, packageName) as Int != 0) {
                hasPermission = false
            }
        } catch (ignored: ClassNotFoundException) {
        } catch (ignored: NoSuchMethodException) {
        } catch (ignored: NoSuchFieldException) {
        } catch (ignored: InvocationTargetException) {
        } catch (ignored: IllegalAccessException) {
        } catch (ignored: RuntimeException) {
        }
    }
    return if (hasPermission) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
}

/**
 * Nulls every slot from index from, inclusive, up to index to, exclusive, so the references held
 * there can be collected. When from >= to, nothing changes, and an index outside the array throws
 * ArrayIndexOutOfBoundsException.
 */
fun Array<Any?>.clearRange(from: Int, to: Int) {
    for (i in from until to) {
        this[i] = null
    }
}

/**
 * Picks a new capacity of at least minCapacity. The normal step is one and a half times
 * oldCapacity plus one: 10 gives 10 + 5 + 1 = 16. A negative minCapacity means the requested count
 * already overflowed Int, and it is rejected.
 */
fun growCapacity(oldCapacity: Int, minCapacity: Int): Int {
    if (minCapacity < 0) {
        throw AssertionError("cannot store more than MAX_VALUE elements")
    }

    var newCapacity = oldCapacity + (oldCapacity shr 1) + 1
    if (newCapacity < minCapacity) {
        // When the normal step falls short, minCapacity is rounded up to a power of two. For 40,
        // highestOneBit(39) = 32, shifted to 64. A minCapacity that is already a power of two, say
        // 32, gives highestOneBit(31) = 16, shifted to 32.
        newCapacity = Integer.highestOneBit(minCapacity - 1) shl 1
    }

    // Either step can overflow into a negative value; for example, highestOneBit(2^30) shifted
    // left is negative. The result is then clamped to Int.MAX_VALUE.
    if (newCapacity < 0) {
        newCapacity = Int.MAX_VALUE
    }

    return newCapacity
}

/**
 * Returns the one Identifier held in Identifier.cache for a value. On first use it creates a
 * StringIdentifier for a String and an ObjectIdentifier for anything else.
 */
fun wrap(value: Any): Identifier {
    val cache = Identifier.cache
    var identifier = cache[value]
    if (identifier == null) {
        identifier = if (value is String) StringIdentifier(value) else ObjectIdentifier(value)
        // putIfAbsent returns an entry stored between the lookup and this insert. In that case the
        // stored wrapper is returned instead of the fresh one, so callers get what the cache
        // holds.
        val alreadyIdentifier = cache.putIfAbsent(value, identifier)
        if (alreadyIdentifier != null) {
            identifier = alreadyIdentifier
        }
    }
    return identifier
}

// Fails when two single-value components provide the same interface or when the
// direct dependencies between components form a cycle.
fun detectCycles(components: ArrayList<com.google.firebase.components.Component<*>>) {
    // Maps each (interface, allowsMultiple) key to the nodes providing it. Each component gets one
    // ComponentNode, shared across the keys of all the interfaces it provides.
    val graph = HashMap<InterfaceKey, MutableSet<ComponentNode>>(components.size)
    for (component in components) {
        val node = ComponentNode(component)
        for (providedInterface in component.providedInterfaces) {
            // Only value components are limited to one provider per interface. Other components
            // may share a key, and the flag keeps their keys apart from value keys for the same
            // interface.
            val allowsMultiple = !component.isValue
            val key = InterfaceKey(providedInterface, allowsMultiple)
            if (!graph.containsKey(key)) {
                graph[key] = HashSet()
            }
            val nodes = graph[key]!!
            if (nodes.isNotEmpty() && !allowsMultiple) {
                throw IllegalArgumentException("Multiple components provide $providedInterface.")
            }
            nodes.add(node)
        }
    }
    for (nodes in graph.values) {
        for (node in nodes) {
            for (dependency in node.a.dependencies) {
                // Only direct dependencies take part in the graph; type 2 asks for a set.
                if (dependency.isDirectInjection) {
                    // The dependency is looked up with isSet as the multiplicity flag, so a set
                    // dependency reaches non-value providers and a single dependency reaches value
                    // providers. A dependency with no provider is skipped, not reported.
                    val providers = graph[InterfaceKey(dependency.getInterface(), dependency.isSet)] ?: continue
                    for (provider in providers) {
                        // b holds the nodes this node depends on, and c holds the nodes that
                        // depend on it. Both sides are filled so the peeling below can detach an
                        // edge from either end.
                        node.b.add(provider)
                        provider.c.add(node)
                    }
                }
            }
        }
    }
    // Collecting into a set removes duplicates, since one node appears under every key of its
    // component.
    val allNodes = HashSet<ComponentNode>()
    for (nodes in graph.values) {
        allNodes.addAll(nodes)
    }
    // Kahn-style peeling starts from nodes nothing depends on. Each one is removed, and its edge
    // is dropped from every dependency; a dependency whose last dependent is gone becomes a new
    // start node. Nodes on a cycle never lose all their dependents, so they are never visited.
    val roots = HashSet<ComponentNode>()
    for (node in allNodes) {
        if (node.c.isEmpty()) {
            roots.add(node)
        }
    }
    var visitedCount = 0
    while (roots.isNotEmpty()) {
        val node = roots.iterator().next()
        roots.remove(node)
        visitedCount++
        for (dependency in node.b) {
            dependency.c.remove(node)
            if (dependency.c.isEmpty()) {
                roots.add(dependency)
            }
        }
    }
    // If every component was peeled, the graph has no cycle. Example: A depends on B and B on A.
    // Neither has an empty c, so visitedCount stays 0 against a size of 2, and the exception is
    // thrown.
    if (visitedCount == components.size) {
        return
    }
    val componentsInCycle = ArrayList<Any?>()
    // The remaining nodes that have both dependents and dependencies are reported. This covers the
    // cycle members and can also include a node the cycle depends on that has dependencies of its
    // own. A leftover node with no dependencies is not reported.
    for (node in allNodes) {
        if (node.c.isNotEmpty() && node.b.isNotEmpty()) {
            componentsInCycle.add(node.a)
        }
    }
    throw com.google.firebase.components.DependencyCycleException(componentsInCycle as List<com.google.firebase.components.Component<*>>)
}

/**
 * Two nulls are equal. Otherwise both identifier pairs are compared with null-safe access, so when
 * only one side is null, the result rests on how Identifiers.areEqual treats a null operand.
 */
fun areEqualAnnotations(a: AnnotationRef?, b: AnnotationRef?): Boolean {
    return (a == null && b == null) || (
            Identifiers.areEqual(a?.a, b?.a) && Identifiers.areEqual(a?.b, b?.b)
            )
}

fun areEqualBounds(a: Bound?, b: Bound?): Boolean {
    return (a == null && b == null) || (
            Identifiers.areEqual(a?.b, b?.b) && Identifiers.areEqual(a?.a, b?.a)
            )
}

/**
 * All six identifier pairs must match, and the chain stops at the first mismatch.
 */
fun areEqualEntries(a: EntryDesc?, b: EntryDesc?): Boolean {
    return (a == null && b == null) || (
            Identifiers.areEqual(a?.c, b?.c) && Identifiers.areEqual(a?.f, b?.f) &&
                    Identifiers.areEqual(a?.d, b?.d) && Identifiers.areEqual(a?.a, b?.a) &&
                    Identifiers.areEqual(a?.e, b?.e) && Identifiers.areEqual(a?.b, b?.b)
            )
}

/**
 * Null matches only null. The identifier at b.b is checked first, so fields that differ there
 * return early before the kind is examined.
 */
fun areEqualFields(a: FieldDesc?, b: FieldDesc?): Boolean {
    if (a == null) {
        return b == null
    } else if (b == null) {
        return false
    } else if (!Identifiers.areEqual(a.b.b, b.b.b)) {
        return false
    }

    // The kind decides which nested parts are compared, and a kind of another subtype on the other
    // side gives false. After the kind matches, the sizes at b.e must also match.
    val aFieldKind = a.b.d as FieldKind?
    val bFieldKind = b.b.d as FieldKind?
    return when (aFieldKind) {
        null -> bFieldKind == null

        is ObjectFieldKind -> {
            bFieldKind is ObjectFieldKind &&
                    Identifiers.areEqual(aFieldKind.b.a, bFieldKind.b.a) &&
                    areEqualSizes(aFieldKind.b.e, bFieldKind.b.e) &&
                    areEqualBounds(aFieldKind.b.d, bFieldKind.b.d) &&
                    areEqualBounds(aFieldKind.b.c, bFieldKind.b.c) &&
                    areEqualBounds(aFieldKind.b.b, bFieldKind.b.b)
        }

        is TypedFieldKind -> {
            bFieldKind is TypedFieldKind &&
                    Identifiers.areEqual(aFieldKind.b.a, bFieldKind.b.a) &&
                    areEqualSizes(aFieldKind.b.c, bFieldKind.b.c) &&
                    areEqualBounds(aFieldKind.b.b, bFieldKind.b.b)
        }

        else -> throw NoWhenBranchMatchedException()
    } && areEqualSizes(a.b.e as SizeDesc?, b.b.e as SizeDesc?)
}

/**
 * KeyNone matches any other KeyNone with nothing further compared. KeyNamed needs equal
 * identifiers at b.b.
 */
fun areEqualKeys(a: KeyDesc?, b: KeyDesc?): Boolean {
    return if (a == null) {
        b == null
    } else {
        when (a) {
            is KeyNone -> {
                b is KeyNone
            }

            is KeyNamed -> {
                b is KeyNamed && Identifiers.areEqual(a.b.b, b.b.b)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}

fun areEqualRefs(a: RefKind?, b: RefKind?): Boolean {
    return if (a == null) {
        b == null
    } else {
        when (a) {
            is RefNamed -> {
                b is RefNamed && Identifiers.areEqual(a.b.a, b.b.a) && Identifiers.areEqual(a.b.b, b.b.b)
            }

            is RefOther -> {
                b is RefOther && Identifiers.areEqual(a.b.b, b.b.b)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}

fun areEqualEnums(a: EnumRef?, b: EnumRef?): Boolean {
    return if (a == null) {
        b == null
    } else {
        when (a) {
            is EnumNamedRef -> {
                b is EnumNamedRef && Identifiers.areEqual(a.b.b, b.b.b) && Identifiers.areEqual(a.b.a, b.b.a)
            }

            is EnumOtherRef -> {
                b is EnumOtherRef && Identifiers.areEqual(a.b.a, b.b.a)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}

/**
 * ModelComposite compares b.b and both halves of the IdentifierPair values at b.e and b.d. A null
 * pair yields null halves through the safe calls.
 */
fun areEqualModels(a: Model?, b: Model?): Boolean {
    return if (a == null) {
        b == null
    } else {
        when (a) {
            is ModelNamed -> {
                b is ModelNamed && Identifiers.areEqual(a.b.b, b.b.b) && Identifiers.areEqual(a.b.a, b.b.a)
            }

            is ModelOther -> {
                b is ModelOther && Identifiers.areEqual(a.b.a, b.b.a)
            }

            is ModelComposite -> {
                b is ModelComposite &&
                        Identifiers.areEqual(a.b.b, b.b.b) &&
                        Identifiers.areEqual((a.b.e as IdentifierPair?)?.b, (b.b.e as IdentifierPair?)?.b) &&
                        Identifiers.areEqual((a.b.e as IdentifierPair?)?.a, (b.b.e as IdentifierPair?)?.a) &&
                        Identifiers.areEqual((a.b.d as IdentifierPair?)?.b, (b.b.d as IdentifierPair?)?.b) &&
                        Identifiers.areEqual((a.b.d as IdentifierPair?)?.a, (b.b.d as IdentifierPair?)?.a)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}

fun areEqualSizes(a: SizeDesc?, b: SizeDesc?): Boolean {
    return (a == null && b == null) || (
            Identifiers.areEqual(a?.a, b?.a) &&
                    Identifiers.areEqual(a?.c, b?.c) &&
                    Identifiers.areEqual(a?.b, b?.b)
            )
}

/**
 * The comparison follows the subtype of a. A b of another subtype always gives false.
 */
fun areEqualTypeRefs(a: TypeRef?, b: TypeRef?): Boolean {
    if (a == null) {
        return b == null
    }
    return when (a) {
        is ClassRef -> {
            b is ClassRef && Identifiers.areEqual(a.b.a, b.b.a)
        }

        is GenericRef -> {
            // A null key list counts as empty, so a null list and an empty one compare equal.
            val aKeys = a.b.d ?: emptyList()
            if (b !is GenericRef || !Identifiers.areEqual(a.b.a, b.b.a) ||
                !Identifiers.areEqual(a.b.b, b.b.b) || !Identifiers.areEqual(a.b.c, b.b.c)
            ) {
                return false
            }
            val bKeys = b.b.d ?: emptyList()
            if (aKeys.size != bKeys.size) {
                return false
            }
            // forEachIndexed is inline, so this return false leaves areEqualTypeRefs itself, not
            // just the lambda. Key lists [k1, k2] and [k1, k3] stop at index 1.
            aKeys.forEachIndexed { index, aKey ->
                if (!areEqualKeys(aKey, bKeys[index])) {
                    return false
                }
            }
            Identifiers.areEqual(a.b.e, b.b.e) && Identifiers.areEqual(a.b.f, b.b.f) &&
                    Identifiers.areEqual(a.b.g, b.b.g)
        }

        is ArrayRef -> {
            // The second part is compared with areEqualOptional rather than areEqual.
            b is ArrayRef && Identifiers.areEqual(a.b.a, b.b.a) && Identifiers.areEqualOptional(a.b.b, b.b.b)
        }

        is FuncRef -> {
            // The optional extra at b.d must be absent on both sides, or be the same subtype with
            // equal identifiers. ExtraBound against ExtraOther gives false.
            b is FuncRef && areEqualRefs(a.b.a, b.b.a) && areEqualRefs(a.b.b, b.b.b) &&
                    Identifiers.areEqualOptional(a.b.c, b.b.c) && when (val aAdditional = a.b.d) {
                null -> {
                    b.b.d == null
                }

                is ExtraBound -> {
                    when (val bAdditional = b.b.d) {
                        is ExtraBound -> {
                            Identifiers.areEqual(aAdditional.b.a, bAdditional.b.a) &&
                                    Identifiers.areEqual(aAdditional.b.b, bAdditional.b.b)
                        }

                        else -> false
                    }
                }

                is ExtraOther -> {
                    when (val bAdditional = b.b.d) {
                        is ExtraOther -> {
                            Identifiers.areEqual(aAdditional.b.a, bAdditional.b.a)
                        }

                        else -> false
                    }
                }

                else -> throw NoWhenBranchMatchedException()
            }
        }

        is VarRef -> {
            if (b !is VarRef) return false
            val aInfo = a.b
            val bInfo = b.b

            // The identifier at c is compared first. Then the optional VarDetails are compared:
            // both null counts as equal, and otherwise all four detail identifiers must match.
            if (!Identifiers.areEqual(aInfo.c as Identifier?, bInfo.c as Identifier?)) return false
            val aAdditional = aInfo.d as VarDetails?
            val bAdditional = bInfo.d as VarDetails?
            (aAdditional == null && bAdditional == null) || (
                    Identifiers.areEqual(aAdditional?.b, bAdditional?.b)
                            && Identifiers.areEqual(aAdditional?.d, bAdditional?.d)
                            && Identifiers.areEqual(aAdditional?.c, bAdditional?.c)
                            && Identifiers.areEqual(aAdditional?.a, bAdditional?.a)
                    )
        }

        else -> throw NoWhenBranchMatchedException()
    }
}

// Always ends in an exception: no serializer is registered for the value's class.
@OptIn(kotlinx.serialization.InternalSerializationApi::class) fun kotlinx.serialization.internal.AbstractPolymorphicSerializer<*>.encodePolymorphic(encoder: kotlinx.serialization.encoding.Encoder, value: Any) {
    encoder.serializersModule
    val baseClass = this.baseClass
    val jClass = baseClass.java
    // For a Function base class, the arity is the type-parameter count minus one, since the last
    // parameter is the return type: Function1 has two parameters and arity 1.
    val arity = if (Function::class.java.isAssignableFrom(jClass)) jClass.typeParameters.size - 1 else null
    val isInstance = if (arity != null) {
        baseClass.isInstance(value)
    } else {
        (if (jClass.isPrimitive) jClass.kotlin.javaObjectType else jClass).isInstance(value)
    }
    if (isInstance) {
        (null as Any?) is Function1<*, *>
    }
    val kClass = value::class
    // simpleName is null for anonymous classes, and then the full class description goes into the
    // message.
    val expectedType = kClass.simpleName ?: kClass.toString()
    throw kotlinx.serialization.SerializationException("Serializer for subclass '$expectedType' is not found in the polymorphic scope of '${baseClass.simpleName}'.")
}

/**
 * Returns the InputMethodManager as Any?, or null when the service cannot be found. From API 23,
 * ContextCompat resolves it by class. Earlier versions first map the class to a service name and
 * then fetch the service by that name.
 */
fun getInputMethodManager(context: Context): Any? {
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
            androidx.core.content.ContextCompat.getSystemService(
                context,
                InputMethodManager::class.java
            )
        }

        else -> {
            val serviceName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                androidx.core.content.ContextCompat.getSystemServiceName(
                    context,
                    InputMethodManager::class.java
                )
            } else {
                androidx.core.content.ContextCompat.getSystemServiceName(context,
                    InputMethodManager::class.java
                ) as String?
            }
            // A null service name, meaning the class is not a known system service, gives null
            // without a lookup.
            serviceName?.let {
                context.getSystemService(it)
            }
        }
    }
}

fun isEnabled(): Boolean {
    return Features.enabled
}

/**
 * Null counts as resolved. A resolved entry has c, f, d and a set, and e and b unset.
 */
fun isResolvedEntry(entry: EntryDesc?): Boolean {
    return (entry == null) ||
            (
                    Identifiers.isSet(entry.c) &&
                            Identifiers.isSet(entry.f) &&
                            Identifiers.isSet(entry.d) &&
                            Identifiers.isSet(entry.a) &&
                            Identifiers.isUnset(entry.e) &&
                            Identifiers.isUnset(entry.b)
                    )
}

/**
 * Null is resolved. Otherwise b.b must be set, the kind's parts must pass, and the outer size at
 * b.e must be resolved. A null kind passes.
 */
fun isResolvedField(field: FieldDesc?): Boolean {
    return (field == null) || Identifiers.isSet(field.b.b) && when (val fieldKind = field.b.d as FieldKind?) {
        null -> true

        is ObjectFieldKind -> {
            // For both kinds, the identifier at b.a must be unset, while the nested sizes and
            // bounds must be resolved.
            Identifiers.isUnset(
                fieldKind.b.a
            ) && isResolvedSize(
                fieldKind.b.e
            ) && isResolvedBound(
                fieldKind.b.d
            ) && isResolvedBound(
                fieldKind.b.c
            ) && isResolvedBound(
                fieldKind.b.b
            )
        }

        is TypedFieldKind -> {
            Identifiers.isUnset(
                fieldKind.b.a
            ) && ((fieldKind.b.c == null) || isResolvedSize(
                fieldKind.b.c
            )) && isResolvedBound(
                fieldKind.b.b
            )
        }

        else -> throw NoWhenBranchMatchedException()
    } && isResolvedSize(field.b.e as SizeDesc?)
}

/**
 * KeyNone is always resolved, and KeyNamed needs its b.b set.
 */
fun isResolvedKey(key: KeyDesc?): Boolean {
    return (key == null) || when (key) {
        is KeyNone -> true
        is KeyNamed -> {
            Identifiers.isSet(key.b.b)
        }
        else -> throw NoWhenBranchMatchedException()
    }
}

fun isResolvedBound(bound: Bound?): Boolean {
    return (bound == null) ||
            (Identifiers.isSet(bound.b) && Identifiers.isSet(bound.a))
}

/**
 * The two subtypes have opposite rules: EnumNamedRef needs both identifiers unset, while
 * EnumOtherRef needs b.a set.
 */
fun isResolvedEnum(e: EnumRef?): Boolean {
    return (e == null) || when (e) {
        is EnumNamedRef -> {
            Identifiers.isUnset(e.b.b) && Identifiers.isUnset(e.b.a)
        }
        is EnumOtherRef -> {
            Identifiers.isSet(e.b.a)
        }
        else -> throw NoWhenBranchMatchedException()
    }
}

/**
 * ModelNamed needs both identifiers set. ModelOther and ModelComposite need theirs unset,
 * including both halves of each IdentifierPair.
 */
fun isResolvedModel(m: Model?): Boolean {
    return (m == null) || when (m) {
        is ModelNamed -> {
            Identifiers.isSet(m.b.b) &&
                    Identifiers.isSet(m.b.a)
        }
        is ModelOther -> {
            Identifiers.isUnset(m.b.a)
        }
        is ModelComposite -> {
            Identifiers.isUnset(m.b.b) &&
                    Identifiers.isUnset((m.b.e as IdentifierPair?)?.b) &&
                    Identifiers.isUnset((m.b.e as IdentifierPair?)?.a) &&
                    Identifiers.isUnset((m.b.d as IdentifierPair?)?.b) &&
                    Identifiers.isUnset((m.b.d as IdentifierPair?)?.a)
        }
        else -> throw NoWhenBranchMatchedException()
    }
}

fun isResolvedRef(r: RefKind?): Boolean {
    return (r == null) || when (r) {
        is RefNamed -> {
            Identifiers.isSet(r.b.a) &&
                    Identifiers.isSet(r.b.b)
        }

        is RefOther -> {
            Identifiers.isSet(r.b.b)
        }

        else -> throw NoWhenBranchMatchedException()
    }
}

/**
 * A null size is resolved; otherwise a, c and b must all be set. isResolvedField depends on the
 * null case when the size at b.e is missing.
 */
fun isResolvedSize(size: SizeDesc?): Boolean {
    return (size == null) || (
        Identifiers.isSet(size.a) &&
            Identifiers.isSet(size.c) &&
            Identifiers.isSet(
                    size.b
            )
        )
}

fun isResolvedTypeRef(ref: TypeRef?): Boolean {
    return (ref == null) || when (ref) {
        is ClassRef -> {
            Identifiers.isSet(ref.b.a)
        }

        is GenericRef -> {
            Identifiers.isSet(ref.b.a) &&
                    Identifiers.isSet(ref.b.b) &&
                    Identifiers.isSet(ref.b.c) && (
                    (ref.b.d ?: emptyList()).all {
                        isResolvedKey(it)
                    }
                    ) && Identifiers.isSet(ref.b.e) &&
                    Identifiers.isSet(ref.b.f) &&
                    Identifiers.isSet(ref.b.g)
        }

        is ArrayRef -> {
            // ArrayRef needs its second part to be a Star instance, not merely set.
            Identifiers.isSet(ref.b.a) && (ref.b.b is Star)
        }

        is FuncRef -> {
            // FuncRef needs both refs resolved, c to be a Star, and any extra at b.d to have its
            // identifiers set.
            isResolvedRef(ref.b.a) &&
                    isResolvedRef(ref.b.b) && (ref.b.c is Star) && when (val additional = ref.b.d) {
                null -> true

                is ExtraBound -> {
                    Identifiers.isSet(
                        additional.b.a
                    ) &&
                            Identifiers.isSet(
                                additional.b.b
                            )
                }

                is ExtraOther -> {
                    Identifiers.isSet(
                        additional.b.a
                    )
                }

                else -> throw NoWhenBranchMatchedException()
            }
        }

        is VarRef -> {
            val info = ref.b
            // The VarDetails part is optional, but when present, all four of its identifiers must
            // be set.
            Identifiers.isSet(info.c as Identifier?) &&
                    (info.d as VarDetails?).let { details ->
                        (details == null) || (
                                Identifiers.isSet(details.b) &&
                                        Identifiers.isSet(details.d) &&
                                        Identifiers.isSet(details.c) &&
                                        Identifiers.isSet(details.a)
                                )
                    }
        }

        else -> throw NoWhenBranchMatchedException()
    }
}
