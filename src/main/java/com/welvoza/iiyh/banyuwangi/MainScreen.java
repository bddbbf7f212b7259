/*
 * Runs the app's main feed screen. It loads a paged content list as JSON from the portal service,
 * shows it in a RecyclerView with separate rows for ads and other items, and opens a detail screen
 * chosen by the item's type when a row is tapped. GetContentList replaces the feed from the first
 * request, and GetContentListMore, fired by the scroll listener near the bottom, appends the next
 * page into the same IIYHContent. Both report back through the shared contents, pageContent and
 * errorMessage fields and the returnRes or dismissProgressError runnables. Around the feed sit
 * banner and interstitial ads, a four-button floating menu, a profile drawer, search handling and
 * runtime permission requests.
 */
package com.welvoza.iiyh.banyuwangi;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.welvoza.iiyh.arview.ArView;
import com.welvoza.iiyh.core.ImageManager;
import com.welvoza.iiyh.core.JsonHandler;
import com.welvoza.iiyh.items.ContentItem;
import com.welvoza.iiyh.items.IIYHContent;
import com.welvoza.iiyh.service.BackgroundLocationService;
import com.welvoza.iiyh.vuforia.ARScreen;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the drawer's item listener too, so every navigation menu click arrives in
 * onNavigationItemSelected.
 */
public class MainScreen extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    SharedPreferences prefs;
    /**
     * Paging state and items of the feed. It is null until getContent runs, replaced by each full
     * load, and extended in place by each further page.
     */
    IIYHContent pageContent;
    /**
     * Written by a loader task just before it posts dismissProgressError, which shows it as a
     * toast.
     */
    String errorMessage="";
    /**
     * Items the adapter shows. It is reassigned to pageContent.getContents() after each successful
     * load, and clickAction indexes it by adapter position, so it must hold the same items the
     * adapter displays.
     */
    ArrayList<ContentItem> contents=new ArrayList<>();
    private RecyclerAdapter adapter;
    /**
     * Cleared by GetContentListMore once the page reached is the last one, which stops further
     * scroll-triggered loads.
     */
    private boolean loadmoreenable = true;
    /**
     * Set before GetContentListMore starts and cleared in its onPostExecute, so only one
     * further-page request runs at a time.
     */
    private boolean loadingMore = false;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Cached screen width in pixels. It stays 0 until getDisplayWidth first measures it.
     */
    private int displayWidth = 0;
    /**
     * Used here only to fetch the drawer profile photo; the adapter builds its own ImageManager.
     */
    ImageManager imanager;
    private InterstitialAd interstitial;
    private TextView fulname, usname;
    private CircleImageView profile;
    // true when the camera permission was requested for ARScreen, false for ArView
    private boolean fromUnity;
    // "&q=..." while this screen shows the results of a search
    private String query="";

    /**
     * Request codes let onRequestPermissionsResult tell which permission prompt is answering.
     */
    private static final int REQUEST_CODE_LOCATION = 1;
    private static final int REQUEST_CODE_STORAGE = 2;
    private static final int REQUEST_CODE_CAMERA = 3;
    private static final int REQUEST_CODE_PHONE = 4;
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The banner and the interstitial share one AdRequest. The interstitial's listener is
        // attached at the end of onCreate and shows it as soon as it loads.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        interstitial.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Private preferences file holding the login token, the cached profile JSON and the
        // selected channel id.
        prefs=getSharedPreferences("IIYH",0);
        imanager=new ImageManager(this);

        // Pixel sizes for the floating menu come from dimension resources, so they follow the
        // screen density.
        final int iiyhButtonSize = getResources().getDimensionPixelSize(R.dimen.iiyh_button_size);
        final int iiyhButtonMargin = getResources().getDimensionPixelOffset(R.dimen.action_button_margin);
        final int iiyhMenuRadius = getResources().getDimensionPixelSize(R.dimen.iiyh_menu_radius);
        final int iiyhSubActionButtonSize = getResources().getDimensionPixelSize(R.dimen.iiyh_sub_action_button_size);
        final int iiyhSubActionButtonContentMargin = getResources().getDimensionPixelSize(R.dimen.iiyh_sub_action_button_content_margin);

        FloatingActionButton.LayoutParams  startParams = new FloatingActionButton.LayoutParams(iiyhButtonSize, iiyhButtonSize);
        startParams.setMargins(iiyhButtonMargin, iiyhButtonMargin, iiyhButtonMargin, iiyhButtonMargin);
        FloatingActionButton iiyhButton = new FloatingActionButton.Builder(this)
                .setBackgroundDrawable(R.drawable.button_action_iiyh_selector)
                .setPosition(FloatingActionButton.POSITION_BOTTOM_RIGHT)
                .setLayoutParams(startParams)
                .build();
        SubActionButton.Builder subBuilder = new SubActionButton.Builder(this);
        // getDrawable(int, Theme) exists only from API 21, so older devices fall back to the
        // one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            subBuilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_action_grey_selector, getTheme()));
        }else{
            subBuilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_action_grey_selector));
        }
        FrameLayout.LayoutParams subContentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        subContentParams.setMargins(iiyhSubActionButtonContentMargin,iiyhSubActionButtonContentMargin,iiyhSubActionButtonContentMargin,iiyhSubActionButtonContentMargin);
        subBuilder.setLayoutParams(subContentParams);
        FrameLayout.LayoutParams subParams = new FrameLayout.LayoutParams(iiyhSubActionButtonSize, iiyhSubActionButtonSize);
        // This call replaces the params set just above, so each sub button is sized
        // iiyhSubActionButtonSize square. subContentParams, with its margins, is still used below
        // to lay out the icon inside each button.
        subBuilder.setLayoutParams(subParams);
        ImageView icon1 = new ImageView(this);
        ImageView icon2 = new ImageView(this);
        ImageView icon3 = new ImageView(this);
        ImageView icon4 = new ImageView(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            icon1.setImageDrawable(getResources().getDrawable(R.drawable.ar_icon, getTheme()));
            icon2.setImageDrawable(getResources().getDrawable(R.drawable.ar_view, getTheme()));
            icon3.setImageDrawable(getResources().getDrawable(R.drawable.icon_nearme, getTheme()));
            icon4.setImageDrawable(getResources().getDrawable(R.drawable.directory_icon, getTheme()));
        }else{
            icon1.setImageDrawable(getResources().getDrawable(R.drawable.ar_icon));
            icon2.setImageDrawable(getResources().getDrawable(R.drawable.ar_view));
            icon3.setImageDrawable(getResources().getDrawable(R.drawable.icon_nearme));
            icon4.setImageDrawable(getResources().getDrawable(R.drawable.directory_icon));
        }

        // The builder is reused, so every button shares the background and size set above and
        // differs only in its icon.
        SubActionButton button1 = subBuilder.setContentView(icon1,subContentParams).build();
        SubActionButton button2 = subBuilder.setContentView(icon2,subContentParams).build();
        SubActionButton button3 = subBuilder.setContentView(icon3,subContentParams).build();
        SubActionButton button4 = subBuilder.setContentView(icon4,subContentParams).build();
        // Spreads the four sub buttons on an arc of radius iiyhMenuRadius around the main button,
        // from a start angle of 170 degrees to an end angle of 280, in the order they are added.
        final FloatingActionMenu rightButtonMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(button1)
                .addSubActionView(button2)
                .addSubActionView(button3)
                .addSubActionView(button4)
                .setRadius(iiyhMenuRadius)
                .setStartAngle(170)
                .setEndAngle(280)
                .attachTo(iiyhButton)
                .build();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Each time the drawer opens for a logged-in user, the header is filled from the cached
        // profile_data JSON, or GetProfile fetches it when nothing is cached. Without a stored
        // token nothing changes.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){
            @Override
            public void onDrawerOpened(View drawerView) {

                if (prefs.getString("token","").trim().length()>0){
                    if (prefs.getString("profile_data","").trim().length()>0){
                        // A malformed cache or a missing key is ignored and leaves the header as
                        // it was.
                        try {
                            JSONObject resp = new JSONObject(prefs.getString("profile_data",""));
                            if(fulname!=null && usname!=null){
                                fulname.setText(resp.getString("fullname"));
                                usname.setText(resp.getString("email"));
                            }
                            if (profile!=null){
                                // The photo is requested again on every opening of the drawer.
                                new GetProfileImage().execute(resp.getString("photo"));
                            }
                        } catch (Exception e) {
                        }
                    }else{
                        new GetProfile().execute(prefs.getString("token",""));
                    }
                }
            }
        };
        // The toggle receives the drawer events and drives the toolbar's drawer icon; syncState
        // matches that icon to the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // The header view may be absent. In that case fulname, usname and profile stay null, and
        // the drawer callbacks skip updating them.
        View headerLayout = navigationView.getHeaderView(0);
        if(headerLayout!=null){
            fulname = (TextView) headerLayout.findViewById(R.id.fullname);
            usname = (TextView) headerLayout.findViewById(R.id.username);
            // Cleared so the header shows nothing until onDrawerOpened fills it.
            fulname.setText("");
            usname.setText("");
            profile = (CircleImageView) headerLayout.findViewById(R.id.profile_image);
            // Tapping the photo closes the drawer first. It then opens the profile screen when a
            // token is stored, or the login screen when none is.
            profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DrawerLayout dr = (DrawerLayout) findViewById(R.id.drawer_layout);
                    dr.closeDrawer(GravityCompat.START);
                    if (prefs.getString("token", "").trim().length() > 0) {
                        Intent AppIntent = new Intent(MainScreen.this, ProfileScreen.class);
                        startActivity(AppIntent);
                    } else {
                        Intent AppIntent = new Intent(MainScreen.this, ArmaxLoginScreen.class);
                        startActivity(AppIntent);
                    }
                }
            });

        }
        // Both camera shortcuts record in fromUnity which screen was wanted before asking for
        // permission. The answer arrives later in onRequestPermissionsResult, and only the request
        // code comes back with it.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightButtonMenu.close(true);

                // With permission already granted, the screen opens at once and no prompt is
                // shown.
                if (ActivityCompat.checkSelfPermission(MainScreen.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    fromUnity=true;
                    ActivityCompat.requestPermissions(MainScreen.this,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE_CAMERA);

                } else {
                    Intent AppIntent = new Intent(MainScreen.this, ARScreen.class);
                    startActivity(AppIntent);
                }
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightButtonMenu.close(true);
                if (ActivityCompat.checkSelfPermission(MainScreen.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    fromUnity=false;
                    ActivityCompat.requestPermissions(MainScreen.this,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE_CAMERA);

                } else{
                    Intent AppIntent=new Intent(MainScreen.this,ArView.class);
                    startActivity(AppIntent);
                }
            }
        });
        // The near-me and directory shortcuts need no permission and open directly.
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightButtonMenu.close(true);
                Intent AppIntent=new Intent(MainScreen.this,NearMeScreen.class);
                startActivity(AppIntent);

            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightButtonMenu.close(true);
                Intent AppIntent=new Intent(MainScreen.this,MainDirectoryScreen.class);
                startActivity(AppIntent);
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh reruns the first request, which replaces the whole list rather than
        // appending to it.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getRefreshContent();
                    }
                }
        );
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // ItemClickSupport supplies the adapter position, and clickAction uses it to index
        // contents.
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        clickAction(position);

                    }
                }
        );
        // When the screen is launched by the search widget, the query is URL-encoded and kept as
        // an extra parameter, so the first load and every further page are filtered by it. For
        // example, the query a b becomes &q=a%20b.
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            query = "&q=" + Uri.encode(getIntent().getStringExtra(SearchManager.QUERY));
        }
        // The feed starts loading before any permission is requested, so it does not wait for the
        // dialogs.
        getContent();

        // Runtime permissions exist from API 23. Below that they are granted at install, so the
        // location service is started straight away.
        if(Build.VERSION.SDK_INT>=23){
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE_LOCATION);
            }else{
                // isServiceRunning prevents a second start request when the service is already up.
                if(!isServiceRunning()){
                    // The component is built from this package's name, so the explicit intent
                    // targets this app's own service.
                    ComponentName comp = new ComponentName(getPackageName(), BackgroundLocationService.class.getName());
                    startService(new Intent().setComponent(comp));
                }
            }
            // Storage is requested separately from location. onRequestPermissionsResult has no
            // branch for its answer.
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_STORAGE);
            }
        }else{
            if(!isServiceRunning()){
                ComponentName comp = new ComponentName(getPackageName(), BackgroundLocationService.class.getName());
                startService(new Intent().setComponent(comp));
            }
        }

        // Shows the interstitial the moment it finishes loading.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });

    }

    /**
     * Does nothing when the interstitial has not loaded yet.
     */
    public void displayInterstitial() {
      if (interstitial.isLoaded()) {
        interstitial.show();
      }
    }
    /**
     * Returns true only when Play services report SUCCESS. For a user-resolvable problem it also
     * shows the library's error dialog with request code 9000, and it still returns false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                return false;
            }
            return false;
        }
        return true;
    }
    /**
     * Scans the running services for one whose class name matches BackgroundLocationService.
     * Integer.MAX_VALUE asks for the whole list rather than a capped number.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (BackgroundLocationService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Each branch acts only when exactly one result came back and it is a grant. A denial, or a
     * cancelled dialog that yields an empty array, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if(requestCode==REQUEST_CODE_CAMERA){
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // fromUnity was set by the button that asked, so the same screen opens that would
                // have opened had permission already been granted.
                if(fromUnity){
                    Intent AppIntent = new Intent(this, ARScreen.class);
                    startActivity(AppIntent);
                }else{
                    Intent AppIntent = new Intent(this, ArView.class);
                    startActivity(AppIntent);
                }
            }
        }else if(requestCode==REQUEST_CODE_LOCATION){
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(!isServiceRunning()){
                    ComponentName comp = new ComponentName(getPackageName(), BackgroundLocationService.class.getName());
                    startService(new Intent().setComponent(comp));
                }
            }
        }else if(requestCode==REQUEST_CODE_PHONE){
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // call checks CALL_PHONE again before it starts the call.
                call("+620000000000");
            }
        }
    }
    /**
     * Chooses the detail screen from the item's type, compared case-insensitively. Types other
     * than the five handled here do nothing on tap.
     */
    private void clickAction(int position){
        ContentItem contn = contents.get(position);
        if(contn.getType().equalsIgnoreCase("ads")) {
            // A target URL counts as present only when it is non-null, not blank, and not the
            // literal text null, which is what getString yields for a JSON null.
            if (contn.getTargetUrl()!=null && contn.getTargetUrl().trim().length() > 0 && !contn.getTargetUrl().equalsIgnoreCase("null")) {
                // Opening can fail, for example when no app handles the URL. The exception message
                // is then shown as a toast instead of leaving the screen.
                try {
                    openAction(contn.getTargetUrl());
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();

                }
            } else {
                // Without a URL, the ad's content is shown by id in HTMLDetailScreen, with ADS
                // passed as the top extra.
                Intent SubIntent = new Intent(this, HTMLDetailScreen.class);
                Bundle b = new Bundle();
                b.putString("title", contn.getTitle());
                b.putString("id", contn.getId());
                b.putString("top", "ADS");
                SubIntent.putExtras(b);
                startActivity(SubIntent);
            }

        }else if(contn.getType().equalsIgnoreCase("html")){
            // HTML items with a URL open it in DetailWeb. Otherwise their content is loaded by id
            // in HTMLDetailScreen with HTML as top.
            if(contn.getTargetUrl()!=null && contn.getTargetUrl().trim().length()>0 && !contn.getTargetUrl().equalsIgnoreCase("null")){
                Intent SubIntent=new Intent(this, DetailWeb.class);
                Bundle b = new Bundle();
                b.putString("URL", contn.getTargetUrl());
                b.putString("title",contn.getTitle());
                SubIntent.putExtras(b);
                startActivity(SubIntent);
            }else {
                Intent SubIntent = new Intent(this, HTMLDetailScreen.class);
                Bundle b = new Bundle();
                b.putString("title", contn.getTitle());
                b.putString("id", contn.getId());
                b.putString("top", "HTML");
                SubIntent.putExtras(b);
                startActivity(SubIntent);
            }
        }else if(contn.getType().equalsIgnoreCase("MARKER_INFO")){

            // Marker items pass only title and id, with no top extra, unlike the other id-based
            // screens.
            Intent SubIntent=new Intent(this, MarkerDetailScreen.class);
            Bundle b = new Bundle();
            b.putString("title",contn.getTitle());
            b.putString("id",contn.getId());
            SubIntent.putExtras(b);
            startActivity(SubIntent);

        }else if(contn.getType().equalsIgnoreCase("news")){

            // News items always go to HTMLDetailScreen by id, whatever their targetUrl holds.
            Intent SubIntent=new Intent(this, HTMLDetailScreen.class);
            Bundle b = new Bundle();
            b.putString("title",contn.getTitle());
            b.putString("id",contn.getId());
            b.putString("top","NEWS");
            SubIntent.putExtras(b);
            startActivity(SubIntent);

        }else if(contn.getType().equalsIgnoreCase("POI")){
            // POI items open POIDetailScreen with Details as the top extra.
            Intent SubIntent=new Intent(this, POIDetailScreen.class);
            Bundle b = new Bundle();
            b.putString("title",contn.getTitle());
            b.putString("id",contn.getId());
            b.putString("top","Details");
            SubIntent.putExtras(b);
            startActivity(SubIntent);

        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Starts the first load. It shows the refresh spinner, creates the paging state on first use,
     * attaches the infinite-scroll listener and runs GetContentList.
     */
    private void getContent(){
        // Posted to the view's queue so it runs once the layout is attached. The spinner is shown
        // only while the list is still empty.
        mSwipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if(contents.size()==0){
                            mSwipeRefreshLayout.setRefreshing(true);

                        }
                    }
                }
        );
        // Created only the first time, so later calls keep the current paging state.
        if(pageContent==null) {
            pageContent = new IIYHContent();
            contents=new ArrayList<>();
        }
        if(mRecyclerView!=null){
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls are checked; dy is positive when the list content
                    // moves up.
                    if (dy > 0) {
                        int visibleItemCount = mLayoutManager.getChildCount();
                        int totalItemCount = mLayoutManager.getItemCount();
                        int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                        // The bottom is reached when the first visible position plus the visible
                        // child count covers every item. For example, first visible 15 with 5
                        // children and 20 items gives 15 + 5 >= 20.
                        boolean reachedBottom = pastVisiblesItems + visibleItemCount >= totalItemCount;
                        if(reachedBottom){
                            // An empty list never triggers a further page, so a failed first load
                            // can only be retried by pull-to-refresh.
                            if(contents!=null && contents.size()>0){
                                // loadingMore blocks duplicate requests while one is in flight,
                                // and loadmoreenable stops them after the last page.
                                if(!loadingMore && loadmoreenable) {
                                    loadingMore = true;
                                    // Asks for the page after the one last stored in pageContent,
                                    // with the same channel and search query as the first load.
                                    // For example, after page 1 it sends p=2.
                                    new GetContentListMore().execute(new String[]{"http://portal.example/v3.1/services/content/list?ch=" + prefs.getString("channel_id", getString(R.string.channel_id))+query+"&p="+(pageContent.getPage()+1)});
                                }
                            }
                        }
                    }
                }
            });
        }
        // The channel comes from the saved channel_id, falling back to the channel_id string
        // resource. This first request carries no p parameter.
        new GetContentList().execute(new String[]{"http://portal.example/v3.1/services/content/list?ch=" + prefs.getString("channel_id", getString(R.string.channel_id))+query});
    }


    /**
     * Reruns the first request with the current channel and query. Unlike getContent it adds no
     * scroll listener and leaves the spinner to SwipeRefreshLayout, which turned it on for the
     * pull.
     */
    private void getRefreshContent(){
        System.out.println("Channel id:"+prefs.getString("channel_id",getString(R.string.channel_id)));
        new GetContentList().execute(new String[]{"http://portal.example/v3.1/services/content/list?ch=" + prefs.getString("channel_id", getString(R.string.channel_id))+query});
    }

    /**
     * Runs after any failed load. It stops the spinner and shows errorMessage, which the failing
     * task set just before posting this runnable.
     */
    private Runnable dismissProgressError = new Runnable() {
        @Override
        public void run() {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Binds the loaded items. A new adapter is created when none is set or when contents now
     * refers to a different list than the adapter's; otherwise the same list changed in place and
     * a notify is enough.
     */
    private Runnable returnRes = new Runnable() {
        @Override
        public void run() {
            mSwipeRefreshLayout.setRefreshing(false);
            // The getAdapter check comes first, so adapter is not dereferenced before it has been
            // created.
            if(mRecyclerView.getAdapter()==null || adapter.contentItemList!=contents){
                adapter = new RecyclerAdapter(MainScreen.this, contents);
                mRecyclerView.setAdapter(adapter);

            }else {
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Fetches the list off the main thread and rebuilds the feed from the response. Any exception
     * during the fetch becomes a null result, which is reported as no connection.
     */
    private class GetContentList extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject respon=null;
            try{
                respon = JsonHandler.getJson(params[0]);
            }catch (Exception e){

            }
            return respon;
        }
        @Override
        protected void onPostExecute(JSONObject resp) {
            if(resp!=null){
                try {
                    // Fresh state is created for every response, so a refresh discards earlier
                    // pages instead of appending to them.
                    pageContent = new IIYHContent();
                    contents=new ArrayList<>();
                    pageContent.setResponseCode(resp.getInt("responseCode"));
                    pageContent.setResponseMessage(resp.getString("responseMessage"));

                    // A responseCode of 0 means success. Any other code shows responseMessage as
                    // the error and leaves the adapter as it was.
                    if (pageContent.getResponseCode() == 0) {
                        pageContent.setTotalPage(resp.getInt("totalPage"));
                        pageContent.setPage(resp.getInt("page"));
                        pageContent.setLimit(resp.getInt("limit"));
                        pageContent.setTotal(resp.getInt("total"));
                        JSONArray objr = resp.getJSONArray("list");
                        // Every field is read with a throwing getter, so one item missing a key
                        // aborts the whole response, and the exception message is shown as the
                        // error.
                        for(int x=0;x<objr.length();x++){
                            JSONObject ob = objr.getJSONObject(x);
                            ContentItem item = new ContentItem();
                            item.setId(ob.getString("id"));
                            item.setType(ob.getString("type"));
                            item.setTitle(ob.getString("title"));
                            item.setShortDesc(ob.getString("shortDesc"));
                            item.setIconUrl(ob.getString("iconUrl"));
                            item.setImageUrl(ob.getString("imageUrl"));
                            item.setDistance(ob.getDouble("distance"));
                            item.setSponsored(ob.getBoolean("sponsored"));
                            item.setTargetUrl(ob.getString("targetUrl"));
                            pageContent.addContent(item);
                        }
                        contents = pageContent.getContents();
                        // onPostExecute already runs on the UI thread, so runOnUiThread executes
                        // the runnable immediately.
                        runOnUiThread(returnRes);
                    } else {
                        errorMessage=pageContent.getResponseMessage();
                        runOnUiThread(dismissProgressError);
                    }
                }catch (Exception e){
                    errorMessage=e.getMessage();
                    runOnUiThread(dismissProgressError);
                }
            }else{
                errorMessage=getString(R.string.no_connection);
                runOnUiThread(dismissProgressError);
            }
        }
    }
    /**
     * Sends the same request with a page number and parses the response the same way as
     * GetContentList. It appends to the existing pageContent instead of replacing it, and it
     * updates loadmoreenable from the page numbers.
     */
    private class GetContentListMore extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject respon=null;
            try{
                respon = JsonHandler.getJson(params[0]);
            }catch (Exception e){

            }
            return respon;
        }
        @Override
        protected void onPostExecute(JSONObject resp) {
            // Cleared before any parsing, so success and every failure path let the scroll
            // listener try again.
            loadingMore = false;
            try {
                if(resp!=null) {
                    // Writes into the existing pageContent, so addContent below extends the list
                    // already shown, and returnRes can simply notify the adapter when the list
                    // object is unchanged.
                    pageContent.setResponseCode(resp.getInt("responseCode"));
                    pageContent.setResponseMessage(resp.getString("responseMessage"));

                    if (pageContent.getResponseCode() == 0) {
                        pageContent.setTotalPage(resp.getInt("totalPage"));
                        pageContent.setPage(resp.getInt("page"));
                        pageContent.setLimit(resp.getInt("limit"));
                        pageContent.setTotal(resp.getInt("total"));
                        JSONArray objr = resp.getJSONArray("list");
                        for (int x = 0; x < objr.length(); x++) {
                            JSONObject ob = objr.getJSONObject(x);
                            ContentItem item = new ContentItem();
                            item.setId(ob.getString("id"));
                            item.setType(ob.getString("type"));
                            item.setTitle(ob.getString("title"));
                            item.setShortDesc(ob.getString("shortDesc"));
                            item.setIconUrl(ob.getString("iconUrl"));
                            item.setImageUrl(ob.getString("imageUrl"));
                            item.setDistance(ob.getDouble("distance"));
                            item.setSponsored(ob.getBoolean("sponsored"));
                            item.setTargetUrl(ob.getString("targetUrl"));
                            pageContent.addContent(item);
                        }

                        contents = pageContent.getContents();

                        // More pages remain while page is below totalPage. For example, page 3 of
                        // 5 keeps loading enabled and page 5 of 5 turns it off.
                        if(pageContent.getPage()<pageContent.getTotalPage()){
                            loadmoreenable = true;
                        }else{
                            loadmoreenable = false;
                        }
                        runOnUiThread(returnRes);


                    } else {
                        errorMessage=pageContent.getResponseMessage();
                        runOnUiThread(dismissProgressError);
                    }
                }else{
                    errorMessage=getString(R.string.no_connection);
                    runOnUiThread(dismissProgressError);
                }
            }catch (Exception e){
                errorMessage=e.getMessage();
                runOnUiThread(dismissProgressError);
            }
        }
    }
    /**
     * Measures the default display's width once and caches it. The adapter appends it to image
     * URLs as the width parameter.
     */
    private int getDisplayWidth(){
        if(displayWidth>0){
            return displayWidth;
        }else {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            displayWidth = size.x;
            return displayWidth;
        }
    }
    /**
     * Back first closes an open drawer; only when the drawer is shut does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Connects the action-bar SearchView to the searchable configuration for this component, so a
     * submitted query arrives as an ACTION_SEARCH intent that onCreate turns into the query field.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_screen, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView= (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search item is consumed here because its SearchView handles the interaction itself.
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the screen for the chosen drawer entry, with web entries shown in DetailWeb by URL and
     * title. It then always closes the drawer and reports the click as handled, including for ids
     * not listed.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_settings) {
            Intent AppIntent=new Intent(this, SettingScreen.class);
            startActivity(AppIntent);
        } else if (id == R.id.nav_how) {
            Intent AppIntent=new Intent(this, HowToScreen.class);
            startActivity(AppIntent);
        } else if (id == R.id.nav_about) {
            Intent SubIntent=new Intent(this, DetailWeb.class);
            Bundle b = new Bundle();
            b.putString("URL", "http://maker.example/");
            b.putString("title","About Example Studio");
            SubIntent.putExtras(b);
            startActivity(SubIntent);
        }else if (id == R.id.nav_prov) {
            Intent SubIntent=new Intent(this, DetailWeb.class);
            Bundle b = new Bundle();
            b.putString("URL", "https://www.banyuwangikab.go.id/");
            b.putString("title","Website Resmi Pemkab Banyuwangi");
            SubIntent.putExtras(b);
            startActivity(SubIntent);

        }
        else if (id == R.id.nav_wonderful) {
            Intent SubIntent=new Intent(this, DetailWeb.class);
            Bundle b = new Bundle();
            b.putString("URL", "http://www.indonesia.travel/gb/en/destinations/java/banyuwangi");
            b.putString("title","Wonderful Banyuwangi");
            SubIntent.putExtras(b);
            startActivity(SubIntent);

        }else if (id == R.id.nav_store) {
            Intent SubIntent=new Intent(this, DetailWeb.class);
            Bundle b = new Bundle();
            b.putString("URL", "http://store.example/catalog/banyuwangi/83332/");
            b.putString("title","Banyuwangi Store");
            SubIntent.putExtras(b);
            startActivity(SubIntent);
        } else if (id == R.id.nav_member) {
            // The member entry routes like the header photo: the profile screen with a stored
            // token, the login screen without one.
            if (prefs.getString("token", "").trim().length() > 0) {
                Intent AppIntent = new Intent(this, ProfileScreen.class);
                startActivity(AppIntent);
            } else {
                Intent AppIntent = new Intent(this, ArmaxLoginScreen.class);
                startActivity(AppIntent);
            }
        }
        else if (id == R.id.nav_dashboard) {
            Intent SubIntent=new Intent(this, DetailWeb.class);
            Bundle b = new Bundle();
            b.putString("URL", "http://portal.example/v3.1/");
            b.putString("title","AR Dashboard");
            SubIntent.putExtras(b);
            startActivity(SubIntent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it. When none does, startActivity
     * throws, and clickAction turns that into a toast.
     */
    private void openAction(String action) throws Exception{
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri u = Uri.parse(action);
        i.setData(u);
        startActivity(i);
    }
    /**
     * Builds a tel: URI and starts a direct call only when CALL_PHONE is granted; otherwise it
     * does nothing. A missing dialer app raises ActivityNotFoundException, which is shown in an
     * alert.
     */
    private void call(String number){
        number = "tel:" + number;
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse(number));
            if( ActivityCompat.checkSelfPermission( this, Manifest.permission.CALL_PHONE ) == PackageManager.PERMISSION_GRANTED )
            {
                startActivity(callIntent);
            }
        } catch (android.content.ActivityNotFoundException activityException) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage(activityException.getMessage());
            builder.setNeutralButton("Close", null);
            builder.show();
        }
    }
    /**
     * Adapter over the list given at construction. returnRes compares that list by identity with
     * contents to decide whether this adapter can be reused.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View type ids: ads rows get their own layout and holder, and everything else uses the
         * normal row.
         */
        public final byte NORMAL=1;
        public final byte ADS=2;

        private List<ContentItem> contentItemList;
        private Activity mContext;
        private ImageManager imageManager;
        public RecyclerAdapter(Activity context, List<ContentItem> feedItemList) {

            this.contentItemList = feedItemList;
            mContext=context;
            // Keeps its own ImageManager, built with a second argument of false, separate from the
            // activity's imanager.
            imageManager = new ImageManager(mContext,false);
        }
        @Override
        public int getItemViewType(int position){
            ContentItem cItem = contentItemList.get(position);
            // Matches clickAction's check: only ads differ, and every other type, known or not,
            // uses the normal row.
            if(cItem.getType().equalsIgnoreCase("ads")){
                return ADS;

            }else {
                return NORMAL;
            }

        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Would stay null only for a view type other than NORMAL or ADS, and getItemViewType
            // returns only those two.
            RecyclerView.ViewHolder viewHolder=null;
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            switch (viewType) {
                case NORMAL:
                    View v1 = inflater.inflate(R.layout.mainlist, viewGroup, false);
                    viewHolder = new MainListRowHolder(v1);
                    break;
                case ADS:
                    View v2 = inflater.inflate(R.layout.mainlist_ads, viewGroup, false);
                    viewHolder = new AdsListRowHolder(v2);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ContentItem cItem = contentItemList.get(position);
            switch (holder.getItemViewType()) {
                case NORMAL:

                    String ureln = cItem.getImageUrl();
                    // The display width is appended only to URLs longer than five characters, so
                    // blank values and the text null pass through unchanged. A URL ending ?id=7 on
                    // a 1080-pixel screen becomes ?id=7&width=1080; the & form relies on the URL
                    // already having a query string.
                    if(ureln.trim().length()>5){
                        ureln=ureln+"&width="+getDisplayWidth();
                    }
                    MainListRowHolder vholderm = (MainListRowHolder) holder;
                    vholderm.thumbnail.setTag(ureln);
                    imageManager.displayImage(ureln, mContext, vholderm.thumbnail,true);
                    // Titles and descriptions go through Html.fromHtml, so tags and entities from
                    // the feed appear as formatted text.
                    vholderm.title.setText(Html.fromHtml(cItem.getTitle()));
                    vholderm.desc.setText(Html.fromHtml(cItem.getShortDesc()));

                    break;
                case ADS:
                    String urel = cItem.getIconUrl();
                    // Ads prefer the icon and fall back to the main image when the icon is blank
                    // or the text null. The same length rule then decides whether the width is
                    // appended.
                    if(urel.trim().length()==0 || urel.equalsIgnoreCase("null")){
                        urel = cItem.getImageUrl();
                    }
                    if(urel.trim().length()>5){
                        urel=urel+"&width="+getDisplayWidth();
                    }
                    AdsListRowHolder vholder = (AdsListRowHolder) holder;
                    vholder.adsImage.setTag(urel);
                    // Ads are displayed with false as the last flag, where normal rows pass true.
                    imageManager.displayImage(urel, mContext, vholder.adsImage,false);

                    vholder.title.setText(Html.fromHtml(cItem.getTitle()));
                    vholder.desc.setText(Html.fromHtml(cItem.getShortDesc()));

                    break;

            }

        }

        @Override
        public int getItemCount() {
            // Reports no rows when the list is null.
            return (null != contentItemList ? contentItemList.size() : 0);
        }
    }

    /**
     * Fetches the profile for the stored token. On err_code 0 it caches the whole response as
     * profile_data, so later drawer openings skip the request, then fills the header and starts
     * the photo download. Any failure leaves the header unchanged.
     */
    private class GetProfile extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return JsonHandler.getJson("http://portal.example/v3.1/fservices/data/get?cmd=profile&token=" + params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject resp) {
            try {
                if (resp != null) {
                    if (resp.getInt("err_code") == 0) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("profile_data", resp.toString());
                        // commit writes synchronously, so the cache is stored before the header is
                        // filled.
                        editor.commit();
                        if (fulname != null && usname != null) {
                            fulname.setText(resp.getString("fullname"));
                            usname.setText(resp.getString("email"));
                        }
                        if(profile!=null) {
                            new GetProfileImage().execute(resp.getString("photo"));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Downloads the profile photo off the main thread and shows it in the header, using the
     * no_image drawable when no bitmap comes back.
     */
    private class GetProfileImage extends AsyncTask <String, Void, Bitmap>{

        @Override
        protected Bitmap doInBackground(String... params) {
            // The fixed width of 200 is added with &, which relies on the photo URL already
            // carrying a query string.
            return imanager.getBitmap(params[0] + "&width=200");
        }
        @Override
        protected void onPostExecute(Bitmap bmp) {
            if (bmp != null) {
                profile.setImageBitmap(bmp);
            } else {
                profile.setImageResource(R.drawable.no_image);
            }
        }
    }

}
