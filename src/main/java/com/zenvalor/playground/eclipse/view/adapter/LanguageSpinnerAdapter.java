/*
 * ArrayAdapter shows each Language through its toString, the code, in the text1 view of both the
 * closed item layout and the drop-down item layout.
 */
package com.zenvalor.playground.eclipse.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zenvalor.common.net.model.Language;
import com.zenvalor.playground.eclipse.R;

import java.util.List;

/**
 * Lists the server's languages in the login dialog's spinner.
 */
public class LanguageSpinnerAdapter extends ArrayAdapter<Language> {

    public LanguageSpinnerAdapter(Context context, List<Language> languages) {
        super(context, R.layout.spinner_item, android.R.id.text1, languages);
        setDropDownViewResource(R.layout.spinner_dropdown_item);
    }
}
