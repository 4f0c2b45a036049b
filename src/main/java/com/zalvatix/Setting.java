/*
 * A settings screen that routes taps on its cards to other screens, shares an invite text, logs
 * the user out, or runs a multi-step account deletion. Tapping delete opens a confirmation dialog,
 * then a form asking for email and mobile, then a background POST, and on a 200 response a success
 * dialog. The logout tap and the success dialog's OK button clear the same local data and open the
 * login screen. The stored preferences, the local database and the delete form dialog are shared
 * across these steps.
 */
package com.zalvatix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import comman.CommanMethod;
import comman.Comman_Dialog;
import comman.Comman_api;
import comman.Comman_message;
import comman.Request_loader;
import comman.SharedPrefs;

import database.Database_zalvatix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import network.HttpManager;
import network.RequestPackage;

import org.json.JSONObject;

/**
 * A single click listener serves the back image and every card, dispatching on the view id in
 * onClick.
 */
public class Setting extends AppCompatActivity implements View.OnClickListener {
    /**
     * Default display, captured in init; delete_account reads it to size the confirmation dialog,
     * while the other dialog methods fetch their own.
     */
    private Display display;
    private ImageView img_back;
    /**
     * Held as a field rather than a local so the background task's onPostExecute can close the
     * form after a successful deletion.
     */
    private Dialog alert_delete;
    /**
     * User profile and flags store; an empty user id here means no one is logged in, which
     * onResume checks.
     */
    private SharedPrefs prefrance;
    private CardView card_profile, card_record, card_about, card_invite,
            card_feedback, card_logout, card_appseting, card_faq,
            card_contactus, card_deleteaccount;
    private TextView txt_title, txt_profile, txt_record, txt_about,
            txt_feedback, txt_logout, txt_invite, txt_appseting, txt_faq,
            txt_contactus, txt_deleteaccount;
    private Typeface candara;
    /**
     * Local store whose contact, contact-update, record and notification data are wiped on logout
     * and after account deletion.
     */
    private Database_zalvatix database;
    /**
     * Banner ad view; it is shown and loaded only when init finds a connection.
     */
    private AdView mAdView;

    /**
     * setContentView must run before init, because init resolves every view with findViewById
     * against this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }

    /**
     * Binds the views, applies the font loaded from assets to every label, wires the click
     * listener and decides once whether the ad is shown. The network state is read only here, so
     * the ad does not appear later if a connection returns.
     */
    private void init() {
        display = getWindowManager().getDefaultDisplay();
        database = new Database_zalvatix(this);
        candara = Typeface.createFromAsset(getAssets(), getResources()
                .getString(R.string.Candara));
        prefrance = new SharedPrefs(this);
        mAdView = (AdView) findViewById(R.id.adView);
        card_profile = (CardView) findViewById(R.id.card_profile);
        card_record = (CardView) findViewById(R.id.card_record);
        card_about = (CardView) findViewById(R.id.card_about);
        card_invite = (CardView) findViewById(R.id.card_invite);
        card_feedback = (CardView) findViewById(R.id.card_feedback);
        card_logout = (CardView) findViewById(R.id.card_logout);
        card_appseting = (CardView) findViewById(R.id.card_appseting);
        card_faq = (CardView) findViewById(R.id.card_faq);
        card_contactus = (CardView) findViewById(R.id.card_contactus);
        card_deleteaccount = (CardView) findViewById(R.id.card_deleteaccount);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_profile = (TextView) findViewById(R.id.txt_profile);
        txt_record = (TextView) findViewById(R.id.txt_record);
        txt_about = (TextView) findViewById(R.id.txt_about);
        txt_feedback = (TextView) findViewById(R.id.txt_feedback);
        txt_logout = (TextView) findViewById(R.id.txt_logout);
        txt_invite = (TextView) findViewById(R.id.txt_invite);
        txt_appseting = (TextView) findViewById(R.id.txt_appseting);
        txt_faq = (TextView) findViewById(R.id.txt_faq);
        txt_contactus = (TextView) findViewById(R.id.txt_contactus);
        txt_deleteaccount = (TextView) findViewById(R.id.txt_deleteaccount);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        txt_invite.setTypeface(candara);
        txt_title.setTypeface(candara);
        txt_profile.setTypeface(candara);
        txt_record.setTypeface(candara);
        txt_about.setTypeface(candara);
        txt_feedback.setTypeface(candara);
        txt_logout.setTypeface(candara);
        txt_appseting.setTypeface(candara);
        txt_faq.setTypeface(candara);
        txt_contactus.setTypeface(candara);
        txt_deleteaccount.setTypeface(candara);

        card_profile.setOnClickListener(this);
        card_record.setOnClickListener(this);
        card_appseting.setOnClickListener(this);
        card_about.setOnClickListener(this);
        card_feedback.setOnClickListener(this);
        card_invite.setOnClickListener(this);
        card_logout.setOnClickListener(this);
        card_faq.setOnClickListener(this);
        card_contactus.setOnClickListener(this);
        card_deleteaccount.setOnClickListener(this);

        // Without a connection the ad view is set to GONE, so it takes no layout space instead of
        // leaving an empty banner area.
        if (CommanMethod.isInternetOn(Setting.this)) {
            mAdView.setVisibility(View.VISIBLE);
            Loadadvertice();
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Back does not return to whatever was below in the stack; it explicitly opens Contact with
     * the left-to-right slide and closes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent main = new Intent(Setting.this, Contact.class);
        startActivity(main);
        overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
        finish();
    }

    /**
     * Builds a default request with no targeting options and starts loading it into the banner.
     */
    private void Loadadvertice() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Closes the screen whenever the stored user id is empty, for example after a logout that
     * happened while this screen was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (prefrance.getUser_id().equalsIgnoreCase("")) {
            finish();
        }
    }

    /**
     * Navigation cards open their screen with a right-to-left slide and finish this activity, so
     * returning requires the other screen to reopen Setting. Back and logout use the left-to-right
     * slide instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Intent mainback = new Intent(Setting.this, Contact.class);
                startActivity(mainback);
                overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
                finish();
                break;
            case R.id.card_profile:
                Intent profile = new Intent(Setting.this, Edit_profile.class);
                startActivity(profile);
                overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
                finish();
                break;
            case R.id.card_record:
                Intent record = new Intent(Setting.this, Record.class);
                startActivity(record);
                overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
                finish();
                break;
            case R.id.card_appseting:
                Intent setting = new Intent(Setting.this,
                        Application_setting.class);
                startActivity(setting);
                overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
                finish();
                break;
            case R.id.card_about:
                Intent about = new Intent(Setting.this, About.class);
                startActivity(about);
                overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
                finish();
                break;
            case R.id.card_feedback:
                Intent feedback = new Intent(Setting.this, Feedback.class);
                startActivity(feedback);
                overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
                finish();
                break;
            // Invite is the only card that keeps this activity alive, so the user comes back here
            // after sharing.
            case R.id.card_invite:
                Intent intent_invite = new Intent(Intent.ACTION_SEND);
                intent_invite.setType("text/plain");
                intent_invite.putExtra(Intent.EXTRA_SUBJECT, "ZalvaTix");
                intent_invite
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                "Hey ZalvaTix fan! Please click on link below to install ZalvaTix Android Mobile app https://play.google.com/store/apps/details?id=com.zalvatix");
                // Wrapping the intent in a chooser shows the app picker each time instead of
                // reusing a default share target.
                startActivity(Intent.createChooser(intent_invite,
                        "Invite using"));
                break;
            case R.id.card_faq:
                Intent faq = new Intent(Setting.this, Faqs.class);
                startActivity(faq);
                overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
                finish();
                break;
            case R.id.card_contactus:
                Intent contactus = new Intent(Setting.this, Contactus.class);
                startActivity(contactus);
                overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
                finish();
                break;
            // Only opens the first confirmation; nothing is deleted until the server answers the
            // later request.
            case R.id.card_deleteaccount:
                delete_account();
                break;
            // Resets the first-sync flag, empties the four local data sets and blanks every stored
            // profile field. Onboarding-style flags go back to "0", not to an empty string. The
            // empty user id also makes onResume close any remaining instance of this screen.
            case R.id.card_logout:
                prefrance.Savefirst_synk("0");
                database.Delete_allcontact();
                database.Delete_allcontact_update();
                database.User_All_record_delete();
                database.User_All_noti_delete();
                prefrance.SaveUser_id("");
                prefrance.SaveUser_name("");
                prefrance.SaveEmail("");
                prefrance.SaveMobile("");
                prefrance.SaveCity("");
                prefrance.SaveState("");
                prefrance.SaveCountry("");
                prefrance.SaveProfilepic("");
                prefrance.Saveisverifide("");
                prefrance.Saveregistrationtype("");
                // Record and notification flags are reset to "0" here, as the account deletion
                // path does too.
                prefrance.Saveisrecord("0");
                prefrance.Saveisnotifirst("0");
                // Sends the user to the home screen first and then starts Login on top of it.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                // Login is opened last, so it is the screen the user sees once this activity
                // finishes.
                Intent main = new Intent(Setting.this, Login.class);
                startActivity(main);
                overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * First step of deletion: a titleless yes/no dialog. Cancel just closes it. OK closes it and
     * opens the email and mobile form, so only one dialog is on screen at a time.
     */
    private void delete_account() {
        final Dialog alert_dialog = new Dialog(Setting.this);
        alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert_dialog.setContentView(R.layout.delete_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert_dialog.getWindow().getAttributes());
        // Width is 80 percent of the display, computed in integer pixels; for example, a 1080 px
        // wide display gives 1080 * 80 / 100 = 864 px.
        lp.width = (display.getWidth()) * 80 / 100;
        lp.gravity = Gravity.CENTER;
        alert_dialog.getWindow().setAttributes(lp);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        alert_dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(
                        android.R.color.transparent)));
        TextView txtappname = (TextView) alert_dialog
                .findViewById(R.id.txtappname);
        TextView txtmessage = (TextView) alert_dialog
                .findViewById(R.id.txtmessage);
        txtmessage
                .setText("Are you sure? you want to delete your account.");

        Button btnok = (Button) alert_dialog.findViewById(R.id.btnok);
        Button btn_cancel = (Button) alert_dialog.findViewById(R.id.btn_cancel);

        btn_cancel.setTypeface(candara);
        txtappname.setTypeface(candara);
        txtmessage.setTypeface(candara);
        btnok.setTypeface(candara);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert_dialog.cancel();
            }
        });
        // Moves to the second step only after this dialog is closed.
        btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert_dialog.cancel();
                delete_emailmob_popup();
            }
        });

        alert_dialog.show();
    }

    /**
     * Second step: a form that must not close from outside taps or Back, so only its cancel button
     * or a successful deletion dismisses it. It is stored in alert_delete for the background task.
     */
    private void delete_emailmob_popup() {
        Display display = getWindowManager().getDefaultDisplay();
        alert_delete = new Dialog(Setting.this);
        alert_delete.setCancelable(false);
        alert_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert_delete.setContentView(R.layout.delete_mobemail_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert_delete.getWindow().getAttributes());
        // Sized to 80 percent of the width and 60 percent of the height; for example, 1080 x 1920
        // px gives 864 x 1152 px.
        lp.width = (display.getWidth()) * 80 / 100;
        lp.height = (display.getHeight()) * 60 / 100;
        lp.gravity = Gravity.CENTER;
        alert_delete.getWindow().setAttributes(lp);
        alert_delete.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(
                        android.R.color.transparent)));

        final EditText edt_mobile = (EditText) alert_delete
                .findViewById(R.id.edt_mobile);
        final EditText edt_emailaddress = (EditText) alert_delete
                .findViewById(R.id.edt_emailaddress);
        Button btn_submit = (Button) alert_delete.findViewById(R.id.btn_submit);
        Button btn_cancel = (Button) alert_delete.findViewById(R.id.btn_cancel);
        edt_mobile.setTypeface(candara);
        edt_emailaddress.setTypeface(candara);
        btn_submit.setTypeface(candara);
        btn_cancel.setTypeface(candara);

        // Checks run in order and stop at the first failure, each showing an alert and focusing
        // the offending field. The order is: email format, then an empty mobile, then a mobile
        // shorter than 10 characters. The form stays open on any failure so the user can correct
        // it.
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isValidEmail(edt_emailaddress.getText().toString().trim())) {
                    Comman_Dialog.Show_alert(Comman_message.valid_email,
                            Setting.this);
                    edt_emailaddress.requestFocus();
                } else if (edt_mobile.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    Comman_Dialog.Show_alert(Comman_message.valid_mobile,
                            Setting.this);
                    edt_mobile.requestFocus();
                } else if (edt_mobile.getText().toString().length() < 10) {
                    Comman_Dialog
                            .Show_alert(Comman_message.valid_mobile_length,
                                    Setting.this);
                    edt_mobile.requestFocus();
                } else {
                    // Connectivity is checked just before sending; offline taps show an alert and
                    // send nothing.
                    if (CommanMethod.isInternetOn(Setting.this)) {
                        // The email is sent trimmed, but the mobile is sent as typed.
                        requestData_deleteaccount(edt_emailaddress.getText()
                                        .toString().trim(),
                                edt_mobile.getText().toString());
                    } else {
                        Comman_Dialog.Show_alert(
                                "You don't have internet connection.",
                                Setting.this);
                    }
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert_delete.cancel();
            }
        });
        alert_delete.show();
    }

    /**
     * Builds a POST carrying the stored user id with the entered email and mobile, then runs it
     * off the main thread through Delete_account_api. The server decides whether the email and
     * mobile match the account.
     */
    private void requestData_deleteaccount(String emailaddress,
                                           String mobilenumber) {
        RequestPackage p = new RequestPackage();
        p.setMethod("POST");
        p.setUri("https://api-host.example/api/" + Comman_api.user_account_delete_api);
        p.setParam("userid", prefrance.getUser_id());
        p.setParam("email", emailaddress);
        p.setParam("mobile", mobilenumber);
        new Delete_account_api().execute(p);
    }

    /**
     * Runs the HTTP call in the background and handles the reply on the main thread. It reads
     * alert_delete and calls deletedsuccess, so it needs the form dialog to have been created
     * first.
     */
    private class Delete_account_api extends
            AsyncTask<RequestPackage, String, String> {
        /**
         * Progress loader created in onPreExecute and hidden at the end of onPostExecute on every
         * path.
         */
        Request_loader Loader;

        @Override
        protected String doInBackground(RequestPackage... params) {
            // Only the first package is sent; the result is the raw response body as returned by
            // HttpManager.getData.
            return HttpManager.getData(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Loader = new Request_loader(Setting.this);
            Loader.showpDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The raw reply is logged whether or not it is null.
            Log.e("result", "" + result);
            // A null result gives no message, but the loader is still hidden.
            if (result != null) {
                // A body that is not JSON or has no integer "response" field is logged and shown
                // as a failure; the loader is still hidden below.
                try {
                    JSONObject json_data = new JSONObject(result);
                    int response_code = json_data.getInt("response");
                    // Only a "response" value of 200 counts as success: the form is closed and the
                    // success dialog follows. Any other integer, for example 400, shows the
                    // mismatch alert and leaves the form open for another try.
                    if (response_code == 200) {
                        alert_delete.cancel();
                        deletedsuccess("Your account successfully deleted from ZalvaTix.");
                    } else {
                        Comman_Dialog.Show_alert(
                                "Invalid email address or mobile.",
                                Setting.this);
                    }
                } catch (Exception e1) {
                    Log.e("Error_login", "" + e1.getMessage());
                    Comman_Dialog.Show_alert("Oops! Something went to wrong try after some time.", Setting.this);
                }
            }
            Loader.hidepDialog();
        }
    }

    /**
     * Final step: a dialog that cannot be dismissed except through OK, so the local reset always
     * runs before the user leaves. The message passed in becomes the body text, and the title is
     * set from a fixed string.
     */
    private void deletedsuccess(String message) {
        Display display = getWindowManager().getDefaultDisplay();
        final Dialog alert_dialog = new Dialog(Setting.this);
        alert_dialog.setCancelable(false);
        alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert_dialog.setContentView(R.layout.alertdialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert_dialog.getWindow().getAttributes());
        // Same 80 percent width rule as the other dialogs, taken from a freshly read display.
        lp.width = (display.getWidth()) * 80 / 100;
        lp.gravity = Gravity.CENTER;
        alert_dialog.getWindow().setAttributes(lp);
        alert_dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(
                        android.R.color.transparent)));

        TextView txtappname = (TextView) alert_dialog.findViewById(R.id.txtappname);
        TextView txtmessage = (TextView) alert_dialog.findViewById(R.id.txtmessage);
        Button btnok = (Button) alert_dialog.findViewById(R.id.btnok);
        txtappname.setText("ZalvaTix");
        txtmessage.setText(message);
        txtappname.setTypeface(candara);
        txtmessage.setTypeface(candara);
        btnok.setTypeface(candara);
        // Clears local state only after the user acknowledges the message, then leaves through the
        // home screen to Login, matching the logout card.
        btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert_dialog.cancel();
                // Same reset as logout.
                prefrance.Savefirst_synk("0");
                database.Delete_allcontact();
                database.Delete_allcontact_update();
                database.User_All_record_delete();
                database.User_All_noti_delete();
                prefrance.SaveUser_id("");
                prefrance.SaveUser_name("");
                prefrance.SaveEmail("");
                prefrance.SaveMobile("");
                prefrance.SaveCity("");
                prefrance.SaveState("");
                prefrance.SaveCountry("");
                prefrance.SaveProfilepic("");
                prefrance.Saveisverifide("");
                prefrance.Saveregistrationtype("");
                prefrance.Saveisrecord("0");
                prefrance.Saveisnotifirst("0");
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                Intent main = new Intent(Setting.this, Login.class);
                startActivity(main);
                overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
                finish();
            }
        });
        alert_dialog.show();
    }

    /**
     * Returns true only when the whole string matches the pattern; partial matches inside longer
     * text are rejected because matches() anchors at both ends.
     */
    public boolean isValidEmail(String email) {
        boolean isValidEmail = false;

        String emailExpression = "^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Pattern pattern = Pattern.compile(emailExpression,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValidEmail = true;
        }
        return isValidEmail;
    }
}
