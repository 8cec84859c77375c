/*
 * Shows a full-screen, non-cancelable prompt that asks for an exit code. The constructor wires
 * every view and listener once, so showExitDialog only clears the field and shows the dialog
 * again. A matching code dismisses the dialog, starts ExitActivity in a fresh task and then ends
 * the app's own process. Any other input only shows a toast.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvaren.trusztel.ExitActivity;
import com.solvaren.trusztel.HomeActivity;
import com.solvaren.trusztel.R;

public class ExitDialog extends Dialog {

    private HomeActivity homeActivity;
    Dialog dialog;
    Context ctx;
    Button logoutbutton;
    DisplayMetrics metrics = new DisplayMetrics();
    int height;
    int width;
    ImageView CancelButton;
    EditText pwdtext;

    public ExitDialog(Context context) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // The no-title feature must be requested before setContentView, because Android refuses
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_dialog);
        dialog = this;
        ctx = context;
        pwdtext = (EditText)findViewById(R.id.pwd_text);
        logoutbutton = (Button) findViewById(R.id.logout_button);
        CancelButton = (ImageView) findViewById(R.id.cancel_button);
        CancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the field on cancel keeps a half-typed code from showing when the
				// dialog is next opened.
				pwdtext.setText("");
				dialog.dismiss();
			}
		});
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        // Back presses and outside taps leave the dialog open; only the cancel icon or a correct
        // code closes it.
        dialog.setCancelable(false);
        // Setting the window to the display's pixel size from the metrics above makes it cover the
        // screen, and the transparent background lets the layout draw its own.
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              	// The input is accepted only when it equals the fixed code, ignoring case, and a
              	// context is held.
              	if(!pwdtext.getText().toString().isEmpty()
                        && pwdtext.getText().toString().equalsIgnoreCase("1515")
                        && ctx!=null){
                    dialog.dismiss();

                	 try {
                         final Intent intent = new Intent(context, ExitActivity.class);
                         // CLEAR_TASK works only together with NEW_TASK; with both set, the task
                         // is emptied and ExitActivity becomes its single activity.
                         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        						| Intent.FLAG_ACTIVITY_CLEAR_TOP
        						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                         context.startActivity(intent);
                         // Ends this process straight after the start request. If startActivity
                         // throws, the exception is printed, the process keeps running and the
                         // dialog stays dismissed.
                         android.os.Process.killProcess(android.os.Process.myPid());
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                } else {
            		Toast.makeText(ctx, "Wrong Password", Toast.LENGTH_SHORT).show();
            	}
            }
        });
    }

    public void showExitDialog(Context context){
    	pwdtext.setText("");
        show();
    }
}
