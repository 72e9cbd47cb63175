/*
 * Reads incoming SMS broadcasts, decodes each PDU into a message, and takes the last five
 * characters of its body as a verification code. The code goes to each of JoinActivity,
 * Diapause03Activity, FindIdPwActivity and WithDrawalActivity that currently has a live instance,
 * so more than one screen can receive it. Each PDU is handled on its own, and errors are printed
 * rather than thrown.
 */
package m4u.mobile.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;

import m4u.mobile.user.FindIdPwActivity;
import m4u.mobile.user.diapause.Diapause03Activity;
import m4u.mobile.user.join.JoinActivity;
import m4u.mobile.user.manager.ServiceCenterActivity;
import m4u.mobile.user.manager.WithDrawalActivity;

final public class SmsAuthReceiver extends BroadcastReceiver 
{
	static final String TAG = "SmsReceiver";
	public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	private Context context;

	@Override
	final public void onReceive(Context c, Intent intent) 
	{		
		context = c;
		try 
		{
			// A broadcast with a null action makes this comparison throw, and the outer catch then
			// drops it.
			if(intent.getAction().equals(ACTION_SMS_RECEIVED))
			{
				StringBuilder sb = new StringBuilder();
				Bundle bundle = intent.getExtras();
				if(bundle  == null) return;
				// The pdus extra carries one raw byte array per message part.
				Object[] pdusObj = (Object[])bundle.get("pdus");

				if(pdusObj != null && pdusObj.length > 0)
				{
					SmsMessage[] msgs = new SmsMessage[pdusObj.length];
					for(int i=0; i<pdusObj.length; i++)
					{
						// Failures stay per part: a bad PDU or a body under five characters throws
						// here, is printed, and the loop moves to the next part.
						try {
							byte[] buffer = (byte[])pdusObj[i];
							msgs[i] = SmsMessage.createFromPdu(buffer);
							String messageBody = msgs[i].getMessageBody();
							
							if(JoinActivity.getInstance() != null)
							{							
								// Example: a body ending in "code 48213" yields "48213".
								String substrackNumber = 
										messageBody.substring(
												messageBody.length() - 5);
								JoinActivity.getInstance().setAuthNumber(substrackNumber);
							}
							
							//휴면계정 인증 문자 처리
							if(Diapause03Activity.getActiveInstance() != null)
							{
								String substrackNumber = 
										messageBody.substring(
												messageBody.length() - 5);
								
								// The active instance is read once, and its own auth input field
								// is passed along with the code.
								Diapause03Activity activity = Diapause03Activity.getActiveInstance();
								activity.abstrackNumber(activity.layout.getEdtInputAuthNum(), substrackNumber);
							}
							
							if(FindIdPwActivity.getInstance() != null)
							{
								String substrackNumber = 
										messageBody.substring(
												messageBody.length() - 5);
								
								FindIdPwActivity.getInstance().setAuthNumber(substrackNumber);
							}
							

							if(WithDrawalActivity.getInstance() != null)
							{
								String substrackNumber = messageBody.substring(messageBody.length() - 5);
								//탈퇴 sms 인증
								WithDrawalActivity.getInstance().digitsOnly(substrackNumber);
							}
							
							if("tonighthero".equals("somenight") && 
									ServiceCenterActivity.getInstance() != null)
							{
								String substrackNumber = 
										messageBody.substring(
												messageBody.length() - 5);
								ServiceCenterActivity.getInstance();
							}
							
							
						}catch(Throwable t){t.printStackTrace();}
					}

				}
			}
		}catch(Throwable t){t.printStackTrace();}
	}
}
