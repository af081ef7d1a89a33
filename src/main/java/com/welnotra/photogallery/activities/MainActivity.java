/*
 * Shows the photo gallery's home screen: a collapsing header, a navigation drawer and a list of
 * albums for the section chosen in the stored settings, read through DatabaseAdapter. Album,
 * drawer and menu taps launch other screens through ActivityLauncher with request codes, and a
 * successful return reloads the list and reapplies preferences. The floating button, an empty-list
 * row or the auto-update setting start an update: a Volley GET whose JSON response is handed to
 * ContentSyncTask, which reports back through the MessageCallback methods while a spinning dialog
 * is shown. The flags updating and updateCancelled are shared by the dialog, the callbacks and
 * onDestroy, and decide whether a running task gets cancelled and whether results are still shown.
 */
package com.welnotra.photogallery.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.welnotra.photogallery.R;
import com.welnotra.photogallery.adapter.SubAlbumAdapter;
import com.welnotra.photogallery.adapter.NoConnectionAdapter;
import com.welnotra.photogallery.settings.AppConfig;
import com.welnotra.photogallery.components.ActivityLauncher;
import com.welnotra.photogallery.components.ConnectivityHelper;
import com.welnotra.photogallery.components.RequestManager;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.callback.AlbumClickListener;
import com.welnotra.photogallery.callback.FolderClickListener;
import com.welnotra.photogallery.callback.MessageCallback;
import com.welnotra.photogallery.model.SelectedPhoto;
import com.welnotra.photogallery.model.PhotoInfo;
import com.welnotra.photogallery.model.Language;
import com.welnotra.photogallery.model.Category;
import com.welnotra.photogallery.sync.ContentSyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the AlbumClickListener and FolderClickListener for the list adapters and as the
 * MessageCallback passed to ContentSyncTask, so adapter taps and sync progress come back to the
 * methods below.
 */
public class MainActivity extends AppCompatActivity implements AlbumClickListener, FolderClickListener, MessageCallback
{
    private ActionBar actionBar;
    private CoordinatorLayout mainContent;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private RecyclerView recyclerView;
    /**
     * Whether the drawer has already been shown once; loaded from the "main_activity" preferences
     * in onCreate and set true the first time setupNavigationDrawer opens it.
     */
    private boolean drawerLearned;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * True while a sync is taken as running. In this class only showMessage sets it true, while
     * the dialog's cancel listener, onDestroy and showMessageOptions set it false, so a task is
     * cancelled only after it has reported through showMessage.
     */
    private boolean updating;
    /**
     * Set when the user cancels the update dialog and reset at the start of each update; the
     * network callbacks and showMessageOptions check it so late results neither start a task nor
     * write to the dismissed dialog.
     */
    private boolean updateCancelled;
    /**
     * Views of the current update dialog, replaced each time checkForUpdates builds a new one;
     * showMessageOptions writes its final text into updateMessage.
     */
    private ImageView updateIcon;
    private TextView updateMessage;
    private AppCompatDialog updateDialog;
    /**
     * The sync started from the network response, kept so the dialog's cancel listener and
     * onDestroy can cancel it.
     */
    private ContentSyncTask updateTask;
    /**
     * Spins updateIcon until showMessageOptions cancels it.
     */
    private RotateAnimation rotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        // components of the Layout
        {
            mainContent = (CoordinatorLayout) findViewById(R.id.main_content);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            // The list's own size does not depend on its adapter contents, so RecyclerView can
            // skip re-measuring itself when items change.
            recyclerView.setHasFixedSize(true);
        }
        // apply the settings
        {
            // set the title of the layout
            ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar)).setTitle(getTitle());
            // load the image to it
            ImageView imageView = (ImageView) findViewById(R.id.backdrop);
            Glide.with(this)
                    .load(R.drawable.header_one)
                    .centerCrop()
                    .into(imageView);
            // learned navigation drawer
            {
                // Stored as a string; Boolean.valueOf yields true only for "true" in any case, so
                // the default "false" or any other text leaves the drawer to be opened on first
                // run.
                String strLearned = MainActivity.loadSetting(this, "main_navigation_drawer_learned", "false");
                drawerLearned = Boolean.valueOf(strLearned);
            }
        }
        // setup main interaction
        {
            // setup toggle
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
            drawerLayout.setDrawerListener(drawerToggle);
            // Synced here and again in onPostCreate, after any saved drawer state has been
            // restored, so the toggle icon matches whether the drawer is open.
            drawerToggle.syncState();
            // setup the floating button
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The button forces an update check (forceUpdate true), unlike the auto-update
                    // path in applyPreferences, which passes false.
                    checkForUpdates(true, false);
                }
            });
        }
        // check for preferences
        if(!DatabaseAdapter.isInitialized())
        {
            // Must run before loadGalleryList and applyPreferences below, since both read
            // DatabaseAdapter.getSettings().
            DatabaseAdapter.init(this);
        }
        // setup the navigation drawer
        if (navigationView != null)
        {
            // Reads drawerLearned, so it has to follow the preference load above.
            setupNavigationDrawer();
        }
        // now populate the albums in the recycleview
        loadGalleryList();
        // apply the preferences
        applyPreferences(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
        // Runs instead of recreation only for changes the activity handles itself; the adapter and
        // layout manager are rebuilt from the database for the new configuration.
        loadGalleryList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        switch (item.getItemId())
        {
            case R.id.action_search:
                this.openSearch();
                break;
            case R.id.action_share:
                this.shareApp();
                break;
            case R.id.action_review:
                this.rateApp();
                break;
            case R.id.action_social_media:
                this.showSocialMedia();
                break;
            case R.id.action_about:
                this.openAbout();
                break;
            default:
                // Other ids go to the superclass and its result is returned as is; handled ids
                // break out to return true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // These are request codes this class passes to ActivityLauncher.launch: 1107 folder, 1105
        // search, 1106 gallery views, 1103 settings. About uses 0, so returning from it never
        // reloads.
        switch (requestCode)
        {
            case 1102:
            case 1103:
            case 1105:
            case 1106:
            case 1107:
                // Only RESULT_OK triggers a reload; passing false keeps the return from repeating
                // the auto-update check done in onCreate.
                if (resultCode == RESULT_OK)
                {
                    loadGalleryList();
                    applyPreferences(false);
                }
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // check if the updater is running
        if (updating)
        {
            // Stops a sync still in progress so it is not left running after the activity is gone.
            if (updateTask != null && !updateTask.isCancelled())
            {
                updateTask.cancel(true);
            }
            updating = false;
        }
        // delete the dialog
        if (updateDialog != null && updateDialog.isShowing())
        {
            // A dialog still showing when its activity is destroyed would leak the activity's
            // window, so it is dismissed here.
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer; only a back press with the drawer closed leaves the
        // screen.
        if (drawerLayout.isDrawerOpen(navigationView))
        {
            drawerLayout.closeDrawers();
        }
        else
        {
            // Leaving clears the Volley cache, closes the database and resets AppConfig.appReady
            // before the superclass finishes the activity; onCreate re-initialises the database
            // when isInitialized reports false.
            RequestManager.getInstance(this).getRequestQueue().getCache().clear();
            DatabaseAdapter.close();
            AppConfig.appReady = false;
            super.onBackPressed();
        }
    }

    private void setupNavigationDrawer()
    {
        // open the drawer the first time
        if (!drawerLearned)
        {
            // First run only: the drawer is opened once and the flag is saved at once, so later
            // launches skip it.
            drawerLayout.openDrawer(Gravity.START);
            // update in shared preferences
            drawerLearned = true;
            MainActivity.saveSetting(this, "main_navigation_drawer_learned", "true");
        }
        // process the navigation item click
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(final MenuItem item)
            {
                item.setChecked(true);
                // close drawer when item is tapped
                drawerLayout.closeDrawer(Gravity.START);
                // now do some action
                drawerLayout.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        switch (item.getItemId())
                        {
                            case R.id.settings:
                                openSettings();
                                break;
                            case R.id.recent:
                                openRecent();
                                break;
                            case R.id.shuffle:
                                openShuffle();
                                break;
                            case R.id.downloads:
                                openMyGallery();
                                break;
                        }
                    }
                }, 250);
                // Returning true keeps the tapped item shown as selected.
                return true;
            }
        });
    }

    /**
     * loads the album list for the selected section
     */
    private void loadGalleryList()
    {
        // Reads the selected section from the preferences, so DatabaseAdapter must be initialised
        // first.
        int ordinal = DatabaseAdapter.getSettings().getLanguageId();
        // The same stored id picks the Category passed to SubAlbumAdapter and the SelectedPhoto
        // rows that are listed.
        Category category = DatabaseAdapter.getLanguage(ordinal);
        ArrayList<SelectedPhoto> listAlbum = DatabaseAdapter.getCategories(ordinal);
        // With no rows, a single placeholder row from NoConnectionAdapter is shown instead, and
        // its tap comes back to onFolderClick.
        if(listAlbum.isEmpty())
        {
            // set up the list
            ArrayList<Language> languageList = new ArrayList<>();
            // Languages stored means data exists but not for this one, so the row offers another
            // choice; none stored means no sync has happened yet, so it offers a retry.
            // onFolderClick repeats this same test.
            if(DatabaseAdapter.countLanguages() > 0)
            {
                languageList.add(new Language(1, "Contains no data!", "Select different language?", R.drawable.ic_android_blue));
            }
            else
            {
                languageList.add(new Language(1, "Not updated yet!", "Try again?", R.drawable.ic_android_green));
            }
            NoConnectionAdapter adapter = new NoConnectionAdapter(this, this, languageList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
        else
        {
            // Both branches install a fresh vertical LinearLayoutManager, so each reload resets
            // the list's layout and scroll position.
            SubAlbumAdapter subAlbumAdapter = new SubAlbumAdapter(this, this, category, listAlbum);
            LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(subAlbumAdapter);
        }
    }

    @Override
    public void onAlbumClick(View relativeLayout, SelectedPhoto subalbum)
    {
        openFolder(relativeLayout, subalbum);
    }

    @Override
    public void onFolderClick(View relativeLayout, Language language)
    {
        // Mirrors the placeholder text chosen in loadGalleryList: with languages stored the tap
        // opens settings to pick another, otherwise it forces an update check.
        if(DatabaseAdapter.countLanguages() > 0)
        {
            openSettings();
        }
        else
        {
            checkForUpdates(true, false);
        }
    }

    private void openFolder(View transitionView, SelectedPhoto subalbum)
    {
        Intent startIntent = new Intent(this, FolderActivity.class);
        // Passes the album id; returning with RESULT_OK under code 1107 reloads the list.
        startIntent.putExtra("arg_category_id", subalbum.getId());
        ActivityLauncher.launch(this, startIntent, 1107, transitionView);
    }

    private void openSearch()
    {
        Intent startIntent = new Intent(this, SearchActivity.class);
        ActivityLauncher.launch(this, startIntent, 1105, mainContent);
    }

    private void openMyGallery()
    {
        // The three gallery launches all send -1 as the id and use code 1106; they differ in the
        // extra key and the arg_type_gallery text.
        int ordinal = -1;
        Intent startIntent = new Intent(this, GalleryActivity.class);
        startIntent.putExtra("arg_album_id", ordinal);
        startIntent.putExtra("arg_type_gallery", "My Gallery");
        ActivityLauncher.launch(this, startIntent, 1106, mainContent);
    }

    private void openShuffle()
    {
        int ordinal = -1;
        Intent startIntent = new Intent(this, GalleryActivity.class);
        startIntent.putExtra("arg_folder_id", ordinal);
        startIntent.putExtra("arg_type_gallery", "Shuffle");
        ActivityLauncher.launch(this, startIntent, 1106, mainContent);
    }

    private void openRecent()
    {
        int ordinal = -1;
        Intent startIntent = new Intent(this, GalleryActivity.class);
        startIntent.putExtra("arg_folder_id", ordinal);
        startIntent.putExtra("arg_type_gallery", "Recent");
        ActivityLauncher.launch(this, startIntent, 1106, mainContent);
    }

    private void openSettings()
    {
        Intent startIntent = new Intent(this, SettingsActivity.class);
        ActivityLauncher.launch(this, startIntent, 1103, mainContent);
    }

    public void shareApp()
    {
        String strBody = "You can see the Photo Gallery of Example Foundation in an Android App;\n";
        // The share text ends with the store listing URL built from this app's package name.
        strBody += "http://play.google.com/store/apps/details?id=" + getPackageName();
        Intent strIntent = new Intent(Intent.ACTION_SEND);
        strIntent.setType("text/plain");
        strIntent.putExtra(Intent.EXTRA_TEXT, strBody);
        startActivity(Intent.createChooser(strIntent, "Share with"));
    }

    public void rateApp()
    {
        String strURL;
        String strPackage = getPackageName();
        try
        {
            // getPackageInfo throws when the store app is not installed, and the catch then falls
            // back to the web listing URL; otherwise the market: scheme opens the store app.
            getPackageManager().getPackageInfo("com.android.vending", 0);
            strURL = "market://details?id=" + strPackage;
        }
        catch (Exception e1)
        {
            strURL = "http://play.google.com/store/apps/details?id=" + strPackage;
        }
        openUrl(strURL);
    }

    public void showSocialMedia()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with a null parent because the dialog supplies its own container; the lint
        // warning about that is suppressed.
        @SuppressLint("InflateParams") View content = LayoutInflater.from(this).inflate(R.layout.dialog_social_media, null);
        builder.setView(content);
        builder.setCancelable(true);
        // get the items
        View item01 = content.findViewById(R.id.viewClickItem01);
        View item02 = content.findViewById(R.id.viewClickItem02);
        View item03 = content.findViewById(R.id.viewClickItem03);
        View item04 = content.findViewById(R.id.viewClickItem04);
        View item05 = content.findViewById(R.id.viewClickItem05);
        View item06 = content.findViewById(R.id.viewClickItem06);
        View item07 = content.findViewById(R.id.viewClickItem07);
        View item08 = content.findViewById(R.id.viewClickItem08);
        // apply the click box now
        AppCompatDialog soalMediaDialog = builder.create();
        bindUrl(soalMediaDialog, item01, "https://www.youtube.com/examplegallery");
        bindUrl(soalMediaDialog, item02, "https://plus.google.com/+examplegallery");
        bindUrl(soalMediaDialog, item03, "https://www.facebook.com/examplegallery");
        bindUrl(soalMediaDialog, item04, "https://twitter.com/examplegallery");
        bindUrl(soalMediaDialog, item05, "https://www.instagram.com/examplegallery");
        bindUrl(soalMediaDialog, item06, "https://www.pinterest.com/examplegallery");
        bindUrl(soalMediaDialog, item07, "https://www.tumblr.com/blog/examplegallery");
        bindUrl(soalMediaDialog, item08, "https://www.flickr.com/photos/examplegallery");
        // show now
        soalMediaDialog.show();
    }

    public void openAbout()
    {
        Intent startIntent = new Intent(this, AboutActivity.class);
        ActivityLauncher.launch(this, startIntent, 0, mainContent);
    }

    @Override
    public void showMessage(String msg)
    {
        // The message text is ignored; the call only marks the sync as running, which lets the
        // dialog's cancel listener and onDestroy cancel updateTask.
        updating = true;
    }

    @Override
    public void showMessageFor(String msg, int duration)
    {
    }

    @Override
    public void showMessageOptions(String msg, boolean loadImages, boolean failed)
    {
        // Final report of an update, from ContentSyncTask or the network error listener. updating
        // is cleared in every case; if the user already cancelled, nothing else happens because
        // the dialog is already gone.
        updating = false;
        if (!updateCancelled)
        {
            if(rotateAnimation != null)
            {
                rotateAnimation.cancel();
            }
            // Reloads the list only on success with loadImages set; the error path passes failed
            // true, so it only shows its text.
            if (!failed && loadImages)
            {
                loadGalleryList();
            }
            updateMessage.setText(msg);
            // The message stays visible for 2000 ms, then onFinish dismisses the dialog if it is
            // still up; the 1000 ms ticks do nothing.
            new CountDownTimer(2000, 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {

                }

                @Override
                public void onFinish()
                {
                    if (updateDialog != null && updateDialog.isShowing())
                    {
                        updateDialog.dismiss();
                    }
                }
            }.start();
        }
    }

    // this saves a small setting in the shared preferences
    private static void saveSetting(Context context, String key, String setting)
    {
        // Settings are strings in the private "main_activity" preferences file, the same file
        // loadSetting reads; apply() updates memory at once and writes to disk in the background.
        SharedPreferences appSetting = context.getSharedPreferences("main_activity", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSetting.edit();
        prefsEditor.putString(key, setting);
        prefsEditor.apply();
    }

    private void openUrl(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The flags start the viewer in its own task and document entry rather than on top of this
        // activity's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(intent);
    }

    private void bindUrl(final AppCompatDialog soalMediaDialog, View item01, final String url)
    {
        item01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the link first, then closes the dialog that the item belongs to.
                openUrl(url);
                soalMediaDialog.dismiss();
            }
        });
    }

    private static String loadSetting(Context context, String key, String defaultValue)
    {
        SharedPreferences appSetting = context.getSharedPreferences("main_activity", Context.MODE_PRIVATE);
        // Returns defaultValue when the key was never saved.
        return appSetting.getString(key, defaultValue);
    }

    private void checkForUpdates(boolean forceUpdate, boolean skipCache)
    {
        // prevent user from opening it twice
        if (!updating)
        {
            // internet is available
            if (ConnectivityHelper.isNetworkAvailable(this, forceUpdate, skipCache))
            {
                // Each run starts with both flags cleared; updating becomes true only through
                // showMessage.
                updating = false;
                updateCancelled = false;
                // update the content in here
                View content = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
                // A fresh dialog layout is inflated on each run, so these fields always point at
                // the current dialog's views.
                updateIcon = (ImageView) content.findViewById(R.id.imageViewUpdateIcon);
                updateMessage = (TextView) content.findViewById(R.id.txtViewUpdateMessage);
                updateMessage.setText("Connecting to Server...");
                // now start animating this image
                rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(1000);
                rotateAnimation.setFillEnabled(true);
                rotateAnimation.setFillAfter(true);
                // animate the image
                updateIcon.startAnimation(rotateAnimation);
                // start updating the dialog box
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(content);
                // Backing out of the dialog cancels it. Late network callbacks are then ignored,
                // and a task that has reported through showMessage is cancelled.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        updateCancelled = true;
                        if (updating)
                        {
                            if (updateTask != null && !updateTask.isCancelled())
                            {
                                updateTask.cancel(true);
                            }
                            updating = false;
                        }
                    }
                });
                // start loading the new version from the server
                RequestManager.getInstance(this).getRequestQueue().getCache().clear();
                // The Volley cache was cleared just before, so this GET is not answered from a
                // stored response; the null body makes it a plain request.
                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, "https://www.gallery-app.example/mobile-apps/gallery.php", (JSONObject) null, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        if (!updateCancelled)
                        {
                            updateMessage.setText("Checking for updates");
                            // The activity is passed both as context and as the MessageCallback
                            // the task reports to.
                            updateTask = new ContentSyncTask(MainActivity.this, MainActivity.this, response);
                            updateTask.execute();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (!updateCancelled)
                        {
                            // A network error ends the run like a failed sync: no reload, the text
                            // is shown and the dialog closes after two seconds.
                            showMessageOptions("Could not connect to server", false, true);
                        }
                    }
                });
                RequestManager.getInstance(this).addToRequestQueue(jsonRequest);
                // create the dialog and let the user cancel it
                updateDialog = builder.create();
                updateDialog.show();
            }
            else
            {
                // Without a connection only a snackbar is shown, and no dialog or request is
                // created.
                showSnackbar("No Internet Connection!");
            }
        }
    }

    // this shows a snackbar message
    private void showSnackbar(String msg)
    {
        // A LENGTH_LONG message anchored on the coordinator layout.
        Snackbar.make(mainContent, msg, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    private void applyPreferences(boolean checkAutoUpdate)
    {
        PhotoInfo applicationPreferences = DatabaseAdapter.getSettings();
        // equals is called on the stored string, so it must not be null; any value other than
        // awake_yes clears the keep-screen-on flag.
        if(applicationPreferences.getKeepAwake().equals("awake_yes"))
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // now check for auto update
        if(checkAutoUpdate)
        {
            // Only onCreate passes true, so this check runs once per creation and never on
            // returning from another screen; it does not force the check.
            if(applicationPreferences.getAutoUpdate().equals("auto_update_yes"))
            {
                checkForUpdates(false, false);
            }
        }
    }
}
