/*
 * Reports a single banner event, such as a click, to a remote endpoint as one HTTP GET sent on its
 * own thread. The static log methods build an instance from the event fields and start it. run
 * formats those fields into query parameters, sends the request and discards the response.
 */
package com.calletec.android;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class BannerEvent extends Thread {
    private String _apiKey = "";
    private String _action = "";
    private int _adID = 0;
    private int _pubID = 0;
    private int _view = 0;
    private String _deviceID = "";
    private int _deviceType = 0;
    private int _userID = 0;
    private int _appID = 0;

    public BannerEvent() {
    }

    public BannerEvent(String apiKey, int pubID, int adID, String action, int view, String deviceID, int userID, int appID) {
        this._apiKey = apiKey;
        this._pubID = pubID;
        this._adID = adID;
        this._action = action;
        this._view = view;
        // The device type is fixed at 21 for every event built through this constructor.
        this._deviceType = 21;
        this._deviceID = deviceID;
        this._userID = userID;
        this._appID = appID;
    }

    public static void logClick(String apiKey, int pubID, int adID, int view, String deviceID, int userID, int appID) {
        log(apiKey, pubID, adID, "log-click", view, deviceID, userID, appID);
    }

    public static void log(String apiKey, int pubID, int adID, String action, int view, String deviceID, int userID, int appID) {
        new BannerEvent(apiKey, pubID, adID, action, view, deviceID, userID, appID).start();
    }

    /**
     * Overload without a user id; passing 0 makes run leave the userid parameter out.
     */
    public static void log(String apiKey, int pubID, int adID, String action, int view, String deviceID, int appID) {
        new BannerEvent(apiKey, pubID, adID, action, view, deviceID, 0, appID).start();
    }

    public void run() {
        try {
            String appURL;
            // A user id of 0 selects the shorter query: for adID 7, view 1, pubID 3 and appID 9 it
            // reads action, adid=7, deviceid, devicetype=21, view=1, pubid=3, key, appid=9, and a
            // non-zero id adds userid right after adid.
            if (this._userID == 0) {
                // Locale.US keeps the %d digits ASCII whatever the device locale is.
                appURL = String.format(Locale.US, "%s?action=%s&adid=%d&deviceid=%s&devicetype=%d&view=%d&pubid=%d&key=%s&appid=%d", new Object[]{"http://api.listings.example/api/ixsatro/index.php", this._action, Integer.valueOf(this._adID), this._deviceID, Integer.valueOf(this._deviceType), Integer.valueOf(this._view), Integer.valueOf(this._pubID), this._apiKey, Integer.valueOf(this._appID)});
            } else {
                appURL = String.format(Locale.US, "%s?action=%s&adid=%d&userid=%d&deviceid=%s&devicetype=%d&view=%d&pubid=%d&key=%s&appid=%d", new Object[]{"http://api.listings.example/api/ixsatro/index.php", this._action, Integer.valueOf(this._adID), Integer.valueOf(this._userID), this._deviceID, Integer.valueOf(this._deviceType), Integer.valueOf(this._view), Integer.valueOf(this._pubID), this._apiKey, Integer.valueOf(this._appID)});
            }
            URL myFileUrl = new URL(appURL);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.addRequestProperty("Cache-Control", "no-cache");
            conn.connect();
            // Reading the response code makes the request go out and the reply status come back;
            // the value itself is ignored.
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e1) {
            // Failures are only printed; nothing is retried or reported to the caller.
            e1.printStackTrace();
        }
    }
}
