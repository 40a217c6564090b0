package evriro.videocalling.liveprank.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import evriro.videocalling.liveprank.Activity_receivecall;

public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Receiver","Receiver Called");

		 // A partial wake lock keeps the CPU running for up to ten seconds while the call screen is started.
		 PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		 PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		 wl.acquire(10 * 1000L);
		
		 // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
		 Intent fireIntent = new Intent(context, Activity_receivecall.class);
		 fireIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 fireIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 context.startActivity(fireIntent);
		
	}

}
