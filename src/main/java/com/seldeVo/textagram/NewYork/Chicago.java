/*
 * Sets the Toolbar from its layout as the action bar, then places a new ConfirmFragment in
 * R.id.container. The replace runs on every onCreate, so after recreation the restored fragment is
 * swapped for a fresh one.
 */
package com.seldeVo.textagram.NewYork;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.seldeVo.textagram.R;
import com.seldeVo.textagram.gallery.ConfirmFragment;

/**
 * Final screen. Started with the saved file's path as "FinalURI" after AppPaths.placeholderBitmap
 * is set; ConfirmFragment shows that bitmap in R.id.container under the Toolbar.
 */
public class Chicago extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new ConfirmFragment()).commit();
    }
}
