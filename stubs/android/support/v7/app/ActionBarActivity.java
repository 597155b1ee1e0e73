// Stand-in for the support library's ActionBarActivity (appcompat-v7 up to 25, gone from every served version):
// there it had become AppCompatActivity under its old name, and so it is here, on the app's androidx AppCompat.
package android.support.v7.app;

import androidx.appcompat.app.AppCompatActivity;

public class ActionBarActivity extends AppCompatActivity {
}
