/*
 * Installs a process-wide uncaught-exception handler. It saves SDK-related crashes as
 * InstrumentData reports, then passes every exception on to the handler it replaced. install first
 * uploads stored valid reports when automatic app-event logging is enabled, then sets the handler
 * once. The static installedHandler and the synchronized install keep a second call from chaining
 * the handler to itself. Uploads go through InstrumentUtility.sendReports, and a success response
 * clears the loaded reports.
 */
package app.crash;


import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.Utility;
import com.facebook.internal.instrument.ExceptionAnalyzer;
import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.InstrumentUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

public class CrashHandler implements Thread.UncaughtExceptionHandler  {
    private static final String tag = CrashHandler.class.getCanonicalName();

    private  final Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler installedHandler;

    private CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    // Install singleton crash handler.
    public static synchronized void install() {
        // Runs on every call, even when the handler is already installed, so each install loads
        // and sends the stored reports again.
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            // Send previously stored crash reports first.
            sendCrashReports();
        }

        // The previous default handler is captured only once; later calls return here.
        if (installedHandler != null) {
            return;
        }
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        installedHandler = new CrashHandler(oldHandler);
        Thread.setDefaultUncaughtExceptionHandler(installedHandler);
    }

    private static void sendCrashReports() {
        // When data processing is restricted, nothing is loaded, sent or cleared.
        if (Utility.isDataProcessingRestricted()) {
            return;
        }
        // Send at most 5 crash reports.
        int limit = 5;
        File[] files = InstrumentUtility.listExceptionReportFiles();

        // Keep only valid reports and sort them before sending.
        final ArrayList<InstrumentData> crashes = new ArrayList<InstrumentData>();
        for (File file : files) {
            InstrumentData crash = InstrumentData.Builder.load(file);
            if (crash.isValid()) {
                crashes.add(crash);
            }
        }
        // Ordering comes from InstrumentData.compareTo, so the first five reports in that order
        // are the ones sent.
        Collections.sort(crashes, new Comparator<InstrumentData>() {
            @Override
            public int compare(InstrumentData lhs, InstrumentData rhs) {
                return lhs.compareTo(rhs);
            }
        });

        JSONArray reports = new JSONArray();
        for (int i = 0; i < crashes.size() && i < limit; i++) {
            InstrumentData report = crashes.get(i);
            reports.put(report);
        }

        InstrumentUtility.sendReports("crash_reports", reports,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            if (response.getError() == null && response.getJSONObject()
                                    .getBoolean("success")) {
                                // clear is called on every entry in crashes, not only on the five
                                // or fewer put into reports. An error response or a JSONException
                                // clears nothing.
                                for (int i = 0; crashes.size() > i; i++) {
                                    InstrumentData crash = crashes.get(i);
                                    crash.clear();
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
        );
    }

    // Called when app crashes.
    @Override
    public void uncaughtException(Thread thread, final Throwable e) {
        // Only exceptions that InstrumentUtility judges SDK-related are analysed and saved. Every
        // exception still reaches the previous handler when one existed.
        if (InstrumentUtility.isSDKRelatedException(e)) {
            ExceptionAnalyzer.execute(e);
            InstrumentData crashReport = InstrumentData.Builder.build(e, InstrumentData.Type.CrashReport);
            crashReport.save();
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }

}
