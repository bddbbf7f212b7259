/*
 * Fetches the portal's detail record for the id extra on a background task and loads its html into
 * the inherited WebView. The top extra is shown as the subtitle.
 */
package com.welvoza.iiyh.banyuwangi;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.welvoza.iiyh.core.JsonHandler;

import org.json.JSONObject;

/** Shows the html of a portal item (extras title, id, and top as the subtitle). */
public class HTMLDetailScreen extends DetailWeb {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("top"));
        // super.onCreate has already created web, which onPostExecute writes into later.
        new GetDetail().execute("http://portal.example/v3.1/services/content/detail?id=" + getIntent().getStringExtra("id"));
    }

    private class GetDetail extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return JsonHandler.getJson(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject resp) {
            try {
                // Code 0 means success. Any other code shows the portal's responseMessage; for
                // example, the detail test expects the portal's message for the unknown id zz.
                if (resp.getInt("responseCode") == 0) {
                    // With a null base URL, relative links in the html resolve against
                    // about:blank.
                    web.loadDataWithBaseURL(null, resp.getString("html"), "text/html", "UTF-8", null);
                } else {
                    Toast.makeText(getBaseContext(), resp.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Reached when resp is null (no connection or unparsable body) or lacks the
                // expected fields.
                Toast.makeText(getBaseContext(), "The item could not be loaded", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
