/*
 * Main screen after login: it reads cached user and order data from Session and posts the customer
 * id to a server endpoint, adding today's order id when one is stored. From the JSON reply it
 * picks the fragment that fills the frame: HomeFragment, AppCloseFragment when the app is blocked,
 * or InternetFragment when offline. The reply also refreshes the customer care number and can
 * reset the cached cart through sessionClear or sessionClearKeepingOrder. Those resets can raise
 * warning dialogs. onCreate also starts a force-update check, every drawer item opens
 * MyOrderActivity, and the cart icon opens CartActivity only when the cart holds items.
 */
package com.fenrorix.farmersupport;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenrorix.farmersupport.alert.AlertDialogListener;
import com.fenrorix.farmersupport.alert.WarningAlertDialog;
import com.fenrorix.farmersupport.fragment.AppCloseFragment;
import com.fenrorix.farmersupport.fragment.HomeFragment;
import com.fenrorix.farmersupport.fragment.InternetFragment;
import com.fenrorix.farmersupport.utils.ForceUpdateChecker;
import com.fenrorix.farmersupport.utils.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ForceUpdateChecker.OnUpdateNeededListener {

    Session session;

    ImageView menu, cart;
    View toolbar, header;
    DrawerLayout main;
    NavigationView nav_menu;
    TextView cus_name, customer_care_number;
    EditText search;
    /**
     * Endpoint that getApp posts to. Its reply must carry block, cus_num and count; if any is
     * missing the parse throws, and the JSONException path sets no fragment.
     */
    private static final String APP_URL = "https://agri-shop.example/android/get_base.php";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        session = new Session(this);
        toolbar = findViewById(R.id.toolbar_home);
        menu = toolbar.findViewById(R.id.btn_menu);
        cart = toolbar.findViewById(R.id.cart);
        main = findViewById(R.id.drawer);
        nav_menu = findViewById(R.id.nav_menu);
        header = nav_menu.getHeaderView(0);
        cus_name = header.findViewById(R.id.cus_name);
        customer_care_number = findViewById(R.id.cus_care);

        // An empty stored number leaves the layout's own text in place. A successful server reply
        // overwrites it later anyway.
        if (!session.getCustomerCareNumber().equalsIgnoreCase("")){
            customer_care_number.setText(session.getCustomerCareNumber());
        }

        search = findViewById(R.id.edit_search);

        // The update check starts before getApp. If it calls onUpdateNeeded, a dialog that cannot
        // be dismissed is shown over the home screen.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();

        getApp();


        // An empty stored user name shows the placeholder USER in the drawer header.
        if (!session.getUserName().isEmpty()) {
            cus_name.setText(session.getUserName());
        } else {
            cus_name.setText("USER");
        }

        // Whichever item is tapped, the drawer closes and MyOrderActivity replaces this screen.
        nav_menu.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                main.closeDrawers();
                Intent intent = new Intent(HomeActivity.this, MyOrderActivity.class);
                startActivity(intent);
                finish();
                return true;
            }
        });

        menu.setOnClickListener(this);
        cart.setOnClickListener(this);
    }


    /**
     * Only the online branch touches the session or the server. Offline, InternetFragment is shown
     * and nothing else happens.
     */
    private void getApp() {
        if (isOnline()) {


            Log.e("ses bill", session.getBillAmount() + " rs ");
            // Runs before the request. When compareDate finds the delivery day reached or passed,
            // sessionClear drops the cached order and does not write the order id back, so
            // getParams later sends no stale order.
            if (session.getDeliveryDate() != null) {
                Log.e("date1", " : " + session.getDeliveryDate());
                Log.e("date2", " : " + today());
                Log.e("res", " : " + compareDate(session.getDeliveryDate(), today()));
                if (compareDate(session.getDeliveryDate(), today())) {
                    sessionClear();
                }
            }


            StringRequest request=new StringRequest(Request.Method.POST, APP_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("res HA ",response);
                        // res stays true unless the server reports the order cancelled or deleted.
                        // A false value only skips the product-change check further down.
                        boolean res=true;
                        JSONObject object=new JSONObject(response);
                        // block equal to "active", case ignored, keeps the app usable. Any other
                        // value shows AppCloseFragment instead of HomeFragment.
                        final boolean apkStatus=object.getString("block").equalsIgnoreCase("active");
                        final String cus_number=object.getString("cus_num");
                        // count is compared with the stored session.getADC() value further down.
                        int adc=object.getInt("count");
                        customer_care_number.setText(cus_number);
                        session.setCustomerCareNumber(cus_number);
                        Log.e("ADC HA"," : "+adc+" ses= "+session.getADC());

                        // A login date other than today resets cart data at most once a day.
                        // sessionClear stamps today's date, so later launches on the same day skip
                        // this.
                        if (!session.getLoginDate().equalsIgnoreCase(today())){
                            sessionClear();
                        }

                        // status is optional. cancel or delete wipes the cart and warns with a
                        // dial button. Otherwise, if an invoice field is present, the cached order
                        // totals are refreshed from the reply.
                        if (object.has("status")){
                            if (object.getString("status").equalsIgnoreCase("cancel") || object.getString("status").equalsIgnoreCase("delete") ){
                                sessionClear();
                                res=false;
                                String msg,btt;
                                if (session.getLanguage().equalsIgnoreCase("tamil")){
                                    msg =" உங்கள் ஆர்டர் ரத்துசெய்யப்பட்டது. மேலும் தொடர்புக்கு  "+cus_number;
                                    btt = " அழைப்பு ";
                                }else{
                                    msg = " Your Order Was Cancelled, More Information Call This Number "+cus_number;
                                    btt = " CALL ";
                                }

                                // The warning is built only while this window has focus. If
                                // another window, such as the update dialog, holds focus, no
                                // cancel message is shown.
                                if (HomeActivity.this.hasWindowFocus()){
                                    new WarningAlertDialog.Builder(HomeActivity.this)
                                            .setTitle(msg)
                                            .setBtnTxt(btt)
                                            .OnPositiveClicked(new AlertDialogListener() {
                                                @Override
                                                public void onClick() {
                                                    // ACTION_DIAL opens the dialer with the number
                                                    // prefilled rather than placing the call.
                                                    Intent intent=new Intent(Intent.ACTION_DIAL);
                                                    intent.setData(Uri.parse("tel:"+cus_number));
                                                    startActivity(intent);
                                                }
                                            })
                                            .build();
                                }

                            }else if (object.has("invoice")){
                                // The invoice fields replace the cached order: the bill is stored
                                // as a float, the charge, total and date as strings, and the
                                // quantity as an int read with getInt.
                                session.setTodayOrderId(object.getString("invoice"));
                                session.setBillAmount(Float.parseFloat(object.getString("bill_amount")));
                                session.setDeliveryCharge(object.getString("delivery_charge"));
                                session.setTotalAmount(object.getString("total_amount"));
                                session.setDeliveryDate(object.getString("delivery_date"));
                                session.setTotalQuantity(object.getInt("tot_quan"));
                            }
                        }


                        // Only an active app gets HomeFragment. A cancelled order still ends on
                        // HomeFragment, after its dialog.
                        if (apkStatus){


                            if (res){

                                // The product list changed on the server since the last visit
                                if ( session.getADC()!=adc){
                                    // The bill is read before sessionClearKeepingOrder, which
                                    // keeps it only when an order id exists. The warning below
                                    // appears only if the bill was non-zero.
                                    float bill=session.getBillAmount();
                                    sessionClearKeepingOrder();
                                    // sessionClearKeepingOrder writes back the old count, so the
                                    // new count must be stored after it or it would be lost.
                                    session.setADC(adc);
                                    if (bill!=0) {

                                        String msg,btt;
                                        if (session.getLanguage().equalsIgnoreCase("tamil")){
                                            msg ="பொருட்கள் மாற்றப்பட்டுள்ளது ";
                                            btt = " சரி ";
                                        }else{
                                            msg = " Product have been changed ";
                                            btt = " OK ";
                                        }

                                        if (HomeActivity.this.hasWindowFocus()){
                                            new WarningAlertDialog.Builder(HomeActivity.this)
                                                    .setTitle(msg)
                                                    .setBtnTxt(btt)
                                                    .build();
                                        }
                                    }

                                }

                            }

                            setFragment(new HomeFragment());
                        }else{

                         setFragment(new AppCloseFragment());
                        }


                    } catch (JSONException e) {
                        // A malformed reply is only logged, so the frame keeps whatever fragment
                        // it already showed, possibly none.
                        Log.e("exe",e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the toast is shown, but no fragment is set.
                    Toast.makeText(getApplicationContext(),"Oops !Something wrong, Tryagain later",Toast.LENGTH_SHORT).show();
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> map=new HashMap<>();
                    // Volley calls getParams when it builds the request body, after the session
                    // changes above. The order id sent is therefore whatever any earlier
                    // sessionClear left.
                    map.put("cus_id",session.getUserId());
                    if (session.getTodayOrderId()!=null){
                       map.put("order_id",session.getTodayOrderId());
                    }
                    Log.e("params HA "," :"+map.toString());
                    return map;
                }
            };
            // A new request queue is created on each call to getApp.
            RequestQueue queue= Volley.newRequestQueue(this);
            queue.add(request);
        }else {
            setFragment(new InternetFragment());
        }

    }

    // Clears the session but keeps the user's login details
    private void sessionClear(){
        // These values are read first because they are written back after valueClear. Everything
        // not rewritten, such as order, bill and cart data, is not restored.
        String userId=session.getUserId();
        String userName=session.getUserName();
        String lang=session.getLanguage();
        String mob=session.getNumber();
        int ADC=session.getADC();
        String customerCareNumber = session.getCustomerCareNumber();

        session.valueClear();

        session.setUserName(userName);
        session.setNumber(mob);
        session.setUserId(userId);
        // The OTP flag is set to true rather than copied. Today's login date is written so the
        // daily reset check in getApp does not fire again today.
        session.setOTP(true);
        session.setLanguage(lang);
        session.setLoginDate(today());
        session.setADC(ADC);
        session.setCustomerCareNumber(customerCareNumber);

    }

    // Clears the session but keeps the user's login details and today's order
    private void sessionClearKeepingOrder(){
        String userId=session.getUserId();
        String userName=session.getUserName();
        String lang=session.getLanguage();
        String mob=session.getNumber();
        int ADC=session.getADC();
        String customerCareNumber = session.getCustomerCareNumber();

        // These defaults apply only when no order id is stored. In that case the second check
        // below skips writing them.
        String orderId=null;
        float bill=0;
        String deliveryCharge="",deliveryDate="",total_amount="";
        int qun = 0;

        if(session.getTodayOrderId()!=null){
            orderId=session.getTodayOrderId();
            bill=session.getBillAmount();
            deliveryCharge=session.getDeliveryCharge();
            deliveryDate=session.getDeliveryDate();
            total_amount=session.getTotalAmount();
            qun=session.getTotalQuantity();
        }

        session.valueClear();

        session.setUserName(userName);
        session.setNumber(mob);
        session.setUserId(userId);
        session.setOTP(true);
        session.setLanguage(lang);
        session.setLoginDate(today());
        session.setADC(ADC);
        session.setTodayOrderId(orderId);
        session.setCustomerCareNumber(customerCareNumber);

        // Checked again after the rewrite. With a null order id the order fields are not written
        // and stay as valueClear left them.
        if (session.getTodayOrderId()!=null){
            session.setBillAmount(bill);
            session.setDeliveryCharge(deliveryCharge);
            session.setDeliveryDate(deliveryDate);
            session.setTotalAmount(total_amount);
            session.setTotalQuantity(qun);
        }

    }


    /**
     * Returns true when orderDate is on or before todayDate, both in dd/MM/yyyy. For example,
     * order day 10 with today day 12 of the same month gives true, while order day 12 with today
     * day 10 gives false. A string that fails to parse, such as the Processing fallback from
     * today(), gives false.
     */
    private boolean compareDate(String orderDate, String todayDate) {
        boolean res = false;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            Date d1 = sdf.parse(orderDate);
            Date d2 = sdf.parse(todayDate);

            if (d2.after(d1) || d1.equals(d2)) {
                res = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Formats the device's current date as dd/MM/yyyy with Locale.US, so the format does not
     * follow the locale chosen in the app. "Processing" is returned only if formatting throws.
     */
    private String today() {
        String date = "Processing";
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            date = format.format(calendar.getTime());
        } catch (Exception e) {
            Log.e("exe cal", e.getMessage());
        }
        return date;
    }


    /**
     * Checks only that an active network reports being connected, not that the server is
     * reachable. Any exception counts as offline.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception err) {
            return false;
        }
    }

    @Override
    public void onClick(View view) {

        // Only the menu and cart views register this listener, in onCreate.
        switch (view.getId()) {
            case R.id.btn_menu:
                main.openDrawer(Gravity.START, true);
                break;


            case R.id.cart:
                // The cart opens only when the cached total quantity is positive, and CartActivity
                // then replaces this screen.
                if (session.getTotalQuantity() > 0) {
                    startActivity(new Intent(HomeActivity.this, CartActivity.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), " Your Cart is Empty", Toast.LENGTH_SHORT).show();
                }
                break;

        }

    }


    private void setFragment(Fragment fragment) {
        try {
            // A commit after the activity has saved its state throws IllegalStateException. It is
            // caught and logged, so a reply that arrives while the screen is in the background
            // leaves the fragment unchanged.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
        } catch (Exception e) {
            Log.e("frag exe", e.getMessage());
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it finishes this activity directly.
        if (main.isDrawerOpen(Gravity.START)) {
            main.closeDrawers();
        } else {
            finish();
        }

    }


    @Override
    public void onUpdateNeeded(final String updateUrl) {
        try {
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("New version available")
                    .setMessage("Please, update your app to new version for new features")
                    .setPositiveButton("Update",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            }).create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // The colour is set in onShow because the positive button is reliably
                    // available only once the dialog is shown.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                }
            });

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            Log.e(" err fbio", " : " + e.getMessage());
        }
    }

    @Override
    protected void onRestart() {
        // Returning to this activity after it was stopped, for example from the dialer or the
        // launcher, goes back through the splash, which reapplies the language. This instance is
        // then finished.
        super.onRestart();
        Intent intent = new Intent(HomeActivity.this, FrontActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
