/*
 * Lets the user create a password with a security number, or replace a stored password after
 * re-entering that number, and keeps both in the private "MY_PREF" preferences. onCreate reads the
 * stored values to pick the starting mode, and from then on the button label carries the mode. A
 * "SET" label validates and saves the new values. An "OK" label checks the security number and, on
 * a match, shows the password fields and switches the label to "SET". Saving also writes
 * "MY_ISPASSWORDSET" as "true" and closes the screen.
 */
package soldatec.gallery.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import soldatec.gallery.R;

public class SetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etNewEnterPassword, etConfirmEnterPassword, etSecurityNumber;
    private Button btnSetNewPassword;
    /**
     * Opened in onCreate before any click can arrive, and read again in onClick to compare the
     * security number.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ImageView ivBackForSetPasswordActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        //Bind View
        bindView();

        sharedPreferences = getSharedPreferences("MY_PREF", MODE_PRIVATE);

        // A missing key reads as an empty string, so a key counts as unset whether it is missing
        // or stored empty. If exactly one of the two keys is set, neither branch runs, and the
        // fields and button keep the state the layout gives them.
        if (sharedPreferences.getString("MY_NUMBER", "").equals("") && sharedPreferences.getString("MY_PASSWORD", "").equals("")) {
            //No password yet: ask for new password, confirmation and security number
            etNewEnterPassword.setVisibility(View.VISIBLE);
            etConfirmEnterPassword.setVisibility(View.VISIBLE);
            etSecurityNumber.setVisibility(View.VISIBLE);
            btnSetNewPassword.setText("SET");
        } else if (!sharedPreferences.getString("MY_NUMBER", "").equals("") && !sharedPreferences.getString("MY_PASSWORD", "").equals("")) {
            //Password already set: ask for the security number first
            etNewEnterPassword.setVisibility(View.GONE);
            etConfirmEnterPassword.setVisibility(View.GONE);
            etSecurityNumber.setVisibility(View.VISIBLE);
            btnSetNewPassword.setText("OK");
        }
    }

    private void bindView() {
        etNewEnterPassword = (EditText) findViewById(R.id.etNewEnterPassword);
        etConfirmEnterPassword = (EditText) findViewById(R.id.etConfirmEnterPassword);
        etSecurityNumber = (EditText) findViewById(R.id.etSecurityNumber);

        btnSetNewPassword = (Button) findViewById(R.id.btnSetNewPassword);

        ivBackForSetPasswordActivity = (ImageView) findViewById(R.id.ivBackForSetPasswordActivity);
        ivBackForSetPasswordActivity.setOnClickListener(this);
        btnSetNewPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSetNewPassword:
                // The button label is the only mode state. Upper-casing it lets a label such as
                // "Set" match as well.
                if (btnSetNewPassword.getText().toString().toUpperCase().equals("SET")) {
                    // The paired checks come down to exactly four characters after trimming. "
                    // 1234 " is accepted and stored as "1234", while "12 34" keeps its inner
                    // space, has length 5 and is rejected. The fields are checked in order, and
                    // only the first failing one gets an error.
                    if (etNewEnterPassword.getText().toString().trim().length() != 0 && etNewEnterPassword.getText().toString().trim().length() == 4) {
                        if (etConfirmEnterPassword.getText().toString().trim().length() != 0 && etConfirmEnterPassword.getText().toString().trim().length() == 4) {
                            if (etSecurityNumber.getText().toString().trim().length() != 0 && etSecurityNumber.getText().toString().trim().length() == 4) {
                                // This is reached only when all three lengths pass. A mismatch
                                // shows a toast and nothing is saved.
                                if (etNewEnterPassword.getText().toString().trim().equals(etConfirmEnterPassword.getText().toString().trim())) {
                                    editor = sharedPreferences.edit();
                                    editor.putString("MY_PASSWORD", etNewEnterPassword.getText().toString().trim());
                                    editor.putString("MY_NUMBER", etSecurityNumber.getText().toString().trim());
                                    editor.putString("MY_ISPASSWORDSET", "true");
                                    // commit writes synchronously, so the values are stored before
                                    // finish closes the screen.
                                    editor.commit();
                                    finish();
                                } else {
                                    Toast.makeText(this, "Password doesn't match", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                etSecurityNumber.setError("Enter Proper Number");
                            }
                        } else {
                            etConfirmEnterPassword.setError("Enter Proper Field");
                        }
                    } else {
                        etNewEnterPassword.setError("Enter Proper Field");
                    }

                } else if (btnSetNewPassword.getText().toString().toUpperCase().equals("OK")) {
                    // The trimmed entry is compared with the stored number. On a match, the next
                    // tap takes the "SET" branch, which overwrites both the password and the
                    // security number.
                    if (etSecurityNumber.getText().toString().trim().equals(sharedPreferences.getString("MY_NUMBER", ""))) {
                        //Security number verified: allow setting a new password
                        etNewEnterPassword.setVisibility(View.VISIBLE);
                        etConfirmEnterPassword.setVisibility(View.VISIBLE);
                        btnSetNewPassword.setText("SET");
                    } else {
                        Toast.makeText(this, "Incorrect Security Number...", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ivBackForSetPasswordActivity:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
