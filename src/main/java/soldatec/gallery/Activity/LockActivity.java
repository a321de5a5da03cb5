/*
 * Sets up a four-digit password guarded by a four-digit security number, kept in the private
 * "MY_PREF" preferences under MY_NUMBER, MY_PASSWORD and MY_ISPASSWORDSET. onCreate hides the
 * password inputs when a number is already stored. Each button press goes through onClick: when
 * Main2Activity.blnIsFromForgotPassword is set, the typed number must match the stored one, which
 * reveals the password inputs and clears that flag so the next press saves. Otherwise the number
 * is checked against the stored one, or accepted when none exists, both passwords must be four
 * characters and equal, and all three values are committed before Main2Activity starts and this
 * screen finishes.
 */
package soldatec.gallery.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.florent37.materialtextfield.MaterialTextField;

import soldatec.gallery.R;

public class LockActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etSecurityNumber, etNewEnterPassword, etConfirmEnterPassword;
    private ImageView ivBackForLockActivity;
    private Button btnSetNewPassword;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private MaterialTextField etConfirmEnterPasswordContainer,etNewEnterPasswordContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        bindView();

        //<editor-fold desc="Shared Preference">
        sharedPreferences = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        String strNumber = sharedPreferences.getString("MY_NUMBER", "");
        // This activity stores the number only together with a password, so a stored number means
        // a password exists; the password inputs stay hidden until the typed number matches.
        if(!strNumber.equals("")){
            etSecurityNumber.setVisibility(View.VISIBLE);
            etNewEnterPassword.setVisibility(View.GONE);
            etNewEnterPasswordContainer.setVisibility(View.GONE);
            etConfirmEnterPassword.setVisibility(View.GONE);

            btnSetNewPassword.setText("Set");
        }else{
            etSecurityNumber.setVisibility(View.VISIBLE);
            etNewEnterPassword.setVisibility(View.VISIBLE);
            etNewEnterPasswordContainer.setVisibility(View.VISIBLE);
            etConfirmEnterPassword.setVisibility(View.VISIBLE);
            btnSetNewPassword.setText("Ok");
        }
        //</editor-fold>

    }

    private void bindView() {

        etSecurityNumber = (EditText) findViewById(R.id.etSecurityNumber);
        etNewEnterPassword = (EditText) findViewById(R.id.etNewEnterPassword);
        etConfirmEnterPassword = (EditText) findViewById(R.id.etConfirmEnterPassword);

        btnSetNewPassword = (Button) findViewById(R.id.btnSetNewPassword);
        btnSetNewPassword.setOnClickListener(this);

        ivBackForLockActivity = (ImageView) findViewById(R.id.ivBackForLockActivity);
        ivBackForLockActivity.setOnClickListener(this);

        etConfirmEnterPasswordContainer= (MaterialTextField) findViewById(R.id.etConfirmEnterPasswordContainer);
        etNewEnterPasswordContainer= (MaterialTextField) findViewById(R.id.etNewEnterPasswordContainer);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSetNewPassword:
                // The static flag is read on every press, so once this branch clears it, the next
                // press takes the saving path below.
                if (Main2Activity.blnIsFromForgotPassword) {

                    // Only a trimmed entry of exactly four characters is compared; any other
                    // length gets the same message as a wrong number.
                    if (etSecurityNumber.getText().toString().trim().length() != 0 && etSecurityNumber.getText().toString().trim().length() == 4) {

                        sharedPreferences = getSharedPreferences("MY_PREF", MODE_PRIVATE);
                        String strNumber1 = sharedPreferences.getString("MY_NUMBER", "");

                        // An empty stored number never equals a four-character entry, so this path
                        // fails when no number has been saved.
                        if (strNumber1.equals(etSecurityNumber.getText().toString().trim())) {

                            etSecurityNumber.setVisibility(View.VISIBLE);
                            etNewEnterPassword.setVisibility(View.VISIBLE);
                            etNewEnterPasswordContainer.setVisibility(View.VISIBLE);
                            etConfirmEnterPassword.setVisibility(View.VISIBLE);
                            etConfirmEnterPasswordContainer.setVisibility(View.VISIBLE);



                            Main2Activity.blnIsFromForgotPassword = false;

                        } else {
                            Toast.makeText(this, "Incorrect Security Number", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(this, "Incorrect Security Number", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    sharedPreferences = getSharedPreferences("MY_PREF", MODE_PRIVATE);
                    String strNumber = sharedPreferences.getString("MY_NUMBER", "");
                    // The stored number is read again on each press rather than taken from
                    // onCreate.
                    if (strNumber.equals("")) {

                        etNewEnterPassword.setVisibility(View.VISIBLE);
                        etNewEnterPasswordContainer.setVisibility(View.VISIBLE);
                        etConfirmEnterPassword.setVisibility(View.VISIBLE);
                        etConfirmEnterPasswordContainer.setVisibility(View.VISIBLE);
                        etSecurityNumber.setVisibility(View.VISIBLE);



                    }
                    // With no number stored yet, the one typed in is saved with the first password.
                    if (strNumber.equals("") || strNumber.equals(etSecurityNumber.getText().toString().trim())){

                        // The inputs are shown again on every match, so a first press with empty
                        // passwords reveals them and reports an improper password; the user fills
                        // them in and presses again.
                        etNewEnterPassword.setVisibility(View.VISIBLE);
                        etNewEnterPasswordContainer.setVisibility(View.VISIBLE);
                        etConfirmEnterPassword.setVisibility(View.VISIBLE);
                        etConfirmEnterPasswordContainer.setVisibility(View.VISIBLE);
                        etSecurityNumber.setVisibility(View.VISIBLE);






                        // Example: "1234" with "1234" passes; "123" fails here; "1234" with "4321"
                        // fails the equality check below.
                        if (etNewEnterPassword.getText().toString().trim().length() == 4 && etNewEnterPassword.getText().toString().trim().length() != 0) {

                            if (etConfirmEnterPassword.getText().toString().trim().length() == 4 && etConfirmEnterPassword.getText().toString().trim().length() == 4) {
                                String strConfirmEnterPassword = etConfirmEnterPassword.getText().toString().trim();
                                String strNewEnterPass = etNewEnterPassword.getText().toString().trim();

                                if (strNewEnterPass.equals(strConfirmEnterPassword)) {
                                    SharedPreferences sharedPreference = getSharedPreferences("MY_PREF", MODE_PRIVATE);
                                    // commit writes the values synchronously before returning, so
                                    // they are saved before Main2Activity starts.
                                    editor = sharedPreference.edit();
                                    editor.putString("MY_NUMBER", etSecurityNumber.getText().toString().trim());
                                    editor.putString("MY_PASSWORD", etNewEnterPassword.getText().toString().trim());
                                    // The flag is stored as the string "true", not a boolean, so
                                    // it has to be read with getString.
                                    editor.putString("MY_ISPASSWORDSET", "true");
                                    editor.commit();

                                    Intent intent = new Intent(LockActivity.this, Main2Activity.class);
                                    startActivity(intent);
                                    // Finishing removes this screen, so pressing back in
                                    // Main2Activity does not return here.
                                    finish();


                                } else {
                                    Toast.makeText(this, "Enter Proper Password", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "Enter Proper Password", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "Enter Proper Password", Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        // Reached when a number is stored and the typed one differs from it.
                        Toast.makeText(this, "Incorrect Security Number", Toast.LENGTH_SHORT).show();
                    }

                }
                break;


            case R.id.ivBackForLockActivity:
                // The back icon closes the screen without saving anything.
                finish();
                break;

            default:
                break;

        }

    }
}
