/*
 * Collects a customer's mobile number, name, email and VPA for a sale, sends a QR payment request
 * to the payment service, checks its status and, on success, settles the sale locally.
 * showTrupayDialog must run before any button is used, because it supplies the PaymentActivity,
 * PosSales and Sale that every handler reads. The submit button calls paymentRequest. A successful
 * reply stores the transaction id in posSales.membershipType and reveals the status button. That
 * button calls paymentStatus, which reuses the id and, for a SUCCESS status, offers to run
 * doTransaction. Network calls run on a new thread and report back on the main thread, where the
 * spinner is dismissed.
 */
package com.solvaren.trusztel.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvaren.trusztel.Constants;
import com.solvaren.trusztel.PaymentActivity;
import com.solvaren.trusztel.PaymentResponse;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.RetrofitInterface;
import com.solvaren.trusztel.RetrofitPaymentRequest;
import com.solvaren.trusztel.StatusResponse;
import com.solvaren.trusztel.adapter.AutoCompleteCustomerAdapter;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TrupayDialog  extends Dialog {
    EditText name, email, vpa;
    AutoCompleteTextView mobile;
    Button register, status, settle;
    Context context;
    PosSales posSales;
    PaymentActivity paymentActivity;
    /**
     * True when the current customer came from the store or from an autocomplete pick.
     * doTransaction then links that customer instead of inserting a new record.
     */
    boolean hasCutomer = false;
    Sale sale;
    Dialog dialog;
    TextView amount;
    Customer customer;
    /**
     * After a successful payment request this holds "mobile$name$email$txnId". paymentStatus
     * appends the bank reference to it to build the card number passed to doTransaction.
     */
    StringBuilder stringBuilder = new StringBuilder();
    /**
     * This is the same list instance the autocomplete adapter is built on. getCustomerList refills
     * it in place.
     */
    List<Customer> customerList = new ArrayList<Customer>();
    private ArrayAdapter<Customer> customerAdapter;
    private TransparentProgressDialog mSpinner;
    /**
     * Field initializers run after super(context) returns, so getContext() is already valid here.
     */
    final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    /**
     * Formats amounts with exactly two decimals, so 12.5 becomes "12.50". This keeps the hashed
     * amount and the TXN_AMOUNT parameter identical.
     */
    DecimalFormat df = new DecimalFormat("0.00");

    public TrupayDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trupay_activity);
        dialog = this;
        this.context = context;

        if (customerAdapter == null) {
            // The adapter starts from every customer stored at construction time. Later customers
            // reach it only through the add call in insertCustomer.
            customerAdapter = new AutoCompleteCustomerAdapter(context, R.layout.activity_autofill_text, android.R.id.text1, getCustomerList());
        }
        // The spinner is shown before each network call and dismissed in each observer callback:
        // onNext, onError and onCompleted.
        mSpinner = new TransparentProgressDialog(context, R.drawable.spinner);

        context.getPackageManager().addPackageToPreferred(context.getPackageName());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.trupay_activity);

        ImageView imageView = (ImageView) findViewById(R.id.back_button);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        email = (EditText) findViewById(R.id.email);
        mobile = (AutoCompleteTextView) findViewById(R.id.mobile);
        mobile.setAdapter(customerAdapter);
        mobile.setThreshold(1);
        vpa = (EditText) findViewById(R.id.vpa);

        name = (EditText) findViewById(R.id.name);

        amount = (TextView) findViewById(R.id.amount);

        register = (Button) findViewById(R.id.submit);
        settle = (Button) findViewById(R.id.settle);
        // The settle button is hidden and gets no listener. Settlement runs through the
        // confirmation built in paymentStatus instead.
        settle.setVisibility(View.GONE);

        status = (Button) findViewById(R.id.status);
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner stays up until the status call reports back. An exception thrown
                // while the call is being built lands in the catch below and is shown as a toast
                // with the full stack trace.
                mSpinner.show();
                try{
                    System.err.print("BEFORE CLICK");
                    paymentStatus(posSales);
                    System.err.print("AFTER CLICK");

                }catch (Exception e){
                    System.err.print("IN CATCH");

                    e.printStackTrace();
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    String exception = errors.toString();
                    Toast.makeText(context, exception, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The payment request is only sent for a 10 digit mobile number
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Without a connection a toast is shown. With a connection, a number that is
                    // not exactly 10 characters is ignored without any message.
                    if (CheckConnectivity.isConnectingToInternet()) {
                            if (mobile.getText().toString().length() == 10) {
                                // The typed number is written into posSales before the request, so
                                // the hash and the CUST_NUMBER parameter both use it.
                                posSales.setMobile(mobile.getText().toString());
                                mSpinner.show();
                                try{
                                    paymentRequest(posSales);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    StringWriter errors = new StringWriter();
                                    e.printStackTrace(new PrintWriter(errors));
                                    String exception = errors.toString();
                                    Toast.makeText(context, exception, Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else {
                            Toast.makeText(context, "Please Enable Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
            });

        // Picking a suggestion copies that customer's phone and name into the form and sets
        // hasCutomer. Settlement then links the sale to this existing record rather than creating
        // one.
        mobile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                customer = customerAdapter.getItem(position);
                hasCutomer = customer != null;
                if (customer != null) {
                    imm.hideSoftInputFromWindow(mobile.getWindowToken(), 0);
                    mobile.setText(customer.getPhoneNumber());
                    name.setText(customer.getName());
                    email.setText("");
                }
            }
        });

    }

    /**
     * Creates a new customer from the form, using the mobile number as both phone and customer
     * code; an empty name is stored as "NAN". After the insert, the customer is added to the
     * adapter so later suggestions include it, and name, mobile and code are copied into posSales.
     * Any exception is printed and swallowed, and then posSales is not updated here.
     */
    public void insertCustomer() {
        System.err.println("FROM IF TRUPAY");
        Customer customer = new Customer();
        customer.setPhoneNumber(mobile.getText().toString());
        customer.setName(name.getText().toString().isEmpty() ? "NAN": name.getText().toString() );
        customer.setCustomerCode(mobile.getText().toString());
        customer.setAddress("");
        customer.setCity("");
        customer.setCreatedBy(DeviceUtil.getInstance().getCashierCode());
        customer.setBranchCode(DeviceUtil.getInstance().getBranchCode());
        customer.setFlag("N");
        try {
            System.err.println("Customers size   " + LoadContext.getCustomerDao().getAllCustomers().size());
            LoadContext.getCustomerDao().insert(customer);
            ObjectMapper mObj = new ObjectMapper();
            System.err.println(mObj.writeValueAsString(customer));
            System.err.println("Customer inserted  " + LoadContext.getCustomerDao().getAllCustomers().size());
            customerAdapter.add(customer);
            customerAdapter.notifyDataSetChanged();
            posSales.setCustomerName(customer.getName());
            posSales.setMobile(customer.getPhoneNumber());
            posSales.setCustomerCode(customer.getPhoneNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the phone number as customer code, which matches the code insertCustomer gives to
     * customers it creates.
     */
    public void addOldCustomer(Customer customer) {
        posSales.setCustomerName(customer.getName());
        posSales.setMobile(customer.getPhoneNumber());
        posSales.setCustomerCode(customer.getPhoneNumber());
    }

    /**
     * Settles the sale: it records the payment mode and card data on both sale and posSales, links
     * or creates the customer, stores both records, removes any parked copy, prints, and closes
     * this dialog and the activity. An exception before the end shows "Transaction could not be
     * completed" and leaves the dialog open.
     */
    public void doTransaction(String payMode, String cardType, String cardNo) {
        try {
            System.err.println(payMode);
            System.err.println(cardType);

            sale.setPaymentMode(payMode);
            posSales.setPaymentMode(payMode);
            sale.setCardType(cardType);
            posSales.setCardType(cardType);
            sale.setCardNo(cardNo);
            // Card numbers build up with "$" separators, so an existing "A" and a new "B" give
            // "A$B". A null value simply takes the new number.
            if (posSales.getCardNumber() != null) {
                posSales.setCardNumber(posSales.getCardNumber() + "$" + cardNo);

            } else {
                posSales.setCardNumber(cardNo);
            }
            // Clearing membershipType also drops the transaction id that paymentRequest stored
            // there.
            posSales.setMembershipNumber("");
            posSales.setMembershipType("");
            if (hasCutomer && customer != null) {
                addOldCustomer(customer);
            } else {
                insertCustomer();
            }

            // The asset code is the name of the first table the iterator returns, and is set only
            // when the sale has at least one table.
            if(sale.getDiningTables() != null && sale.getDiningTables().size() > 0){
                posSales.setAssetCode(sale.getDiningTables().iterator().next().getTableName());
            }

            // PosSales is stored before Sale. If either insert throws, printing and closing are
            // skipped and the error toast appears instead.
            LoadContext.getPosSalesDao().insert(posSales);
            LoadContext.getSaleDao().insert(sale);

            // A parked sale is removed once it gets settled
            try{
                // The park code travels in the sale's foreign currency field. A failure to delete
                // is printed and does not stop printing.
                if(sale.getForeignCurrency()!=null && !sale.getForeignCurrency().isEmpty()){
                    LoadContext.getSaleDao().deleteSaleByParkCode(sale.getForeignCurrency());
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            // Printing comes before dismiss and finishActivity, so the receipt is produced while
            // the activity is still alive.
            paymentActivity.print(sale,false,false);

            dismiss();
            paymentActivity.finishActivity();


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Transaction could not be completed", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Loads the state for a new payment and shows the dialog. When posSales carries a customer
     * code, that customer is read from the store and its phone replaces the mobile set just above.
     * Exceptions from the customer lookup propagate to the caller.
     */
    public void showTrupayDialog(PaymentActivity paymentActivity, PosSales posSales, Sale sale) throws Exception {

        this.paymentActivity = paymentActivity;

        this.posSales = posSales;
        this.sale = sale;
        if (posSales.getMobile() != null && !posSales.getMobile().isEmpty()) {
            mobile.setText(posSales.getMobile());
        } else {
            mobile.setText("");
        }
        if (posSales.getCustomerCode() != null && !posSales.getCustomerCode().isEmpty()) {
            hasCutomer = true;

            customer = LoadContext.getCustomerDao().getCustomer(posSales.getCustomerCode());
            mobile.setText(customer.getPhoneNumber());
            name.setText(customer.getName());
            email.setText("");
        } else {
            hasCutomer = false;
            name.setText("");
        }
        vpa.setText("");
        email.setText("");
        amount.setText("Amount Payable : " + sale.getNetAmount());
        // The status button stays hidden until a new request succeeds. Clearing stringBuilder
        // keeps an earlier transaction's details out of this settlement.
        status.setVisibility(View.GONE);
        // Forces the soft keyboard open so the mobile number can be typed straight away.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        stringBuilder.setLength(0);
        show();
    }


    /**
     * Builds the signed request from this.posSales and the form, then sends it asynchronously. The
     * hash input is mobile|receipt|amount|vpa|1, for example "9876543210|R1|12.50||1" with an
     * empty VPA, and generateSecurehash then appends "|" and the salt. Exceptions thrown while
     * building or sending are caught below.
     */
    private void paymentRequest(PosSales posSales){
        try {
            String dataToHash = this.posSales.getMobile()+"|"
                    +this.posSales.getReceiptNo()+"|"
                    +df.format(this.posSales.getNetAmount())+"|"
                    +vpa.getText().toString()+"|"
                    +1;

            System.err.println("dataToHash-->    "+dataToHash);
            Log.d("hash1", dataToHash);

            String secureHash = generateSecurehash(dataToHash, DeviceUtil.getInstance().getTrupay_salt(), "SHA-512");
            Log.d("hash2", secureHash);

            // The header value is the hex hash followed by "|" and the client id from DeviceUtil.
            String secureHash2 = secureHash + "|" + DeviceUtil.getInstance().getTrupay_cid();
            Log.d("hash3", secureHash2);

            WeakHashMap<String, String> params = new WeakHashMap<>();
            params.put("CUST_NUMBER", posSales.getMobile());
            params.put("TXN_AMOUNT", df.format(posSales.getNetAmount()));
            params.put("TXN_REMARKS", posSales.getCashierCode());
            params.put("MERCH_ORDER_ID", posSales.getReceiptNo());
            params.put("REQUEST_ID", posSales.getReceiptNo());
            params.put("CUST_VPA", vpa.getText().toString());
            params.put("CUST_EMAIL", email.getText().toString());
            params.put("TERMINAL_ID", DeviceUtil.getInstance().getTrupay_terminal_id());
            params.put("MERCHANT_ID", DeviceUtil.getInstance().getTrupay_mid());
            params.put("COLLECTOR_ID", DeviceUtil.getInstance().getTrupay_collector_id());
            params.put("IS_QR", "true");


            Log.d("TAG: ", "register PARAM: " + params.toString());

            Log.d("TAG: ", "Merchant token: Bearer ***");

            RetrofitInterface service = RetrofitPaymentRequest.getClient().create(RetrofitInterface.class);

            // The call is subscribed on a new thread and observed on the main thread, so the
            // callbacks can touch views and show toasts and dialogs.
            service.getResponseForPayment(Constants.CONTENT_TYPE, "Bearer " + DeviceUtil.getInstance().getTrupay_token(), secureHash2, Constants.CONTENT_TYPE, params)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PaymentResponse>() {
                        @Override
                        public void onCompleted() {
                            mSpinner.dismiss();
                            System.err.println("ON COMPLETED");

                        }

                        @Override
                        public void onError(Throwable e) {
                            mSpinner.dismiss();
                            Log.e("TAG: ", "Payment Request Error " + e.getMessage());

                        }

                        @Override
                        public void onNext(PaymentResponse paymentResponse) {
                            mSpinner.dismiss();

                            ObjectMapper Obj = new ObjectMapper();
                            String jsonResp = "";
                            try {
                                jsonResp = Obj.writeValueAsString(paymentResponse);
                            } catch (JsonProcessingException e1) {
                                e1.printStackTrace();
                            }
                            System.err.println("paymentResponse --->  " + jsonResp);

                            // Success needs both this exact message (ignoring case) and the
                            // 200MERSUCC code. A matching message with any other code only
                            // dismisses the spinner.
                            if(paymentResponse.getRESP_MSG().equalsIgnoreCase("Merchant Request is successful")){
                                if(paymentResponse.getRESP_CODE().equalsIgnoreCase("200MERSUCC")){
                                    stringBuilder.setLength(0);
                                    // For example "9876543210$Name$$T1" when the email field is
                                    // empty.
                                    stringBuilder.append(posSales.getMobile() + "$" + name.getText().toString() + "$" + email.getText().toString() + "$" + paymentResponse.getTXN_ID());
                                    // membershipType carries the transaction id forward to
                                    // paymentStatus.
                                    posSales.setMembershipType(paymentResponse.getTXN_ID());
                                    status.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, "Merchant Request is successful", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                // Any other message is shown in an alert that cannot be cancelled.
                                // Its Okay button closes this payment dialog and then the alert.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(paymentResponse.getRESP_MSG()).setCancelable(false).setPositiveButton("   Okay   ", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            dismiss();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        dialog.cancel();
                                    }
                                });

                                builder.create().show();
                            }

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            // The error toast is posted to the main looper with a 1000 ms delay.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "ERROR OCCURED", Toast.LENGTH_SHORT).show();
                }
            }, 1000);
        }
    }

    /**
     * Asks for the status of the transaction stored by paymentRequest. The hash input is
     * receipt|txnId, for example "R1|T1", and then "|" and the salt are appended. There is no try
     * block here, so exceptions reach the status button's catch.
     */
    private void paymentStatus(PosSales posSales){
        String dataToHash =  posSales.getReceiptNo()+"|"
                +posSales.getMembershipType();

        Log.d("hash1", dataToHash);

        String secureHash = generateSecurehash(dataToHash, DeviceUtil.getInstance().getTrupay_salt(), "SHA-512");
        Log.d("hash2", secureHash);

        String secureHash2 = secureHash + "|" + DeviceUtil.getInstance().getTrupay_cid();
        Log.d("hash3", secureHash2);

        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("MERCH_ORDER_ID", posSales.getReceiptNo());
        params.put("TXN_ID",posSales.getMembershipType());
        params.put("REQUEST_ID", posSales.getReceiptNo());

        Log.d("TAG: ", "register PARAM: " + params.toString());

        Log.d("TAG: ", "Merchant token: Bearer ***");

        RetrofitInterface service = RetrofitPaymentRequest.getClient().create(RetrofitInterface.class);

        service.getResponseForStatus(Constants.CONTENT_TYPE, "Bearer " + DeviceUtil.getInstance().getTrupay_token(), secureHash2, Constants.CONTENT_TYPE, params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatusResponse>() {
                    @Override
                    public void onCompleted() {
                        mSpinner.dismiss();
                        System.err.println("ON COMPLETED");

                    }

                    @Override
                    public void onError(Throwable e) {
                        mSpinner.dismiss();
                        Log.e("TAG: ", "Payment Request Error " + e.getMessage());


                    }

                    @Override
                    public void onNext(StatusResponse statusResponse) {
                        mSpinner.dismiss();

                        ObjectMapper Obj = new ObjectMapper();
                        String jsonResp = "";
                        try {
                            jsonResp = Obj.writeValueAsString(statusResponse);
                        } catch (JsonProcessingException e1) {
                            e1.printStackTrace();
                        }
                        System.err.println("paymentResponse --->  " + jsonResp);
                        // For example "9876543210$Name$$T1$B9". It is built before the status is
                        // checked and used only if the user confirms settlement.
                        final String cardNo = stringBuilder.toString() + "$" + statusResponse.getBANK_REF_NUMBER();

                        Toast.makeText(context, statusResponse.getTXN_STATUS(), Toast.LENGTH_SHORT).show();
                        // Only a paid transaction is offered for settlement.
                        if (!"SUCCESS".equalsIgnoreCase(statusResponse.getTXN_STATUS())) {
                            return;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // Yes settles with mode CARD and card type TRUPAY. No only closes the
                        // alert, so the status button can be pressed again.
                        builder.setMessage("Click yes to Settle !").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                System.err.println("sb.toString() ---->"+cardNo);
                                doTransaction("CARD", "TRUPAY", cardNo);
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.create().show();
                    }
                });
    }



    /**
     * Appends "|" and the key to the input, digests its UTF-8 bytes with the named algorithm and
     * returns lowercase hex; SHA-512 yields 128 characters. If the algorithm or encoding fails,
     * the exception is ignored and an empty string is returned.
     */
    public String generateSecurehash(String stringToHash, String key,String algo  ) {
        stringToHash = stringToHash.concat("|"+key);
        byte[] hashseq = new byte[0];
        MessageDigest algorithm;
        try {
            algorithm = MessageDigest.getInstance(algo);
            hashseq = algorithm.digest(stringToHash.getBytes("UTF-8"));
        } catch (Exception e) {
        }
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < hashseq.length; i++) {
            //bytes can have negative values (-ve) so to avoid those negative values we can do bitwise AND by 0xff. Convert hex buffer to string
            String hex = Integer.toHexString(0xff & hashseq[i]);
            // Pads single-digit values so each byte takes exactly two characters: 0x0a gives "a",
            // which becomes "0a".
            if (hex.length() == 1) hexString.append('0');
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Clears the shared customerList and refills it from the store. If loading throws, including a
     * null result, the exception is printed and the list stays empty. Returns the same list
     * instance each time.
     */
    public List<Customer> getCustomerList() {
        customerList.clear();
        List<Customer> c = null;
        try {
            c = LoadContext.getCustomerDao().getAllCustomers();
            customerList.addAll(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerList;
    }

}
