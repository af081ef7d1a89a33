/*
 * Provides an on-screen key grid that builds text in an EditText and returns it to the caller as
 * an activity result. onButtonClick sends the back, clear and search buttons to their actions and
 * treats any other button as a key whose label is appended. Search sets submitRequested and goes
 * through onBackPressed, which returns RESULT_OK with the text under "arg_text_urdu_keyboard" only
 * when the flag is set and the text is non-empty. A plain Back always returns RESULT_CANCELED.
 */
package com.welnotra.photogallery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welnotra.photogallery.R;
import com.welnotra.photogallery.database.DatabaseAdapter;

public class UrduKeyboardActivity extends AppCompatActivity {
    private EditText inputField;
    private boolean submitRequested;

    /**
     * Removes one UTF-16 char, so a character outside the Basic Multilingual Plane, stored as two
     * chars, needs two presses.
     */
    private void deleteLastCharacter() {
        String currentText = inputField.getText().toString();
        if (currentText.length() > 0) {
            inputField.setText(currentText.substring(0, currentText.length() - 1));
        }
    }

    /**
     * view.findViewById with the view's own id returns the clicked button itself; its label is
     * appended at the end of the text, wherever the cursor is.
     */
    private void appendKey(View view, int id) {
        final Button buttonView = view.findViewById(id);
        final String key = buttonView.getText().toString();
        inputField.append(key);
    }

    private void clearInput() {
        inputField.setText("");
    }

    /**
     * The flag must be set before onBackPressed, which reads it to choose RESULT_OK.
     */
    private void submitAndClose() {
        submitRequested = true;
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        if (submitRequested) {
            final String urduText = inputField.getText().toString();
            if (urduText.length() > 0) {
                data.putExtra("arg_text_urdu_keyboard", urduText);
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_CANCELED, data);
            }
        } else {
            setResult(RESULT_CANCELED, data);
        }
        // setResult has to come before super.onBackPressed finishes the activity, or the caller
        // would not receive the result.
        super.onBackPressed();
        ActivityCompat.finishAfterTransition(this);
    }

    /**
     * Any view id other than the three control buttons is treated as a key, so every such view
     * must be a Button.
     */
    public void onButtonClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.buttonBack:
                deleteLastCharacter();
                break;
            case R.id.buttonClear:
                clearInput();
                break;
            case R.id.buttonSearch:
                submitAndClose();
                break;
            default:
                appendKey(view, id);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urdu_keyboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        inputField = findViewById(R.id.editTextKeyboard);
        // Initialises the shared DatabaseAdapter only if no earlier screen has done so.
        if (!DatabaseAdapter.isInitialized()) {
            DatabaseAdapter.init(this);
        }
        submitRequested = false;
        setTitle("Urdu Keyboard!");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the toolbar shows an empty menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
