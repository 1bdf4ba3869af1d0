/*
 * Records a short video from the camera and microphone, then uploads it. The start button toggles
 * by its label: the start label triggers a chain that asks for camera permission, then audio
 * permission, and only then opens the camera and MediaRecorder; any other label stops recording
 * and shows the finished layout. A main-thread runnable counts seconds and stops recording on its
 * own at 40. Three layout methods switch the screen between idle, recording and completed states.
 * Uploading sends videoFile with the cookie through HttpPresenter while a loading dialog shows
 * progress in 10% steps.
 */
package gw.com.android.ui.record;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.presenter.HttpPresenter;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.dialog.JumpPermissionManageDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;

import www.com.library.app.Logger;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.interfaces.ReqProgressCallBack;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.PermissionUtil;

/**
 * Registers as a SurfaceHolder callback on the preview, but all three callbacks are empty; the
 * recorder takes the holder's surface directly when recording starts.
 */
@NBSInstrumented
public class RecordActivity extends BaseActivity implements SurfaceHolder.Callback {

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.camera_preview)
    SurfaceView mPreview;
    @BindView(R.id.record_start)
    TextView tvStart;
    @BindView(R.id.record_bg)
    ImageView ivRecordBg;
    @BindView(R.id.record_timer_container)
    ViewGroup timerContainer;
    @BindView(R.id.record_time)
    TextView tvTime;
    @BindView(R.id.record_count)
    TextView tvTimeTotal;
    @BindView(R.id.record_description1)
    TextView tvDesc1;
    @BindView(R.id.record_description2)
    TextView tvDesc2;
    @BindView(R.id.record_description3)
    TextView tvDesc3;
    @BindView(R.id.finish_layout)
    View finishLayout;

    /**
     * mCamera and mRecorder are non-null only between startMediaRecord and stopMediaRecord, plus
     * briefly inside checkPermission.
     */
    private Camera mCamera;
    private MediaRecorder mRecorder;
    /**
     * Set to true only after MediaRecorder.start succeeds, and cleared by every stopMediaRecord
     * call.
     */
    private boolean isRecording = false;
    private SurfaceHolder mSurfaceHolder;
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;
    /**
     * Elapsed seconds of the current recording, capped at 40 by the runnable and formatted by
     * buildRecordTimeString.
     */
    private int recordTime = 0;
    /**
     * Last percentage shown in the loading dialog, always a multiple of 10, and reset to 0 at the
     * start of each upload.
     */
    private int currentProgress = 0;
    private File videoFile;
    private HttpPresenter httpPresenter;
    /**
     * If the launching intent lacks the extra, getStringExtra returns null and replaces this empty
     * default.
     */
    private String cookie = "";
    private String userName;
    /**
     * The in-flight upload. It is set to null after each cancel so that the later cancel paths
     * skip it.
     */
    Call call;
    private RecordLoading recordLoading;
    private RecordSuccess recordSuccess;
    /**
     * Bound to the main looper so the timer runnable can update views directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One helper per permission, each matched to its own request code (5 for camera, 8 for audio)
     * in onRequestPermissionsResult.
     */
    PermissionUtil mAccessPermission = new PermissionUtil();
    PermissionUtil mAccessPermission2 = new PermissionUtil();

    /**
     * Ticks once a second while recording. Ticks 1 through 39 repost the runnable; on the 40th
     * tick recordTime reaches 40, rescheduling stops, and recording ends as if the user had tapped
     * finish.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ++recordTime;
            if (recordTime >= 40) {
                recordTime = 40;
                tvTime.setText(buildRecordTimeString());
                stopMediaRecord();
                onRecordCompleted();
            } else {
                handler.postDelayed(this, 1000);
            }
            // Runs on both branches, so the timer label updates on every tick.
            tvTime.setText(buildRecordTimeString());
        }
    };

    @Override
    protected void setAcitivityParam(Intent intent) {
        super.setAcitivityParam(intent);
        if (intent != null) {
            cookie = intent.getStringExtra("cookie");
            userName = intent.getStringExtra("userName");
        }
    }

    @Override
    protected void initLayoutView() {
        mTitleBar.setLeftResource("");
        mTitleBar.setAppTitle(AppMain.getAppString(R.string.record_title));
        // The holder's surface later becomes the recorder's preview display; setType matters only
        // on old platform versions, and newer ones ignore it.
        mSurfaceHolder = mPreview.getHolder();
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        httpPresenter = new HttpPresenter();
        // Fills the recording-state description with the user name from the intent and the current
        // name from GTConfig.
        tvDesc3.setText(AppMain.getAppString(R.string.record_loading_content, userName, GTConfig.instance().mCurName));
    }

    @OnClick(R.id.record_start)
    void startRecord(View v) {
        // Recording state is read from the button label: the start label means idle, and the
        // finish label set by onRecordStarted means recording.
        if (tvStart.getText().toString().equals(AppMain.getAppString(R.string.record_start_btn))) {
            start();
        } else {
            stopMediaRecord();
            onRecordCompleted();
        }
    }

    @OnClick(R.id.reset_btn)
    void resetRecord(View v) {
        // Stops any active recorder and returns to the idle layout; videoFile keeps pointing at
        // the last file until a new recording replaces it.
        stopMediaRecord();
        onRecordPre();
    }

    @OnClick(R.id.upload_btn)
    void uploadRecord(View v) {
        // With no network the tap is ignored, and no message is shown.
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }

        recordLoading = new RecordLoading(this);
        // However the dialog closes, any pending upload call is cancelled and cleared.
        recordLoading.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (call != null) {
                    call.cancel();
                    call = null;
                }
            }
        });
        // Resetting to 0 lets the first 10% step pass the non-decreasing check below.
        currentProgress = 0;
        recordLoading.setTextView(currentProgress + "");
        recordLoading.show();
        call = httpPresenter.uploadVideoFile(this, cookie, videoFile, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                recordLoading.dismiss();
                recordSuccess = new RecordSuccess(RecordActivity.this, ivRecordBg);
                recordSuccess.show();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                recordLoading.dismiss();
                showToastPopWindow(AppMain.getAppString(R.string.record_fail_content));
                if (call != null) {
                    call.cancel();
                    call = null;
                }
            }
        }, new ReqProgressCallBack() {
            @Override
            public void onProgress(long total, long current) {
                // Integer math truncates to a whole percent: 3,400 of 10,000 bytes gives 34, which
                // is not a multiple of 10 and is ignored, while 5,000 gives 50 and updates the
                // dialog.
                int progress = (int) (100 * current / total);
                if (progress % 10 == 0) {
                    if (progress != currentProgress) {
                        // A multiple of 10 lower than the one already shown counts as a failed
                        // upload. For example, 40 arriving after 50 dismisses the dialog, shows
                        // the failure toast and cancels the call.
                        if (progress >= currentProgress) {
                            currentProgress = progress;
                            recordLoading.setTextView(currentProgress + "");
                            Logger.e("视频上传 onProgress = " + currentProgress+", "+current+", "+total);
                        } else {
                            recordLoading.dismiss();
                            showToastPopWindow(AppMain.getAppString(R.string.record_fail_content));
                            if (call != null) {
                                call.cancel();
                                call = null;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // Leaving the screen mid-recording finalizes the file and switches to the completed
        // layout, so the recording is kept.
        if (isRecording) {
            stopMediaRecord();
            onRecordCompleted();
        }
    }

    /**
     * The preview surface is used only through mSurfaceHolder at record time, so no work happens
     * on surface changes.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {

    }

    /**
     * 开始录像
     */
    private void start() {
        // Only starts the permission chain; recording actually begins in the audio permission's
        // onGranted.
        requestCameraPermission();
    }

    /***
     * step1 请求拍照权限
     */
    private void requestCameraPermission() {
        // Request code 5 must match the check in onRequestPermissionsResult, or this callback is
        // never reached.
        mAccessPermission.requestPermission(RecordActivity.this, Manifest.permission.CAMERA, 5,
                new PermissionUtil.OnRequestPermissionResult() {
                    @Override
                    public void onGranted() {
                        // Checks the camera permission again before moving on to the audio step,
                        // and shows the settings dialog if it is still not granted.
                        if (ActivityCompat.checkSelfPermission(RecordActivity.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            requestRecordPermission();
                        } else {
                            JumpPermissionManageDialog.showJumpPermissionManageDialog(RecordActivity.this, AppMain.getAppString(R.string.permission_access_record2), false, null);
                        }
                    }

                    @Override
                    public void onRefused() {
                        // On 6.0 and above, the dialog text and flag depend on whether the system
                        // would still show a rationale. Below 6.0 a refusal is only logged.
                        if (Build.VERSION.SDK_INT >= 23) { // 6.x
                            if(ActivityCompat.shouldShowRequestPermissionRationale(RecordActivity.this, Manifest.permission.CAMERA)) {
                                Logger.e("拍照6.x权限授权失败1");
                                JumpPermissionManageDialog.showJumpPermissionManageDialog(RecordActivity.this, AppMain.getAppString(R.string.permission_access_record), true,null);
                            } else {
                                JumpPermissionManageDialog.showJumpPermissionManageDialog(RecordActivity.this, AppMain.getAppString(R.string.permission_access_record2), false, null);
                                Logger.e("拍照6.x权限授权失败2");
                            }
                        }
                        Logger.e("拍照权限授权失败");
                    }
                });
    }

    /**
     * step2 请求录制视频权限
     */
    private void requestRecordPermission() {
        // Same pattern as the camera step, using request code 8; a confirmed grant starts the
        // recorder.
        mAccessPermission2.requestPermission(RecordActivity.this, Manifest.permission.RECORD_AUDIO, 8,
                new PermissionUtil.OnRequestPermissionResult() {
                    @Override
                    public void onGranted() {
                        if (ActivityCompat.checkSelfPermission(RecordActivity.this,
                                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            startMediaRecord();
                        } else {
                            JumpPermissionManageDialog.showJumpPermissionManageDialog(RecordActivity.this, AppMain.getAppString(R.string.permission_access_record2), false, null);
                        }
                    }

                    @Override
                    public void onRefused() {
                        if (Build.VERSION.SDK_INT >= 23) { // 6.x
                            if(ActivityCompat.shouldShowRequestPermissionRationale(RecordActivity.this, Manifest.permission.RECORD_AUDIO)) {
                                Logger.e("录视频6.x权限授权失败1");
                                JumpPermissionManageDialog.showJumpPermissionManageDialog(RecordActivity.this, AppMain.getAppString(R.string.permission_access_record), true,null);
                            } else {
                                JumpPermissionManageDialog.showJumpPermissionManageDialog(RecordActivity.this, AppMain.getAppString(R.string.permission_access_record2), false, null);
                                Logger.e("录视频6.x权限授权失败2");
                            }
                        }
                        Logger.e("录视频权限授权失败");
                    }
                });
    }

    /**
     * Before 6.0 there is no runtime prompt to report a blocked camera, so this probe tries to
     * open it. It returns true only if open returned non-null without throwing. The camera is
     * released right away and mCamera is left null either way.
     */
    private boolean checkPermission() {
        boolean permission = false;
        try {
            mCamera = Camera.open(RecordHelper.acquireCameraId());
            permission = (mCamera != null);
        } catch (Exception e) {
            permission = false;
        }

        try {
            if (mCamera != null) {
                mCamera.release();
            }
        } catch (RuntimeException e) {
        } finally {
            mCamera = null;
        }
        return permission;
    }

    /**
     * 视频录制
     */
    private void startMediaRecord() {
        Logger.e("RecordActivity startMediaRecord");
        // Releases leftovers from an earlier attempt so the camera can be opened again.
        if (mCamera != null || mRecorder != null) {
            stopMediaRecord();
        }
        // The open probe runs only below 6.0; on newer versions the permission chain has already
        // confirmed access.
        if (Build.VERSION.SDK_INT < 23 && !checkPermission()) {
            showToastPopWindow(AppMain.getAppString(R.string.permission_access_record3));
            return;
        }
        // prepare the Camera
        int cameraId = RecordHelper.acquireCameraId();
        try {
            mCamera = Camera.open(cameraId);
            if (mCamera == null) {
                return;
            }
            // Aligns the preview rotation with the device's display orientation for this camera.
            mCamera.setDisplayOrientation(RecordHelper.getCameraDisplayOrientation(this, cameraId));
        } catch (Exception e) {
            showToastPopWindow(AppMain.getAppString(R.string.permission_access_record3));
            return;
        }

        // prepare MediaRecorder
        try {
            if (mRecorder == null) {
                mRecorder = new MediaRecorder();
            }
            // The camera must be unlocked before setCamera so MediaRecorder can use it. The
            // setters follow the platform's required order: sources, output format, encoders, then
            // size, bitrate and output file, then prepare and start.
            mCamera.unlock();
            mRecorder.setCamera(mCamera);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            mRecorder.setOrientationHint(RecordHelper.getOrientationHint(this, cameraId));
            mRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
            // 512 × 1024 = 524,288 bits per second.
            mRecorder.setVideoEncodingBitRate(512 * 1024);
            mRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            // Each recording gets a new timestamped file, which becomes the file the upload button
            // sends.
            videoFile = getVideoFile();
            mRecorder.setOutputFile(videoFile.getPath());
            mRecorder.prepare();
            mRecorder.start();
            // The layout switches before the flag is set; isRecording becomes true only if start
            // did not throw.
            onRecordStarted();
            isRecording = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("RecordActivity", e);
            // If any step throws before onRecordStarted, the camera and recorder are released and
            // the screen stays in its idle layout.
            stopMediaRecord();
        }
    }

    /**
     * 停止录像
     */
    private void stopMediaRecord() {
        try {
            Logger.e("RecordActivity stop");
            if (mRecorder != null) {
                // stop recording and release resource
                try {
                    // stop throws a RuntimeException when no valid data was captured, for example
                    // right after starting. Catching it here lets reset and release still run.
                    mRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Guarantees mRecorder is null even if reset or release throws.
            mRecorder = null;
        }

        // The camera is released after the recorder that was using it. Release errors are ignored,
        // and mCamera is always cleared.
        try {
            if (mCamera != null) {
                mCamera.release();
            }
        } catch (RuntimeException e) {
        } finally {
            mCamera = null;
        }
        isRecording = false;
    }

    /**
     * Idle layout. Restoring the start label makes the next startRecord tap call start() again.
     */
    private void onRecordPre() {
        recordTime = 0;
        ivRecordBg.setVisibility(View.VISIBLE);
        timerContainer.setVisibility(View.GONE);

        tvDesc1.setText(AppMain.getAppString(R.string.record_start_title));
        tvDesc2.setVisibility(View.VISIBLE);
        tvDesc3.setVisibility(View.GONE);
        tvTimeTotal.setVisibility(View.GONE);

        tvTime.setText("");
        tvStart.setText(AppMain.getAppString(R.string.record_start_btn));
        tvStart.setVisibility(View.VISIBLE);

        finishLayout.setVisibility(View.GONE);
    }

    private void onRecordStarted() {
        recordTime = 0;
        // The first tick comes one second after start, so the label shows 00:00:00 until then.
        handler.postDelayed(runnable, 1000);

        ivRecordBg.setVisibility(View.GONE);
        timerContainer.setVisibility(View.VISIBLE);

        tvDesc1.setText(AppMain.getAppString(R.string.record_loading_title));
        tvDesc2.setVisibility(View.GONE);
        tvDesc3.setVisibility(View.VISIBLE);
        tvTimeTotal.setVisibility(View.GONE);

        tvTime.setText(buildRecordTimeString());
        // Switching to the finish label is what makes the next startRecord tap stop recording.
        tvStart.setText(AppMain.getAppString(R.string.record_finish_btn));
        tvStart.setVisibility(View.VISIBLE);

        finishLayout.setVisibility(View.GONE);
    }

    private void onRecordCompleted() {
        // Removes any pending tick so the total shown below matches the time at which recording
        // stopped.
        handler.removeCallbacks(runnable);

        timerContainer.setVisibility(View.GONE);
        tvTimeTotal.setVisibility(View.VISIBLE);
        tvTimeTotal.setText(buildRecordTimeString());

        tvStart.setVisibility(View.GONE);
        finishLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The leading field is fixed at "00". For example, 40 gives minute 0 and second 40, so
     * "00:00:40"; 75 gives "00:01:15".
     */
    private String buildRecordTimeString() {
        int minute = recordTime / 60;
        int second = recordTime % 60;
        StringBuilder sb = new StringBuilder();
        sb.append("00:");
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }

    /**
     * Creates the VideoFile directory under the config's root if it is missing. Names follow
     * record_yyyyMMddHHmmss.mp4, so two recordings started in the same second get the same name.
     */
    private File getVideoFile() {
        String internalPath = GTConfig.instance().getRootDirectory() + "/VideoFile";
        File f = new File(internalPath);
        if (!f.exists()) {
            f.mkdirs();
        }

        String filename = "record_"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".mp4";
        File file = new File(internalPath, filename);
        return file;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes each result to the helper that issued the request, keyed by the same codes used
        // in requestCameraPermission and requestRecordPermission.
        if (mAccessPermission != null && requestCode == 5) {
            mAccessPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (mAccessPermission2 != null && requestCode == 8) {
            mAccessPermission2.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_record;
    }

    @Override
    protected void initViewData() {

    }

    /**
     * This lifecycle method and the ones below only add instrumentation calls around the
     * superclass call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
