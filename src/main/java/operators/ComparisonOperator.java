package operators;

/** A comparison operator of the expression language: one of exactly four. */
public sealed interface ComparisonOperator permits Less, LessOrEqual, Greater, GreaterOrEqual {
}
