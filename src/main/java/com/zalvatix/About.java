package com.zalvatix;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import comman.CommanMethod;

public class About extends AppCompatActivity implements View.OnClickListener {
    private TextView txt_title, txt_appname, txt_version, txt_about;
    private ImageView img_back;
    private Typeface candara;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        init();
    }

    private void init() {
        candara = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.Candara));
        mAdView = (AdView) findViewById(R.id.adView);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_appname = (TextView) findViewById(R.id.txt_appname);
        txt_version = (TextView) findViewById(R.id.txt_version);
        txt_about = (TextView) findViewById(R.id.txt_about);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        txt_title.setTypeface(candara);
        txt_appname.setTypeface(candara);
        txt_version.setTypeface(candara);
        txt_about.setTypeface(candara);

        // The version shown is the one of the installed package.
        try {
            txt_version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            Log.e("Version", "" + e.getMessage());
        }

        if (CommanMethod.isInternetOn(About.this)) {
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
                startActivity(new Intent(About.this, Setting.class));
                this.overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(About.this, Setting.class));
        this.overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
        finish();
    }

    //---Load the advertices
    private void Loadadvertice() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
