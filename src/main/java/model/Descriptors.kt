/*
 * Plain holders for descriptors built from Identifiers and nested descriptors, with no behaviour
 * of their own. FieldKind, KeyDesc, RefKind, EnumRef, Model and TypeRef are abstract bases with
 * two or more variants each, so a reader tells cases apart by concrete class. Wrapper classes take
 * a non-null b, but the parts inside a wrapped Info or IdentifierPair are all nullable.
 */
package model

import identifier.Identifier

// Descriptors whose identifiers app.support compares and checks. Fields named as the checks read them.

class AnnotationRef(val a: Identifier?, val b: Identifier?)

class Bound(val a: Identifier?, val b: Identifier?)

class EntryDesc(val a: Identifier?, val b: Identifier?, val c: Identifier?, val d: Identifier?, val e: Identifier?, val f: Identifier?)

class SizeDesc(val a: Identifier?, val b: Identifier?, val c: Identifier?)

class IdentifierPair(val a: Identifier?, val b: Identifier?)

class VarDetails(val a: Identifier?, val b: Identifier?, val c: Identifier?, val d: Identifier?)

/** d is the field's [FieldKind], e its [SizeDesc]. */
class FieldDesc(val b: Info) {
    /**
     * Typed Any?, so the kinds named above are not enforced at construction; a reader needs a type
     * check before casting.
     */
    class Info(val b: Identifier?, val d: Any?, val e: Any?)
}

abstract class FieldKind

class ObjectFieldKind(val b: Info) : FieldKind() {
    class Info(val a: Identifier?, val b: Bound?, val c: Bound?, val d: Bound?, val e: SizeDesc?)
}

class TypedFieldKind(val b: Info) : FieldKind() {
    class Info(val a: Identifier?, val b: Bound?, val c: SizeDesc?)
}

abstract class KeyDesc

/**
 * A singleton, so it can be matched by identity.
 */
object KeyNone : KeyDesc()

class KeyNamed(val b: IdentifierPair) : KeyDesc()

abstract class RefKind

class RefNamed(val b: IdentifierPair) : RefKind()

class RefOther(val b: IdentifierPair) : RefKind()

abstract class EnumRef

class EnumNamedRef(val b: IdentifierPair) : EnumRef()

class EnumOtherRef(val b: IdentifierPair) : EnumRef()

abstract class Model

class ModelNamed(val b: IdentifierPair) : Model()

class ModelOther(val b: IdentifierPair) : Model()

/** d and e are [IdentifierPair]s. */
class ModelComposite(val b: Info) : Model() {
    class Info(val b: Identifier?, val d: Any?, val e: Any?)
}

abstract class TypeRef

class ClassRef(val b: IdentifierPair) : TypeRef()

class GenericRef(val b: Info) : TypeRef() {
    /**
     * Both the list d and each of its entries may be null, so a reader checks at both levels.
     */
    class Info(
        val a: Identifier?, val b: Identifier?, val c: Identifier?, val d: List<KeyDesc?>?,
        val e: Identifier?, val f: Identifier?, val g: Identifier?,
    )
}

class ArrayRef(val b: IdentifierPair) : TypeRef()

/** d is null, an [ExtraBound] or an [ExtraOther]. */
class FuncRef(val b: Info) : TypeRef() {
    /**
     * a and b are each a RefNamed, a RefOther or null.
     */
    class Info(val a: RefKind?, val b: RefKind?, val c: Identifier?, val d: Any?)
}

class ExtraBound(val b: Bound)

class ExtraOther(val b: IdentifierPair)

/** c is an [Identifier], d [VarDetails]. */
class VarRef(val b: Info) : TypeRef() {
    class Info(val c: Any?, val d: Any?)
}
