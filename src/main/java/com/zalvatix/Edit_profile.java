/*
 * Lets the signed-in user edit name, city, state and country, optionally replace the profile
 * picture, and post everything to the server. init fills the form from SharedPrefs and shows the
 * current picture, from the network when online or from a stored file when offline. Tapping the
 * picture starts a pick-then-square-crop flow that leaves its result in image_uri and
 * imagebitmap_profile_sec. Save runs Check_validation, which starts Edit_profile_syns only when
 * all four fields are non-blank and a connection exists. On a 200 reply the server's user record
 * overwrites preferences, the pending image is cleared and a dialog returns to Setting.
 */
package com.zalvatix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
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
import android.widget.Toast;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.ByteArrayBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;

import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import comman.CommanMethod;
import comman.Comman_Dialog;
import comman.Comman_api;
import comman.Comman_message;
import comman.Request_loader;
import comman.SharedPrefs;

import database.Database_zalvatix;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class Edit_profile extends AppCompatActivity implements View.OnClickListener {
    private TextView txt_title;
    private CircleImageView img_profilepic;
    private EditText edt_username,  edt_city, edt_state, edt_country;
    private TextView txt_email_address,txt_mobile;
    private ImageView img_back;
    private Button btn_save;
    private Typeface candara;
    private SharedPrefs prefrance;
    private Database_zalvatix database;
    /**
     * imagebitmap_profile is the cropped file decoded as-is and is used only for its width and
     * height as the rotation pivot. imagebitmap_profile_sec is the rotated copy that is shown and
     * uploaded. Both start null and are reset to null after a successful save.
     */
    Bitmap imagebitmap_profile_sec = null, imagebitmap_profile = null;
    /**
     * String form of the cropped image's file URI. While it is empty, no new picture has been
     * chosen, and the upload step checks exactly this to decide whether to attach a photo part.
     */
    private  String image_uri = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        init();
    }

    private void init() {
        database =new Database_zalvatix(this);
        prefrance = new SharedPrefs(this);
        // The typeface is built from the font file named by a string resource. It is applied to
        // every text view below and to the result dialog.
        candara = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.Candara));
        txt_title = (TextView)findViewById(R.id.txt_title);
        img_profilepic = (CircleImageView) findViewById(R.id.img_profilepic);
        edt_username = (EditText) findViewById(R.id.edt_username);
        txt_email_address = (TextView) findViewById(R.id.edt_email_address);
        txt_mobile = (TextView) findViewById(R.id.edt_mobile);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_state = (EditText) findViewById(R.id.edt_state);
        edt_country = (EditText) findViewById(R.id.edt_country);
        btn_save = (Button)findViewById(R.id.btn_save);
        txt_title.setTypeface(candara);
        edt_username.setTypeface(candara);
        txt_mobile.setTypeface(candara);
        txt_email_address.setTypeface(candara);
        edt_city.setTypeface(candara);
        edt_state.setTypeface(candara);
        edt_country.setTypeface(candara);
        btn_save.setTypeface(candara);
        btn_save.setOnClickListener(this);
        img_profilepic.setOnClickListener(this);
        Log.e("url","http://zalvatix.example/api/images/"+prefrance.getProfilepic());
        if (CommanMethod.isInternetOn(Edit_profile.this)) {
            // When online, the cached copy for this picture URL is invalidated first. A picture
            // changed on the server since the last load is then fetched again instead of being
            // served from Picasso's memory cache.
            Picasso.with(Edit_profile.this).invalidate("http://zalvatix.example/api/images/"+prefrance.getProfilepic());
            Picasso.with(Edit_profile.this)
                    .load("http://zalvatix.example/api/images/" + prefrance.getProfilepic())
                    .placeholder(R.drawable.user)
                    .into(img_profilepic, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }

                    });
        }else {
            // Offline, this falls back to a file with the same name in the app's private
            // Profilepic folder. If that file is missing, the view keeps whatever image the layout
            // gives it.
            File f = new File("/data/data/com.zalvatix/Profilepic/" +prefrance.getProfilepic());
            if(f.exists())
            {
                Bitmap bitmap = BitmapFactory.decodeFile("/data/data/com.zalvatix/Profilepic/"+prefrance.getProfilepic());
                img_profilepic.setImageBitmap(bitmap);
                Log.e("From cache","Yes");
            }
        }

        // The form is filled from the stored profile, and only the name is trimmed. Email and
        // mobile go into plain text views, so they are shown but not editable, and the request
        // sends them back unchanged from preferences.
        edt_username.setText(prefrance.getUser_name().trim());
        txt_email_address.setText(prefrance.getEmail());
        txt_mobile.setText(prefrance.getMobile());
        edt_city.setText(prefrance.getCity());
        edt_state.setText(prefrance.getState());
        edt_country.setText(prefrance.getCountry());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // The back arrow opens Setting explicitly and finishes instead of popping the
                // stack. It uses the same slide animation as onBackPressed.
                startActivity(new Intent(Edit_profile.this,Setting.class));
                this.overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
                finish();
                break;
            case R.id.img_profilepic:
                // Opens the image chooser; the chosen image comes back through onActivityResult
                // with Crop.REQUEST_PICK.
                Crop.pickImage(this);
                break;
            case R.id.btn_save:
                Check_validation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Results are handled in two stages: a successful pick starts the crop, and every crop
        // result, success or not, goes to handleCrop. A cancelled pick matches neither branch and
        // changes nothing.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // Crop output always goes to the same file named cropped in the cache dir, so each new
        // crop overwrites the previous one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // Result codes other than OK and RESULT_ERROR, such as a cancel, leave the shown picture
        // and image_uri as they were.
        if (resultCode == RESULT_OK) {
            img_profilepic.setImageResource(0);
            image_uri = Crop.getOutput(result).toString();
            Log.e("imageuri","" + image_uri);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            imagebitmap_profile = BitmapFactory.decodeFile(image_uri.replace("file://", ""), bmOptions);
            imagebitmap_profile_sec = rotateimage(image_uri.replace("file://", ""));
            img_profilepic.setImageBitmap(imagebitmap_profile_sec);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void Check_validation() {
        // Fields are checked in on-screen order, and only the first blank one is reported and
        // focused. A value of only spaces counts as blank because of trim. Example: name filled,
        // city blank and state blank gives only the city message.
        if(edt_username.getText().toString().trim().equalsIgnoreCase("")){
            Comman_Dialog.Show_alert(Comman_message.valid_username,Edit_profile.this);
            edt_username.requestFocus();
        }else if(edt_city.getText().toString().trim().equalsIgnoreCase("")){
            Comman_Dialog.Show_alert(Comman_message.valid_city,Edit_profile.this);
            edt_city.requestFocus();
        }else if(edt_state.getText().toString().trim().equalsIgnoreCase("")){
            Comman_Dialog.Show_alert(Comman_message.valid_state,Edit_profile.this);
            edt_state.requestFocus();
        }else if(edt_country.getText().toString().trim().equalsIgnoreCase("")){
            Comman_Dialog.Show_alert(Comman_message.valid_country,Edit_profile.this);
            edt_country.requestFocus();
        }else{
            // The network is checked only after validation passes, so an offline user still sees
            // field errors first.
            if (CommanMethod.isInternetOn(Edit_profile.this)) {
                new Edit_profile_syns().execute();
            } else {
                Comman_Dialog.Show_alert("You don't have internet connection.", Edit_profile.this);
            }
        }
    }


    /**
     * Posts the profile as a multipart form on a background thread and applies the reply on the UI
     * thread.
     */
    private class Edit_profile_syns extends AsyncTask<String, Void, String> {
        Request_loader Loader;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is created and shown on the UI thread before the request starts and
            // hidden in onPostExecute, so it covers the whole upload.
            Loader = new Request_loader(Edit_profile.this);
            Loader.showpDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if any step of the request throws, since the catch only logs.
            // onPostExecute then fails to parse the empty text and shows the generic error alert.
            String Responce_jason = "";
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost postRequest = new HttpPost("https://zalvatix.example/api/" + Comman_api.Edit_profile_api);
                postRequest.setHeader("enctype", "multipart/form-data");
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                reqEntity.addPart("userid", new StringBody(prefrance.getUser_id().trim()));
                Log.e("userid", "" + prefrance.getUser_id().trim());
                // Fields the user typed are sent with an explicit UTF-8 charset. The id, email,
                // mobile and gcmid parts use the StringBody default.
                reqEntity.addPart("username", new StringBody(edt_username.getText().toString().trim(), Charset.forName("UTF-8")));
                Log.e("username", "" + edt_username.getText().toString().trim());
                reqEntity.addPart("email",new StringBody(prefrance.getEmail()));
                Log.e("email", "" + prefrance.getEmail());
                reqEntity.addPart("mobile",new StringBody(prefrance.getMobile()));
                Log.e("mobile", "" + prefrance.getMobile());
                reqEntity.addPart("city", new StringBody(edt_city.getText().toString().trim(), Charset.forName("UTF-8")));
                Log.e("city", "" + edt_city.getText().toString().trim());
                reqEntity.addPart("state", new StringBody(edt_state.getText().toString().trim(), Charset.forName("UTF-8")));
                Log.e("state", "" + edt_state.getText().toString().trim());
                reqEntity.addPart("country", new StringBody(edt_country.getText().toString().trim(), Charset.forName("UTF-8")));
                Log.e("country", "" + edt_country.getText().toString().trim());
                reqEntity.addPart("gcmid",new StringBody(prefrance.getGcm_keys()));
                Log.e("gcmid", "" + prefrance.getGcm_keys());
                // The photo part is added only when a crop has succeeded since the last successful
                // save. The rotated bitmap is re-encoded in memory as JPEG at quality 100 and sent
                // under the profilepic field.
                if (!image_uri.equalsIgnoreCase("")){
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    imagebitmap_profile_sec.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] data = bos.toByteArray();
                    ByteArrayBody bab = new ByteArrayBody(data, "profile_image.png");
                    reqEntity.addPart("profilepic", bab);
                    Log.e("Image_path_upload","" + image_uri);
                }
                postRequest.setEntity(reqEntity);
                // Blocks this background thread until the server replies; the reply body is then
                // read as UTF-8.
                HttpResponse responses = httpClient.execute(postRequest);
                BufferedReader reader = new BufferedReader(new InputStreamReader(responses.getEntity().getContent(), "UTF-8"));
                String sResponse;
                StringBuilder s = new StringBuilder();
                // Lines are joined without separators, which is enough for a JSON body.
                // Responce_jason is refreshed after each line, so it holds the full text when the
                // loop ends.
                while ((sResponse = reader.readLine()) != null) {
                    s = s.append(sResponse);
                    Responce_jason = s.toString();
                }
                reader.close();
                httpClient.getConnectionManager().shutdown();
            } catch (Exception ex) {
                Log.e("Error_upload", "" + ex.toString());
            }
            return Responce_jason;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Log.e("result","" + result);
                if (result != null) {
                    JSONObject responce_ob = new JSONObject(result);
                    // Only a top-level response code of 200 counts as success. Any other code
                    // shows the failure text in the same dialog, which also goes back to Setting
                    // on OK.
                    if (responce_ob.getInt("response") == 200) {
                        JSONObject tmp_ob = responce_ob.getJSONObject("data");
                        // Every field of data is read before any preference is written. A missing
                        // key therefore throws into the catch and leaves the stored profile
                        // untouched.
                        String Id = tmp_ob.getString("Id");
                        String User_name = tmp_ob.getString("User_name");
                        String Email = tmp_ob.getString("Email");
                        String Mobile = tmp_ob.getString("Mobile");
                        String City = tmp_ob.getString("City");
                        String State = tmp_ob.getString("State");
                        String Country = tmp_ob.getString("Country");
                        String Profilepic = tmp_ob.getString("Profilepic");
                        prefrance.SaveUser_id(Id);
                        prefrance.SaveUser_name(User_name);
                        prefrance.SaveEmail(Email);
                        prefrance.SaveMobile(Mobile);
                        prefrance.SaveCity(City);
                        prefrance.SaveState(State);
                        prefrance.SaveCountry(Country);
                        prefrance.SaveProfilepic(Profilepic);
                        // The returned mobile and picture name are also passed to the local
                        // database, besides being saved to preferences.
                        database.User_contact_pic_update(Mobile, Profilepic);
                        edt_username.setText(prefrance.getUser_name().trim());
                        edt_city.setText(prefrance.getCity());
                        edt_state.setText(prefrance.getState());
                        edt_country.setText(prefrance.getCountry());
                        // Invalidating the new picture URL makes later loads fetch it again rather
                        // than show a cached old image.
                        Picasso.with(Edit_profile.this).invalidate("http://zalvatix.example/api/images/"+prefrance.getProfilepic());
                        // Clearing the pending image means a second save without a new crop sends
                        // no photo part.
                        imagebitmap_profile = null;
                        imagebitmap_profile_sec = null;
                        image_uri = "";
                        profilepopup("Profile Change successfully.");
                    }else {
                        profilepopup("Oops! Something went to wrong try after some time.");
                    }

                }
            } catch (Exception e) {
                // Any JSON parse error or missing key ends here, and the user sees the generic
                // alert instead of the result dialog.
                Log.e("Edit Profile", e.toString());
                Loader.hidepDialog();
                Comman_Dialog.Show_alert("Oops! Something went to wrong try after some time.", Edit_profile.this);
            }
            Loader.hidepDialog();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // If preferences hold no user id, the screen closes rather than showing an empty profile.
        // The check runs on every resume, including the first one after onCreate.
        if(prefrance.getUser_id().equalsIgnoreCase("")){
            finish();
        }

    }

    //---Profile result alert, returns to settings on OK----
    private void profilepopup(String message) {
        Display display = getWindowManager().getDefaultDisplay();
        final Dialog alert_dialog = new Dialog(this);
        alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert_dialog.setContentView(R.layout.alertdialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert_dialog.getWindow().getAttributes());
        // The dialog is 80 percent of the display width, for example 576 px on a 720 px wide
        // screen. The transparent window background lets the custom layout's own shape show.
        lp.width = display.getWidth() * 80 / 100;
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
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK leads to Setting for both the success and the failure message, finishing this
                // screen.
                alert_dialog.cancel();
                startActivity(new Intent(Edit_profile.this,Setting.class));
                overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
                finish();
            }
        });
        alert_dialog.show();
    }


    @Override
    public void onBackPressed() {
        // Like the back arrow, the system back key opens Setting explicitly rather than returning
        // to the previous activity.
        startActivity(new Intent(Edit_profile.this,Setting.class));
        this.overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
        finish();
    }

    /**
     * Reads the EXIF orientation of the cropped file and maps it to 0, 90, 180 or 270 degrees; any
     * other tag value, mirrored ones included, leaves the angle at 0. Example:
     * ORIENTATION_ROTATE_90 gives a 90 degree turn about the centre of imagebitmap_profile, so
     * that field must already be decoded.
     */
    private Bitmap rotateimage(String picturePath) {
        Log.e("picturePath","" + picturePath);
        Matrix mat = new Matrix();
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(picturePath);
        } catch (Exception e1) {
            Log.e("Error",e1.toString());
        }
        int orientation;
        String orientstring = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        // A missing orientation tag counts as ORIENTATION_NORMAL, which gives no rotation.
        orientation = orientstring != null ? Integer.parseInt(orientstring) : ExifInterface.ORIENTATION_NORMAL;
        int rotateangle = 0;
        if(orientation == ExifInterface.ORIENTATION_ROTATE_90)rotateangle = 90;
        if(orientation == ExifInterface.ORIENTATION_ROTATE_180)rotateangle = 180;
        if(orientation == ExifInterface.ORIENTATION_ROTATE_270)rotateangle = 270;
        mat.setRotate(rotateangle,(float)imagebitmap_profile.getWidth()/2, (float)imagebitmap_profile.getHeight()/2);
        File f = new File(picturePath);
        Bitmap bmpPic = null;
        try {
            // The file is decoded again and the matrix is applied by createBitmap with filtering
            // on. For the square crop, a quarter turn keeps the same width and height.
            FileInputStream in = new FileInputStream(f);
            bmpPic = BitmapFactory.decodeStream(in, null, null);
            in.close();
        } catch (IOException e1) {
            Log.e("Error1",e1.toString());
        }
        return Bitmap.createBitmap(bmpPic, 0, 0, bmpPic.getWidth(), bmpPic.getHeight(), mat, true);
    }

}
