/*
 * Shows a toast reporting whether an SMS was sent, for broadcasts with action "com.emergency.sent"
 * or "com.rescuecontact.sent". getResultCode carries the send outcome: RESULT_OK is reported as
 * success and any other code as an error.
 */
package com.belvalix.rescueapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class SmsNotifications extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// The intent must carry an action, since equals is called on it directly.
		String actionName= intent.getAction();

			if(actionName.equals("com.emergency.sent"))
			{
				switch(getResultCode())
				{
				case Activity.RESULT_OK:
					Toast.makeText(context, "Message is sent to Emergency Number successfully", Toast.LENGTH_SHORT).show();
				break;

				default:				
					Toast.makeText(context, "Error in sending Message to Emergency Number", Toast.LENGTH_SHORT).show();
					break;

			}
			}
			
		if(actionName.equals("com.rescuecontact.sent"))
		{		
			switch(getResultCode())
			{

				case Activity.RESULT_OK:
					Toast.makeText(context, "Message is sent to rescue contact", Toast.LENGTH_SHORT).show();
				break;

				default:
					Toast.makeText(context, "Error in sending Message to Rescue contact", Toast.LENGTH_SHORT).show();
				break;
				}
		}		

	}
}
