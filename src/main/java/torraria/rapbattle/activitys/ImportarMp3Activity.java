/*
 * Shows the MP3 import layout on a plain AppCompatActivity, without BaseAppActivity's startup
 * dialogs, permission checks or connectivity handling.
 */
package torraria.rapbattle.activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torraria.rapbattle.R;

public class ImportarMp3Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_importar_mp3);
    }

}
