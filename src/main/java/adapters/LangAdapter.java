/*
 * Feeds an ArrayAdapter from one list, inflating the row layout only when no recycled row is
 * passed in and refilling its text and radio state on every call.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norritec.act_lang.LangOption;
import com.norritec.mybowling.R;

import java.util.ArrayList;

/**
 * Language rows of Activity_lang: the name, with the selected entry checked.
 */
public class LangAdapter extends ArrayAdapter<LangOption> {
    ArrayList<LangOption> languages;
    private LayoutInflater inflater;

    public LangAdapter(Context context, ArrayList<LangOption> languages) {
        super(context, R.layout.listadapter_lang, languages);
        this.languages = languages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row still shows its last entry, so both the name and the checked state must
        // be set each time, or a previous row's selection would remain.
        if (row == null) {
            row = inflater.inflate(R.layout.listadapter_lang, null);
        }
        LangOption lo = languages.get(position);
        TextView nameView = row.findViewById(R.id.tv_name);
        RadioButton selectedButton = row.findViewById(R.id.rb_selected);
        nameView.setText(lo.name);
        selectedButton.setChecked(lo.selected);
        return row;
    }
}
