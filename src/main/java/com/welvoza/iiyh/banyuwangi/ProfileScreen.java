/*
 * Shows the signed-in member's name, email and photo. It reads the profile cached in prefs IIYH
 * under profile_data and fetches it with the stored token only when that cache is missing or
 * unreadable. A fetched profile is cached before it is shown, so later visits skip the request
 * until login or logout removes the cache. Logout removes both the token and the cache, then
 * closes the screen.
 */
package com.welvoza.iiyh.banyuwangi;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvoza.iiyh.core.ImageManager;
import com.welvoza.iiyh.core.JsonHandler;

import org.json.JSONObject;

public class ProfileScreen extends AppCompatActivity {
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        prefs = getSharedPreferences("IIYH", 0);
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().remove("token").remove("profile_data").commit();
                finish();
            }
        });
        try {
            // An absent profile_data yields an empty string, which fails to parse, and that
            // exception triggers the fetch. A cached profile that lacks a field also throws and
            // refetches.
            show(new JSONObject(prefs.getString("profile_data", "")));
        } catch (Exception e) {
            // With no token stored, an empty token is sent as is.
            new GetProfile().execute(prefs.getString("token", ""));
        }
    }

    private void show(JSONObject profile) throws Exception {
        ((TextView) findViewById(R.id.fullname)).setText(profile.getString("fullname"));
        ((TextView) findViewById(R.id.username)).setText(profile.getString("email"));
        // &width=200 is appended directly, so the photo value must already contain a query; for
        // example, a value ending in ?id=7 becomes ?id=7&width=200.
        String url = profile.getString("photo") + "&width=200";
        ImageView photo = (ImageView) findViewById(R.id.profile_image);
        // ImageManager compares this tag before drawing, so a late load for some other URL is not
        // shown here.
        photo.setTag(url);
        // Passing true makes the photo crop to fill the view. Each new ImageManager starts with an
        // empty memory cache, so only the disk copy can spare a download.
        new ImageManager(this).displayImage(url, this, photo, true);
    }

    private class GetProfile extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return JsonHandler.getJson("http://portal.example/v3.1/fservices/data/get?cmd=profile&token=" + params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject resp) {
            try {
                if (resp.getInt("err_code") != 0) throw new Exception(resp.getString("err_msg"));
                // The whole response is cached, so show later reads the same fields from the
                // stored copy.
                prefs.edit().putString("profile_data", resp.toString()).commit();
                show(resp);
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
