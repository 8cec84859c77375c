/*
 * Runs a cashier login inside a non-cancelable, title-less dialog that keeps the screen on. A
 * login first checks the local login table. A match records the cashier code and opens
 * HomeActivity. Otherwise, if the device is online, a LoginTask thread calls the inventory service
 * with the shift, tenant, terminal and branch from DeviceUtil. The thread reports back through a
 * Handler: message 1 clears the fields, 2 opens HomeActivity, and 3 shows an error toast. Opening
 * HomeActivity also finishes the activity that created the dialog.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaren.trusztel.ExitActivity;
import com.solvaren.trusztel.HomeActivity;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.Login;
import com.solvaren.trusztel.service.InventoryService;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DeviceUtil;

public class LoginActivityDialog extends Dialog {
    private Activity startupActivity;
    private Context context;
    private EditText userTxt;
    private EditText pwdTxt;
    private Dialog dialog;

    private InventoryService inventoryService;
    private Handler handler;
    private Button imageView;


    public LoginActivityDialog(final Context ctx) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_relogin_dialog);
        dialog = this;

        // DeviceUtil is given the context here, before onLoginAction later reads the shift,
        // tenant, terminal and branch code from it for LoginTask.
        DeviceUtil.getInstance().setDevice(ctx);
        this.inventoryService = new InventoryServiceImpl();
        // startupActivity stays null unless the context is an Activity; the exit button and
        // showOrdersScreen both finish it, so this dialog needs an Activity context.
        if (ctx instanceof Activity)
            this.startupActivity = (Activity) ctx;
        this.context = ctx;
        this.startupActivity = startupActivity;
        setTitle("Login");

        Button loginBtn = (Button) findViewById(R.id.btnLogin);
        Button cancelBtn = (Button) findViewById(R.id.btnCancel);

        userTxt = (EditText) findViewById(R.id.txtUsername);
        pwdTxt = (EditText) findViewById(R.id.txtPassword);
        imageView = (Button) findViewById(R.id.exit);


        // The Handler binds to the Looper of the thread that builds the dialog, so building it on
        // the UI thread lets LoginTask's messages run there and touch views.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                String message = msg.getData().getString("message");
                // Code 3 is skipped here because its case shows the toast itself, so each error
                // appears once; codes 1 and 2, as LoginTask sends them, carry no message and show
                // nothing.
                if (message != null && msg.what != 3)
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();

                switch (msg.what) {
                    case 1:
                        clearFields();
                        break;
                    case 2:
                        showOrdersScreen(ctx);
                        break;
                    case 3:
                        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                        break;
                }

                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onLoginAction();

            }
        });

        pwdTxt.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either a hardware Enter key event or the keyboard Done action submits; returning
                // false keeps the editor's default handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    onLoginAction();
                }
                return false;
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.err.println("ONCLICK EXIT");
                Intent i = new Intent(ctx, ExitActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ctx.startActivity(i);
                startupActivity.finish();
            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userTxt.setText("");
                pwdTxt.setText("");

            }
        });

        setCancelable(false);
    }

    private void onLoginAction() {
        // Both fields must be non-empty; otherwise the action does nothing and shows no message.
        if (!userTxt.getText().toString().isEmpty() && !pwdTxt.getText().toString().isEmpty()) {
            try {
                Login loginDetails = LoadContext.getLoginDao().getLoginByUserNPassword(
                        userTxt.getText().toString(), pwdTxt.getText().toString());
                // When there is no local match, the server is tried instead of failing, so
                // credentials unknown on the device can still be checked online.
                if (loginDetails == null) {
                    if (CheckConnectivity.isConnectingToInternet()) {
                        Toast.makeText(context, "Verifying details please wait", Toast.LENGTH_LONG).show();
                        LoginTask loginTask = new LoginTask(userTxt.getText().toString(), pwdTxt.getText().toString(),
                                DeviceUtil.getInstance().getShift(), DeviceUtil.getInstance().getTenant(), DeviceUtil.getInstance().getTerminal(),
                                DeviceUtil.getInstance().getBranchCode());
                        Thread loginThread = new Thread(loginTask);
                        loginThread.start();
                    } else {
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();

                    }
                } else {
                    System.out.println("details from database ->> " + loginDetails.getUserId());
                    DeviceUtil.getInstance().setCashierCode(userTxt.getText().toString());
                    showOrdersScreen(context);
                }

            } catch (Exception e) {
                // Any exception from the local lookup or from starting the thread is only logged,
                // and the dialog stays open.
                e.printStackTrace();
            }
        }
    }

    private void clearFields() {

        userTxt.setText("");
        pwdTxt.setText("");
        userTxt.setFocusable(true);

    }

    /**
     * Holds copies of the credentials and device values taken when the user submits, so clearing
     * the text fields through message 1 does not change what is sent.
     */
    class LoginTask implements Runnable {
        String user;
        String pwd, shift, tenant, terminal, branch;

        public LoginTask(String username, String password, String shift, String tenant, String terminal, String brcode) {
            this.user = username;
            this.pwd = password;
            this.branch = brcode;
            this.terminal = terminal;
            this.shift = shift;
            this.tenant = tenant;
        }

        @Override
        public void run() {
            String message;
            try {
                // The fields are cleared before the server call, so they are already empty while
                // the request is pending.
                handler.sendEmptyMessage(1);
                Message msgObj = handler.obtainMessage();
                Bundle b = new Bundle();
                System.out.println("Connecting to Server....");
                String response = inventoryService.doLogin(user, pwd, shift, tenant, terminal, branch);
                System.out.println(response + "   for Login");
                // Only the exact reply "OK" counts as success; any other reply text becomes the
                // toast. A null reply throws on equals and falls into the generic failure message
                // below.
                if (response.equals("OK")) {
                    System.out.println("details from server ->> " + user);
                    handler.sendEmptyMessage(2);
                } else {
                    message = response;
                    b.putString("message", message);
                    msgObj.setData(b);
                    msgObj.what = 3;
                    handler.sendMessage(msgObj);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // obtainMessage(3) sets what to 3, so the handler shows this text once.
                Message errMsg = handler.obtainMessage(3);
                Bundle eb = new Bundle();
                eb.putString("message", "Login failed, please try again");
                errMsg.setData(eb);
                handler.sendMessage(errMsg);
            }

        }

    }

    /**
     * Dismisses first, then starts HomeActivity with startupActivity as the Intent's context and
     * finishes that activity so it leaves the back stack.
     */
    private void showOrdersScreen(Context ctx) {
        dialog.dismiss();
        ctx.startActivity(new Intent(startupActivity, HomeActivity.class));
        startupActivity.finish();
    }

    /**
     * Both fields are cleared on every show so earlier credentials are not left in the form.
     */
    public void showDialog() {
        userTxt.setText("");
        pwdTxt.setText("");
        dialog.show();

    }
}
