/*
 * Shows the push messages stored in the local database as a list, with an image and text
 * placeholder when there are none, and an ad banner when online. The list is read before
 * User_notification_update runs, so it reflects the stored state before that call. The back arrow
 * and the back key both replace this screen with Contact, and onDestroy clears the static view
 * fields.
 */
package com.zalvatix;

import adapter.Notification_adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.Notification_item;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import comman.CommanMethod;

import database.Database_zalvatix;

import java.util.ArrayList;

public class Notification extends AppCompatActivity implements View.OnClickListener{

    private ObservableListView list_notification;
    /**
     * Static and public so they can be reached without an instance; onDestroy nulls them so they
     * do not hold this activity's views after it ends.
     */
    public static ImageView img_back, img_no_notification;
    private Typeface candara;
    public static TextView txt_title, txt_no_notification;
    private Notification_adapter noti_adapter;
    private Database_zalvatix database;
   private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        init();
    }

    private void init() {
        database = new Database_zalvatix(Notification.this);

        candara = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.Candara));
        mAdView = (AdView) findViewById(R.id.adView);
        txt_title = (TextView) findViewById(R.id.txt_title);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_no_notification = (ImageView) findViewById(R.id.img_no_notification);
        list_notification = (ObservableListView) findViewById(R.id.list_notification);
        txt_no_notification = (TextView) findViewById(R.id.txt_no_notification);

        img_back.setOnClickListener(this);
        txt_title.setTypeface(candara);
        txt_no_notification.setTypeface(candara);

        // The list is fetched before the update call, so the update does not affect what is
        // displayed now.
        ArrayList<Notification_item> notification_list = database.User_notification_list();
        database.User_notification_update();
        // Both branches build the same adapter, so the list view always has one, even when empty;
        // only the placeholder's visibility differs.
        if (notification_list.size() > 0)
        {
            noti_adapter = new Notification_adapter(Notification.this, R.layout.notification_item, notification_list);
            list_notification.setAdapter(noti_adapter);
            img_no_notification.setVisibility(View.GONE);
            txt_no_notification.setVisibility(View.GONE);
        } else
        {
            noti_adapter = new Notification_adapter(Notification.this, R.layout.notification_item, notification_list);
            list_notification.setAdapter(noti_adapter);
            img_no_notification.setVisibility(View.VISIBLE);
            txt_no_notification.setVisibility(View.VISIBLE);
        }
        // noti_adapter is assigned in both branches above, so it is never null here.
        list_notification.setAdapter(noti_adapter);

        if (CommanMethod.isInternetOn(this)) {
            mAdView.setVisibility(View.VISIBLE);
            Loadadvertice();
        } else
            mAdView.setVisibility(View.GONE);
    }

    private void Loadadvertice() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Chained assignment nulls both image views, and the next line nulls both text views.
        img_back = img_no_notification = null;
        txt_title = txt_no_notification = null;
    }

    @Override
    public void onBackPressed() {
        // The back key goes to Contact with the same slide animation as the back arrow.
        startActivity(new Intent(Notification.this, Contact.class));//contact
        overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                startActivity(new Intent(Notification.this, Contact.class));
                overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
                finish();
                break;
        }
    }
}
