/*
 * Wraps a Context and, on API 26 and later, registers four high-importance notification channels
 * with ids ending in 1 to 4. Each channel has lights, vibration and private lock-screen
 * visibility.
 */
package app.dhikr.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.team.illusion.hinselmuslim.R;

/* Context wrapper that creates the notification channels */
public
class NotificationContext extends ContextWrapper
{
  /**
   * Stays null below API 26, because it is only fetched inside the channel loop.
   */
  public NotificationManager notificationManager = null;

  public
  NotificationContext ( Context base )
  {
    super ( base );

    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
      // create 4 notification channels
      for ( int i = 1; i <= 4; i++ ) {
        NotificationChannel channel =
                new NotificationChannel (
                        "hisn_el_muslim_notif_channel_id_" + i,
                        "Hisn El Muslim notification channel " + i,
                        NotificationManager.IMPORTANCE_HIGH );

        channel.enableLights ( true );
        channel.enableVibration ( true );
        channel.setLightColor ( getColor ( R.color.my_light_green ) );
        channel.setLockscreenVisibility ( Notification.VISIBILITY_PRIVATE );

        // Fetched once on the first pass through the loop and reused for the remaining channels.
        if (notificationManager == null) {
          notificationManager =
                  (NotificationManager)
                          getSystemService ( Context.NOTIFICATION_SERVICE );
        }

        // Registering an existing channel id again does not reset the user's settings for that
        // channel.
        notificationManager.createNotificationChannel ( channel );

      }
    }
  }
}
