package comman;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalvatix.R;

public class Comman_Dialog {

	// Show alert
	@SuppressWarnings("deprecation")
	public static void Show_alert(String Message, Context context) {
		Typeface candara = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Candara));
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		final Dialog alert_dialog = new Dialog(context);
		alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert_dialog.setContentView(R.layout.alertdialog);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Copies the window's current attributes so that only width and gravity change.
		lp.copyFrom(alert_dialog.getWindow().getAttributes());

		// The dialog takes 80 percent of the display width. Multiplying before dividing keeps
		// integer math from truncating: a 1080-pixel display gives 864.
		lp.width = (display.getWidth() * 80) / 100;
		lp.gravity = Gravity.CENTER;
		alert_dialog.getWindow().setAttributes(lp);
		// A transparent window background lets the layout's own background and corners show
		// instead of the default dialog frame.
		alert_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));

		final TextView txtappname = (TextView) alert_dialog.findViewById(R.id.txtappname);
		txtappname.setText("ZalvaTix");

		final TextView txtmessage = (TextView) alert_dialog.findViewById(R.id.txtmessage);
		txtmessage.setText(Message);

		Button btnok = (Button) alert_dialog.findViewById(R.id.btnok);

		txtappname.setTypeface(candara);
		txtmessage.setTypeface(candara);
		btnok.setTypeface(candara);
		btnok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert_dialog.cancel();
			}
		});
		alert_dialog.show();
	}
}
