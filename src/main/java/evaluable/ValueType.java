package evaluable;

/** The types an expression value can have. */
public enum ValueType {
    INTEGER, NUMBER, BOOLEAN, STRING, DATETIME, COLOR, URL, DICT, ARRAY
}
