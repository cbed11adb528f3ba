package table;

import java.util.Locale;

/**
 * One column of a table: its structure from PRAGMA table_info, and one cell value read under it.
 */
public class Column {
    public String name = "";
    public String type = "TEXT";     // declared type, e.g. INTEGER, TEXT, DOUBLE
    public int notNull;
    public int defaultValue;
    public int primaryKey;

    // valueType: 0=string, 1=int, 2=float, 3=double, 5=other (no value read)
    public int valueType = 5;
    public String stringValue;
    public int intValue;
    public float floatValue;
    public double doubleValue;

    public Column() {
    }

    // The declared type is matched like SQLite's type affinity: "INT" anywhere means integer,
    // "CHAR", "CLOB" or "TEXT" means text.
    public boolean isText() {
        String t = type.toUpperCase(Locale.ROOT);
        return t.contains("CHAR") || t.contains("CLOB") || t.contains("TEXT");
    }

    public boolean isInteger() {
        return type.toUpperCase(Locale.ROOT).contains("INT");
    }

    public boolean isFloat() {
        return type.toUpperCase(Locale.ROOT).contains("FLOA");
    }

    public boolean isDouble() {
        String t = type.toUpperCase(Locale.ROOT);
        return t.contains("DOUB") || t.contains("REAL");
    }

    public void setStringValue(String value) {
        valueType = 0;
        stringValue = value;
    }

    public void setIntValue(int value) {
        valueType = 1;
        intValue = value;
    }

    public void setFloatValue(float value) {
        valueType = 2;
        floatValue = value;
    }

    public void setDoubleValue(double value) {
        valueType = 3;
        doubleValue = value;
    }

    public void setNull() {
        valueType = 5;
        stringValue = null;
    }
}
