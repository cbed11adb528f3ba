package com.norritec.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.fm_saf.SafEntry;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.R;

import app.filelist.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks a folder and a file name. Extras: TYPE (1 = save, 2 = open a file), FILTER (an extension
 * such as "csv", or "*.*"), DEF_FILE_OR_PATH (the folder, or a file, to start in), TITLE,
 * APP_ICON_ID, APP_NAME and SDCARD_FOLDER (the root folder on the storage, the top the user can go
 * up to). The chosen path comes back as "FILENAME"; leaving without a name gives an empty
 * "FILENAME" with RESULT_CANCELED, so the callers always get an Intent to read.
 */
public class fileManager_activity extends MyLangCompat implements View.OnClickListener {
    Context context = this;
    int type;
    String filter;
    File root;
    File folder;
    ArrayList<SafEntry> entries = new ArrayList<SafEntry>();
    FileListAdapter adapter;
    ListView listView;
    TextView pathText;
    EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);

        Bundle b = getIntent().getExtras();
        if (b == null) b = new Bundle();
        type = b.getInt("TYPE", 1);
        filter = b.getString("FILTER", "*.*");
        root = new File(Environment.getExternalStorageDirectory(), b.getString("SDCARD_FOLDER", ""));
        String start = b.getString("DEF_FILE_OR_PATH", "");

        String title = b.getString("TITLE", b.getString("APP_NAME", ""));
        if (title.length() != 0) setTitle(title);
        if (getSupportActionBar() != null && b.getInt("APP_ICON_ID", 0) != 0) {
            getSupportActionBar().setIcon(b.getInt("APP_ICON_ID"));
        }

        pathText = (TextView) findViewById(R.id.tv_path);
        nameEdit = (EditText) findViewById(R.id.et_filename);
        listView = (ListView) findViewById(R.id.lv_files);
        findViewById(R.id.btn_up).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // A start path naming a file opens its folder with the name filled in.
        File f = new File(start);
        if (start.length() == 0) f = root;
        if (f.isFile()) {
            nameEdit.setText(f.getName());
            f = f.getParentFile();
        }
        folder = f;

        setResult(RESULT_CANCELED, new Intent().putExtra("FILENAME", ""));
        adapter = new FileListAdapter(context, entries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClick(entries.get(position));
            }
        });
        listFolder();
    }

    /**
     * Folders first, then the files the filter lets through, each group by name.
     */
    public void listFolder() {
        entries = new ArrayList<SafEntry>();
        File[] files = folder.listFiles();
        if (files == null) files = new File[0];
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) entries.add(new SafEntry(f));
        }
        for (File f : files) {
            if (f.isFile() && matchesFilter(f.getName())) entries.add(new SafEntry(f));
        }
        pathText.setText(folder.getAbsolutePath());
        adapter.setItems(entries);
        adapter.notifyDataSetChanged();
    }

    public boolean matchesFilter(String name) {
        if (filter.equals("*.*") || filter.length() == 0) return true;
        return name.toLowerCase().endsWith("." + filter.toLowerCase());
    }

    /**
     * A folder is opened; a file gives its name, and in open mode (TYPE 2) is returned at once.
     */
    public void onEntryClick(SafEntry e) {
        if (e.directory) {
            folder = new File(folder, e.name);
            listFolder();
            return;
        }
        nameEdit.setText(e.name);
        if (type == 2) OnBtnOk_Click(null);
    }

    public void OnBtnUp_Click(View v) {
        File parent = folder.getParentFile();
        if (parent == null || folder.equals(root)) return;
        folder = parent;
        listFolder();
    }

    /**
     * In save mode the filter's extension is added when the name lacks it. An empty name returns
     * an empty FILENAME, which the callers take as nothing chosen.
     */
    public void OnBtnOk_Click(View v) {
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            finish();
            return;
        }
        if (type == 1 && !matchesFilter(name)) name = name + "." + filter;
        String path = new File(folder, name).getAbsolutePath();
        setResult(RESULT_OK, new Intent().putExtra("FILENAME", path));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_up) OnBtnUp_Click(v);
        if (v.getId() == R.id.btn_ok) OnBtnOk_Click(v);
        if (v.getId() == R.id.btn_cancel) finish();
    }
}
