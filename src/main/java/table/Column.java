package table;

import java.util.ArrayList;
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
    public long intValue;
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

    public void setIntValue(long value) {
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

    /**
     * The cell value as text for the DB viewer; a column read as no value gives "".
     */
    public String getValueString() {
        switch (valueType) {
            case 0:
                return String.valueOf(stringValue);
            case 1:
                return String.valueOf(intValue);
            case 2:
                return String.valueOf(floatValue);
            case 3:
                return String.valueOf(doubleValue);
            default:
                return "";
        }
    }

    public static String[] getNames(ArrayList<Column> columns) {
        String[] names = new String[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            names[i] = columns.get(i).name;
        }
        return names;
    }

    /**
     * One line per column: its name, declared type and key / not-null marks.
     */
    public static String getStructure(ArrayList<Column> columns) {
        StringBuilder sb = new StringBuilder();
        for (Column c : columns) {
            sb.append(c.name).append(" : ").append(c.type);
            if (c.primaryKey != 0) sb.append(", PRIMARY KEY");
            if (c.notNull != 0) sb.append(", NOT NULL");
            sb.append("\r\n");
        }
        return sb.toString();
    }
}
