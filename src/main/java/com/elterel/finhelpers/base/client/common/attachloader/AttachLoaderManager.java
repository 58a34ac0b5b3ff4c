/*
 * Runs attachment transfer tasks through one shared instance that caps how many run at once at
 * MAX_THREAD. execute registers a task by id in pendingTasks and appends it to the FIFO
 * workingTasks queue. scheduleNext then polls that queue and starts the AsyncTask while the
 * running count is below the cap. When a task reports onFinished through the shared listener, it
 * leaves pendingTasks, the count drops by one and the next queued task is started. pause parks
 * tasks in pauseTasks until resume sends them back through execute, and isIntercept reads the
 * stored byte position to report resume progress.
 */
package com.elterel.finhelpers.base.client.common.attachloader;

import android.content.Context;
import android.os.AsyncTask;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.attachloader.brokenpoint.AttachDbUtil;
import com.elterel.finhelpers.base.client.common.attachloader.inter.IAttachTaskInfo;
import com.elterel.finhelpers.base.framework.util.SystemManage;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class AttachLoaderManager {

    /**
     * Called back with a finished task; the manager's own implementation releases that task's slot
     * and starts the next queued one.
     */
    public interface LoaderManagerListener {
        void onFinished(AttachLoadTask attachTaskInfo);

    }

    /**
     * Cap on tasks started and not yet finished or cancelled; scheduleNext starts nothing new once
     * current reaches it.
     */
    private static final int MAX_THREAD = 3;

    private AttachLoaderManager(Context context) {
        this.context = context;
        pendingTasks.clear();
        workingTasks.clear();
        pauseTasks.clear();
    }

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private volatile static AttachLoaderManager instance;

    private Context context;

    /**
     * The Context from the first call is kept; later calls get the same instance and their Context
     * is not used.
     */
    public static AttachLoaderManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AttachLoaderManager.class) {
                if (instance == null) {
                    instance = new AttachLoaderManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Count of started tasks holding a slot; append clamps it to the range 0..MAX_THREAD.
     */
    private int current = 0;

    /**
     * Cached result of checkStatus; scheduleNext refreshes it just before reading it.
     */
    private boolean isFull = false;

    /**
     * Queued or running tasks by id; execute ignores any task whose id is already a key here.
     */
    private Map<String, AttachLoadTask> pendingTasks = new HashMap<String, AttachLoadTask>();

    /**
     * Tasks parked by pause, kept until resume or cancel removes them.
     */
    private Map<String, AttachLoadTask> pauseTasks = new HashMap<String, AttachLoadTask>();

    /**
     * Accepted tasks not yet started, in arrival order; scheduleNext takes from the head.
     */
    final Queue<AttachLoadTask> workingTasks = new LinkedList<AttachLoadTask>();

    /**
     * Drops the finished task from pendingTasks before freeing its slot, so the same id can later
     * be executed again.
     */
    private LoaderManagerListener managerListener = new LoaderManagerListener() {

        @Override
        public void onFinished(AttachLoadTask attachTaskInfo) {
            pendingTasks.remove(attachTaskInfo.getTaskid());
            notifyWorkingQueue();

        }
    };

    /**
     * Adds num and clamps the result, e.g. current 3 with append(1) stays 3, and current 0 with
     * append(-1) stays 0.
     */
    private synchronized void append(int num) {
        current += num;
        if (current >= MAX_THREAD) {
            current = MAX_THREAD;
        }
        if (current < 0) {
            current = 0;
        }
    }

    private void checkStatus() {
        isFull = current >= MAX_THREAD;
    }

    /**
     * Frees one slot and then tries to start the next queued task; used when a started task ends
     * or is cancelled.
     */
    private void notifyWorkingQueue() {
        append(-1);
        scheduleNext();
    }

    /**
     * Starts at most one queued task per call, so each execute or finish launches no more than one
     * task.
     */
    private synchronized void scheduleNext() {
        checkStatus();
        if (!isFull) {
            AttachLoadTask task = workingTasks.poll();
            if (task != null) {
                append(1);
                checkStatus();
                // From Honeycomb on, AsyncTask.execute runs tasks one after another, so
                // Config.UNLIMIT_EXECUTOR is passed to let several run side by side.
                if (SystemManage.isAboveHoneycomb()) {
                    task.executeOnExecutor(Config.UNLIMIT_EXECUTOR);
                } else {
                    task.execute();
                }

            }
        }
    }

    public void execute(AttachLoadTask task) {
        if (!pendingTasks.containsKey(task.getTaskid())) {
            LogUtil.i(this, "attach execute task:" + task.getTaskid());
            pendingTasks.put(task.getTaskid(), task);
            workingTasks.offer(pendingTasks.get(task.getTaskid()));
            // The listener is set before scheduleNext can start the task, so its finish callback
            // reaches the manager.
            task.setLoaderManagerListener(managerListener);
            task.waitting();
            scheduleNext();
        }
    }

    /**
     * For AttachUp the id is the file path, so a second call for the same file while the first is
     * pending is ignored.
     */
    public void execute(IAttachTaskInfo attachTaskInfo) {
        AttachLoadTask task = new AttachLoadTask(attachTaskInfo);
        execute(task);

    }

    /**
     * Looks in pending first, then paused; returns null when the id is in neither.
     */
    public AttachLoadTask getTask(String taskid) {
        AttachLoadTask task = pendingTasks.get(taskid);
        if (task == null) {
            task = pauseTasks.get(taskid);
        }
        return task;
    }

    /**
     * 取消任务
     * 
     * @param taskid
     */
    public void cancel(String taskid) {
        AttachLoadTask task_pending = pendingTasks.remove(taskid);
        if (task_pending != null) {
            // A task past PENDING already holds a slot, so cancelling it must also free one.
            if (task_pending.getStatus() != AsyncTask.Status.PENDING) {
                task_pending.cancel(true);
                notifyWorkingQueue();
            } else {
                // 尚未开始的任务需从等待队列移除，否则仍会被调度执行
                workingTasks.remove(task_pending);
            }
        }
        // A paused task must still be PENDING; any other status throws IllegalArgumentException.
        AttachLoadTask task_pause = pauseTasks.remove(taskid);
        if (task_pause != null) {
            if (task_pause.getStatus() != AsyncTask.Status.PENDING) {
                throw new IllegalArgumentException("暂停的task，怎么能处于运行中呢");
            }
        }
    }

    /**
     * 恢复任务
     * 
     * @param taskid
     */
    public AttachLoadTask resume(String taskid) {
        // Going back through execute puts the task at the tail of workingTasks and registers it in
        // pendingTasks again.
        AttachLoadTask task = pauseTasks.remove(taskid);
        if (task != null) {
            execute(task);
        }
        return task;
    }

    /**
     * 暂停任务
     * 
     * @param taskid
     */
    public AttachLoadTask pause(String taskid) {
        // Returns the task now held in pauseTasks for the id, or null when no pending task has
        // that id.
        AttachLoadTask task_pause = null;
        AttachLoadTask task_pending = pendingTasks.remove(taskid);
        if (task_pending != null) {
            // A queued task holds no slot, so it is only taken off the queue and parked unchanged.
            if (task_pending.getStatus() == AsyncTask.Status.PENDING) {
                boolean result = workingTasks.remove(task_pending);
                LogUtil.i(this, "wmz pause form workingQueue result =" + result);
                pauseTasks.put(taskid, task_pending);
            } else if (task_pending.getStatus() == AsyncTask.Status.RUNNING) {
                task_pending.cancel(true);
                notifyWorkingQueue();
                task_pending.setLoadTaskListener(null);
                // 运行中的任务无法重新执行，用相同信息新建任务放入暂停队列
                task_pause = new AttachLoadTask(task_pending.getAttachTaskInfo());
                pauseTasks.put(taskid, task_pause);
            } else {
                throw new IllegalArgumentException("结束的task，怎么能暂停呢");
            }
            return pauseTasks.get(taskid);
        }
        return null;
    }

    /**
     * The pending map is checked before the pause map; an id in neither gives UNKNOWN.
     */
    public TaskStatus getStatus(String taskid) {
        AttachLoadTask task_pending = pendingTasks.get(taskid);
        if (task_pending != null) {
            return handleTask(task_pending);
        } else {
            AttachLoadTask task_pause = pauseTasks.get(taskid);
            if (task_pause != null) {
                return TaskStatus.PAUSE;
            }
            return TaskStatus.UNKNOWN;
        }
    }

    private TaskStatus handleTask(AttachLoadTask task) {
        if (task.getStatus() == AsyncTask.Status.PENDING) {
            return TaskStatus.PENDING;
        } else if (task.getStatus() == AsyncTask.Status.RUNNING) {
            return TaskStatus.RUNNING;
        } else {
            return TaskStatus.FINISHED;
        }
    }

    /**
     * 判断是否断点续传,0为非断点续传，其他值为断点续传的进度0~100
     * 
     * @return
     */
    public int isIntercept(IAttachTaskInfo attachTaskInfo) {
        // getData gives zeros when no row exists. Progress counts only when the saved position is
        // positive and equals the file's current length. Example: position 512 and total 2048 with
        // a 512-byte file give 512*100/2048 = 25, while a 400-byte file gives 0.
        AttachDbUtil fileDb = new AttachDbUtil();
        int[] datas = fileDb.getData(attachTaskInfo.getTaskid());
        int mCurrentBytes = datas[0];
        int mTotalBytes = datas[1];
        boolean isInterrupt = false;
        File saveFile = new File(attachTaskInfo.getAbsolutePath());
        if (mCurrentBytes > 0 && saveFile.exists() && mCurrentBytes == saveFile.length()) {
            isInterrupt = true;
        }
        int percent = 0;
        if (mTotalBytes > 0) {
            // 100L makes the product a long, so position*100 cannot overflow int before the
            // division.
            percent = (int) (mCurrentBytes * 100L / mTotalBytes);
        }
        if (!isInterrupt) {
            percent = 0;
        }
        return percent;
    }
}
