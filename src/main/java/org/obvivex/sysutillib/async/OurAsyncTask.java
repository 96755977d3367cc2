/*
 * Runs a subclass's doInBackground2 on an executor and sends progress and the final result back
 * through one shared static Handler. executeOnExecutor moves the task from PENDING to RUNNING and
 * calls onPreExecute on the caller's thread. It then stores the parameters in worker and submits
 * future, and worker runs the work and posts a result message. The handler's thread calls finish,
 * which picks onCancelled or onPostExecute and marks the task FINISHED. The cancelled and
 * taskInvoked flags are shared between threads: cancelled decides how the result is reported, and
 * taskInvoked lets future's done() post a result only when worker never ran.
 */
package org.obvivex.sysutillib.async;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import platform.AndroidVersion;

// Java.util.concurrent.Executors：线程池工厂类  
public abstract class OurAsyncTask<Params, Progress, Result> {
    public static final String LOG_TAG = "OurAsyncTask";

    public static final int CORE_POOL_SIZE = 5;// 线程池中保留的线程数。即使线程被闲置，线程池还是保留了这么多线程，除非设置allowCoreThreadTimeOut变量
    public static final int MAXIMUM_POOL_SIZE = 1024;// 线程池中最多启动的线程数
    public static final int KEEP_ALIVE_SECONDS = 1;

    public static final int MESSAGE_POST_RESULT = 0x1;// 用于发送结果的消息值。MESSAGE_POST_RESULT:
                                                       // 结果消息的what值
    public static final int MESSAGE_POST_PROGRESS = 0x2;// MESSAGE_POST_PROGRESS:
                                                         // 进度消息的what值

    // 为每个线程创建的名称字符串。ThreadFactory接口的作用是创建线程，创建出来的线程可以有特性（setDaemon）
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);// 一个int值，可以在多线程环境下线程安全的进行操作，线程安全计数器

        // Every pool built with this factory draws from the one shared counter, so thread names
        // run "AsyncTask #1", "AsyncTask #2" and so on across pools.
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    public static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(
            10);// 容量为10的阻塞队列，用来存储等待执行的任务

    /**
     * Under ThreadPoolExecutor rules, up to 5 threads start first and further tasks wait in the
     * 10-slot queue. Only when the queue is full are extra threads made, up to 1024, and past that
     * the discard policy drops the oldest queued task to admit the new one. Idle threads above the
     * core 5 end after 1 second.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS,
            POOL_WORK_QUEUE,
            THREAD_FACTORY,
            new ThreadPoolExecutor.DiscardOldestPolicy());// 线程池，这个线程池应用任务的加工提供
                                                          // 参数分别表示（初始化大小，最大容量，空余线程回收时间,回收时间单位，任务队列，线程创建工厂，）
    // 线程池执行器，使用ThreadPoolExecutor执行器，    表示（corePoolSize:线程池容量,1.   maximumPoolSize:线程池容量：2.   keepAliveTime:空余线程回收时间,3 .    
    //unit:回收时间单位,4.    workQueue:任务队列,5.   RejectedExecutionHandler:拒绝处理类）   
    public static final Executor SERIAL_EXECUTOR = AndroidVersion.hasHoneycomb() ? new SerialExecutor()
            : Executors.newSingleThreadExecutor(THREAD_FACTORY);

    //public static ExecutorService newFixedThreadPool (int nThreads) : 创建一个可重用固定线程数的线程池，以共享的无界队列方式来运行这些线程。  
    //public static ExecutorService newSingleThreadExecutor ()  : 创建一个单线程化的线程池，它只会用唯一的工作线程来执行任务，保证所有任务按照指定顺序(FIFO, LIFO, 优先级)执行。
    
    /*
    /java.util.concurrent包主要用于多线程开发， 
     * 其中java.util.concurrent.Executors: 线程池工厂类 
     * 它提供了一组用于产生不同线程池的静态工厂方法来创建对象。 
     *  
     */  
    public static final Executor FIXED_POOL_EXECUTOR = Executors
            .newFixedThreadPool(2, THREAD_FACTORY);// 创建固定线程数的线程池，共享无界队列

    /**
     * Handler's no-argument constructor binds it to the Looper of whichever thread first loads
     * this class, so that thread must already have a Looper.
     */
    public static final TaskHandler handler = new TaskHandler();

    public volatile Status status = Status.PENDING;// 线程状态

    public final AtomicBoolean cancelled = new AtomicBoolean();// 是否被取消，使用CAS原子方式更新的 boolean值。true：被取消
    public final AtomicBoolean taskInvoked = new AtomicBoolean();// 是否正在执行任务

    /**
     * taskInvoked is set before the work starts, so future's done() later knows a result was
     * already posted from here and does not post a second one.
     */
    public final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        public Result call() throws Exception {
            taskInvoked.set(true);// 将值设置为true, 正在执行任务
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);// 设置线程的优先级为后台

            Result localResult = postResult(doInBackground2(this.params));// 使用线程池后触发上面的call函数，onPostExecute实在这里触发的
            return localResult;
        }
    };

    /**
     * done() runs once the future completes by any route, including cancellation before worker
     * ever started.
     */
    public final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        public void done() {
            try {
                postResultIfNotInvoked(get());// get()返回值是call()返回的值
            } catch (InterruptedException e) {
                Log.w(LOG_TAG, e);
            } catch (ExecutionException e) {
                throw new RuntimeException(
                        "An error occured while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException cancellationException) {
                // Cancellation makes get() throw; if worker never started, a null result is posted
                // so finish still runs and calls onCancelled(null).
                postResultIfNotInvoked(null);
            }
        }
    };

    public static abstract class WorkerCallable<Params, Result> implements
            Callable<Result> {
        public Params[] params;
    }

    public static enum Status {

        PENDING, RUNNING, FINISHED;

        public static Status[] allValues() {
            return (new Status[] { PENDING, RUNNING, FINISHED });
        }
    }

    public final Status getStatus() {
        return status;
    }

    // 一般会重载该函数实现自己需要的功能
    public void onPreExecute() {// 在任务执行前调用该函数，通常进行初始化动作，如调起进度条
    }

    public abstract Result doInBackground2(Params... params);

    public void onPostExecute(Result localresult) {// 任务执行完后调用该函数，result是返回的结果
    }

    public void onProgressUpdate(Progress... values) { // 当进度更新时调用该函数，values是进度值。
    }

    public void onCancelled() {
    }

    public void onCancelled(Result localresult) {
        onCancelled();
    }

    public final boolean isCancelled() {
        return this.cancelled.get();
    }

    /**
     * The flag is set before cancelling the future, so a result already travelling through the
     * handler still goes to onCancelled instead of onPostExecute. The return value is
     * FutureTask's, false when the task had already completed or been cancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final Result get2() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public final Result getWithTimeout(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    /* 这个是在外层使用的 */
    public final OurAsyncTask<Params, Progress, Result> execute2(
            Params... params) {
        return executeOnExecutor(defaultExecutor, params);// 启动线程，执行任务
    }

    public final OurAsyncTask<Params, Progress, Result> executeOnExecutor(
            Executor exec, Params... params) {
        // Only a PENDING task may start, so each instance runs at most once.
        if (status != Status.PENDING) {// 状态不是pending抛出异常 即只能执行一次
            switch (status) {
            case RUNNING:
                throw new IllegalStateException(
                        "Cannot execute task: the task is already running.");
            case FINISHED:
                throw new IllegalStateException(
                        "Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        // Status changes before onPreExecute and submission, so a second call, even from inside
        // onPreExecute, is rejected.
        status = Status.RUNNING;

        onPreExecute();

        worker.params = params;// 把需要处理的数据传递给worker（线程池会调用worker）

        exec.execute(this.future);// 线程池调用剩余的处理

        return this;
    }

    /**
     * The single result travels as element 0 of the message's data array, which handleMessage
     * unwraps; returning it also makes it the value of future.get().
     */
    public final Result postResult(Result localresult) {
        handler.obtainMessage(MESSAGE_POST_RESULT,// 初始化一个结果消息，该消息将被发送。MESSAGE_POST_RESULT:
                                                  // 结果消息的what值
                new TaskMessage(this, localresult))// 任务
                .sendToTarget();// 将message发送到主线程

        return localresult;
    }

    public final void postResultIfNotInvoked(Result result) {
        boolean awaitingResult = !taskInvoked.get();// 如果值为false则为true
        if (awaitingResult) {
            postResult(result);
        }
    }

    /**
     * Runs on the handler's thread; status becomes FINISHED only after the callback returns, so
     * getStatus still reads RUNNING inside onPostExecute or onCancelled.
     */
    public final void finish(Result result) {
        if (this.isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    /**
     * Pairs a task with a varargs payload so one static handler can serve every task: a result
     * goes as a one-element array, progress as the values given to publishProgress.
     */
    public static class TaskMessage<Data> {
        public final OurAsyncTask<?, ?, ?> task;
        public final Data[] data;

        public TaskMessage(OurAsyncTask<?, ?, ?> task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    public static class TaskHandler extends Handler {// 将消息发送到线程并执行
        public TaskHandler() {
        }// 主线程

        @SuppressWarnings("rawtypes")
        @Override    
        public void handleMessage(Message msg) {// 重写handleMessage()方法，实现消息处理
            if (msg == null)
                return;
            TaskMessage result = (TaskMessage) msg.obj;
            if (result == null)
                return;
            switch (msg.what) {
            case MESSAGE_POST_RESULT:// 设置结果
                // There is only one result
                result.task.finish(result.data[0]);
                break;
            case MESSAGE_POST_PROGRESS:// 设置进度
                result.task.onProgressUpdate(result.data);
                break;
            }
        }
    }

    /**
     * Volatile so a change made by setDefaultExecutor on one thread is seen by later execute2 and
     * executeRunnable calls on others; tasks already submitted keep their executor.
     */
    public static volatile Executor defaultExecutor = THREAD_POOL_EXECUTOR;

    public static void setDefaultExecutor(Executor exec) {
        defaultExecutor = exec;
    }

    /**
     * Progress sent once cancel has set the flag is dropped; each call sends its own message, so
     * onProgressUpdate runs once per call on the handler's thread.
     */
    public final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            handler.obtainMessage(MESSAGE_POST_PROGRESS,
                    new TaskMessage<Progress>(this, values)).sendToTarget();
        }
    }

    /**
     * Runs commands one at a time in submission order, yet on THREAD_POOL_EXECUTOR's threads. Each
     * command is wrapped so that when it ends, normally or by throwing, the next one is taken from
     * the deque. Example: A then B are submitted; A finds active null and starts at once, and B
     * waits in tasks until A's wrapper calls scheduleNext.
     */
    @TargetApi(11)
    public static class SerialExecutor implements Executor {
        public final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        public Runnable active;

        /**
         * Leaves active null when the deque is empty, which tells the next execute call to start
         * work itself.
         */
        public synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }

        public synchronized void execute(final Runnable command) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        command.run();// 这里的command是
                                      // future,最后还是触发上面的call函数，onPostExecute实在这里触发的
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }
    }

    public static void executeRunnable(Runnable r) {
        defaultExecutor.execute(r);
    }

    /**
     * Calling any static member first loads the class, which builds handler on the calling
     * thread's Looper; calling this from the main thread first therefore binds handler there.
     */
    public static void prepareLooper() {
        handler.getLooper();
    }

}
