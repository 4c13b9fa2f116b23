/*
 * AppCompat activity with no added members or behaviour of its own.
 */
package com.rensarel.billlibary.recorderbutton.recorder;

import android.support.v7.app.AppCompatActivity;

public class JvXiuRecorderActivity extends AppCompatActivity {

}
