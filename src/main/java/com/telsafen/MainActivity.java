/*
 * Hosts the JavaScript UI component named "superapp". Each time it resumes, it registers again
 * with the push library and clears the notifications and unread count that PushReceiver builds up
 * in the "pushtoken" preferences.
 */
package com.telsafen;

import android.content.SharedPreferences;

import com.facebook.react.ReactActivity;
import com.elsatix.expeedpushlibrary.ExpeedPush;
import com.elsatix.expeedpushlibrary.utils.Rom;
import com.telsafen.utils.BadgeUtil;

public class MainActivity extends ReactActivity {
  @Override
  protected String getMainComponentName() {
    return "superapp";
  }
  @Override
  protected void onResume() {
    super.onResume();
    ExpeedPush.getInstance().registerPush(this);
      clearNotification();
  }

  private void clearNotification() {
//    清除通知栏消息
    ExpeedPush.clearAllNotification(MainActivity.this);
    // Setting pushnum to 0 here makes the receiver's next increment start again at 1.
    SharedPreferences sp= getSharedPreferences("pushtoken",MODE_PRIVATE);
    SharedPreferences.Editor editor=sp.edit();
    editor.putInt("pushnum",0);
    editor.commit();
    // The launcher badge is reset only on the ROM that Rom.isEmui() matches, which is the same
    // badge the receiver's type "1" path raises.
    if (Rom.isEmui()) {
      BadgeUtil.setHuaweiBadge(0,this);
    }
  }
}
