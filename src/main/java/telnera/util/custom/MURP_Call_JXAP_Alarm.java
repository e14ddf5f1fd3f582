/*
 * When a stored flag reads "true" and MURP_Main_Service.isrun is false, posts a notification that
 * opens MURP_Logo, greeting the first value from MURP_Save_Login_Data; if that value is empty or
 * null, nothing is shown.
 */
package telnera.util.custom;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import telnera.db.MURP_Save_Location;
import telnera.db.MURP_Save_Login_Data;
import telnera.logic.MURP_Main_Service;
import telnera.ui.R;
import telnera.ui.activity.MURP_Logo;

public class MURP_Call_JXAP_Alarm extends BroadcastReceiver 
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String isCreat=MURP_Save_Location.getIsCreatTishi(context);
		if(isCreat.equals("true")&&!MURP_Main_Service.isrun)
		{
			Intent messageIntent=new Intent(context,MURP_Logo.class);
			// NEW_TASK is required because the activity is started from a receiver context rather
			// than an activity.
			messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

			
			Notification perNotification = new Notification();
			perNotification.icon = R.drawable.icon;
			perNotification.tickerText = "口袋大学兜兜提示您：";
			perNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			
			// The notification dismisses itself once tapped.
			perNotification.flags = Notification.FLAG_AUTO_CANCEL;

			NotificationManager messageNotificationManager= (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			String[] dataSt=MURP_Save_Login_Data.getData(context);
			// A missing or empty first value means no notification is posted.
			if(dataSt[0]==null||dataSt[0].equals(""))
			{}
			else
			{
			// The same code, 10001, is used for the pending intent and the notification id, so
			// each new alarm replaces the previous notification instead of adding another.
			PendingIntent messagePendingIntent = PendingIntent.getActivity(context,10001, messageIntent, 0);
			perNotification.setLatestEventInfo(context,dataSt[0].toString()+"您好", "看看明天的教学安排和学校通知哟", messagePendingIntent);
			messageNotificationManager.notify(10001, perNotification);
			}
		
		}

	}

}
