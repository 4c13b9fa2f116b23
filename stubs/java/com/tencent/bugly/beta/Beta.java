// Stand-in for Bugly upgrade com.tencent.bugly.beta.Beta (not in crashreport 4.0.4): the upgrade settings the
// app sets; no upgrade service.
package com.tencent.bugly.beta;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Beta {

    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static long initDelay = 3000;
}
