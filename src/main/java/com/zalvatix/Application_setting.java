package com.zalvatix;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import comman.CommanMethod;
import comman.SharedPrefs;

import database.Database_zalvatix;

public class Application_setting extends AppCompatActivity implements View.OnClickListener {
    private TextView txt_title;
    private ImageView img_back;
    private SwitchCompat switch_record;
    private Typeface candara;
    private SharedPrefs prefrance;
    private Database_zalvatix database;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_setting);
        init();
    }

    private void init() {
        candara = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.Candara));
        prefrance = new SharedPrefs(this);
        database = new Database_zalvatix(this);
        mAdView = (AdView) findViewById(R.id.adView);
        txt_title = (TextView) findViewById(R.id.txt_title);
        img_back = (ImageView) findViewById(R.id.img_back);
        switch_record = (SwitchCompat) findViewById(R.id.switch_record);
        img_back.setOnClickListener(this);
        txt_title.setTypeface(candara);
        switch_record.setTypeface(candara);

        // The switch shows the stored state before its listener is set, so opening the screen
        // changes nothing.
        switch_record.setChecked(prefrance.getisrecord().equalsIgnoreCase("1"));
        switch_record.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Call recording on or off for every contact at once.
                if (isChecked) {
                    database.User_contact_record_update_all("1");
                    prefrance.Saveisrecord("1");
                } else {
                    database.User_contact_record_update_all("0");
                    prefrance.Saveisrecord("0");
                }
            }
        });

        if (CommanMethod.isInternetOn(Application_setting.this)) {
            mAdView.setVisibility(View.VISIBLE);
            Loadadvertice();
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                startActivity(new Intent(Application_setting.this, Setting.class));
                this.overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Application_setting.this, Setting.class));
        this.overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
        finish();
    }

    //---Load the advertices
    private void Loadadvertice() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
