/*
 * Drives one attachment load task from a FrameLayout and turns taps into task actions. execute
 * stores the task info and optional observer, sets canPause from isBrokenPoint, then asks
 * AttachLoaderManager for the task's status: with no known status the view picks intercept,
 * file-exists or file-not-exists itself, otherwise it re-attaches to the manager's task. The task
 * this view listens to is kept as its tag under R.id.attach_view_tag, so a reused view can detach
 * from an old task first. onClick switches on the state field, and progress reaches subclasses
 * through onRunning.
 */
package com.elterel.finhelpers.base.client.common.attachloader.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.attachloader.AttachLoadTask;
import com.elterel.finhelpers.base.client.common.attachloader.AttachLoaderManager;
import com.elterel.finhelpers.base.client.common.attachloader.LoadTaskListener;
import com.elterel.finhelpers.base.client.common.attachloader.TaskStatus;
import com.elterel.finhelpers.base.client.common.attachloader.inter.IAttachTaskInfo;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;
import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.io.File;

public abstract class AbsAttachView extends FrameLayout implements View.OnClickListener, LoadTaskListener {

    /**
     * Set by execute; the methods below that read a task id or path rely on execute having run
     * first.
     */
    protected IAttachTaskInfo attachTaskInfo;
    /**
     * The view that receives clicks; a subclass may assign a child in initChildView, otherwise
     * onFinishInflate uses this view itself.
     */
    protected View button;
    /**
     * Last known task state; onClick switches on it, so it has to be kept current through
     * changeState.
     */
    protected TaskStatus state = TaskStatus.UNKNOWN;
    protected boolean isAuto = false;
    /**
     * True only when the task supports broken-point loading; onClick then pauses a pending or
     * resuming task instead of offering to cancel it.
     */
    protected boolean canPause = false;
    private AttachLoaderManager loaderManager;

    /**
     * 观察者
     */
    private IAttachObservable iAttachObservable;

    public AbsAttachView(Context context) {
        super(context);
        init();
    }

    public AbsAttachView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsAttachView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Called from every constructor, so loaderManager is set before execute can be called.
        loaderManager = AttachLoaderManager.getInstance(getContext());
    }

    /**
     * Can be called again on the same view with a different task, because executeTask detaches the
     * previously tagged task when its id differs.
     */
    public void execute(IAttachTaskInfo attachTaskInfo, IAttachObservable iAttachObservable) {
        this.iAttachObservable = iAttachObservable;
        this.attachTaskInfo = attachTaskInfo;
        //只有在可断点下载的情况下才可以暂停任务
        canPause = attachTaskInfo.isBrokenPoint();
        executeTask();
    }

    /**
     * 不带观察者执行任务
     */
    public void execute(IAttachTaskInfo attachTaskInfo) {
        execute(attachTaskInfo, null);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        initChildView();
        // With no child chosen as the button, a tap anywhere on the view is handled.
        if (button == null) button = this;
        button.setOnClickListener(this);
    }

    /**
     * The return value is not used here; the subclass finds its child views and may assign button.
     */
    protected abstract boolean initChildView();

    private void executeTask() {
        state = loaderManager.getStatus(attachTaskInfo.getTaskid());
        // Detaches the tagged task only if it belongs to another id, but returns it either way.
        AttachLoadTask workTask = checkWork();
        LogUtil.i(this, "executeTask" + " taskid=" + attachTaskInfo.getTaskid() + ";status=" + state);
        if (state == TaskStatus.UNKNOWN) {
            // Clears progress to 0 so a reused view does not keep drawing the previous task's
            // progress.
            reset();
            int interceptProgress = loaderManager.isIntercept(attachTaskInfo);
            // A positive value is treated as progress: the state becomes INTERCEPT and, for
            // example, 40 ends up as onRunning(40).
            if (interceptProgress > 0) {
                changeState(TaskStatus.INTERCEPT);
                onSizeChanged(interceptProgress);
            } else {
                // A subclass can return true to claim the initial state and skip the file
                // existence check.
                if (!handleInitStatus()) {
                    if (isFileExists()) {
                        exist();
                    } else {
                        notExist();
                    }
                }
            }
        } else {
            // The manager knows this task, so the tagged task is detached and replaced by the
            // manager's object for this id before listening again.
            if (workTask != null)
                workTask.setLoadTaskListener(null);
            workTask = loaderManager.getTask(attachTaskInfo.getTaskid());
            bindView(workTask);
            workTask.setLoadTaskListener(this);
            changeState(state);
            // Runs after the listener and state are set, so any progress it reports reaches this
            // view in its new state.
            workTask.refreshProgress();
        }
    }

    private void bindView(AttachLoadTask task) {
        // Passing null clears the tag, which makes isRealRunning return false.
        this.setTag(R.id.attach_view_tag, task);
    }

    private AttachLoadTask checkWork() {
        AttachLoadTask task = (AttachLoadTask) this.getTag(R.id.attach_view_tag);
        if (task != null && !task.getTaskid().equals(attachTaskInfo.getTaskid()))
            task.setLoadTaskListener(null);
        return task;
    }

    private boolean isRealRunning() {
        AttachLoadTask task = (AttachLoadTask) this.getTag(R.id.attach_view_tag);
        // False when no task is tagged, e.g. after pause or a finished load.
        return task != null ? task.isRunning() : false;
    }

    private void reset() {
        state = TaskStatus.UNKNOWN;
        onSizeChanged(0);
    }

    /**
     * 初始化文件
     */
    protected boolean handleInitStatus() {
        return false;
    }

    protected boolean isFileExists() {
        // Only download tasks check the disk; any other task counts as not existing.
        if (attachTaskInfo.isDownload()) {
            File file = new File(attachTaskInfo.getAbsolutePath());
            return file.exists();
        }
        return false;
    }

    /**
     * 文件不存在
     */
    private void notExist() {
        changeState(TaskStatus.FILE_NOT_EXIST);
    }

    /**
     * 文件存在
     */
    private void exist() {
        changeState(TaskStatus.FILE_EXIST);
    }

    /**
     * 开始任务
     */
    protected void run() {
        changeState(TaskStatus.PENDING);

        // A new task object is made on each run, including a re-download; it is tagged after
        // queuing so isRealRunning and later executeTask calls can find it.
        AttachLoadTask task = new AttachLoadTask(attachTaskInfo);
        task.setLoadTaskListener(this);
        loaderManager.execute(task);
        bindView(task);
    }

    /**
     * 任务失败
     */
    private void fail() {
        changeState(TaskStatus.FAIL);
    }

    /**
     * 任务成功
     */
    private void sucess() {
        changeState(TaskStatus.SUCESS);
    }

    /**
     * 被调度
     */
    private void waitting() {
        changeState(TaskStatus.PENDING);
    }

    /**
     * 任务暂停
     */
    private void pause() {
        changeState(TaskStatus.PAUSE);
        loaderManager.pause(attachTaskInfo.getTaskid());
        // Clearing the tag means a late progress callback still updates the drawing but no longer
        // switches the state back to RUNNING.
        bindView(null);
    }

    /**
     * 任务恢复
     */
    private void resume() {
        changeState(TaskStatus.RESUME);
        // The resumed task object from the manager gets this view as listener and becomes the tag
        // again.
        AttachLoadTask task = loaderManager.resume(attachTaskInfo.getTaskid());
        task.setLoadTaskListener(this);
        bindView(task);
    }

    /**
     * 取消任务
     */
    protected void cancel() {
        // The manager is told first, then the state becomes CANCEL; the tag is left as it is.
        loaderManager.cancel(attachTaskInfo.getTaskid());
        changeState(TaskStatus.CANCEL);
    }

    /**
     * 打开文件
     */
    protected void openFile() {
        Intent intent = FileUtil.openFile(attachTaskInfo.getAbsolutePath());
        // The activity is started only when one resolves the intent, so a file with no viewer does
        // nothing.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        }
    }

    /**
     * 删除文件
     */
    protected void deleteFileIfNeed() {
        // Only download tasks have a local file to remove; the result of delete is not checked.
        if (attachTaskInfo.isDownload()) {
            File file = new File(attachTaskInfo.getAbsolutePath());
            file.delete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (state) {
            case PENDING:
            case RESUME:
                // Without broken-point support a pending or resuming task can only be cancelled
                // after confirmation, which also deletes the partial file; with it, control falls
                // through to the RUNNING case and the task is paused.
                if (!canPause) {// 等待任务与恢复的时候 不可以断点下载的情况下取消任务
                    DialogCustom.Builder builder2 = new DialogCustom.Builder(getContext());
                    builder2.setMessage(attachTaskInfo.getAbsolutePath() + "正在下载中，是否取消");
                    builder2.setDefaultTwoButton();
                    builder2.setOnClickListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                cancel();
                                deleteFileIfNeed();
                            }
                        }
                    });
                    builder2.show();
                    return;
                }
            case RUNNING:// 运行中
                pause();
                return;
            case FILE_EXIST:// 文件存在
            case SUCESS:// 成功
            case FINISHED:// 任务完成
                // A finished download offers open or re-download; re-download deletes the file
                // before run queues a new task, while a non-download task just opens.
                if (attachTaskInfo.isDownload()) {
                    DialogCustom.Builder builder = new DialogCustom.Builder(getContext());
                    builder.setMessage(attachTaskInfo.getAbsolutePath() + " 已下载完成 ");
                    builder.setPositiveButton("打开");
                    builder.setNegativeButton("重新下载");
                    builder.setOnClickListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                openFile();
                            } else {
                                deleteFileIfNeed();
                                run();
                            }
                        }
                    });
                    builder.show();
                } else {
                    openFile();
                }
                return;
            case PAUSE:// 暂停
                resume();
                break;
            // Any state not listed above, such as UNKNOWN, FAIL, CANCEL or FILE_NOT_EXIST, starts
            // a new task.
            default:
                run();
                break;
        }
    }

    /**
     * Only records and logs the state; a subclass that overrides it to redraw must call super, or
     * onClick will act on a stale state.
     */
    protected void changeState(TaskStatus state) {
        this.state = state;
        LogUtil.i(this, "changeState" + "=" + state);
    }

    @Override
    public void onPostDowned(boolean isSuccess, String upAccessoryid, String rspdesc) {
        if (isSuccess) {
            sucess();
        } else {
            fail();
        }
        bindView(null);
    }

    @Override
    public void onWatiting() {
        waitting();
    }

    /**
     * 刷新视图
     */
    protected final void notifyObservable() {
        // Redraws this view first, then tells the observer when one was passed to execute.
        invalidate();
        if (iAttachObservable != null) {
            iAttachObservable.notifyObservable();
        }
    }

    @Override
    public final void onSizeChanged(int progress) {
        if (isRealRunning()) {
            changeState(TaskStatus.RUNNING);
        }
        onRunning(progress);
    }

    @Override
    public void onLoadSpeed(long bytesPerSecond, String friendlySpeed) {

    }

    /**
     * Subclasses draw the progress here; it is also called with 0 by reset.
     */
    public abstract void onRunning(int percentage);

    /**
     * 观察者
     */
    public interface IAttachObservable {
        /**
         * 当AttachView大小改变时回调
         */
        void notifyObservable();
    }

}
