/*
 * Deletes a theme file or directory on JobIntentService's background worker. The `start` method
 * queues the path as a job straight away. The `enqueueWork(Context, File)` method instead sets a
 * one-shot wall-clock alarm that broadcasts the path to RemoveThemeReceiver ten seconds later.
 * When a job runs, `onHandleWork` reads the path extra and deletes it recursively; it logs and
 * skips a null or empty path.
 */
package com.obdevan.keyboard.brainpub;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.obdevan.keyboard.keyboard.config.theme.ThemeBrainpub;
import com.obdevan.keyboard.util.LogUtil;

import java.io.File;
import java.util.Calendar;

public class RemoveThemeFileService extends JobIntentService {
    public static final String TAG = RemoveThemeFileService.class.getSimpleName();

    public static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";
    /**
     * Every call to start passes this same id, so all deletion jobs for this service share one job
     * id.
     */
    public static final int JOB_ID = 1001;

    /**
     * 파일 삭제 작업을 JobIntentService 로 요청한다.
     */
    public static void start(Context context, String filePath) {
        try {
            Intent intent = new Intent(context, RemoveThemeFileService.class);
            intent.putExtra(EXTRA_FILE_PATH, filePath);
            // If enqueueing throws, the exception is only printed, so the caller is not told that
            // the file stays in place.
            enqueueWork(context, RemoveThemeFileService.class, JOB_ID, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 10초 후에 RemoveThemeReceiver 가 호출되도록 알람을 등록하여 파일 삭제를 요청한다.
     */
    public static void enqueueWork(Context context, File file) {
        try {
            LogUtil.i(TAG, "enqueueWork");
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent softKeyIntent = new Intent(context, RemoveThemeReceiver.class);
            // A null file throws here; the catch below prints it and no alarm is set.
            softKeyIntent.putExtra(EXTRA_FILE_PATH, file.getAbsolutePath());
            // 같은 PendingIntent 로 판단되지 않도록 action 을 매번 다르게 설정한다.
            softKeyIntent.setAction(Long.toString(System.currentTimeMillis()));
            // The request code is 0 on every call, so only the per-call action set above keeps
            // each pending broadcast separate; ONE_SHOT lets each one fire at most once.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, softKeyIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Trigger time is the current wall-clock time plus 10 seconds, for example 1,000,000
            // ms becomes 1,010,000 ms, and RTC_WAKEUP wakes the device to deliver it.
            calendar.add(Calendar.SECOND, 10);
            if (alarmManager != null) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The system creates the service through this public no-argument constructor.
     */
    public RemoveThemeFileService() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            LogUtil.i(TAG, "onHandleWork");

            String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
            // Deletion failures are printed and swallowed, so the job still finishes normally.
            if (!TextUtils.isEmpty(filePath)) {
                LogUtil.i(TAG, "onHandleWork >>> filePath : " + filePath);
                ThemeBrainpub.deleteRecursively(new File(filePath));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
