/*
 * Gates the app behind a four-digit PIN. onCreate loads the encrypted PIN from default preferences
 * and goes straight to SlideMenuActivity when none is stored; otherwise it decrypts the PIN and
 * binds the four dots. onStart wires the ten digit buttons to one handler. That handler appends
 * each label to process and tints one dot per digit, then on the fourth digit either opens
 * SlideMenuActivity or clears the entry.
 */
package net.tellezo.beentogether;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import net.tellezo.beentogether.data.StringCipher;

public class PasswordLockActivity extends Activity {

    String process = "";
    ImageView dots[];
    String savedPassword = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Written encrypted by PasswordLockSettingsActivity; null means no lock is set.
        savedPassword = preferences.getString("keyPssKey", null);
        if (savedPassword == null) {
            Intent intent2 = new Intent(this, SlideMenuActivity.class);
            intent2.putExtra("passPassed", true);
            startActivity(intent2); finish();
            return;
        }
        // Decrypted once here because it is later compared as plain text with the typed digits.
        savedPassword = StringCipher.decrypt(savedPassword, this);
        setContentView(R.layout.activity_password);
        dots = new ImageView[4];
        for (int i = 0; i < 4; i++) {
            // Relies on dot1 to dot4 having consecutive resource ids.
            dots[i] = (ImageView) findViewById(R.id.dot1 + i);
        }
    }

    protected void onStart() {
        super.onStart();
        int btnIds[] = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn0,};
        for (int i = 0; i < btnIds.length; i++) {
            Button btn = (Button) findViewById(btnIds[i]);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Button btn2 = (Button) v;
                    // The button's label is appended, so the labels must be the digits themselves.
                    process += btn2.getText();
                    if (process.length() > 4) {
                        process = "";
                        for (ImageView imageView : dots) {
                            imageView.setColorFilter(0xFFF9F9F9);
                        }
                        return;
                    }
                    // Length 1 tints dots[0] and length 4 tints dots[3].
                    dots[process.length()-1].setColorFilter(getResources().getColor(R.color.primary_color));
                    if (process.length() >= 4) {
                        // Example: with stored PIN 1234, typing 1,2,3,5 clears process and all
                        // four dots for a fresh try.
                        if (process.equals(savedPassword)) {
                            Intent intent2 = new Intent(PasswordLockActivity.this, SlideMenuActivity.class);
                            intent2.putExtra("passPassed", true);
                            startActivity(intent2);
                            finish();
                        } else {
                            process = "";
                            for (ImageView imageView : dots) {
                                imageView.setColorFilter(0xFFF9F9F9);
                            }
                        }
                    }
                }
            });
        }
    }

}
