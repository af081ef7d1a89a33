/*
 * Drives the Urdu keyboard activity under Robolectric by clicking its buttons through findViewById
 * and reading the EditText back. Letter, space, back and clear buttons must edit the text. Search
 * or the system back action must finish the activity with a result. A non-empty search returns
 * RESULT_OK with the typed text under the "arg_text_urdu_keyboard" extra, while an empty search or
 * back returns RESULT_CANCELED without that extra.
 */
package com.welnotra.photogallery.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Urdu keyboard: its buttons edit the text, Search sends it back. */
@RunWith(RobolectricTestRunner.class)
public class UrduKeyboardActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetApp();
    }

    /**
     * Clicks the buttons in the given order, so the text reflects each press in sequence.
     */
    private static void press(Activity keyboard, int... buttons) {
        for (int button : buttons) {
            keyboard.findViewById(button).performClick();
        }
    }

    private static String text(Activity keyboard) {
        return ((EditText) keyboard.findViewById(R.id.editTextKeyboard)).getText().toString();
    }

    @Test
    public void buttonsEditTheTextAndSearchReturnsIt() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before any press.
        UrduKeyboardActivity keyboard = Robolectric.buildActivity(UrduKeyboardActivity.class).setup().get();
        press(keyboard, R.id.buttonLetter01, R.id.buttonLetter02, R.id.buttonSpace, R.id.buttonLetter39);
        assertEquals("اب ے", text(keyboard));
        // Back removes only the last character, the letter after the space, and leaves the space
        // in place.
        press(keyboard, R.id.buttonBack);
        assertEquals("اب ", text(keyboard));
        press(keyboard, R.id.buttonClear);
        assertEquals("", text(keyboard));

        press(keyboard, R.id.buttonLetter28, R.id.buttonLetter30, R.id.buttonSearch);
        assertTrue(keyboard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(keyboard).getResultCode());
        assertEquals("کل", shadowOf(keyboard).getResultIntent().getStringExtra("arg_text_urdu_keyboard"));
    }

    @Test
    public void emptySearchOrBackReturnsCanceled() {
        UrduKeyboardActivity empty = Robolectric.buildActivity(UrduKeyboardActivity.class).setup().get();
        // Back on an empty field leaves it empty, so Search then sees no text and must cancel.
        press(empty, R.id.buttonBack, R.id.buttonSearch);
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        // The test needs a result intent even on cancel; it only checks that the text extra is
        // absent.
        assertFalse(shadowOf(empty).getResultIntent().hasExtra("arg_text_urdu_keyboard"));

        UrduKeyboardActivity typed = Robolectric.buildActivity(UrduKeyboardActivity.class).setup().get();
        press(typed, R.id.buttonLetter01);
        // The system back action cancels even with typed text, so text comes back only through
        // Search.
        typed.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(typed).getResultCode());
        assertFalse(shadowOf(typed).getResultIntent().hasExtra("arg_text_urdu_keyboard"));
    }
}
