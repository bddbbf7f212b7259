/*
 * Builds a plain ListView of the channel's items from the portal's list service. The request
 * carries the current channel id, with whatever filter() returns appended to it. Results fill two
 * parallel structures in the same order: items, which the tap handler reads, and adapter, which
 * holds the visible text. Because of that order, a row position indexes both. Subclasses change
 * the query through filter() and the row text through row().
 */
package com.welvoza.iiyh.banyuwangi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.welvoza.iiyh.core.JsonHandler;
import com.welvoza.iiyh.items.ContentItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The channel's items around the last location fix, nearest first; a tap opens the item. */
public class NearMeScreen extends AppCompatActivity {
    /**
     * Protected so a subclass can place it in its own layout, as ArView does after replacing the
     * content view.
     */
    protected ListView list;
    /**
     * Index i here always matches row i of adapter, because onPostExecute appends to both
     * together.
     */
    final ArrayList<ContentItem> items = new ArrayList<>();
    ArrayAdapter<String> adapter;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("IIYH", 0);
        list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tapped row opens POIDetailScreen, whatever the item's type.
                Intent SubIntent = new Intent(NearMeScreen.this, POIDetailScreen.class);
                SubIntent.putExtra("title", items.get(position).getTitle());
                SubIntent.putExtra("id", items.get(position).getId());
                startActivity(SubIntent);
            }
        });
        setContentView(list);
        // filter() is called once, at creation, so a fix that arrives later does not reload the
        // list.
        String filter = filter();
        if (filter == null) {
            Toast.makeText(getBaseContext(), "No location fix yet", Toast.LENGTH_SHORT).show();
        } else {
            // A channel id saved in settings takes priority over the built-in channel_id string.
            // The filter already begins with &.
            new GetList().execute("http://portal.example/v3.1/services/content/list?ch="
                    + prefs.getString("channel_id", getString(R.string.channel_id)) + filter);
        }
    }

    /** What the list asks the portal for: the last fix, or null when there is none. */
    protected String filter() {
        // Coordinates stored by the location service are used first. Only when no lat is stored
        // does the code ask the GPS provider for its last fix.
        String lat = prefs.getString("lat", ""), lng = prefs.getString("lng", "");
        if (lat.length() == 0) {
            try {
                // getLastKnownLocation returns null when the provider has no fix, and it throws
                // SecurityException without location permission. Both cases end in the catch and
                // yield null.
                Location last = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
                lat = "" + last.getLatitude();
                lng = "" + last.getLongitude();
            } catch (Exception e) {
                return null;
            }
        }
        // Example: lat -8.2 and lng 114.3 give &lat=-8.2&lng=114.3.
        return "&lat=" + lat + "&lng=" + lng;
    }

    protected String row(ContentItem item) {
        // Example: title Pantai and distance 2.36 give "Pantai (2.4 km)"; %.1f rounds to one
        // decimal in the default locale's format.
        return String.format("%s (%.1f km)", item.getTitle(), item.getDistance());
    }

    private class GetList extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return JsonHandler.getJson(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject resp) {
            try {
                // A non-zero code becomes an exception, so its message reaches the same toast as a
                // parse failure. A null resp also lands in the catch.
                if (resp.getInt("responseCode") != 0) throw new Exception(resp.getString("responseMessage"));
                JSONArray objr = resp.getJSONArray("list");
                for (int x = 0; x < objr.length(); x++) {
                    JSONObject ob = objr.getJSONObject(x);
                    ContentItem item = new ContentItem();
                    item.setId(ob.getString("id"));
                    item.setTitle(ob.getString("title"));
                    // If a row lacks one of these fields, the loop stops there and keeps the rows
                    // already added.
                    item.setDistance(ob.getDouble("distance"));
                    items.add(item);
                    adapter.add(row(item));
                }
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
