/*
 * Tests the main screen's update button against a separate server process that
 * TestSupport.startServer starts to serve a JSON file. Each test writes its catalogue to a temp
 * file, or points the server at a path that does not exist, taps the fab, and polls the update
 * dialog's message until it shows the expected result. The update runs against another process, so
 * the waits allow up to 20000 ms. tearDown stops the server and waits for it to exit before
 * deleting the file and resetting the app, so no process or file outlives a test.
 */
package com.welnotra.photogallery.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.TestSupport;
import com.welnotra.photogallery.database.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The update check: the main screen's button asks the content server (the stand-in) and syncs its answer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest {
    /**
     * Stays null in the no-network test, which is why tearDown checks it before stopping it.
     */
    private Process server;
    private File catalogue;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshAppWithoutAutoUpdate();
        // A new temp file for every test; the server error test serves a path next to it that is
        // never created.
        catalogue = File.createTempFile("catalogue", ".json");
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
        catalogue.delete();
        TestSupport.resetApp();
    }

    private static JSONObject title(String languageId, String name) throws Exception {
        // One title entry for a language id, with an empty detail, as the catalogue's categories
        // and folders expect.
        return new JSONObject().put("language_id", languageId).put("name", name).put("detail", "");
    }

    private TextView updateMessage() {
        // The update dialog is the latest dialog shown, and its message view holds the update's
        // progress or result.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.txtViewUpdateMessage);
    }

    @Test
    public void updateStoresTheCatalogueAndListsItsCategories() throws Exception {
        // Two active languages and two categories listed with orders 2 then 1, where only the
        // order-1 category has a folder, and that folder holds one image.
        JSONObject image = new JSONObject().put("id", "7").put("order", "1").put("status", "active")
                .put("title", new JSONArray().put(new JSONObject().put("language_id", "2")
                        .put("name", "چوٹی").put("imagePath", "https://www.gallery-app.example/images/photo_1.png")));
        JSONObject folder = new JSONObject().put("id", "5").put("order", "1")
                .put("title", new JSONArray().put(title("2", "پہاڑ"))).put("images", new JSONArray().put(image));
        JSONObject payload = new JSONObject().put("appName", "Photo Gallery")
                .put("languages", new JSONArray()
                        .put(new JSONObject().put("id", "1").put("title", "English").put("code", "en").put("status", "active"))
                        .put(new JSONObject().put("id", "2").put("title", "Urdu").put("code", "ur").put("status", "active")))
                .put("categories", new JSONArray()
                        .put(new JSONObject().put("id", "3").put("order", "2")
                                .put("title", new JSONArray().put(title("1", "Rivers")).put(title("2", "دریا"))))
                        .put(new JSONObject().put("id", "4").put("order", "1")
                                .put("title", new JSONArray().put(title("1", "Mountains")).put(title("2", "پہاڑ")))
                                .put("folders", new JSONArray().put(folder))));
        Files.write(catalogue.toPath(), payload.toString().getBytes(StandardCharsets.UTF_8));
        server = TestSupport.startServer(catalogue);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No dialog before the tap shows that, with auto update off, nothing asked the server when
        // the screen started.
        assertEquals(null, ShadowDialog.getLatestDialog());
        main.findViewById(R.id.fab).performClick();
        TestSupport.idleUntil(() -> updateMessage().getText().toString().equals("Updated Successfully."), 20000);

        // The first added Urdu language becomes the selected one.
        assertEquals(2, DatabaseAdapter.countLanguages());
        // getDescription returns the language's code here, so "ur" means the Urdu language is now
        // the selected one.
        assertEquals("ur", DatabaseAdapter.getLanguage(DatabaseAdapter.getSettings().getLanguageId()).getDescription());
        List<String> rows = TestSupport.rowTexts((RecyclerView) main.findViewById(R.id.recyclerView));
        // The order-1 category comes before the order-2 one although the catalogue lists it
        // second, so rows follow the order field and not the payload order.
        assertTrue(rows.toString(), rows.indexOf("پہاڑ") >= 0 && rows.indexOf("پہاڑ") < rows.indexOf("دریا"));
        assertTrue(rows.toString(), rows.contains("البم کی تعداد: 1"));
    }

    @Test
    public void serverErrorSaysItCouldNotConnect() throws Exception {
        // The server has no file to serve, so the app shows its connection error and stores no
        // languages.
        server = TestSupport.startServer(new File(catalogue.getPath() + ".missing"));

        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.fab).performClick();
        TestSupport.idleUntil(() -> updateMessage().getText().toString().equals("Could not connect to server"), 20000);
        assertEquals(0, DatabaseAdapter.countLanguages());
    }

    @Test
    public void noNetworkShowsSnackbar() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the tap only shows a snackbar and never opens the update
        // dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        TestSupport.idleUntil(() -> TestSupport.texts(main.findViewById(R.id.main_content))
                .contains("No Internet Connection!"), 5000);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
