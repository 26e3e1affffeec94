/*
 * Checks the periodic user refresh that a password login schedules. The test signs in through the
 * screens and reads the single pending job from the JobScheduler. It then builds that job's
 * service and runs it three times as the backend data changes. A run after a property change picks
 * the new value up, a run after the token is revoked asks to be rescheduled and keeps the old
 * value, and a run after the account is reset declines to start.
 */
package com.evrenia.taoke.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;

import com.evrenia.taoke.account.CRAccount;
import com.evrenia.taoke.stub.StubStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserInfoJobTest extends UserTestBase {

    /** The service the pending job names, created as the system does when the job is due. */
    private static JobService service(JobInfo job) throws Exception {
        // The service class is resolved from the job's component name, so the test runs whatever
        // service the login actually scheduled; each call builds a fresh instance.
        return Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class)).create().get();
    }

    /** The login schedules the daily job; it refreshes the stored user, and retries when that fails. */
    @Test
    public void loginSchedulesProfileRefresh() throws Exception {
        loginWithPassword(startApp(), "13800000002");
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(136, job.getId());
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
        assertEquals(24 * 60 * 60 * 1000L, job.getIntervalMillis());

        StubStore.get().userByUid("10002").addProperty("level", 3);
        JobService service = service(job);
        // A true return means the work goes on in the background, which is why the test then waits
        // for the job to report finished.
        assertTrue(service.onStartJob(null));
        waitFor(() -> shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        assertEquals(3, CRAccount.getInstance().getUserInfo().getLevel());
        assertTrue(CRAccount.getInstance().isValid());

        StubStore.get().revokeToken(CRAccount.getInstance().getToken());
        JobService failed = service(job);
        assertTrue(failed.onStartJob(null));
        waitFor(() -> shadowOf(failed).getIsJobFinished());
        assertTrue(shadowOf(failed).getIsRescheduleNeeded());
        // The failed run leaves the level at 3, the value stored by the earlier successful run.
        assertEquals(3, CRAccount.getInstance().getUserInfo().getLevel());

        CRAccount.getInstance().reset();
        assertFalse(service(job).onStartJob(null));
    }
}
