/*
 * Shows the app settings as six checkable rows built from the stored settings record, and acts on
 * each tap. SettingsAdapter reports taps through bindCheckBox, and handleItemClick routes them by
 * row id to the toggles, the cache actions, a language picker or the system display settings. Each
 * toggle reads the settings from DatabaseAdapter, changes one value and writes the record back.
 * The keep-awake toggle and the language picker raise settingsChanged, which becomes RESULT_OK
 * when the user leaves. The options menu adds sharing, rating, social links and the about screen.
 */
package com.welnotra.photogallery.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.adapter.SettingsAdapter;
import com.welnotra.photogallery.callback.CheckBoxListener;
import com.welnotra.photogallery.components.ActivityLauncher;
import com.welnotra.photogallery.components.CacheHelper;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.model.Category;
import com.welnotra.photogallery.model.CheckableItem;
import com.welnotra.photogallery.model.PhotoInfo;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity implements CheckBoxListener {

    private CoordinatorLayout mainContent;
    private RecyclerView recyclerView;

    /**
     * Raised by toggleKeepAwake and by the language dialog's Set button; onBackPressed turns it
     * into the activity result.
     */
    private boolean settingsChanged;
    /**
     * Holds the name picked in the language dialog. It is reset in onCreate and set to the current
     * language name each time the dialog opens.
     */
    private String selectedLanguage;

    /**
     * Reused by loadItems, which clears and refills it before handing it to a new SettingsAdapter.
     */
    private ArrayList<CheckableItem> items;

    /**
     * Sends a plain-text message containing the app's store page address, built from the package
     * name, through a system chooser.
     */
    public void shareApp() {
        String link = "http://play.google.com/store/apps/details?id=" + getPackageName();
        String message = "You can see the Photo Gallery of Northwind Society in an Android App;\n" + link;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(intent, "Share with"));
    }

    /**
     * getPackageInfo throws when the store app package is not installed. In that case the web page
     * address is used instead of the market: scheme.
     */
    public void rateApp() {
        String url;
        String applicationName = getPackageName();
        try {
            getPackageManager().getPackageInfo("com.android.vending", 0);
            url = "market://details?id=" + applicationName;
        } catch (Exception e) {
            url = "http://play.google.com/store/apps/details?id=" + applicationName;
        }
        openUrl(url);
    }

    /**
     * Starts the viewer in a new task; FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET marks it to be cleared
     * if that task is reset.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(intent);
    }

    /**
     * Inflates the dialog layout and binds each of its eight click views to one profile page, then
     * shows the dialog. The dialog is created before the binding because every listener needs it
     * in order to dismiss it.
     */
    public void showSocialMediaDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View socialMediaDialog = inflater.inflate(R.layout.dialog_social_media, null);
        View clickItem01 = socialMediaDialog.findViewById(R.id.viewClickItem01);
        View clickItem02 = socialMediaDialog.findViewById(R.id.viewClickItem02);
        View clickItem03 = socialMediaDialog.findViewById(R.id.viewClickItem03);
        View clickItem04 = socialMediaDialog.findViewById(R.id.viewClickItem04);
        View clickItem05 = socialMediaDialog.findViewById(R.id.viewClickItem05);
        View clickItem06 = socialMediaDialog.findViewById(R.id.viewClickItem06);
        View clickItem07 = socialMediaDialog.findViewById(R.id.viewClickItem07);
        View clickItem08 = socialMediaDialog.findViewById(R.id.viewClickItem08);
        dialogBuilder.setView(socialMediaDialog);
        dialogBuilder.setCancelable(true);
        final AppCompatDialog dialog = dialogBuilder.create();
        bindDialogLink(dialog, clickItem01, "https://www.youtube.com/examplegallery");
        bindDialogLink(dialog, clickItem02, "https://plus.google.com/+Examplegallery");
        bindDialogLink(dialog, clickItem03, "https://www.facebook.com/ExampleGallery");
        bindDialogLink(dialog, clickItem04, "https://twitter.com/ExampleGallery");
        bindDialogLink(dialog, clickItem05, "https://www.instagram.com/ExampleGallery");
        bindDialogLink(dialog, clickItem06, "https://www.pinterest.com/ExampleGallery");
        bindDialogLink(dialog, clickItem07, "https://www.tumblr.com/blog/examplegallery");
        bindDialogLink(dialog, clickItem08, "https://www.flickr.com/photos/examplegallery");
        dialog.show();
    }

    /**
     * A tap opens the page first and then dismisses the dialog.
     */
    private void bindDialogLink(final AppCompatDialog dialog, View clickItem, final String url) {
        clickItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(url);
                dialog.dismiss();
            }
        });
    }

    /**
     * Request code 0 has no handler, because this class defines no onActivityResult.
     */
    public void openAbout() {
        Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
        ActivityLauncher.launch(SettingsActivity.this, intent, 0, mainContent);
    }

    /**
     * Reports RESULT_OK when a keep-awake or language change was made during this visit, and
     * RESULT_CANCELED otherwise.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (settingsChanged) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        super.onBackPressed();
        ActivityCompat.finishAfterTransition(this);
    }

    /**
     * Anchored to mainContent; the "Action" button has a null listener.
     */
    private void showSnackbar(String message) {
        Snackbar.make(mainContent, message, Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_fab);

        //Setup Toolbar & action bar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Settings");
        mainContent = (CoordinatorLayout) findViewById(R.id.main_content);

        //Find Views
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.GONE);

        //Initialize global fields & helper
        selectedLanguage = "";
        if (!DatabaseAdapter.isInitialized()) {
            DatabaseAdapter.init(this);
        }

        //Show initial data
        settingsChanged = false;
        items = new ArrayList<>();
        loadItems();

        //Check for some events
        applyKeepAwake();
    }

    /**
     * Ids 1 to 6 are the keys that handleItemClick switches on. Only rows 1 and 2 show stored
     * state; rows 3 to 6 are actions and are always shown unchecked.
     */
    private void loadItems() {
        PhotoInfo photoInfo = DatabaseAdapter.getSettings();
        String keepAwake = photoInfo.getKeepAwake();
        String autoUpdate = photoInfo.getAutoUpdate();

        boolean keepAwakeState = keepAwake.equals("awake_yes");
        boolean autoUpdateState = autoUpdate.equals("auto_update_yes");

        items.clear();
        items.add(new CheckableItem(1, "Keep Awake", "Prevent Phone/Tablet from sleeping", keepAwakeState));
        items.add(new CheckableItem(2, "Auto Update", "Enable updates on starting of Photo Gallery App", autoUpdateState));
        items.add(new CheckableItem(3, "Set Language", "View app photo titles and detail in different languages.", false));
        items.add(new CheckableItem(4, "Clear Cache", "Clear locally cached contents.", false));
        items.add(new CheckableItem(5, "Cache Usage", "Check for locally cached content size.", false));
        items.add(new CheckableItem(6, "Display Settings", "View Display Settings of your Phone/Tablet.", false));

        SettingsAdapter settingsAdapter = new SettingsAdapter(this, this, items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(settingsAdapter);
    }

    /**
     * Flips the box by hand based on its current state. A checked box becomes unchecked and stores
     * "awake_no"; an unchecked box becomes checked and stores "awake_yes". applyKeepAwake runs
     * after the write, so the window flag follows the saved value at once.
     */
    private void toggleKeepAwake(CheckBox checkBox) {
        PhotoInfo photoInfo = DatabaseAdapter.getSettings();
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            photoInfo.setKeepAwake("awake_no");
        } else {
            checkBox.setChecked(true);
            photoInfo.setKeepAwake("awake_yes");
        }
        DatabaseAdapter.updateSettings(photoInfo);
        settingsChanged = true;
        applyKeepAwake();
    }

    /**
     * Flips the box the same way as the keep-awake toggle, using "auto_update_yes" and
     * "auto_update_no", but it does not set settingsChanged.
     */
    private void toggleAutoUpdate(CheckBox checkBox) {
        PhotoInfo photoInfo = DatabaseAdapter.getSettings();
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            photoInfo.setAutoUpdate("auto_update_no");
        } else {
            checkBox.setChecked(true);
            photoInfo.setAutoUpdate("auto_update_yes");
        }
        DatabaseAdapter.updateSettings(photoInfo);
    }

    /**
     * Confirms with a snackbar after CacheHelper.clearCache returns.
     */
    private void clearCache() {
        CacheHelper.clearCache(this);
        showSnackbar("Cleared Successfully!");
    }

    /**
     * Shows whatever CacheHelper.getCacheSize returns, after the prefix "Size: ".
     */
    private void showCacheUsage() {
        String message = "Size: " + CacheHelper.getCacheSize(this);
        showAlert("Cache Usage!", message);
    }

    /**
     * Pre-selects the current language by matching its category name against the name list; -1
     * means no row is pre-selected. selectedLanguage starts as that name and changes when a row is
     * tapped, so Set without a tap keeps the current language.
     */
    private void chooseLanguage(CheckBox checkBox) {
        // An empty title list means no languages are stored yet, so a snackbar asks for an update
        // instead of showing the dialog.
        final ArrayList<String> titles = DatabaseAdapter.getLanguageTitles();
        if (titles.isEmpty()) {
            showSnackbar("Data is not synced with server yet, please update it first!");
        } else {
            final PhotoInfo photoInfo = DatabaseAdapter.getSettings();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select language!");
            // Not cancelable, so only the Set or Cancel buttons close the dialog.
            builder.setCancelable(false);
            final int languageId = photoInfo.getLanguageId();
            final Category category = DatabaseAdapter.getLanguage(languageId);
            String title = category.getName();
            int selectedIndex = -1;
            for (int index = 0; index < titles.size(); index++) {
                if (title.equals(titles.get(index))) {
                    selectedIndex = index;
                    break;
                }
            }
            // Copied into an array because setSingleChoiceItems takes one, and the row click
            // handler indexes the same array by which.
            final String[] items = new String[titles.size()];
            titles.toArray(items);
            selectedLanguage = title;
            builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedLanguage = items[which];
                }
            });
            builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Maps the chosen name back to an id, then saves it through the photoInfo
                    // object that was read when the dialog was built.
                    int newLanguageId = DatabaseAdapter.getLanguageIdByTitle(selectedLanguage);
                    photoInfo.setLanguageId(newLanguageId);
                    DatabaseAdapter.updateSettings(photoInfo);

                    //Close dialog
                    dialog.dismiss();
                    settingsChanged = true;
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Opens the system display settings screen; nothing is read back from it.
     */
    private void openDisplaySettings(CheckBox checkBox) {
        Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        startActivity(intent);
    }

    /**
     * Cases follow the ids assigned in loadItems, whatever their order here; an unknown id does
     * nothing.
     */
    private void handleItemClick(CheckableItem item, CheckBox checkBox) {
        switch (item.getId()) {
            case 1:
                toggleKeepAwake(checkBox);
                break;
            case 2:
                toggleAutoUpdate(checkBox);
                break;
            case 4:
                clearCache();
                break;
            case 5:
                showCacheUsage();
                break;
            case 3:
                chooseLanguage(checkBox);
                break;
            case 6:
                openDisplaySettings(checkBox);
                break;
            default:
                break;
        }
    }

    /**
     * Callback from the SettingsAdapter that loadItems creates with this activity as its listener.
     */
    @Override
    public void bindCheckBox(CheckableItem item, CheckBox checkBox) {
        handleItemClick(item, checkBox);
    }

    /**
     * Called in onCreate and after each keep-awake toggle. The screen stays on only when the
     * stored value equals "awake_yes".
     */
    private void applyKeepAwake() {
        PhotoInfo photoInfo = DatabaseAdapter.getSettings();
        if (photoInfo.getKeepAwake().equals("awake_yes")) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handled items return true; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                shareApp();
                break;
            case R.id.action_review:
                rateApp();
                break;
            case R.id.action_social_media:
                showSocialMediaDialog();
                break;
            case R.id.action_about:
                openAbout();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
