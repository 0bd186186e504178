package prirono;

/**
 * Unless the session is closed, schedules the release timeout and runs the component's next task.
 */
public class RetryTask implements Runnable
{
@Override
public void run()
{
    // A closed session stops the retry before anything is scheduled.
    if (ConnectTask.getSession(task).isClosed()) return;
    // The release timeout, 180000 ms (three minutes), is scheduled before the task runs.
    ConnectTask.getSession(task).getComponent().schedule(180000L, ConnectTask.getReleaseRunnable(task));
    // The running task is kept on ConnectTask while it runs and set back to null afterwards.
    ConnectTask.setTask(task, ConnectTask.getSession(task).getComponent().nextTask());
    ConnectTask.getTask(task).run();
    ConnectTask.setTask(task, null);
}
  final ConnectTask task;
  RetryTask(ConnectTask task)
  {
    this.task = task;
  }
}
