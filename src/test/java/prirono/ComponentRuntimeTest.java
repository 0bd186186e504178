/*
 * Exercises the component runtime directly, with no Robolectric runner. The tests cover a
 * SyncTSComponent's task queue and timer, session trees and how a shutdown reason spreads through
 * them, and a failing task. They also cover the native client started without its files, a
 * ShutdownController, process watchers, and a component started on its own. Work runs on the
 * component's own thread, so the tests wait on latches or poll isTerminated or isAlive every 10 ms
 * for up to 20 s, each test under a 30 s JUnit timeout.
 */
package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ComponentRuntimeTest {
    /** A session with no work of its own, as the host of a component or a node of a tree. */
    static final class PlainSession extends Session2 {
        PlainSession(SyncTSComponent component) {
            super(component);
        }
    }

    /**
     * Returns a component already started with the given session as its host, so tasks can be
     * scheduled at once.
     */
    private static SyncTSComponent started(String name, Session2 host) {
        final SyncTSComponent component = SyncTSComponent.create(ComponentContext.getDefault(), name, 0);
        component.start(host);
        return component;
    }

    @Test(timeout = 30000)
    public void scheduledTasksRunInOrderOnTheComponentThreadAndADelayedOneAfterItsDelay() throws Exception {
        // The host session is built with a null component; it only serves as host.
        final SyncTSComponent component = started("order", new PlainSession(null));
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
        // times[0] is read when the outer task runs and times[1] when the delayed task runs, so
        // their difference is the delay that was observed.
        final long[] times = new long[2];
        final CountDownLatch done = new CountDownLatch(1);
        for (final String name : new String[] {"a", "b", "c"}) {
            // scheduleThreadSafe must accept each task here; the last test in the class shows it
            // returning false once the component has terminated.
            assertTrue(component.scheduleThreadSafe(new Runnable() {
                @Override
                public void run() {
                    ran.add(name);
                    threads.add(Thread.currentThread());
                    assertTrue(component.isOnWorkingThread());
                }
            }));
        }
        component.scheduleThreadSafe(new Runnable() {
            @Override
            public void run() {
                times[0] = component.getCurrentTime();
                // scheduleAfter is called from inside a task, so on the component thread. Its 200
                // is the delay that the difference between the two times below must reach.
                component.scheduleAfter(200, new Runnable() {
                    @Override
                    public void run() {
                        times[1] = component.updateTime();
                        done.countDown();
                    }
                });
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(((Session2) component.host).isRunning());
        // The order a, b, c shows tasks run first in first out, and the same thread for the first
        // and last task shows a single worker runs them.
        assertEquals(List.of("a", "b", "c"), ran);
        assertSame(threads.get(0), threads.get(2));
        // For example, if the outer task read 1000, the delayed task must read at least 1200.
        assertTrue("ran after " + (times[1] - times[0]) + " ms", times[1] - times[0] >= 200);
        component.stop();
    }

    @Test(timeout = 30000)
    public void aSessionTreeStartsItsChildrenAndStopsThemWithTheReason() {
        final PlainSession root = new PlainSession(null);
        final PlainSession child = new PlainSession(null);
        final Object[] heard = new Object[1];
        child.addListener(new Runnable() {
            @Override
            public void run() {
                heard[0] = child.getError();
            }
        });
        // The child is added only after the root has started, and addChild must start it at once.
        root.start();
        root.addChild(child);
        assertTrue(child.isRunning());

        final ErrorCode reason = new ErrorCode("user left");
        // Shutting down the root must cancel the child and fire its listener, and the child's
        // error must be the very reason object, as assertSame checks.
        root.shutdown(reason);
        assertTrue(child.isCancelled());
        assertSame(reason, heard[0]);
    }

    @Test(timeout = 30000)
    public void aChildAddedAfterItsParentEndedEndsWithTheParentsReason() {
        final PlainSession root = new PlainSession(null);
        final PlainSession late = new PlainSession(null);
        final boolean[] closed = new boolean[1];
        late.addCloseTask(new Runnable() {
            @Override
            public void run() {
                closed[0] = true;
            }
        });
        root.start();
        final ErrorCode reason = new ErrorCode("user left");
        root.shutdown(reason);
        // A child added to a root that has already ended does not run: it is cancelled at once,
        // runs its close tasks and takes the root's reason.
        root.addChild(late);
        assertTrue(late.isCancelled());
        assertTrue(closed[0]);
        assertSame(reason, late.getError());
    }

    @Test(timeout = 30000)
    public void aFailingTaskReachesTheErrorHandlerAndTheThreadGoesOnToShutDown() throws Exception {
        final PlainSession host = new PlainSession(null);
        final CountDownLatch hostEnded = new CountDownLatch(1);
        // The latch counts down when the host runs its cleanup, which is how the test sees the
        // component's error reach the host.
        host.addCleanup(new Runnable() {
            @Override
            public void run() {
                hostEnded.countDown();
            }
        });
        final SyncTSComponent component = started("failing", host);
        final Thread[] threads = new Thread[2];
        final CountDownLatch after = new CountDownLatch(1);
        component.scheduleThreadSafe(new Runnable() {
            @Override
            public void run() {
                // Both tasks are enqueued from inside a scheduled task, on the component thread,
                // so they run after it in the order added.
                component.enqueue(new Runnable() {
                    @Override
                    public void run() {
                        threads[0] = Thread.currentThread();
                        // This task throws. The next one must still run on the same thread, and
                        // only afterwards does the error shut the component down.
                        throw new IllegalStateException("task fails");
                    }
                });
                component.enqueue(new Runnable() {
                    @Override
                    public void run() {
                        threads[1] = Thread.currentThread();
                        after.countDown();
                    }
                });
            }
        });
        assertTrue(after.await(20, TimeUnit.SECONDS));
        assertSame(threads[0], threads[1]);
        assertFalse(component.isPrimary);
        // The error shuts the component down through its host.
        assertTrue(hostEnded.await(20, TimeUnit.SECONDS));
        // The host's error must carry the exception's message, and the assertion prints the error
        // when it does not.
        assertTrue(String.valueOf(host.getError()), String.valueOf(host.getError()).contains("task fails"));
        final long end = System.currentTimeMillis() + 20000;
        while (!component.isTerminated() && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(component.isTerminated());
        // Once terminated, the component refuses new tasks and returns false.
        assertFalse(component.scheduleThreadSafe(new Runnable() {
            @Override
            public void run() {
            }
        }));
    }

    @Test(timeout = 30000)
    public void theNativeClientWithoutItsFilesFailsAndEndsItsComponent() throws Exception {
        // An empty temporary folder, so none of the client's files are present.
        final java.io.File installDir = java.nio.file.Files.createTempDirectory("client").toFile();
        final prirono.platform.android.dalvik.PrironoClientImpl client = (prirono.platform.android.dalvik.PrironoClientImpl)
                prirono.platform.android.dalvik.PrironoClientCreator.get(installDir.getPath(), null, null);
        final long end = System.currentTimeMillis() + 20000;
        while (!client.component.isTerminated() && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(client.component.isTerminated());
        assertEquals(40039, client.getLength());
        assertEquals(2, client.status());
        installDir.delete();
    }

    @Test(timeout = 30000)
    public void aShutdownControllerStopsTheChildrenStillAliveWithItsReason() {
        final ShutdownController controller = new ShutdownController(null);
        final StatefulTask done = new StatefulTask(null) {
        };
        final StatefulTask alive = new StatefulTask(null) {
        };
        controller.addChild(done);
        controller.addChild(alive);
        // done ends first with its own code, so when the controller stops, only alive is still
        // running.
        done.shutdownWithCode(40000);

        // The controller's reason must end alive with 40004, while done keeps the 40000 it ended
        // with.
        controller.shutdown(new ErrorCode("controller stops"));
        assertFalse(alive.isAlive());
        assertEquals(40004, alive.getLength());
        assertEquals(40000, done.getLength());
    }

    @Test(timeout = 30000)
    public void aProcessWatcherEndsWithTheExitOfItsProcessAndDestroysAProcessThatOutlivesIt() throws Exception {
        final SyncTSComponent component = started("watch", new PlainSession(null));
        // A shell that exits at once with status 3, so its watcher must end on its own.
        final prirono.util.ProcessWatcher failed = new prirono.util.ProcessWatcher(component,
                new ProcessBuilder("sh", "-c", "exit 3").start(), 15000L, 2000);
        // sleep 30 outlives every wait in this test, so only stopping its watcher can end it
        // early.
        final Process sleeper = new ProcessBuilder("sleep", "30").start();
        final prirono.util.ProcessWatcher stopped = new prirono.util.ProcessWatcher(component, sleeper, 15000L, 2000);
        final long end = System.currentTimeMillis() + 20000;
        while (failed.isAlive() && System.currentTimeMillis() < end) Thread.sleep(10);
        assertEquals(40029, failed.getLength());

        // stop is run as a task on the component thread instead of being called from the test
        // thread.
        component.scheduleThreadSafe(new Runnable() {
            @Override
            public void run() {
                stopped.stop();
            }
        });
        // sleep runs 30 s, so an exit within 20 s shows that stopping the watcher ended the
        // process.
        assertTrue(sleeper.waitFor(20, TimeUnit.SECONDS));
        assertFalse(stopped.isAlive());
        component.stop();
    }

    @Test(timeout = 30000)
    public void aComponentStartedOnItsOwnRunsTasksAndEndsWhenStopped() throws Exception {
        final SyncTSComponent component = SyncTSComponent.create(ComponentContext.getDefault(), "own", 0);
        // startNow starts the component without a host session passed in; its host is then a
        // StartTask, as the cast below shows.
        component.startNow();
        final CountDownLatch ran = new CountDownLatch(1);
        component.scheduleThreadSafe(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        assertTrue(ran.await(20, TimeUnit.SECONDS));
        component.stop();
        final long end = System.currentTimeMillis() + 20000;
        while (!component.isTerminated() && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(component.isTerminated());
        // Stopping the component must also end its StartTask host.
        assertFalse(((StartTask) component.host).isAlive());
    }
}
