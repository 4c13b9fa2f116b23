/*
 * Shows the fixed activity_identity_ready layout and defines no behaviour of its own.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal;

import android.os.Bundle;

import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;

public class IdentityReadyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_ready);
    }
}
