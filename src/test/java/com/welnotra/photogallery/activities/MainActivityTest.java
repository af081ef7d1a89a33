/*
 * Robolectric tests that build MainActivity through its full lifecycle and check its category
 * list, header image, empty-state rows, navigation drawer, back key and options menu. Every test
 * starts from a fresh app state with auto update off and resets that state afterwards, so no
 * database rows or static flags carry over between tests. Catalogue data and the chosen language
 * are set through TestSupport before start() builds the activity, and a new activity is built
 * after each change so that it shows the new state. Started screens are read from the shadow
 * activity's queue, where each getNextStartedActivity call takes one intent off.
 */
package com.welnotra.photogallery.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.ImageView;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.TestSupport;
import com.welnotra.photogallery.database.DatabaseAdapter;
import com.welnotra.photogallery.settings.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The main screen: its list, drawer, back key and menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        // With auto update off, the empty-state rows stay on screen until a test syncs a catalogue
        // or taps for an update itself.
        TestSupport.freshAppWithoutAutoUpdate();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    private static MainActivity start() {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity
        // already has its views laid out and its menus inflated.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<String> rows(MainActivity main) {
        // Collects the texts of the list's rows in order; in the first test each category row adds
        // four texts, ending with its title and its album count.
        return TestSupport.rowTexts((RecyclerView) main.findViewById(R.id.recyclerView));
    }

    /** The app's open database, held by DatabaseAdapter's private helper. */
    private static SQLiteDatabase database() throws Exception {
        // helper.get(null) reads a static field, so this is the same connection the app holds, and
        // a test can check whether the back key closed it.
        Field helper = DatabaseAdapter.class.getDeclaredField("helper");
        helper.setAccessible(true);
        return ((SQLiteOpenHelper) helper.get(null)).getWritableDatabase();
    }

    @Test
    public void listsCategoriesOfTheSelectedLanguage() throws Exception {
        TestSupport.sync(TestSupport.defaultCatalogue());
        // Urdu is the selected language right after a sync, so titles and count texts are in Urdu;
        // the counts 2, 3 and 1 follow each category's albums.
        assertEquals(Arrays.asList("1", "1", "فطرت", "البم کی تعداد: 2", "2", "2", "شہر", "البم کی تعداد: 3",
                "3", "3", "جانور", "البم کی تعداد: 1"), rows(start()));

        TestSupport.selectLanguage("English");
        // A new activity is needed because the one already shown keeps its rows; containsAll
        // ignores order and the other texts, and the single album reads "album", not "albums".
        List<String> rows = rows(start());
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Nature", "Contains 2 albums", "Cities",
                "Contains 3 albums", "Animals", "Contains 1 album")));
    }

    @Test
    public void headerImageShowsOnceTheScreenIsLaidOut() throws Exception {
        ImageView backdrop = (ImageView) start().findViewById(R.id.backdrop);
        // Dispatching the pre-draw pass by hand starts the image load that waits for layout;
        // idleUntil then polls for up to 10000 ms until the drawable is set.
        backdrop.getViewTreeObserver().dispatchOnPreDraw();
        TestSupport.idleUntil(() -> backdrop.getDrawable() != null, 10000);
    }

    @Test
    public void noDataRowTapStartsTheUpdate() throws Exception {
        // With no active network, the screen shows the not-updated row with a retry prompt instead
        // of categories.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = start();
        assertEquals(Arrays.asList("Not updated yet!", "Try again?"), rows(main));

        main.findViewById(R.id.linearLayoutNoConnectionItem).performClick();
        // Running the looper lets the click's posted work put the snackbar text into the view
        // tree; no activity starts because there is no connection to update over.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.texts(main.findViewById(R.id.main_content)).contains("No Internet Connection!"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void languageWithoutCategoriesRowTapOpensSettings() throws Exception {
        JSONObject catalogue = TestSupport.defaultCatalogue();
        // Adds a third active language with no category titles, so selecting it leaves the list
        // empty and shows the other empty-state row, which leads to settings instead of an update.
        catalogue.getJSONArray("languages").put(new JSONObject().put("id", "3").put("title", "Arabic")
                .put("code", "ar").put("status", "active"));
        TestSupport.sync(catalogue);
        TestSupport.selectLanguage("Arabic");
        MainActivity main = start();
        assertEquals(Arrays.asList("Contains no data!", "Select different language?"), rows(main));

        main.findViewById(R.id.linearLayoutNoConnectionItem).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void drawerOpensTheFirstTimeOnlyAndBackClosesItBeforeLeaving() throws Exception {
        MainActivity first = start();
        DrawerLayout drawer = first.findViewById(R.id.drawer_layout);
        // The first launch opens the drawer and stores the string "true" under
        // main_navigation_drawer_learned, which is why the second start below finds the drawer
        // closed.
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals("true", first.getSharedPreferences("main_activity", Context.MODE_PRIVATE)
                .getString("main_navigation_drawer_learned", null));

        // appReady is set by hand so the test can see it cleared; with the drawer open, back only
        // closes the drawer, so the activity stays and the database stays open.
        AppConfig.appReady = true;
        SQLiteDatabase database = database();
        first.onBackPressed();
        assertFalse(first.isFinishing());
        assertTrue(database.isOpen());

        MainActivity second = start();
        assertFalse(((DrawerLayout) second.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        // With the drawer closed, back finishes the activity, closes the shared database and
        // resets appReady to false.
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertFalse(database.isOpen());
        assertFalse(AppConfig.appReady);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = start();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        int[] items = {R.id.settings, R.id.recent, R.id.shuffle, R.id.downloads};
        String[] types = {null, "Recent", "Shuffle", "My Gallery"};
        for (int i = 0; i < items.length; i++) {
            // Each drawer item opens its screen after a delay: nothing is started right away, and
            // only after 300 ms of looper time does the intent appear. Settings carries no gallery
            // type, so its expected extra is null, while the others pass Recent, Shuffle or My
            // Gallery in arg_type_gallery.
            navigation.getMenu().performIdentifierAction(items[i], 0);
            assertNull(shadowOf(main).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(i == 0 ? SettingsActivity.class.getName() : GalleryActivity.class.getName(),
                    next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("arg_type_gallery"));
        }
    }

    @Test
    public void menuSharesAndRatesThisAppAndOpensAbout() {
        MainActivity main = start();
        // The store link without a scheme, shared by the share text check and the web review link.
        String link = "play.google.com/store/apps/details?id=com.welnotra.photogallery";
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share goes through a chooser that wraps the real intent, whose text ends with a newline
        // and the web link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://" + link));

        shadowOf(main).clickMenuItem(R.id.action_review);
        // With no store package installed, review opens the web link; after a package named
        // com.android.vending is installed, the same item opens a market: URI instead.
        assertEquals("http://" + link, shadowOf(main).getNextStartedActivity().getDataString());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(main.getPackageManager()).installPackage(store);
        shadowOf(main).clickMenuItem(R.id.action_review);
        assertEquals("market://details?id=com.welnotra.photogallery",
                shadowOf(main).getNextStartedActivity().getDataString());

        shadowOf(main).clickMenuItem(R.id.action_about);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The About intent is built into a real activity so the test can check that its screen
        // shows the app name.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertTrue(TestSupport.texts(about.getWindow().getDecorView()).contains("Photo Gallery"));
    }

    @Test
    public void socialMediaDialogOpensEachLinkAndCloses() {
        MainActivity main = start();
        int[] items = {R.id.viewClickItem01, R.id.viewClickItem02, R.id.viewClickItem03, R.id.viewClickItem04,
                R.id.viewClickItem05, R.id.viewClickItem06, R.id.viewClickItem07, R.id.viewClickItem08};
        String[] hosts = {"www.youtube.com", "plus.google.com", "www.facebook.com", "twitter.com",
                "www.instagram.com", "www.pinterest.com", "www.tumblr.com", "www.flickr.com"};
        for (int i = 0; i < items.length; i++) {
            // The dialog is opened again on every pass because each link tap closes it; items[i]
            // and hosts[i] are matched by index.
            shadowOf(main).clickMenuItem(R.id.action_social_media);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(items[i]).performClick();
            Intent link = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(hosts[i], link.getData().getHost());
            assertFalse(dialog.isShowing());
        }
    }
}
