package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import prirono.util.TaskScheduler;

/** The task runtime of the streaming library: a component's thread and a tree of sessions. */
public class ComponentRuntimeTest {
    private static SyncTSComponent startComponent(String name) {
        final SyncTSComponent component = SyncTSComponent.create(ComponentContext.getDefault(), name, 5);
        component.start(new Session2((TaskScheduler) null) {
        });
        return component;
    }

    @Test
    public void componentRunsTasksInOrderAndADelayedTaskAfterItsDelay() throws InterruptedException {
        final SyncTSComponent component = startComponent("ordered");
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final long[] delayedAt = new long[2];
        final CountDownLatch done = new CountDownLatch(1);
        component.scheduleThreadSafe(() -> {
            ran.add("first:" + component.isOnWorkingThread());
            delayedAt[0] = System.nanoTime();
            component.scheduleAfter(200, () -> {
                delayedAt[1] = System.nanoTime();
                ran.add("delayed");
                done.countDown();
            });
        });
        component.scheduleThreadSafe(() -> ran.add("second"));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("first:true", "second", "delayed"), ran);
        assertTrue(delayedAt[1] - delayedAt[0] >= TimeUnit.MILLISECONDS.toNanos(190));
        component.shutdown(ErrorCode.STOP_CALLED);
    }

    @Test
    public void aFailingTaskGoesToTheErrorHandlerAndTheThreadGoesOn() throws InterruptedException {
        final SyncTSComponent component = startComponent("failing");
        final CountDownLatch after = new CountDownLatch(1);
        component.scheduleThreadSafe(() -> {
            throw new IllegalStateException("task fails");
        });
        component.scheduleThreadSafe(after::countDown);

        assertTrue(after.await(5, TimeUnit.SECONDS));
        // FatalErrorHandler took the error: the component no longer counts as primary.
        assertTrue(!component.isPrimary);
        component.shutdown(ErrorCode.STOP_CALLED);
    }

    @Test
    public void sessionTreeStartsChildrenAndStopsThemWithTheReason() {
        final SyncTSComponent component = SyncTSComponent.create(ComponentContext.getDefault(), "tree", 5);
        final Session2 parent = new Session2(component) {
        };
        final List<String> started = new ArrayList<String>();
        final Session2 child = new Session2(parent) {
            @Override
            protected void onStart() {
                started.add("child");
            }
        };
        final Object[] reason = new Object[1];
        child.addListener(() -> reason[0] = child.getError());

        parent.start();
        parent.addChild(child);
        assertEquals(List.of("child"), started);
        assertTrue(child.isRunning());

        final prirono.client.problem.Problem problem = prirono.client.problem.Problems.userStop();
        parent.close(problem);
        assertTrue(child.isCancelled());
        assertSame(problem, reason[0]);
    }
}
