/*
 * Shows a username and password form, saves the trimmed values to settings and opens the dialer.
 * showResponse turns a RequestResult into an error dialog. A nonzero error code is used as a
 * string resource id, and a zero code shows the result's message text.
 */
package com.dalromex.vision;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalromex.vision.dialer.DialerActivity;
import com.dalromex.vision.net.RequestResult;
import com.dalromex.vision.settings.SettingsEditor;

public class LoginScreen extends Activity {

    EditText usernameField;
    EditText passwordField;
    private Button continueButton;
    private Button createAccountButton;

    static void showResponse(LoginScreen screen, RequestResult response) {
        if (response.getErrorCode() != 0) {
            screen.showError(response.getErrorCode(), null);
        } else {
            screen.showError(0, response.getMessage());
        }
    }

    /**
     * Either runs a LoginRequest in the background or saves and enters directly.
     */
    static void continueLogin(LoginScreen screen) {
        if (!"".equals("")) {
            new LoginRequest(screen, screen).execute(new Void[0]);
        } else {
            screen.saveAndEnter();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);

        usernameField = (EditText)findViewById(R.id.login_username);
        passwordField = (EditText)findViewById(R.id.login_password);
        passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));
        continueButton = (Button)findViewById(R.id.login_button_continue);
        continueButton.setOnClickListener(new LoginClickListener(this));
        createAccountButton = (Button)findViewById(R.id.login_create_account);
        if (!"".equals("")) {
        	createAccountButton.setVisibility(View.VISIBLE);
        	createAccountButton.setOnClickListener(new CreateAccountClickListener(this));
        } else {
        	createAccountButton.setVisibility(View.GONE);	
        }
        
        if (!"".equals("")) {
        	usernameField.setText("");
        	usernameField.setEnabled(false);
        	continueButton.setVisibility(View.VISIBLE);
        }
        
        if (!"".equals("")) {
        	passwordField.setText("");
        	passwordField.setEnabled(false);
        	continueButton.setVisibility(View.VISIBLE);
        }
    }

    final void saveAndEnter() {
        // save settings and start dialer
        SettingsEditor edit = VippieApplication.getSettings().getSettingsStore();
        edit.get("settings_key_user_name").set(usernameField.getText().toString().trim());
        edit.get("settings_key_password").set(passwordField.getText().toString().trim());
        edit.get("settings_key_first_run").set(false);
        edit.commit();     

        // Start dialer activity
        final Intent intent = new Intent(LoginScreen.this, DialerActivity.class);
        // CLEAR_TOP removes any activities above an existing dialer. ACTION_NO_SPLASH is the
        // action the dialer receives.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("ACTION_NO_SPLASH");
        startActivity(intent);
        // Finishing the login screen keeps the back key from returning to it from the dialer.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing the login screen.
        moveTaskToBack(true);
    }

    final void showError(final int errorId, final String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.regstate_error_title);
        // errorId is a string resource id. Zero means the literal message is shown instead.
        if (errorId != 0) {
            builder.setMessage(errorId);
        } else {
            builder.setMessage(message);
        }
        builder.setPositiveButton(R.string.callback_message_ok, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
