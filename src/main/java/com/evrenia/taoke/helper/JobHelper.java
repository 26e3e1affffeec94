/*
 * Schedules the app's periodic background job once per configuration version. createOrUpdateJobs
 * compares the version stored in the "job_config" preferences with JOB_VERSION and returns early
 * when they match. Otherwise it cancels all of this app's scheduled jobs and registers a daily job
 * that needs any network and runs JobSchedulerService. The version is recorded only after
 * scheduling succeeds, so a failure is retried on the next call.
 */
package com.evrenia.taoke.helper;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evrenia.taoke.service.JobSchedulerService;

public class JobHelper {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, used as the periodic interval.
     */
    private static final long JOB_DURATION = 1 * 24 * 60 * 60 * 1000;
    private static final long JOB_APP_UPDATE_DURATION = 3 * 24 * 60 * 60 * 1000;

    private static final long JOB_MAX_DURATION = 7 * 24 * 60 * 60 * 1000;
    public static final int JOB_ID_UPDATE_APP = 134;
    public static final int JOB_ID_UPDATE_USER_INFO = 136;

    private static final String KEY_JOB_VERSION = "version";
    private static final String TAG = "JobHelper";

    /**
     * Raising this value makes every installed copy reschedule on its next createOrUpdateJobs
     * call, since the stored value no longer matches.
     */
    private static final int JOB_VERSION = 1;

    public static void createOrUpdateJobs(Context context) {
        if (isJobLatest(context)) {
            return;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        /* -------------------------- user info job-------------------*/
        scheduler.cancelAll();
        int number = JOB_ID_UPDATE_USER_INFO;
        JobInfo.Builder builder = new JobInfo.Builder(
                number,
                new ComponentName(context.getPackageName(),
                        JobSchedulerService.class.getName()));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setPeriodic(JOB_DURATION);
        if (scheduler.schedule(builder.build()) <= 0) {
            Log.w(TAG, "create user info update job scheduler failed...");
            return;
        }
        saveJobVersion(context);
    }

    private static void saveJobVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences("job_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_JOB_VERSION, JOB_VERSION);
        editor.apply();
    }

    private static boolean isJobLatest(Context context) {
        SharedPreferences sp = context.getSharedPreferences("job_config", Context.MODE_PRIVATE);
        // A missing entry reads as 0, so a fresh install goes on to schedule the job.
        return sp.getInt(KEY_JOB_VERSION, 0) == JOB_VERSION;
    }
}
