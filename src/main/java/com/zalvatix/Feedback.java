/*
 * Lets a signed-in user send a subject and message as feedback, and shows an ad banner when the
 * device is online. A send tap runs Check_validation, which needs both fields non-empty and a
 * connection before it starts Feedback_syns. That task shows a loader, posts the stored user id
 * and email with both texts as a multipart request off the UI thread, then parses the JSON reply
 * on the UI thread. The reply opens feedbackpopup, whose OK button, like the back arrow and the
 * back key, replaces this screen with Setting. onResume closes the screen whenever no user id is
 * stored.
 */
package com.zalvatix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import comman.CommanMethod;
import comman.Comman_Dialog;
import comman.Comman_api;
import comman.Comman_message;
import comman.Request_loader;
import comman.SharedPrefs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class Feedback extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept from init only to size the logo as a fraction of the screen width.
     */
    private Display display;
    private Typeface candara;
    private Button btn_send;
    private ImageView img_back;
    private EditText edt_message, edt_subject;
    private SharedPrefs prefrance;
    private AdView mAdView;
    private TextView txt_title;
    ImageView img_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }

    private void init()
    {
        display = getWindowManager().getDefaultDisplay();
        prefrance=new SharedPrefs(this);
        // The font's asset path comes from a string resource; the same typeface is applied to
        // every text view here and in the popup.
        candara = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.Candara));
        mAdView = (AdView) findViewById(R.id.adView);
        edt_subject=(EditText)findViewById(R.id.edt_subject);
        edt_message=(EditText)findViewById(R.id.edt_message);
        btn_send = (Button) findViewById(R.id.btn_send);
        txt_title = (TextView) findViewById(R.id.txt_title);
        img_logo= (ImageView) findViewById(R.id.img_logo);
        img_back=(ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        // The subject starts empty each time the activity is created, so the validation below
        // applies from the first tap.
        edt_subject.setText("");

        edt_subject.setTypeface(candara);
        edt_message.setTypeface(candara);
        btn_send.setTypeface(candara);
        txt_title.setTypeface(candara);

        btn_send.setOnClickListener(this);
        // The logo is made square at 40% of the display width; for example a 1080 px wide display
        // gives 1080 * 40 / 100 = 432 px on each side.
        img_logo.getLayoutParams().width = (display.getWidth() * 40) / 100;
        img_logo.getLayoutParams().height = (display.getWidth() * 40) / 100;

        // An ad is requested only when a connection exists; otherwise INVISIBLE hides the banner
        // but keeps its layout space.
        if (CommanMethod.isInternetOn(this)) {
            mAdView.setVisibility(View.VISIBLE);
            Loadadvertice();
        } else
            mAdView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.img_back:
                // Setting is started explicitly and this activity finished, so leaving does not
                // depend on what is below it in the back stack.
                startActivity(new Intent(Feedback.this, Setting.class));
                overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
                finish();
                break;
            case R.id.btn_send:
                Check_validation();
                break;
        }
    }

    /**
     * Fields are checked in order, subject then message, so only one alert shows per tap. Text is
     * trimmed first, so a field of only spaces counts as empty.
     */
    private void Check_validation() {
        if (edt_subject.getText().toString().trim().equalsIgnoreCase(""))
        {
            Comman_Dialog.Show_alert(Comman_message.valid_subject, Feedback.this);
            edt_subject.requestFocus();
        } else if (edt_message.getText().toString().trim().equalsIgnoreCase(""))
        {
            Comman_Dialog.Show_alert(Comman_message.valid_message, Feedback.this);
            edt_message.requestFocus();
        } else {
            if (CommanMethod.isInternetOn(Feedback.this)) {
                // A new task object is created on each valid tap because an AsyncTask instance can
                // be executed only once.
                new Feedback_syns().execute();
            } else {
                Comman_Dialog.Show_alert("You don't have internet connection.", Feedback.this);
            }
        }
    }

    private void Loadadvertice() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored user id closes the screen, including when returning to it later.
        if (prefrance.getUser_id().equalsIgnoreCase(""))
        {
            finish();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, so the loader is
     * shown before the request and dismissed after the reply is handled.
     */
    private class Feedback_syns extends AsyncTask<String, Void, String> {

        Request_loader Loader;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Loader=new Request_loader(Feedback.this);
            Loader.showpDialog();
        }

        @SuppressWarnings("resource")
        @Override
        protected String doInBackground(String... params) {

            // Stays an empty string if any step below throws, since the exception is only logged,
            // or if the body has no lines.
            String Responce_jason = "";
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost postRequest = new HttpPost("https://feedback-server.example/api/" + Comman_api.feedback_api);
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                // userid and email use StringBody's default charset, while subject and message are
                // sent explicitly as UTF-8 so non-ASCII text is encoded.
                reqEntity.addPart("userid", new StringBody(prefrance.getUser_id().trim()));
                Log.e("userid",""+prefrance.getUser_id().trim());
                reqEntity.addPart("email", new StringBody(prefrance.getEmail().trim()));
                Log.e("email",""+prefrance.getEmail().trim());
                reqEntity.addPart("subject", new StringBody(edt_subject.getText().toString().trim(), Charset.forName("UTF-8")));
                Log.e("subject",""+edt_subject.getText().toString().trim());
                reqEntity.addPart("message", new StringBody(edt_message.getText().toString().trim(), Charset.forName("UTF-8")));
                Log.e("message",""+edt_message.getText().toString().trim());

                postRequest.setEntity(reqEntity);
                HttpResponse responses = httpClient.execute(postRequest);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responses.getEntity().getContent(), "UTF-8"));
                String sResponse;
                StringBuilder s = new StringBuilder();

                // Lines are joined with no separator, and Responce_jason is refreshed on each
                // pass, so after the loop it holds the whole body.
                while ((sResponse = reader.readLine()) != null) {

                    s = s.append(sResponse);
                    Responce_jason = s.toString();
                }
                reader.close();
                // A client is created per request, so its connection manager is shut down once the
                // body has been read.
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
                Log.e("Error_upload", "" + e.toString());
            }
            return Responce_jason;

        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                Log.e("result", "" + result);
                // doInBackground returns an empty string rather than null on failure, and new
                // JSONObject("") throws, so that case ends in the catch branch below.
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws when the key is missing or not numeric, also leading to the
                    // catch branch. Only 200 counts as success: {"response":200} clears both
                    // fields, while {"response":500} shows the failure popup and keeps the text.
                    int responce = jsonObject.getInt("response");

                    if (responce == 200) {
                        edt_subject.setText("");
                        edt_message.setText("");
                        feedbackpopup("Thank you for your valuable feedback.");
                    } else {
                        feedbackpopup("Oops! Something went to wrong try after some time.");
                    }
                }

            } catch (Exception e) {
                Log.e("Feedback", e.toString());
                Loader.hidepDialog();
                Comman_Dialog.Show_alert("Oops! Something went to wrong try after some time.", Feedback.this);
            }
            // Runs after both the success and the exception paths, so the loader is dismissed
            // whichever way parsing ends.
            Loader.hidepDialog();
        }

    }

    /**
     * Builds a titleless custom dialog at 80% of the display width, centred, with a transparent
     * window background so the layout's own shape shows. For example, a 1080 px display gives an
     * 864 px wide dialog. OK leaves for Setting whether the message reports success or failure.
     */
    private void feedbackpopup(String message) {
        final Display display = getWindowManager().getDefaultDisplay();
        final Dialog alert_dialog = new Dialog(this);

        alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert_dialog.setContentView(R.layout.alertdialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first means only width and gravity change and every other
        // window setting is kept.
        lp.copyFrom(alert_dialog.getWindow().getAttributes());

        lp.width = (display.getWidth() * 80) / 100;
        lp.gravity = Gravity.CENTER;
        alert_dialog.getWindow().setAttributes(lp);
        alert_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        TextView txtappname = (TextView) alert_dialog.findViewById(R.id.txtappname);
        TextView txtmessage = (TextView) alert_dialog.findViewById(R.id.txtmessage);
        Button btnok = (Button) alert_dialog.findViewById(R.id.btnok);


        txtappname.setText("ZalvaTix");
        txtmessage.setText(message);

        txtappname.setTypeface(candara);
        txtmessage.setTypeface(candara);
        btnok.setTypeface(candara);

        btnok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before navigating so it is not left attached to the
                // finishing activity.
                alert_dialog.cancel();

                startActivity(new Intent(Feedback.this, Setting.class));
                overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
                finish();
            }
        });
        alert_dialog.show();
    }
    @Override
    public void onBackPressed() {


            // The back key goes to Setting with the same slide animation as the back arrow,
            // instead of the default back-stack behaviour.
            startActivity(new Intent(Feedback.this, Setting.class));
            overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
            finish();

    }
}
