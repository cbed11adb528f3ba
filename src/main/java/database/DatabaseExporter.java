/*
 * Dumps every table of the app's bowling.db, except those named in exceptions, into one text file
 * at csvFilePath. Each table gets a "Table: name" line, then a line of its column names, each
 * followed by ", ", then one line per row with every written value followed by ", ". Errors are
 * logged rather than thrown. The finally block closes the database, the helper and the writer
 * whether or not the export got through.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.bowling.DatabaseHelper;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class DatabaseExporter {

    // Always exports the app database "bowling.db"; databaseName is not read.
    public static void exportToCsv(Context context, String databaseName, String csvFilePath, String[] exceptions, int decimalPlaces) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        FileWriter fileWriter = null;

        try {
            fileWriter = new FileWriter(csvFilePath);

            // Get all table names
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);

            // Convert array to list for easier lookup
            List<String> exceptionList = new ArrayList<>();
            // exceptions must be non-null; an empty array exports every table. Matching uses
            // List.contains, so names must match exactly, including case.
            for (int i = 0; i < exceptions.length; i++) {
                exceptionList.add(exceptions[i]);
            }

            // sqlite_master also lists SQLite's and Android's own tables, such as sqlite_sequence
            // or android_metadata, when they exist. Callers leave those out by naming them in
            // exceptions.
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(0);

                // Skip if table is in the exceptions list
                if (exceptionList.contains(tableName)) {
                    continue;
                }

                // Write table name
                fileWriter.append("Table: ").append(tableName).append("\n");

                // Get column info
                Cursor columnCursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
                List<String> columns = new ArrayList<>();

                while (columnCursor.moveToNext()) {
                    String columnName = columnCursor.getString(1);
                    columnCursor.getString(2);
                    fileWriter.append(columnName).append(", ");
                    columns.add(columnName);
                }
                fileWriter.append("\n");

                // Write data
                Cursor dataCursor = db.rawQuery("SELECT * FROM " + tableName, null);
                while (dataCursor.moveToNext()) {
                    for (int i = 0; i < columns.size(); i++) {
                        int type = dataCursor.getType(i);
                        if (type == Cursor.FIELD_TYPE_INTEGER) {
                            fileWriter.append(String.valueOf(dataCursor.getLong(i))).append(", ");
                        } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                            // With decimalPlaces 2 the pattern is "%.2f", so 3.14159 is written as
                            // "3.14". String.format uses the default locale, so the decimal mark
                            // follows the device setting.
                            fileWriter.append(String.format("%." + decimalPlaces + "f", dataCursor.getDouble(i))).append(", ");
                        } else if (type == Cursor.FIELD_TYPE_STRING) {
                            fileWriter.append(dataCursor.getString(i)).append(", ");
                        }
                    }
                    fileWriter.append("\n");
                }

                columnCursor.close();
                dataCursor.close();
            }
            cursor.close();
        } catch (Exception ex) {
            Log.e("DatabaseExporter", "Error writing to CSV", ex);
        } finally {
            if (db != null) {
                db.close();
            }
            databaseHelper.close();
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e) {
                    Log.e("DatabaseExporter", "Error closing file writer", e);
                }
            }
        }
    }
}
