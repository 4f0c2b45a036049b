package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.Contact_bean;

import com.zalvatix.Contact;
import com.zalvatix.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import comman.CommanMethod;
import comman.SharedPrefs;

import database.Database_zalvatix;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * List adapter for contacts. The list it is given is also the list it displays, and filtering
 * works on that list in place; a copy taken at construction is the full set filtering picks from.
 */
public class Contact_adapter extends ArrayAdapter<Contact_bean> {

    private Typeface candara;
    Context context;
    ArrayList<Contact_bean> contact_list;
    ArrayList<Contact_bean> tmp_contact_list;
    Database_zalvatix database;
    SharedPrefs prefrance;

    public Contact_adapter(Context context, int textViewResourceId, ArrayList<Contact_bean> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.contact_list = objects;
        // Snapshot of the full list. filter() clears contact_list, so without this copy the
        // original entries would be lost after the first search.
        this.tmp_contact_list = new ArrayList<>();
        this.tmp_contact_list.addAll(objects);
        candara = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Candara));
        // The total count is written into a static view on Contact, so an instance of that screen
        // must already have set txt_totalcount before this adapter is built.
        Contact.txt_totalcount.setText(String.valueOf(objects.size()));
        database = new Database_zalvatix(context);
        prefrance=new SharedPrefs(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row view is inflated on every call and convertView is never reused, so each scroll
        // rebuilds the row and runs the image logic again.
        final Contact_bean item = contact_list.get(position);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.contact_item, parent, false);

        final CircleImageView img_profilepic=(CircleImageView)view.findViewById(R.id.img_profilepic);
        TextView txt_username=(TextView)view.findViewById(R.id.txt_username);
        TextView txt_mobilenumber=(TextView)view.findViewById(R.id.txt_mobilenumber);

        ImageView img_call=(ImageView)view.findViewById(R.id.img_call);
        ImageView img_message=(ImageView)view.findViewById(R.id.img_message);
        ImageView img_share=(ImageView)view.findViewById(R.id.img_share);
        final ImageView img_record=(ImageView)view.findViewById(R.id.img_record);

        Log.e("image", "http://media.example/api/images/" + item.getImage_url());

        // Online, the picture is fetched over the network and saved to the local Profilepic
        // folder; offline, only that saved copy is shown, if it exists.
        if (CommanMethod.isInternetOn(context)) {

            // The "user.png" name means no custom picture, so the placeholder drawable from the
            // layout is kept and nothing is fetched.
            if (!item.getImage_url().equalsIgnoreCase("user.png")) {

                // The cached entry for this URL is dropped before loading, so a changed picture
                // under the same file name is fetched again rather than served from memory.
                Picasso.with(context).invalidate("http://media.example/api/images/" + item.getImage_url());
                Picasso.with(context).load("http://media.example/api/images/" + item.getImage_url())
                        .placeholder(R.drawable.user)
                        .error(R.drawable.user).into(img_profilepic, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.e("Success", "Yes");

                        try {

                            // The drawable is read back from the view after Picasso has set it and
                            // is re-encoded as JPEG at quality 100 under the server file name,
                            // whatever that name's extension is.
                            if (!item.getImage_url().equalsIgnoreCase("user.png")) {

                                // The cast assumes the view now holds a BitmapDrawable; any other
                                // drawable type throws and is only logged by the catch below.
                                Bitmap bitmap = ((BitmapDrawable) img_profilepic.getDrawable()).getBitmap();
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                File f = new File("/data/data/com.zalvatix/Profilepic/" + item.getImage_url());
                                FileOutputStream fo = new FileOutputStream(f);
                                try {
                                    fo.write(bytes.toByteArray());
                                } finally {
                                    fo.close();
                                }

                            }

                        } catch (Exception e) {
                            Log.e("Error", "" + e.getMessage());
                        }

                    }

                    @Override
                    public void onError() {
                        Log.e("Success", "No");
                    }
                });
            }
        } else {

            // Offline path: when no saved file exists, the row keeps the default picture from its
            // layout.
            File f=new File("/data/data/com.zalvatix/Profilepic/"+ item.getImage_url());
            if(f.exists())
            {
                Bitmap bmp = BitmapFactory.decodeFile("/data/data/com.zalvatix/Profilepic/"+ item.getImage_url());
                img_profilepic.setImageBitmap(bmp);
                Log.e("From cache","Yes");
            }
        }
        txt_username.setText(item.getContact_name());
        txt_mobilenumber.setText(item.getContact_number());

        // set Fonts
        txt_username.setTypeface(candara);
        txt_mobilenumber.setTypeface(candara);


        img_call.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // ACTION_CALL places the call directly instead of opening the dialer, so the app
                // must hold the call permission or startActivity will throw.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getContact_number()));
                context.startActivity(callIntent);

            }
        });

        img_message.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                intent.putExtra("android.intent.extra.TEXT", "");
                intent.putExtra("address", item.getContact_number());
                context.startActivity(intent);
            }
        });

        img_share.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                Intent intent_share=new Intent(Intent.ACTION_SEND);
                intent_share.setType("text/plain");
                intent_share.putExtra(Intent.EXTRA_SUBJECT, "ZalvaTix");
                intent_share.putExtra(Intent.EXTRA_TEXT, item.getContact_name() + "\n" + item.getContact_number());
                context.startActivity(Intent.createChooser(intent_share,"Share using"));
            }
        });

        img_record.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Record flag is the string "1" for on and anything else for off. Clicking toggles
                // both the bean and the database row keyed by contact number, then swaps the icon
                // to match.
                if (item.getRecord().equalsIgnoreCase("1"))
                {
                    item.setRecord("0");
                    database.User_contact_record_update(item.getContact_number(),"0");
                    img_record.setImageResource(R.drawable.recordblue);
                }
                else
                {
                    // The first time any contact is switched to recording, the global preference
                    // flag is set to "1"; it is not reset here when contacts are switched off.
                    if(prefrance.getisrecord().equalsIgnoreCase("0"))
                    {
                        prefrance.Saveisrecord("1");
                    }

                    item.setRecord("1");
                    database.User_contact_record_update(item.getContact_number(),"1");
                    img_record.setImageResource(R.drawable.recordred);

                }
            }
        });

        // Icon is set from the current flag every time the row is built, because rows are newly
        // inflated and carry no earlier state.
        if (item.getRecord().equalsIgnoreCase("1"))
        {
            img_record.setImageResource(R.drawable.recordred);
        }
        else
        {
            img_record.setImageResource(R.drawable.recordblue);
        }
        return view;
    }

    /**
     * Rebuilds the visible list from the snapshot. Spaces are removed from the query as from names
     * and numbers, so "ann" and "ann lee" both match "Ann Lee".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault()).replace(" ","");
        contact_list.clear();
        // An empty query restores every contact in the original order.
        if (charText.length()== 0) {
            contact_list.addAll(tmp_contact_list);
        } else {
            for (Contact_bean wp : tmp_contact_list) {
                if (wp.getContact_name().replace(" ","").toLowerCase(Locale.getDefault()).contains(charText) || wp.getContact_number().replace(" ","").toLowerCase(Locale.getDefault()).contains(charText)) {
                    contact_list.add(wp);
                }
            }
        }

        Contact.txt_totalcount.setText(String.valueOf(contact_list.size()));
        this.notifyDataSetChanged();

    }




}
