/*
 * Adds device and session headers to every request sent through the OkHttp client: device serial,
 * IMEI, app version code, a fixed device type, time zone ID, language and, when set, the bearer
 * token. The token and IMEI come from static fields written elsewhere, such as by AccessToken, so
 * all instances share them.
 */
package com.pritafen.survey.Api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pritafen.survey.MyApplication;
import com.pritafen.survey.Utilities.Tools;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;

public class ApiInterceptor implements Interceptor {

    /**
     * These statics are shared across threads and instances. userType and tokenExpirationDate are
     * not read in this class.
     */
    public static String deviceIMEI = "";
    public static String authToken = "";
    public static String userType = "";
    public static DateTime tokenExpirationDate;
    private DateTime currentDateTime;

    @Override
    public Response intercept(Chain chain) throws IOException {
        PackageInfo pInfo = null;
        try {
            pInfo = MyApplication.getContext().getPackageManager().getPackageInfo(MyApplication.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        long version;
        // From API 28 the long version code is used; older releases fall back to the int
        // versionCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            version = pInfo.getLongVersionCode();
        } else {
            version = pInfo.versionCode;
        }
        TimeZone tz = Calendar.getInstance().getTimeZone();

        // Headers are added to a copy of the request, so the original request is left as it was.
        Request.Builder ongoing = chain.request().newBuilder();
        ongoing.addHeader("DEVICE-SERIAL", Tools.getDeviceSerial(MyApplication.getContext()));
        ongoing.addHeader("DEVICE-IMEI", deviceIMEI);
        ongoing.addHeader("APP-VERSION", String.valueOf(version));
        ongoing.addHeader("DEVICE-TYPE", "INSPECTOR");
        ongoing.addHeader("TIME-ZONE", tz.getID());
        // The default empty token means no Authorization header is sent, for example before login.
        if (!authToken.isEmpty()) {
            ongoing.addHeader("Authorization", "Bearer " + authToken);
        }
        // Only the language code is sent, such as "en", without the region.
        ongoing.addHeader("Locale", Locale.getDefault().getLanguage());

        return chain.proceed(ongoing.build());
    }
}
