/*
 * Signs a member in. The button sends the trimmed username and the password to the portal's login
 * command on a background task. On success the returned token is stored in prefs IIYH and the
 * screen closes. The cached profile_data is removed at the same time, so the profile screen
 * fetches the new member's profile instead of showing the previous one. Any failure is shown as a
 * toast, and the screen stays open.
 */
package com.welvoza.iiyh.banyuwangi;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welvoza.iiyh.core.JsonHandler;

import org.json.JSONObject;

public class ArmaxLoginScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText username = (EditText) findViewById(R.id.username);
        final EditText password = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is trimmed; the password is sent exactly as typed, spaces
                // included.
                String u = username.getText().toString().trim(), p = password.getText().toString();
                if (u.length() == 0 || p.length() == 0) {
                    Toast.makeText(getBaseContext(), "Enter your username and password", Toast.LENGTH_SHORT).show();
                } else {
                    // Uri.encode escapes characters such as & and =, so neither value can split
                    // the query into extra parameters.
                    new Login().execute("http://portal.example/v3.1/fservices/data/get?cmd=login&username="
                            + Uri.encode(u) + "&password=" + Uri.encode(p));
                }
            }
        });
    }

    private class Login extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return JsonHandler.getJson(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject resp) {
            try {
                // A null response (request or parse failed) throws here and falls through to the
                // generic toast.
                if (resp.getInt("err_code") == 0) {
                    SharedPreferences prefs = getSharedPreferences("IIYH", 0);
                    prefs.edit().putString("token", resp.getString("token")).remove("profile_data").commit();
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), resp.getString("err_msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
