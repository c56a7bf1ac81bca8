/*
 * Shows the about string in the shared plain_text layout. APPINTRO and PrivacyPolicy fill the same
 * single TextView layout with their own strings.
 */
package com.melbetor.snight.ring;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class AboutUS extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_text);
        ((TextView) findViewById(R.id.text)).setText(R.string.about_text);
    }
}
