package net.tellezo.beentogether;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The daily tick as a job, for when the alarms are held back: every half day it hands the tick to
 * DateCheckReceiver, which sets the job again.
 */
public class DateCheckJobService extends JobService {
    private static final int JOB_ID = 1100;

    public static void setJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, DateCheckJobService.class))
                .setPeriodic(AlarmManager.INTERVAL_HALF_DAY)
                .build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        sendBroadcast(new Intent(this, DateCheckReceiver.class));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
