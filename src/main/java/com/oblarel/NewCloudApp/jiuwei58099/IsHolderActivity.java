/*
 * Only displays the activity_is_holder layout. It extends AppCompatActivity directly rather than
 * BaseActivity.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class IsHolderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_is_holder);
    }
}
