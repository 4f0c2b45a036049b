package adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.TextView;

import bean.Notification_item;

import com.zalvatix.Notification;
import com.zalvatix.R;

import database.Database_zalvatix;

import java.util.ArrayList;

/**
 * List adapter for saved notifications, each row with a delete button that asks for confirmation
 * first.
 */
public class Notification_adapter extends ArrayAdapter<Notification_item> {

    Context context;
    ArrayList<Notification_item> notification_list;
    private Typeface candara;
    Display display;
    Database_zalvatix database;

    public Notification_adapter(Context context, int textViewResourceId, ArrayList<Notification_item> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.notification_list = objects;
        candara = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Candara));
        database=new Database_zalvatix(context);
        // The context must be an Activity; any other Context makes this cast throw. The display is
        // used to size the delete dialog.
        display= ((Activity)context).getWindowManager().getDefaultDisplay();

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are inflated fresh on every call; convertView is not reused.
        final Notification_item item = notification_list.get(position);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.notification_item, parent, false);

        TextView txt_notification=(TextView)view.findViewById(R.id.txt_notification);
        TextView txt_date=(TextView) view.findViewById(R.id.txt_date);
        ImageView img_delete=(ImageView)view.findViewById(R.id.img_delete);

        txt_notification.setText(item.getCol_noti_text());
        txt_date.setText(item.getCol_noti_date());

        // Set Fonts.

        txt_notification.setTypeface(candara);
        txt_date.setTypeface(candara);

        img_delete.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The position captured when the row was built is passed on as the index to remove
                // once deletion is confirmed.
                delete_file(item.getCol_noti_id(),position);

            }
        });

        return view;
    }

    private void delete_file(final String id, final int possition){

        final Dialog alert_dialog=new Dialog(context);
        alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert_dialog.setContentView(R.layout.delete_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert_dialog.getWindow().getAttributes());
        // Dialog width is 80 percent of the display width, done in integer math. Example: 1080 px
        // gives 864 px.
        lp.width=(display.getWidth()*80)/100;
        lp.gravity = Gravity.CENTER;
        alert_dialog.getWindow().setAttributes(lp); // set custom width
        // The transparent window background lets the rounded shape in the popup layout show
        // instead of the default dialog frame.
        alert_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));

        TextView txtappname=(TextView)alert_dialog.findViewById(R.id.txtappname);
        TextView txtmessage=(TextView)alert_dialog.findViewById(R.id.txtmessage);
        txtmessage.setText("Are you sure? you want to delete this notification.");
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

                // The database row is deleted first, then the same entry is removed from the
                // backing list by its position.
                database.User_notification_delete(id);
                notification_list.remove(possition);

                // The empty-state views live as statics on the Notification screen and are shown
                // only when the last notification is gone.
                if(notification_list.size()==0)
                {
                    Notification.txt_no_notification.setVisibility(View.VISIBLE);
                    Notification.img_no_notification.setVisibility(View.VISIBLE);

                }
                else
                {
                    Notification.txt_no_notification.setVisibility(View.GONE);
                    Notification.img_no_notification.setVisibility(View.GONE);
                }

                // Tells the list to rebind so the removed row disappears and later rows move up.
                notifyDataSetChanged();
                alert_dialog.cancel();

            }
        });

        alert_dialog.show();

    }

}
