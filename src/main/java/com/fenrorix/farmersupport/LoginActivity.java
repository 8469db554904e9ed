/*
 * Skips the form entirely when Session already has the OTP flag set, and otherwise shows a phone
 * field and a two-way language choice preselected from Session. The button checks the phone and
 * passes it to login, which posts phone and language with Volley. Only a reply whose result is
 * success writes the customer id, name, number, OTP flag, login date and language into Session and
 * moves to HomeActivity. Any other result shows the server's message in a warning dialog, and a
 * network error shows a toast.
 */
package com.fenrorix.farmersupport;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenrorix.farmersupport.alert.WarningAlertDialog;
import com.fenrorix.farmersupport.utils.Session;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a customer in by phone number. A customer whose number was already verified goes straight
 * on to HomeActivity.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * POST endpoint for login; the phone and language form fields go out as parameters, and the
     * reply is parsed as one JSON object.
     */
    private static final String LOGIN_URL = "http://api-host.example/android/login.php";
    Session session;
    EditText number;
    RadioGroup language;
    Button login;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(this);

        // Returning before setContentView means the login layout is never inflated once
        // setOTP(true) has been stored; finish removes this screen, so back from HomeActivity
        // cannot land here.
        if (session.getOTP()) {
            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        number = findViewById(R.id.edit_number);
        language = findViewById(R.id.language);
        login = findViewById(R.id.btn_login);

        // Only a stored value equal to english, ignoring case, selects English; any other value
        // selects Tamil.
        language.check(session.getLanguage().equalsIgnoreCase("english") ? R.id.lang_english : R.id.lang_tamil);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = number.getText().toString().trim();
                // The text is trimmed first, so input of only spaces counts as empty; no other
                // format check is made on the number.
                if (phone.isEmpty()) {
                    Toast.makeText(getApplicationContext(), " Enter Your Mobile Number", Toast.LENGTH_SHORT).show();
                } else {
                    // The radio choice maps to the lowercase strings english or tamil, the same
                    // values the preselection above compares against.
                    login(phone, language.getCheckedRadioButtonId() == R.id.lang_english ? "english" : "tamil");
                }
            }
        });
    }

    /**
     * Each call builds and queues one POST; Volley delivers both listeners on the main thread, so
     * they may touch views and start activities.
     */
    private void login(final String phone, final String lang) {
        StringRequest request = new StringRequest(Request.Method.POST, LOGIN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("res LA", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Session is written only for a success result, and setOTP(true) is stored
                    // together with the id and name, which is what lets the early return in
                    // onCreate skip this screen next time.
                    if (object.getString("result").equalsIgnoreCase("success")) {
                        session.setUserId(object.getString("cus_id"));
                        session.setUserName(object.getString("cus_name"));
                        session.setNumber(phone);
                        session.setOTP(true);
                        session.setLoginDate(today());
                        session.setLanguage(lang);
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        finish();
                    } else {
                        // A non-success reply has to carry a message key; if it lacks one,
                        // getString throws and only the log below runs, with no dialog shown.
                        new WarningAlertDialog.Builder(LoginActivity.this).setTitle(object.getString("message")).build();
                    }
                } catch (JSONException e) {
                    Log.e("exe", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Oops !Something wrong, Tryagain later", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls getParams when it builds the form body, so the final phone and lang
            // arguments are read at send time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("phone", phone);
                map.put("language", lang);
                return map;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    /**
     * Formats the device's current date as two-digit day, two-digit month and four-digit year
     * joined by slashes; Locale.US keeps the digits ASCII whatever the device language is.
     */
    private String today() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Calendar.getInstance().getTime());
    }
}
