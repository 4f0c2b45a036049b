package com.zalvatix;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import comman.CommanMethod;

public class Contactus extends AppCompatActivity implements View.OnClickListener {
    private TextView txt_title, txt_contact, txt_email;
    private ImageView img_back;
    private Typeface candara;
    private AdView mAdView;
    private String support_email = "support@zalvatix.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        init();
    }

    private void init() {
        candara = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.Candara));
        mAdView = (AdView) findViewById(R.id.adView);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_contact = (TextView) findViewById(R.id.txt_contact);
        txt_email = (TextView) findViewById(R.id.txt_email);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        txt_email.setOnClickListener(this);
        txt_title.setTypeface(candara);
        txt_contact.setTypeface(candara);
        txt_email.setTypeface(candara);

        // Underline support email
        SpannableString content_email = new SpannableString(support_email);
        content_email.setSpan(new UnderlineSpan(), 0, support_email.length(), 0);
        txt_email.setText(content_email);

        if (CommanMethod.isInternetOn(Contactus.this)) {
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
                startActivity(new Intent(Contactus.this, Setting.class));
                this.overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
                finish();
                break;
            case R.id.txt_email:
                // A mail to support through the system chooser; this screen stays open.
                Intent intent_mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + support_email));
                intent_mail.putExtra(Intent.EXTRA_SUBJECT, "ZalvaTix");
                startActivity(Intent.createChooser(intent_mail, "Send mail using"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Contactus.this, Setting.class));
        this.overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
        finish();
    }

    //---Load the advertices
    private void Loadadvertice() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
