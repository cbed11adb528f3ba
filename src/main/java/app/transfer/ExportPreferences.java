/*
 * Keeps the XLS and pin export flags in memory and loads or saves them under two keys in the
 * private SharedPreferences file named pref. Both flags default to false; the setters change only
 * the in-memory values until save runs, and save writes synchronously with commit.
 */
package app.transfer;

import android.content.Context;
import android.content.SharedPreferences;

public class ExportPreferences {
    private boolean exportXls;
    private boolean exportPin;

    /**
     * The constructor loads at once, so a new object reflects the last saved values.
     */
    public ExportPreferences(Context context)
    {
        load(context);
    }
    public boolean getExportPin() {
        return exportPin;
    }

    public boolean getExportXls() {
        return exportXls;
    }


    public void load(Context context) {
        SharedPreferences pref;
        pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

        exportXls = pref.getBoolean("EXPORT_DATA_XLS", false);
        exportPin = pref.getBoolean("EXPORT_DATA_PIN", false);
    }

    public void save(Context context) {
        SharedPreferences pref;
        pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("EXPORT_DATA_XLS", exportXls);
        editor.putBoolean("EXPORT_DATA_PIN", exportPin);
        editor.commit();
    }

    public void setExportPin(boolean exportPin) {
        this.exportPin = exportPin;
    }

    public void setExportXls(boolean exportXls) {
        this.exportXls = exportXls;
    }


}
