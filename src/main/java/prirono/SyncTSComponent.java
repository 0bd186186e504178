/*
 * Single-threaded task executor. Nearly every public method calls ensureThread first, which only
 * logs when called from another thread. Tasks go to a FIFO queue, a cross-thread queue filled
 * under the lock, four priority levels, a low-priority queue, deadline-keyed delayed tasks or an
 * immediate listener set. currentTime comes from the lock on each refresh, while getTime caches
 * the kernel clock until the next refresh. The state is 10003 before start, 10000 once started and
 * 10007 during shutdown.
 */
package prirono;

import prirono.collections.util.ArrayQueue;
import prirono.collections.util.HashMap;
import prirono.collections.util.KeyOrder;
import prirono.collections.util.ReverseSorter;
import prirono.util.CharArrayBuilder;
import prirono.util.Counter;
import prirono.util.Duration;
import prirono.util.LevelQueue;
import prirono.util.Listener;
import prirono.util.Tasks;
import prirono.util.TimeFormat;

/** A component that guarantees synchronized access. */
final public class SyncTSComponent extends LockedComponent implements Timed, TimeSource, Stoppable
{
   final Kernel kernel;
   public final String name;
   int priority;
   final ComponentHandle handle;
   private SocketContext socketContext;
   final AbstractCallback lock;
   private Idler idler;
   OctoThread workingThread;
   private final EmptyHolder parent;
   /**
    * Both statics are reached only through the package accessors at the end of the class.
    */
   private static final Monitor allComponentsKey=Monitor.forObject("SyncTSComponent.allComponents");
   private static final HashMap allComponents=new HashMap();

   public void enqueue(final Runnable r)
   {
      this.ensureThread();
      if (logCounter>0)
         {
            Log2.log("Scheduling "+r+" in "+name,148,"syncts");
            logCounter--;
         }
      queue.append(r);
   }

   @Override public String toString() { return "component '"+name+"'"; }

   final HashMap handlers=new HashMap(5);
   /**
    * From the working thread this is a plain enqueue. From other threads the task goes to mtTasks
    * under the lock and the idler is woken. Returns false, dropping the task, only when the
    * component has terminated.
    */
   public boolean scheduleThreadSafe(final Runnable r)
   {
      if (isOnWorkingThread()) { enqueue(r); return true; }
      if (logCounter>0)
         {
            Log2.log("Scheduling(MT) "+r+" in "+name,148,"syncts");
            logCounter--;
         }
      final boolean woken;
      synchronized(lock)
         {
            if (isTerminated())
               {
                  Log2.log("Someone did a scheduleMT after "+SyncTSComponent.this+" is shutdown: "+r, 10, "syncts");
                  return false;
               }
            mtTasks.append(r);
            woken=idler.wake(lock);
         }
      if (woken) { Log2.log("Scheduled(MT) "+r+" in "+name,148,"syncts"); }
      return true;
   }

   /**
    * Created lazily on first use and then kept.
    */
   public SocketContext getContext()
   {
      if (socketContext==null) { socketContext=new SocketContext(kernel.getSocketSystem(), this); }
      return socketContext;
   }

   public Kernel getKernel() { return kernel; }
   long baseTime;
   Clock clock;
   long currentTime;
   long lastDeadline;
   /**
    * Negative priorities go to the plain queue, 0 to 3 to that level of prioritizedTasks, and 4 or
    * more to lowPriorityTasks; priority 2, for example, lands on level 2.
    */
   public void scheduleWithPriority(final int priority, final Runnable r)
   {
      Assert.notNull(r);
      this.ensureThread();
      if (logCounter>0)
         {
            Log2.log("Scheduling "+r+" in "+name,148,"syncts");
            logCounter--;
         }
      if (priority<0 )
         queue.append(r);
      else if (priority<4)
         prioritizedTasks.putAtLevel(priority, r);
      else
         lowPriorityTasks.add(r);
   }

   private final ServiceKey timer;
   public void scheduleDelayed(final long absoluteTime, final int priority, final Runnable r)
   {
      this.ensureThread();
      // Here priority acts as a minimum delay from the last refreshed currentTime: with
      // currentTime 1000, absoluteTime 900 and priority 5, the deadline is 1005.
      long time=Math.max(absoluteTime,currentTime+priority);
      // Deadlines must lie after lastDeadline; if it is 1010, the 1005 above becomes 1011.
      if (time<=lastDeadline) time=lastDeadline+1;
      delayedTasks.put(r,new Long(time));
   }

   /**
    * Immediate tasks go into the listener set, and cancel unregisters them from it.
    */
   public void scheduleImmediate(final Runnable r) { this.ensureThread(); this.immediateTasks.register(r); }

   public void cancel(final Runnable r) { this.ensureThread(); this.immediateTasks.unregister(r); }

   public void scheduleAfter(final long l, final Runnable r)
   {
      this.ensureThread();
      // Delays above 2592000000 ms (30 days) only raise a soft assertion; the task is still
      // scheduled.
      if (l>2592000000L)
         Assert.checkSoft(false,"Attempt to schedule with a delay of "+Duration.formatShort(l));

      // Negative delays count as zero, so with currentTime 1000 and lastDeadline 1000, a delay of
      // -5 gives deadline 1001.
      long eaf=l;
      if (eaf<0) eaf=0;
      long time=currentTime+eaf;
      if (time<=lastDeadline) time=lastDeadline+1;
      delayedTasks.put(r,new Long(time));
   }

   /**
    * Long.MAX_VALUE signals that the runnable has no deadline.
    */
   public long getDeadline(final Runnable runnable)
   {
      final Long l=(Long)delayedTasks.get(runnable);
      return l==null ? Long.MAX_VALUE : l.longValue();
   }

   public boolean isScheduled(final Runnable runnable) { return delayedTasks.containsKey(runnable); }
   /**
    * Removes the runnable from the delayed tasks and reports whether it was there.
    */
   public boolean isQueued(final Runnable runnable) { return delayedTasks.remove(runnable)!=null; }

   /**
    * Keyed by the runnable itself, with its deadline as the value.
    */
   final ReverseSorter delayedTasks=new ReverseSorter(KeyOrder.DEFAULT);
   final Listener immediateTasks=new Listener(true);
   final ArrayQueue queue=new ArrayQueue(16);
   final ArrayQueue mtTasks=new ArrayQueue(16);
   final LevelQueue prioritizedTasks=new LevelQueue(5);
   final ArrayQueue lowPriorityTasks=new ArrayQueue(0);

   public void startNow() { start(new StartTask(this,this)); }

   /**
    * A value of -1 means no clock reading yet; refreshTime resets octoTimeCache to -1.
    */
   long lastOctoTime=-1;
   long octoTimeCache=-1;
   /**
    * Reads the clock at most once between refreshes. A reading below the previous one is logged
    * with the clock's state but still returned.
    */
   @Override public long getTime()
   {
      this.ensureThread();
      if (octoTimeCache<0) octoTimeCache=clock.readTime();
      if (octoTimeCache<lastOctoTime)
         {
            final CharArrayBuilder message=new CharArrayBuilder();
            message.append("Octotime went backwards from: "+TimeFormat.format(lastOctoTime)+" ("+lastOctoTime+") to: "
                                                      +TimeFormat.format(octoTimeCache)+"("+octoTimeCache+")");
            clock.appendState(message);
            Log2.log(message,5,"syncts");
         }
      lastOctoTime=octoTimeCache;
      return octoTimeCache;
   }

   @Override public long getCurrentTime() { this.ensureThread(); return currentTime; }
   @Override public boolean isReady(){ return clock.isSynchronized(); }

   /**
    * Moves currentTime to the lock's time and drops the cached clock reading, so getTime reads the
    * clock again.
    */
   private long refreshTime(){ currentTime=lock.now(); octoTimeCache=-1; return currentTime; }

   public long updateTime() { this.ensureThread(); return refreshTime(); }

   public static final SyncTSComponent create(final Kernel kf, final String name, final int priority)
   {
      return create(kf, name, priority, null, null);
   }

   public static final SyncTSComponent create(final Kernel kf, final String name, final int priority, final ServiceKey timer)
   {
      return create(kf, name, priority, null, timer);
   }

   /**
    * Without a callback, a KernelCallback on the kernel is used; without a timer key, one is
    * looked up from the kernel's services under the component's name.
    */
   public static final SyncTSComponent create(final Kernel kf, final String name, final int priority, AbstractCallback l, final ServiceKey timer)
   {
      if (l==null) { l=new KernelCallback(kf); }
      ServiceKey stamer = timer;
      if (timer==null) { stamer=kf.getServices().getKey(5, name); }
      SyncTSComponent result = new SyncTSComponent(kf, name, priority, l, stamer);

      return result;
   }

   /**
    * The callback serves as lock, as idler and as the base class argument; the component starts in
    * state 10003 with no parent.
    */
   private SyncTSComponent(final Kernel kf, final String name, final int priority, final AbstractCallback l, final ServiceKey timer)
   {
      super(l);
      this.lock=l;
      idler=l;
      this.priority=priority;
      this.kernel=kf;
      this.name=name;
      this.timer=timer;
      this.parent=null;
      setState(10003);
      handle=ComponentHandle.of(this);
   }

   /**
    * The host runs the wrapped task, and the task gets a remover so it can later take itself out
    * of the host.
    */
   public void scheduleTask(final TaskQueue task)
   {
      this.ensureThread();
      final Runnable r=Tasks.wrap(task,host);
      host.add(r);
      task.offer(Tasks.remover(host,r));
   }

   /**
    * Cached per factory. A missing or dead entry is rebuilt unless shutdown has started, in which
    * case null is returned; a null from the factory is not cached.
    */
   public Transferable getOrCreateFor(final ComponentFactory componentFactory)
   {
      this.ensureThread();
      Transferable result=(Transferable)handlers.get(componentFactory);
      if (result==null || !result.isAlive())
         {
            if (shutdownStarted)
               { result=null; }
            else
               {
                  result=componentFactory.create(this);
                  if (result!=null)
                     handlers.put(componentFactory,result);
               }
         }
      return result;
   }

   /** The factory this component keeps under the key (such as a SocketFactory under its selector); null if none. */
   public Object findFactory(final Object key)
   {
      this.ensureThread();
      return handlers.get(key);
   }

   public void start(final TaskHost host)
   {
      get:
      {
         // setState returns the previous state, so only a start from 10003 proceeds; a second
         // start or a start after shutdown only logs.
         if (setState(10000)!=10003)
            {
               Log2.log(this+" is started twice or shutdown already: "+getStateName(),5,"syncts");
               break get;
            }

         clock=kernel.getClock();
         this.host=host;

         workingThread=new ComponentThread(this);
         // The thread is started only when activate accepts this component.
         if (activate(this)) { workingThread.start(); }
      }
   }

   TaskHost host;
   String description;

   /**
    * Acts once: a repeat call, or a call after a final state, returns at once. A component that
    * never started completes directly; a running one has the shutdown dispatched to its own
    * thread.
    */
   @Override public void shutdown(final ErrorCode listener)
   {
      final int previous=setState(10007);
      if (States.isFinal(previous) || previous==10007)
         return;
      Log2.log(this +" was stopped",15,"syncts");
      if (previous==10003)
         complete((TaskDescriptor)listener);
      else
         scheduleThreadSafe(new MainDispatchTask(this,listener));
   }

   boolean shutdownStarted=false;
   private void markShutdown()
   {
      this.ensureThread();
      shutdownStarted=true;
   }

   boolean immortal=false;
   public void markImmortal()
   {
      immortal=true;
   }

   /**
    * When a host is set, schedules the host's closer; an immortal component also logs that it is
    * shutting down.
    */
   @Override protected Object transition(final int request, final Object param)
   {
      if (immortal)
         Log2.log(this +" should be immortal but shuts down now with "+param,5,"syncts");
      if (host!=null)
         scheduleThreadSafe(Tasks.closer(host));
      return super.transition(request, param);
   }

   public boolean isOnWorkingThread()
   {
      return OctoThread.current()==workingThread;
   }

   /**
    * Calls from the wrong thread are only logged, never rejected.
    */
   public void ensureThread()
   {
      if (!isOnWorkingThread())
         checkThread(null);
   }

   public void checkThread(final Object o)
   {
      if (!isOnWorkingThread())
         Log2.log("Wrong working thread '" +OctoThread.currentThreadName()+"' for "+o+" in synctscomponent "+this,5,"syncts");
   }

   boolean pausedFlag=false;
   private long sliceStart;
   private boolean wakeFlag;
   boolean workerIdle;
   /**
    * True in every state but 10003, including after shutdown.
    */
   public boolean isStarted()
   {
      return state != 10003;
   }
   long sliceCounter=0;
   long sliceTotal=0;
   long taskCounter=0;
   private long prevSlices;
   private long prevTasks;
   Runnable lastTask=null;
   public Runnable getLastTask() { return lastTask; }

   /**
    * While positive, each scheduling call logs and decrements it, so it limits how many calls are
    * traced.
    */
   int logCounter=0;
   private long prevSliceCounter=-1;

   private boolean suspended=false;
   private int idleCount=0;
   private int stuckCount=0;
   private Watchdog busyLoopHandler=Watchdog.INSTANCE;

   /** Reports a busy loop when no slice finished since the previous check; returns whether the worker is busy. */
   boolean checkBusyLoop(final int checkPoint, final boolean completed)
   {
      // Nothing is checked before start; ancestor ends up true when the worker was not idle.
      boolean ancestor=false;
      if (state!=10003 && workingThread!=null)
         {
            InterruptibleTask recover=null;
            synchronized(lock)
               {
                  // A completed period with no finished slice since the previous call counts as a
                  // busy loop, and the log gives that period's slice and task counts.
                  if (completed && sliceCounter==prevSliceCounter)
                     {
                        final String description=workingThread.describeState();
                        Log2.log(this+" seems to be busy looping.\n"+(sliceTotal-prevSlices)+" slices in last "+checkPoint+" ms.\n"+
                                 (taskCounter-prevTasks)+" tasks started in last "+checkPoint+" ms.\n" +
                                 (workerIdle ? "Working thread claims to be idling\n" : "")+"Idler is "+idler+"\n"+
                                 "Last task started is "+lastTask+(description==null ? "" : "\n"+description+"\n(Deobfuscation file: android-sdk-1505140@v328.map)"),12,"syncts");
                        stuckCount++;
                        // stuckCount grows with each consecutive stuck check, and the watchdog is
                        // also told whether no task started at all; it may return a recovery task.
                        recover=(InterruptibleTask)busyLoopHandler.checkTask(this,description,stuckCount,taskCounter==prevTasks);
                     }
                  else
                     { stuckCount=0; }

                  // Counters are snapshotted so the next call measures only its own period.
                  prevSliceCounter=sliceCounter;
                  prevSlices=sliceTotal;
                  prevTasks=taskCounter;

                  if (workerIdle) { idler.wake(lock); }
                  if (!workerIdle) { ancestor=true; }
               }
            // The recovery task runs after the lock is released.
            if (recover!=null)
               { recover.run(); }
         }

      return ancestor;
   }

   /**
    * Package-level accessors give helper classes access to private state without widening the
    * fields.
    */
   static long getSliceStart(final SyncTSComponent syncTSComponent) { return syncTSComponent.sliceStart; }

   static void setSliceStart(final SyncTSComponent syncTSComponent, final long sliceStart) { syncTSComponent.sliceStart=sliceStart; }

   static ErrorHandler getListener(final SyncTSComponent syncTSComponent){ return syncTSComponent.listener; }

   private ErrorHandler listener=new FatalErrorHandler(this);
   static boolean isSuspended(final SyncTSComponent syncTSComponent) { return syncTSComponent.suspended; }

   static void setSuspended(final SyncTSComponent syncTSComponent, final boolean suspended) { syncTSComponent.suspended=suspended; }

   static long refreshTimeOf(final SyncTSComponent syncTSComponent) { return syncTSComponent.refreshTime(); }

   private static final Counter sharedCounter=new Counter(1);

   static Counter getSharedCounter()
   {
      return sharedCounter;
   }

   public InterruptibleTask wrapInterruptible(final Runnable r)
   {
      return new InterruptibleRunner(this,r);
   }

   public Runnable wrapTask(final Runnable r)
   {
      return new DispatchTask(this,r);
   }

   static void checkObject(final SyncTSComponent syncTSComponent, final Object o) { syncTSComponent.handleEvent(o); }
   static boolean hasState(final SyncTSComponent syncTSComponent, final int state) { return syncTSComponent.isInState(state); }

   static Idler getIdler(final SyncTSComponent syncTSComponent) { return syncTSComponent.idler; }

   /**
    * Returns the flag set through setWake.
    */
   static boolean isShutdown(final SyncTSComponent syncTSComponent) { return syncTSComponent.wakeFlag; }

   static ServiceKey getTimer(final SyncTSComponent syncTSComponent) { return syncTSComponent.timer; }

   static void shutdownInternal(final SyncTSComponent syncTSComponent) { syncTSComponent.markShutdown(); }

   static void setWake(final SyncTSComponent syncTSComponent, final boolean wake) { syncTSComponent.wakeFlag=wake; }

   static boolean runNamed(final SyncTSComponent c, final MessageState msg,final String extra){ return c.completeWith(msg,extra); }

   static boolean runTask(final SyncTSComponent c, final TaskDescriptor task) { return c.complete(task); }

   static int getIdleCount(final SyncTSComponent syncTSComponent) { return syncTSComponent.idleCount; }

   static HashMap getAllComponents() { return allComponents; }

   static Monitor getAllComponentsKey() { return allComponentsKey; }
}
