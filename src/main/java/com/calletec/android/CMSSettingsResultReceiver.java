/*
 * Forwards each result delivered to this ResultReceiver to whichever Receiver was registered last,
 * on the given Handler's thread; results that arrive while none is registered are dropped.
 */
package com.calletec.android;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;

public class CMSSettingsResultReceiver extends ResultReceiver {
    private Receiver mActivityReceiver;

    public CMSSettingsResultReceiver(Handler handler) {
        super(handler);
    }

    public void setActivityReceiver(Receiver receiver) {
        this.mActivityReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        try{
            if (mActivityReceiver != null) {
                mActivityReceiver.onReceiveResult(resultCode, resultData);
            }
        }catch(Exception e){

        }
    }

    public interface Receiver {
        public void onReceiveResult(int resultCode, Bundle resultData);
    }
}
