/*
 * Turns the boolean outcome of a check on a download model into DownloadReporter reports, choosing
 * the report type from a stage code. checkQuickApp passes QuickAppChecker a callback and an
 * interval from AppConfig, and that callback feeds the result back into onDownloadResult with the
 * caller's code as the stage. Any successful report also syncs AppConfig.
 */
package com.lorradex.download;

import com.lorradex.ad.AdDownloadModel;
import com.lorradex.downloader.DownloadInfo;
import com.lorradex.annotation.Keep;
import com.lorradex.quickapp.QuickAppChecker;
import com.lorradex.quickapp.ResultCallback;
import com.lorradex.executor.AppExecutors;
import com.lorradex.api.DownloadModel;
import com.lorradex.report.DownloadReporter;

import java.util.concurrent.ConcurrentHashMap;

@Keep(value = {0, 1, 855, 3})
public class DownloadHandler {
    // Volatile so the double-checked locking in getInstance publishes a fully constructed handler
    // to other threads.
    public static volatile DownloadHandler INSTANCE;
    public static String TAG = "if";
    // Tasks keyed by model id; stage 7 removes the entry for its id and posts it to the main
    // handler only when the check failed.
    public ConcurrentHashMap<Long, Runnable> pendingRunnables = null;

    public DownloadHandler() {
        pendingRunnables = new ConcurrentHashMap<>();
    }

    public static DownloadHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (DownloadHandler.class) {
                if (INSTANCE == null)
                    INSTANCE = new DownloadHandler();
            }
        }
        return INSTANCE;
    }

    public void onDownloadResult(final DownloadTaskCallback taskCallback, boolean success, int stage, DownloadModel model) {
        if (model instanceof AdDownloadModel) {
            ((AdDownloadModel)model).setFunnelType(3);
        }
        final long id = model.getId();
        // Stage 4 reports type 2 and clears the install state on failure; stage 5 reports type 1
        // and clears the quick app state on failure; stages other than 4, 5 and 7 report nothing.
        switch (stage) {
            case 4:
                if (!success) {
                    reportStatus(id, false, 2);

                    taskCallback.setInstallState(false);

                    return;
                }

                reportStatus(id, true, 2);
                break;
            case 5:
                if (!success) {
                    reportStatus(id, false, 1);
                    taskCallback.setQuickAppState(false);
                    return;
                }

                reportStatus(id, true, 1);
                break;
            case 7:
                // Removed before the outcome is known, so the waiting task is dropped even on
                // success.
                final Runnable runnable = pendingRunnables.remove(id);

                if (success) {
                    DownloadReporter.getInstance().recordStage(id, 1);
                    reportStatus(id, true, 1);

                    return;
                }
                // A failed check runs the task that was waiting for this id
                if (runnable != null)
                    AppExecutors.getInstance().getMainHandler().post(runnable);
                reportStatus(id, false, 1);

                break;
            default:
                break;
        }
    }

    private void reportStatus(long id, boolean success, int type) {
        DownloadReporter.getInstance().report(id, success, type);

        if (success)
            AppConfig.sync();
    }

    public void checkQuickApp(final DownloadTaskCallback taskCallback, final int reportType, final DownloadModel model) {

       QuickAppChecker.getInstance().check(new ResultCallback() {
            @Override
            public void onResult(boolean bl) {
                onDownloadResult(taskCallback, bl, reportType, model);
            }
        }, getCheckInterval());
    }

    public long getCheckInterval() {
        // Falls back to 1200 when the key is absent from the config JSON.
        return AppConfig.getJson().optLong("quick_app_check_internal", 1200L);
    }

    public static boolean isIdle(DownloadInfo info) {

        // A null info counts as idle, as do status codes 0 and -4.
        return info == null || info.getStatus() == 0 || info.getStatus() == -4;
    }

}
