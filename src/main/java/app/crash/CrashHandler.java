package app.crash;

import reporting.ErrorAnalyzer;
import reporting.ErrorReport;
import reporting.ReportFiles;

import com.facebook.internal.y_2;
import com.facebook.j_2;
import com.facebook.n_2;
import com.facebook.q_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Default uncaught-exception handler. It saves reportable crashes, then passes each crash to
 * whatever handler was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler  {
    private static final String tag = CrashHandler.class.getCanonicalName();

    private  final Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler installedHandler;

    private CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    // Install singleton crash handler.
    public static synchronized void install() {
        if (j_2.i()) {
            // Send previously stored crash reports first.
            sendCrashReports();
        }

        // A second call may still send stored reports, but it never wraps the handler again.
        // Wrapping again would chain this handler to itself.
        if (installedHandler != null) {
            return;
        }
        // Keep the previous handler so the process still gets its normal crash handling after the
        // report is saved.
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        installedHandler = new CrashHandler(oldHandler);
        Thread.setDefaultUncaughtExceptionHandler(installedHandler);
    }

    private static void sendCrashReports() {
        if (y_2.O()) {
            return;
        }
        // Send at most 5 crash reports.
        int limit = 5;
        File[] files = ReportFiles.listReportFiles();

        // Keep only valid reports and sort them before sending.
        ArrayList<ErrorReport> crashes = new ArrayList<ErrorReport>();
        for (File file : files) {
            ErrorReport crash = ErrorReport.Factory.fromFile(file);
            if (crash.isValid()) {
                crashes.add(crash);
            }
        }
        // All valid reports are sorted before the limit applies, so the first five in compareWith
        // order are the ones sent.
        Collections.sort(crashes, new Comparator<ErrorReport>() {
            @Override
            public int compare(ErrorReport lhs, ErrorReport rhs) {
                return lhs.compareWith(rhs);
            }
        });

        JSONArray reports = new JSONArray();
        for (int i = 0; i < crashes.size() && i < limit; i++) {
            ErrorReport report = crashes.get(i);
            reports.put(report);
        }

        ReportFiles.sendReports("crash_reports", reports,
                new n_2.e_2() {
                    @Override
                    public void a(q_2 response) {
                        try {
                            // getBoolean throws JSONException when "success" is missing or not
                            // boolean. That exception is swallowed, so the reports stay stored.
                            if (response.g() == null && response.h()
                                    .getBoolean("success")) {
                                for (int i = 0; crashes.size() > i; i++) {
                                    ErrorReport crash = crashes.get(i);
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
        // Only reportable throwables are saved, but the previous handler is called either way.
        if (ReportFiles.isReportable(e)) {
            ErrorAnalyzer.analyze(e);
            ErrorReport crashReport = ErrorReport.Factory.fromThrowable(e, ErrorReport.Kind.CrashReport);
            // Saving comes before delegating, because the delegated handler may end the process.
            crashReport.save();
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }

}
