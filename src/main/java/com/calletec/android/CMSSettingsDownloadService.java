/*
 * Fetches CMS settings in the background and reports the outcome to an optional ResultReceiver
 * taken from the intent's receiver extra. The work runs on a separate thread that retries while
 * the fetch times out, and the service stops itself when done.
 */
package com.calletec.android;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.os.ResultReceiver;

import java.net.SocketTimeoutException;

public class CMSSettingsDownloadService extends IntentService {
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_RUNNING = 0;
    private static final String TAG = "CMSSettingsDownloadService";

    public CMSSettingsDownloadService() {
        super(CMSSettingsDownloadService.class.getName());
    }

    protected void onHandleIntent(Intent intent) {
        final ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("receiver");
        // A new thread lets onHandleIntent return at once, so the stopSelf at the end of run is
        // what ends the service.
        new Thread() {
            public void run() {
                boolean runAgain = true;
                boolean hasRunSuccessfully = false;
                // retry for as long as the download times out
                while (runAgain) {
                    try {
                        // Only SocketTimeoutException loops; any other exception ends the attempts
                        // as a failure.
                        MyGlobalApp.retrieveCMSSettings(Integer.valueOf(60000));
                        runAgain = false;
                        hasRunSuccessfully = true;
                    } catch (SocketTimeoutException ioe) {
                        runAgain = true;
                        ioe.printStackTrace();
                    } catch (Exception e) {
                        runAgain = false;
                        e.printStackTrace();
                    }
                }
                if (hasRunSuccessfully) {
                    if (receiver != null) {
                        // Codes 1 and 2 match STATUS_FINISHED and STATUS_ERROR.
                        receiver.send(1, null);
                    }
                } else if (receiver != null) {
                    receiver.send(2, null);
                }
                CMSSettingsDownloadService.this.stopSelf();
            }
        }.start();
    }
}
