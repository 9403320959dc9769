/*
 * Lock screen for a locked package, showing that package's label and icon from the launching
 * extras. The user types a password that is compared with the decrypted stored one. A match sends
 * a broadcast with the package name under a permission and closes the screen, while a mismatch
 * shows a failure toast and clears the field. Back goes to the home screen instead.
 */
package vt.vsecurity.lockapp.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.StringUtils;

import vt.vsecurity.R;

public class BlockActivityApp extends Activity implements View.OnClickListener {
    private Button okButton;
    private EditText passwordField;
    private SharedPreferences prefs;

    /**
     * Last failure toast, kept so that a new one is shown only when the old one is no longer
     * visible.
     */
    Toast toast = null;
    LinearLayout rootLayout;

    TextView titleView;
    ImageView iconView;

    /**
     * Hides the soft keyboard when the activity has a focused view; with none it does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void loadPreferences() {
        this.prefs = getSharedPreferences("SharePrefs", MODE_PRIVATE);
    }

    /**
     * A missing or empty stored value, or a decryption error, counts as a wrong password. Input is
     * trimmed first, so "1234 " matches a stored "1234".
     */
    private boolean checkPassword() {
        String password = this.passwordField.getText().toString().trim();
        if (!this.prefs.contains("KeyPassWord")) {
            return false;
        }
        String encryptedPassword = this.prefs.getString("KeyPassWord", null);
        if (TextUtils.isEmpty(encryptedPassword)) {
            return false;
        }
        try {
            if (StringUtils.decrypt(this, encryptedPassword).equals(password)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private void initViews() {
        titleView = (TextView) this.findViewById(R.id.tvName);
        iconView = (ImageView) this.findViewById(R.id.imgIcon);
        this.passwordField = (EditText) findViewById(R.id.etPassword);
        this.okButton = (Button) findViewById(R.id.btnOK);
        this.okButton.setOnClickListener(this);
        this.rootLayout = (LinearLayout) findViewById(R.id.llRoot);
        applyTouchListener(this.rootLayout);
    }

    /**
     * Walks the view tree recursively and gives every view except EditText fields a
     * BlockTouchListener, so the password field keeps its own touch handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void applyTouchListener(View v) {
        if (!(v instanceof EditText)) {
            v.setOnTouchListener(new BlockTouchListener(this));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                applyTouchListener(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /**
     * Starts the home screen and finishes, so Back leads home rather than into the app behind.
     */
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private String lockedPackage = "";
    private String lockedActivity = "";

    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnOK :
                    if (checkPassword()) {
                        // The broadcast carries the package name from the launching intent and
                        // goes only to receivers holding the given permission.
                        sendBroadcast(new Intent().setAction("vt.vsecurity")
                                .putExtra("vt.vsecurity.package.name", getIntent().getStringExtra("locked package name")),
                                "vt.vsecurity.permission.broadcast");
                        // Closes the lock screen once the unlock broadcast has been sent.
                        finish();
                        return;
                    }
                    // Shows the failure toast unless the previous one is still on screen, so
                    // repeated wrong tries don't queue toasts.
                    if (toast == null || toast.getView().getWindowVisibility() != View.VISIBLE) {
                        toast = Toast.makeText(this, getString(R.string.password_Fail), Toast.LENGTH_LONG);
                        toast.show();
                    }
                    this.passwordField.setText("");
                    return;
                default :
                    return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the locked package and activity names from the extras, keeping "" when either is
     * absent, then shows that package's label and icon.
     */
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_icon);
        initViews();
        loadPreferences();
        setTitle(R.string.title_activity_lock_app);
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("locked package name") != null) {
                lockedPackage = (String) getIntent().getExtras().get("locked package name");
            }
            if (getIntent().getExtras().get("locked activity name") != null) {
                lockedActivity = (String) getIntent().getExtras().get("locked activity name");
            }
        }
        try {
            // finish() does not end this method, so the lookup below still runs; an empty or
            // unknown package makes it throw and lands in the catch.
            if (lockedPackage.equals(""))
                finish();
            // Get application info
            ApplicationInfo app = getPackageManager().getApplicationInfo(lockedPackage, 0);
            Drawable appIcon = getPackageManager().getApplicationIcon(app);
            String appName = getPackageManager().getApplicationLabel(app).toString();

            iconView.setBackgroundDrawable(appIcon);
            titleView.setText(appName);
        } catch (Exception e) {
            e.printStackTrace();
            iconView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // Clears any typed password each time the screen returns to the foreground.
        passwordField.setText("");
    }
}
