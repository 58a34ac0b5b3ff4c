/*
 * Sends a text message through the default SmsManager and asks for sent and delivered broadcasts
 * using the actions defined here. The target number is kept in a static field, so constructing any
 * SMS instance changes the number for every instance.
 */
package com.elterel.finhelpers.base.client.common.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.Arrays;

public class SMS {

    public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    public static final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    
    public static String PHONENUMBER = "";
    public static String SYSPAW = "1234";
    
    private Context context;
    
    public SMS (Context context,String phoneNumber){
        this.context=context;
        PHONENUMBER = phoneNumber;
    }

    public void sendSMS(String msg) {
        SmsManager smsManager = SmsManager.getDefault();
        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
        Intent deliverIntent = new Intent("DELIVERED_SMS_ACTION");
        PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);
        // Messages longer than 70 characters are split by divideMessage and sent as one multipart
        // message.
        if (msg.length() > 70) {
            ArrayList<String> msgs = smsManager.divideMessage(msg);
            // Both intent lists hold one null slot per part with only the last slot set, so the
            // broadcasts fire for the final part only; for example, three parts give [null, null,
            // sentPI].
            PendingIntent [] pis = new PendingIntent[msgs.size()];
            ArrayList<PendingIntent> setPIs = new ArrayList<PendingIntent>();
            setPIs.addAll(Arrays.asList(pis));
            setPIs.set(msgs.size() - 1, sentPI);
            pis = new PendingIntent[msgs.size()];
            ArrayList<PendingIntent> deliverPIs = new ArrayList<PendingIntent>();
            deliverPIs.addAll(Arrays.asList(pis));
            deliverPIs.set(msgs.size() - 1, deliverPI);
            smsManager.sendMultipartTextMessage(PHONENUMBER, null, msgs, setPIs, deliverPIs);
        } else {
            smsManager.sendTextMessage(PHONENUMBER, null, msg, sentPI, deliverPI);
        }
    }
}
