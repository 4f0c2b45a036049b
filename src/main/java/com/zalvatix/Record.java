/*
 * Lists recordings stored in the local database, shows their total count, and narrows the list as
 * the user types in a search box. An image and text placeholder appear when there are no
 * recordings, and an ad banner shows when online. The screen closes in onResume when no user id is
 * stored, and the back arrow and back key both go to Setting. The static views are nulled in
 * onDestroy.
 */
package com.zalvatix;

import adapter.Record_adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.Record_bean;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import comman.CommanMethod;
import comman.SharedPrefs;

import database.Database_zalvatix;

import java.util.ArrayList;
import java.util.Locale;

public class Record extends AppCompatActivity implements View.OnClickListener {

    private ObservableListView list_record;
    private EditText edt_search;
    /**
     * Static and public so they can be reached without an instance; onDestroy clears them so they
     * do not hold this activity's views after it ends.
     */
    public static ImageView img_record;
    public static TextView txt_totalcount, txt_norecording;
    private Typeface candara;

    private ImageView img_back;

    private TextView txt_title;
    private Database_zalvatix database;
    private Record_adapter record_adapter;

    private SharedPrefs prefrance;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        init();
    }


    private void init() {
        database = new Database_zalvatix(Record.this);
        prefrance = new SharedPrefs(this);
        candara = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.Candara));
        mAdView = (AdView) findViewById(R.id.adView);
        txt_title = (TextView) findViewById(R.id.txt_title);
        list_record = (ObservableListView) findViewById(R.id.list_record);
        edt_search = (EditText) findViewById(R.id.edt_search);
        txt_totalcount = (TextView) findViewById(R.id.txt_totalcount);
        img_record = (ImageView) findViewById(R.id.img_record);
        txt_norecording = (TextView) findViewById(R.id.txt_norecording);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        txt_norecording.setTypeface(candara);
        txt_totalcount.setTypeface(candara);
        edt_search.setTypeface(candara);
        txt_title.setTypeface(candara);

        // Only afterTextChanged acts, so the filter runs once per edit with the final text.
        edt_search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The query is lowercased with the default locale before filtering; for example
                // typing "ABC" passes "abc" to the adapter.
                String text = edt_search.getText().toString().toLowerCase(Locale.getDefault());
                // record_adapter is assigned further down in init, before the user can type, so it
                // is set whenever this runs.
                record_adapter.filter(text);
            }
        });


        if (CommanMethod.isInternetOn(this)) {
            mAdView.setVisibility(View.VISIBLE);
            Loadadvertice();
        } else
            mAdView.setVisibility(View.GONE);

        ArrayList<Record_bean> record_list = database.User_record_list();
        // The count is taken from the full list as loaded, before any search text is entered.
        txt_totalcount.setText(String.valueOf(record_list.size()));
        // An adapter is created even for an empty list, so the search listener always has one to
        // filter; the branches differ only in placeholder visibility.
        if (record_list.size() > 0)
        {
            record_adapter = new Record_adapter(Record.this, R.layout.record_item, record_list);
            list_record.setAdapter(record_adapter);
            img_record.setVisibility(View.GONE);
            txt_norecording.setVisibility(View.GONE);
        }
        else
        {
            record_adapter = new Record_adapter(Record.this, R.layout.record_item, record_list);
            list_record.setAdapter(record_adapter);
            img_record.setVisibility(View.VISIBLE);
            txt_norecording.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.img_back:
                startActivity(new Intent(Record.this,Setting.class));
                overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
                finish();
                break;
        }
    }

    private void Loadadvertice() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // An empty stored user id finishes the activity, so the list is shown only while a user id
        // is present.
        if (prefrance.getUser_id().equalsIgnoreCase(""))
        {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static references set in init once this instance is destroyed.
        img_record = null;
        txt_totalcount = txt_norecording = null;
    }

    @Override
    public void onBackPressed() {
        // The back key goes to Setting with the same slide animation as the back arrow.
        startActivity(new Intent(Record.this,Setting.class));
        overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
        finish();
    }
}
