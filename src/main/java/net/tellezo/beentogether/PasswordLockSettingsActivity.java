/*
 * Sets a new four-digit PIN by asking for it twice. onStart first turns the lock off and deletes
 * any stored PIN, then wires the digit buttons. onResume, which runs after onStart, resets the
 * guide text, the typed digits, the first entry and the attempt counter. The first complete entry
 * is kept in firstInputedPassword and the second is compared with it. On a match the encrypted PIN
 * and the enabled flag are saved and RESULT_OK is returned.
 */
package net.tellezo.beentogether;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.tellezo.beentogether.data.StringCipher;

public class PasswordLockSettingsActivity extends Activity {

    String process = "";
    String firstInputedPassword = "";
    /**
     * 0 before the first full entry, 1 while waiting for the confirming entry.
     */
    int attemptCount = 0;

    ImageView dots[];
    TextView guideText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        guideText = (TextView) findViewById(R.id.pass_guide);
        dots = new ImageView[4];
        for (int i = 0; i < 4; i++) {
            dots[i] = (ImageView) findViewById(R.id.dot1 + i);
        }
    }

    protected void onResume() {
        super.onResume();
        guideText.setText(R.string.input_password);
        process = "";
        firstInputedPassword = "";
        attemptCount = 0;
        for (ImageView imageView : dots) {
            imageView.setColorFilter(0xFFF9F9F9);
        }
    }

    protected void onStart() {
        super.onStart();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs on every start, so leaving this screen before confirming leaves the app with no
        // lock at all.
        sharedPreferences.edit().putBoolean("keyPasswordLock", false).remove("keyPssKey").apply();
        int btnIds[] = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn0,};
        for (int i = 0; i < btnIds.length; i++) {
            Button btn = (Button) findViewById(btnIds[i]);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Button btn2 = (Button) v;
                    process += btn2.getText();
                    // Only the first four digits tint a dot, which keeps the index inside the
                    // array.
                    if (process.length() <= 4)
                        dots[process.length()-1].setColorFilter(getResources().getColor(R.color.primary_color));
                    if (process.length() >= 4) {
                        attemptCount++;
                        // Example: entering 1234 and then 1235 makes attemptCount 2, resets it to
                        // 0 and clears the entry. The next four digits then count as a new first
                        // entry, replacing 1234.
                        if (attemptCount > 1) {
                            attemptCount = 0;
                            if (firstInputedPassword.equals(process)) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(PasswordLockSettingsActivity.this);
                                sharedPreferences.edit().putBoolean("keyPasswordLock", true)
                                        .putString("keyPssKey", StringCipher.encrypt(process, PasswordLockSettingsActivity.this)).apply();
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                guideText.setText(R.string.input_password_again_again);
                                process = "";
                                for (ImageView imageView : dots) {
                                    imageView.setColorFilter(0xFFF9F9F9);
                                }
                            }
                        } else {
                            guideText.setText(R.string.input_password_again);
                            firstInputedPassword = process;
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
