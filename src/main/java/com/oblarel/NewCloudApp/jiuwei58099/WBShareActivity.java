/*
 * Uses the library's share callback activity unchanged, adding no members.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
