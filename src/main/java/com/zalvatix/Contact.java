package com.zalvatix;

import adapter.Contact_adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bean.Contact_bean;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import comman.CommanMethod;
import comman.Comman_Dialog;
import comman.Comman_api;
import comman.Comman_url;
import comman.Request_loader;
import comman.SharedPrefs;

import database.Database_zalvatix;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Locale;

import network.HttpManager;
import network.RequestPackage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main screen: the contacts backed up on the server, with search, sync, export, notifications and
 * settings.
 */
public class Contact extends AppCompatActivity implements View.OnClickListener {

    private ObservableListView list_contact;
    private EditText edt_search;
    public static TextView txt_totalcount;
    private TextView txt_title, txt_noticount;
    private ImageView img_setting, img_notification, img_refresh, img_export;
    private Typeface candara;
    private Database_zalvatix database;
    private Contact_adapter contact_adapter;
    private SharedPrefs prefrance;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        init();
    }

    private void init() {
        database = new Database_zalvatix(Contact.this);
        prefrance = new SharedPrefs(this);
        candara = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.Candara));
        mAdView = (AdView) findViewById(R.id.adView);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_totalcount = (TextView) findViewById(R.id.txt_totalcount);
        txt_noticount = (TextView) findViewById(R.id.txt_noticount);
        edt_search = (EditText) findViewById(R.id.edt_search);
        list_contact = (ObservableListView) findViewById(R.id.list_contact);
        img_setting = (ImageView) findViewById(R.id.img_setting);
        img_notification = (ImageView) findViewById(R.id.img_notification);
        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        img_export = (ImageView) findViewById(R.id.img_export);

        img_setting.setOnClickListener(this);
        img_notification.setOnClickListener(this);
        img_refresh.setOnClickListener(this);
        img_export.setOnClickListener(this);
        txt_title.setTypeface(candara);
        txt_totalcount.setTypeface(candara);
        txt_noticount.setTypeface(candara);
        edt_search.setTypeface(candara);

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
                String text = edt_search.getText().toString().toLowerCase(Locale.getDefault());
                contact_adapter.filter(text);
            }
        });

        if (CommanMethod.isInternetOn(this)) {
            mAdView.setVisibility(View.VISIBLE);
            Loadadvertice();
        } else
            mAdView.setVisibility(View.GONE);

        Load_contact();

        // The phone's contacts are backed up once on the first opening after sign-in; later only
        // the refresh icon syncs.
        if (prefrance.getfirst_synk().equalsIgnoreCase("0")) {
            Synk_contact();
        }
    }

    private void Load_contact() {
        ArrayList<Contact_bean> contact_list = database.User_contact_list();
        // The adapter writes the count into txt_totalcount.
        contact_adapter = new Contact_adapter(Contact.this, R.layout.contact_item, contact_list);
        list_contact.setAdapter(contact_adapter);
        // A refresh keeps what the search box holds applied to the new list and count.
        contact_adapter.filter(edt_search.getText().toString());
    }

    private void Loadadvertice() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int noti_count = database.User_notification_count();
        if (noti_count > 0) {
            txt_noticount.setText(String.valueOf(noti_count));
            txt_noticount.setVisibility(View.VISIBLE);
        } else {
            txt_noticount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_setting:
                startActivity(new Intent(Contact.this, Setting.class));
                overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
                finish();
                break;
            case R.id.img_notification:
                startActivity(new Intent(Contact.this, Notification.class));
                overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
                finish();
                break;
            case R.id.img_refresh:
                Synk_contact();
                break;
            case R.id.img_export:
                export_popup();
                break;
        }
    }

    /**
     * Copies the phone's contacts into the staging table and posts them with the user id; the
     * answer, the user's whole backup, is merged into the contact table.
     */
    private void Synk_contact() {
        if (!CommanMethod.isInternetOn(Contact.this)) {
            Comman_Dialog.Show_alert("You don't have internet connection.", Contact.this);
            return;
        }
        database.Delete_allcontact_update();
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (phones != null) {
            while (phones.moveToNext()) {
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                database.User_contact_insert_update(name, number, "user.png");
            }
            phones.close();
        }

        JSONArray contacts = new JSONArray();
        try {
            for (Contact_bean item : database.User_contact_list_update()) {
                JSONObject contact = new JSONObject();
                contact.put("name", item.getContact_name());
                contact.put("mobile", item.getContact_number());
                contacts.put(contact);
            }
        } catch (Exception e) {
            Log.e("Error_contact", "" + e.getMessage());
        }

        RequestPackage p = new RequestPackage();
        p.setMethod("POST");
        p.setUri("https://zalvatix.example/api/" + Comman_api.contact_backup_api);
        p.setParam("userid", prefrance.getUser_id());
        p.setParam("contacts", contacts.toString());
        new Contact_backup_api().execute(p);
    }

    private class Contact_backup_api extends AsyncTask<RequestPackage, String, String> {
        Request_loader Loader;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Loader = new Request_loader(Contact.this);
            Loader.showpDialog();
        }

        @Override
        protected String doInBackground(RequestPackage... params) {
            return HttpManager.getData(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("result", "" + result);
            if (result != null) {
                try {
                    JSONObject responce_ob = new JSONObject(result);
                    if (responce_ob.getInt("response") == 200) {
                        JSONArray data = responce_ob.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject tmp_ob = data.getJSONObject(i);
                            String name = tmp_ob.getString("name");
                            String mobile = tmp_ob.getString("mobile");
                            String Profilepic = tmp_ob.getString("Profilepic");
                            // Known numbers only get the new picture, so their record flag stays.
                            if (database.User_contact_check(mobile)) {
                                database.User_contact_pic_update(mobile, Profilepic);
                            } else {
                                database.User_contact_insert(name, mobile, Profilepic, "0");
                            }
                        }
                        prefrance.Savefirst_synk("1");
                        Load_contact();
                    } else {
                        Comman_Dialog.Show_alert("Oops! Something went to wrong try after some time.", Contact.this);
                    }
                } catch (Exception e) {
                    Log.e("Error_contact", "" + e.getMessage());
                    Comman_Dialog.Show_alert("Oops! Something went to wrong try after some time.", Contact.this);
                }
            }
            Loader.hidepDialog();
        }
    }

    private void export_popup() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Contact.this);
        dialogBuilder.setTitle("Export contacts");
        dialogBuilder.setItems(new String[]{"SD card", "E-mail"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                File vcf_file = write_vcard();
                if (vcf_file == null) {
                    Comman_Dialog.Show_alert("Oops! Something went to wrong try after some time.", Contact.this);
                } else if (which == 0) {
                    Toast.makeText(Contact.this, "Contacts saved to " + vcf_file.getPath(), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent_email = new Intent(Intent.ACTION_SEND);
                    intent_email.setType("text/x-vcard");
                    intent_email.putExtra(Intent.EXTRA_SUBJECT, "ZalvaTix contacts");
                    intent_email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(vcf_file));
                    startActivity(Intent.createChooser(intent_email, "Send using"));
                }
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Writes every contact as a vCard 3.0 entry into Contact_Backup/Contacts.vcf; null on failure.
     */
    private File write_vcard() {
        File folder_contact = new File(Comman_url.contact_folder);
        if (!folder_contact.exists()) {
            folder_contact.mkdirs();
        }
        File vcf_file = new File(folder_contact, "Contacts.vcf");
        try {
            FileWriter writer = new FileWriter(vcf_file);
            for (Contact_bean item : database.User_contact_list()) {
                // Commas and semicolons separate vCard fields, so they are escaped in the name.
                String name = item.getContact_name().replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;");
                writer.write("BEGIN:VCARD\r\nVERSION:3.0\r\nN:" + name + ";;;;\r\nFN:" + name
                        + "\r\nTEL;TYPE=CELL:" + item.getContact_number() + "\r\nEND:VCARD\r\n");
            }
            writer.close();
            return vcf_file;
        } catch (Exception e) {
            Log.e("Error_vcard", "" + e.getMessage());
            return null;
        }
    }
}
