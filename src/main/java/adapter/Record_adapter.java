package adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import bean.Record_bean;

import com.zalvatix.R;
import com.zalvatix.Record;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import comman.CommanMethod;
import comman.Comman_url;

import database.Database_zalvatix;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * List adapter for call recordings. As in the contact list, the given list is filtered in place,
 * and a copy made at construction holds the full set used for searching.
 */
public class Record_adapter extends ArrayAdapter<Record_bean> {

    private Typeface candara;
    Context context;
    ArrayList<Record_bean> record_list;
    ArrayList<Record_bean> tmp_record_list;
    Database_zalvatix database;
    Display display;


    public Record_adapter(Context context, int textViewResourceId, ArrayList<Record_bean> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.record_list = objects;
        this.tmp_record_list = new ArrayList<>();
        this.tmp_record_list.addAll(objects);

        candara = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Candara));
        // The total is written into a static view on the Record screen, which must already exist
        // when this adapter is built.
        Record.txt_totalcount.setText(String.valueOf(objects.size()));
        database = new Database_zalvatix(context);
        // The context must be an Activity for this cast; the display width sizes both popups.
        display=  ((Activity)context).getWindowManager().getDefaultDisplay();

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Record_bean item = record_list.get(position);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.record_item, parent, false);

        final CircleImageView img_profilepic=(CircleImageView)view.findViewById(R.id.img_profilepic);
        TextView txt_username=(TextView)view.findViewById(R.id.txt_username);
        TextView txt_mobilenumber=(TextView)view.findViewById(R.id.txt_mobilenumber);
        TextView txt_date=(TextView)view.findViewById(R.id.txt_date);

        ImageView img_delete=(ImageView)view.findViewById(R.id.img_delete);
        ImageView img_play=(ImageView)view.findViewById(R.id.img_play);
        ImageView img_call_type=(ImageView)view.findViewById(R.id.img_call_type);

        Log.e("image", "http://media.example/api/images/" + item.getCol_record_profilepic());

        if (CommanMethod.isInternetOn(context)) {

            // "user.png" marks a caller with no custom picture, so no network load is made and the
            // layout placeholder stays.
            if (!item.getCol_record_profilepic().equalsIgnoreCase("user.png")) {

                Picasso.with(context).invalidate("http://media.example/api/images/" + item.getCol_record_profilepic());
                Picasso.with(context).load("http://media.example/api/images/" + item.getCol_record_profilepic())
                        .placeholder(R.drawable.user)
                        .error(R.drawable.user).into(img_profilepic, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.e("Success", "Yes");

                        try {

                            // The loaded image is read back from the view and saved as a JPEG
                            // under the server file name, which is where the offline branch looks
                            // for it.
                            if (!item.getCol_record_profilepic().equalsIgnoreCase("user.png")) {

                                Bitmap bitmap = ((BitmapDrawable) img_profilepic.getDrawable()).getBitmap();
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                File f = new File("/data/data/com.zalvatix/Profilepic/" + item.getCol_record_profilepic());
                                FileOutputStream fo = new FileOutputStream(f);
                                fo.write(bytes.toByteArray());
                                fo.close();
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

            // Offline, the picture is shown only if an earlier online load saved a copy.
            File f=new File("/data/data/com.zalvatix/Profilepic/"+ item.getCol_record_profilepic());
            if(f.exists())
            {
                Bitmap bmp = BitmapFactory.decodeFile("/data/data/com.zalvatix/Profilepic/"+ item.getCol_record_profilepic());
                img_profilepic.setImageBitmap(bmp);
                Log.e("From cache","Yes");
            }
        }

        txt_username.setText(item.getCol_record_username());
        txt_mobilenumber.setText(item.getCol_record_usermobile());
        txt_date.setText(item.getCol_record_date());

        Log.e("Isrecord_type",item.getCol_record_type());

        // Call type "0" means incoming; every other value, empty included, shows the outgoing
        // icon.
        if(item.getCol_record_type().equalsIgnoreCase("0"))
        {
            img_call_type.setImageResource(R.drawable.incoming);
        }
        else
        {
            img_call_type.setImageResource(R.drawable.outgoing);
        }

        // set Fonts
        txt_username.setTypeface(candara);
        txt_date.setTypeface(candara);
        txt_mobilenumber.setTypeface(candara);

        img_play.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The recording is checked on disk before the player opens, because the database
                // entry can outlive its file.
                File file=new File(Comman_url.callrecord_folder+item.getCol_record_file());
                if(file.exists())
                {
                    play_popup(item.getCol_record_file());
                }
                else
                {
                    Toast.makeText(context,"No recording found to play.",Toast.LENGTH_SHORT).show();
                }

            }
        });

        img_delete.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                delete_file(item.getCol_record_id(),position,item.getCol_record_file());
            }
        });

        return view;
    }

    /**
     * Search works the same as in the contact adapter: spaces are removed from the query, names
     * and numbers. It also toggles the static empty-state views on the Record screen.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault()).replace(" ","");
        record_list.clear();
        if (charText.length()== 0) {
            record_list.addAll(tmp_record_list);
        } else {
            for (Record_bean wp : tmp_record_list) {
                if (wp.getCol_record_username().replace(" ","").toLowerCase(Locale.getDefault()).contains(charText) || wp.getCol_record_usermobile().replace(" ","").toLowerCase(Locale.getDefault()).contains(charText)) {
                    record_list.add(wp);
                }
            }
        }

        // The empty-state views show whenever the filtered result is empty, whether because there
        // are no recordings or because nothing matched.
        if (record_list.size() == 0) {
            Record.txt_norecording.setVisibility(View.VISIBLE);
            Record.img_record.setVisibility(View.VISIBLE);
        } else {
            Record.txt_norecording.setVisibility(View.GONE);
            Record.img_record.setVisibility(View.GONE);
        }

        Record.txt_totalcount.setText(String.valueOf(record_list.size()));
        this.notifyDataSetChanged();

    }

    /**
     * Opens a dialog that plays the recording and moves a seek bar with it. The dialog can't be
     * dismissed by back or an outside tap, so once it shows, the cancel button is the only path that
     * releases the player.
     */
    private void play_popup(final String audioname){

        final MediaPlayer mediaPlayer = new MediaPlayer();
        final Handler myHandler = new Handler();
        // One-element arrays let the anonymous listeners and runnable change these values, since
        // captured locals must be final.
        final double[] startTime = {0};
        final double finalTime;
        final boolean[] playflag = {true};

        try
        {
            final Dialog play_dialog=new Dialog(context);
            play_dialog.setCancelable(false);
            play_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            play_dialog.setContentView(R.layout.playaudio);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(play_dialog.getWindow().getAttributes());
            lp.width=(display.getWidth()*80)/100;
            lp.gravity = Gravity.CENTER;
            play_dialog.getWindow().setAttributes(lp); // set custom width
            play_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));

            final SeekBar seekbar=(SeekBar)play_dialog.findViewById(R.id.seekBar);
            // setClickable(false) alone does not stop dragging the thumb, and the bar has no
            // listener, so dragging it does not seek.
            seekbar.setClickable(false);
            final ImageView img_pause_play=(ImageView)play_dialog.findViewById(R.id.img_pause_play);
            Button btn_cancel=(Button)play_dialog.findViewById(R.id.btn_cancel);
            btn_cancel.setTypeface(candara);

            img_pause_play.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {

                    // playflag starts true because playback begins as soon as the dialog opens;
                    // each tap flips it and switches between pause and start.
                    if(playflag[0])
                    {
                        playflag[0] =false;
                        mediaPlayer.pause();
                        img_pause_play.setImageResource(R.drawable.play);
                    }
                    else
                    {
                        playflag[0] =true;
                        mediaPlayer.start();
                        img_pause_play.setImageResource(R.drawable.pause);
                    }
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The player is released before the dialog closes; after that, the progress
                    // loop's next getCurrentPosition call throws, and the empty catch ends the
                    // rescheduling.
                    mediaPlayer.release();
                    play_dialog.cancel();
                }
            });

            // Any failure in setDataSource or prepare goes to the outer catch, which logs it and
            // releases the player; the dialog is then never shown.
            mediaPlayer.setDataSource(Comman_url.callrecord_folder +audioname);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Duration and position are in milliseconds; the seek bar's maximum is the duration,
            // so progress maps directly to position.
            finalTime = mediaPlayer.getDuration();
            startTime[0] =mediaPlayer.getCurrentPosition();
            seekbar.setMax((int)finalTime);
            seekbar.setProgress((int)startTime[0]);

            // Polls the position every 100 ms and posts itself again. It keeps running after
            // playback ends or is paused, and stops only when a call throws.
            myHandler.postDelayed(new Runnable() {

                public void run() {

                    // stops rescheduling once the player has been released
                    try{
                        startTime[0] =mediaPlayer.getCurrentPosition();
                        seekbar.setProgress((int)startTime[0]);
                        myHandler.postDelayed(this, 100);
                    }
                    catch (Exception e)
                    {

                    }

                }
            },100);

            play_dialog.show();

        }
        catch (Exception e)
        {
            Log.e("Error",""+e.getMessage());
            mediaPlayer.release();
        }

    }

    /**
     * Confirms, then removes the recording from disk, the database, the visible list and the full
     * snapshot, so a later search can't bring it back.
     */
    private void delete_file(final String id, final int possition,final String filename){

        final Dialog alert_dialog=new Dialog(context);
        alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert_dialog.setContentView(R.layout.delete_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert_dialog.getWindow().getAttributes());
        lp.width=(display.getWidth()*80)/100;
        lp.gravity = Gravity.CENTER;
        alert_dialog.getWindow().setAttributes(lp); // set custom width
        alert_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));

        TextView txtappname=(TextView)alert_dialog.findViewById(R.id.txtappname);
        TextView txtmessage=(TextView)alert_dialog.findViewById(R.id.txtmessage);
        Button btnok=(Button)alert_dialog.findViewById(R.id.btnok);
        Button btn_cancel=(Button)alert_dialog.findViewById(R.id.btn_cancel);

        //Set Fonts..

        btn_cancel.setTypeface(candara);
        txtappname.setTypeface(candara);
        txtmessage.setTypeface(candara);
        btnok.setTypeface(candara);

        btn_cancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                alert_dialog.cancel();
            }
        });

        btnok.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                File file=new File(Comman_url.callrecord_folder+filename);

                if(file.exists())
                {
                    // The file is deleted only if present; the return value is ignored, so
                    // database and list removal go ahead even if the delete fails.
                    file.delete();
                }

                database.User_record_delete(id);
                // Removes by the position captured when the row was built, which indexes the
                // filtered list, not the snapshot.
                record_list.remove(possition);

                // The snapshot is matched by file name because its indices differ from the
                // filtered list. The index is not stepped back after a removal, so of two
                // consecutive matches, the second one is skipped.
                for (int i = 0; i < tmp_record_list.size(); i++) {
                    if (filename.equalsIgnoreCase(tmp_record_list.get(i).getCol_record_file())) {
                        tmp_record_list.remove(i);
                    }
                }

                if(record_list.size()==0)
                {
                    Record.txt_norecording.setVisibility(View.VISIBLE);
                    Record.img_record.setVisibility(View.VISIBLE);

                }
                else
                {
                    Record.txt_norecording.setVisibility(View.GONE);
                    Record.img_record.setVisibility(View.GONE);
                }

                Record.txt_totalcount.setText(String.valueOf(record_list.size()));

                notifyDataSetChanged();
                alert_dialog.cancel();
            }
        });

        alert_dialog.show();

    }

}
