/*
 * Records microphone audio to a timestamped mp3 file through MP3Recorder and plays audio back
 * through AudioPlayer. startRecordCreateFile creates the file, starts the recorder and starts a
 * 200 ms amplitude poll on mHandler that feeds SoundAmplitudeListen. stopRecord ends both and
 * passes the recorded file to FilePathListen. Playback and deletion work on filePath, given to the
 * two-argument constructor, not on the file just recorded. mIsPlay is set by the play calls and
 * cleared by stopPlay, on completion and on player error.
 */
package com.taltator.mqedt.control;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.taltator.mqedt.util.load.FileCache;
import com.shuyu.waveview.AudioPlayer;
import com.zennera.android.api.base.TZApplication;
import com.zennera.android.api.log.TZLog;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class RecodeManager {
    Context mContext;
    private MP3Recorder mRecorder;
    private FileCache mFileCache = new FileCache();
    /**
     * Bound to the looper of the thread that constructs the manager, so the amplitude poll runs on
     * that thread.
     */
    private final Handler mHandler = new Handler();
    private RecodeManager.FilePathListen filePathListen;
    private RecodeManager.SoundAmplitudeListen soundAmplitudeListen;
    private File file;//录音文件
    boolean mIsPlay=false;
    private File filePath;

    public boolean ismIsPlay() {
        return mIsPlay;
    }


    /**
     * Example: a volume of 2000 gives ratio 10, db 20 and value 4. A volume below 200 gives ratio
     * 0; log10(0) is negative infinity, which casts to Integer.MIN_VALUE for db, and value is then
     * clamped to 0.
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        private int BASE = 200;
        private int RATIO = 5;
        private int postDelayed=200;
        public void run() {
            //a振幅
            int ratio = mRecorder.getRealVolume() / BASE;
            //b分贝
            int db = (int) (20 * Math.log10(Math.abs(ratio)));
            //c振幅等级
            int value = db / RATIO;
            if (value < 0) value = 0;
            if (soundAmplitudeListen != null) {
                soundAmplitudeListen.amplitude(ratio, db, value);
                // Reschedules only while a listener is set; with no listener the poll runs once
                // and stops.
                mHandler.postDelayed(mUpdateMicStatusTimer, postDelayed);
            }

        }
    };
    AudioPlayer audioPlayer;
    public RecodeManager(Context context){
        mContext=context;
    }
    /**
     * Only this constructor creates audioPlayer, which every play and stop method uses.
     */
    public RecodeManager(Context context,File filepath){
        mContext=context;
        filePath=filepath;
        audioPlayer = new AudioPlayer(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case AudioPlayer.HANDLER_COMPLETE: // 播放完成
                        TZLog.i(TZApplication.getInstance().getPackageName(), "播放结束----------");
                        mIsPlay=false;
                        break;
                    case AudioPlayer.HANDLER_PREPARED: // 开始播放
                        TZLog.i(TZApplication.getInstance().getPackageName(), "开始播放----------");
                        break;
                    // A player error clears mIsPlay and pauses through resolveResetPlay.
                    case AudioPlayer.HANDLER_ERROR: // 播放重置
                        resolveResetPlay();
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * 开始录音，创建录音文件，并开始振幅监听
     */
    public void startRecordCreateFile() throws IOException {
        // If external storage is not mounted, nothing is created, nothing starts and no exception
        // is thrown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File thumbDir = mFileCache.getThumbDir();
            DateFormat df = new DateFormat();
            // The name has one-second resolution, so two recordings started within the same second
            // map to the same file name.
            String name = df.format("yyyyMMdd_HHmmss",
                    Calendar.getInstance(Locale.CHINA)) + ".mp3";
            file = new File(thumbDir, name);

            mRecorder = new MP3Recorder(file);

            mRecorder.setErrorHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Recorder errors show a microphone-permission toast and then stop recording
                    // through resolveError.
                    if (msg.what == MP3Recorder.ERROR_TYPE) { // 录音出错
                        Toast.makeText(mContext, "没有麦克风权限", Toast.LENGTH_SHORT).show();
                        resolveError();
                        return;
                    }
                }
            });

            try {
                mRecorder.start();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "录音出现异常", Toast.LENGTH_SHORT).show();
                resolveError();
                // Rethrown after cleanup so the caller sees the failure; the amplitude poll is not
                // started.
                throw e;
            }
            mHandler.post(mUpdateMicStatusTimer);
        }
    }
    /**
     * 报错时将录音文件清空，并停止录音
     */
    private void resolveError() {
        // Clearing file and stopping the recorder means a later stopRecord finds it not recording
        // and does not call FilePathListen.
        file = null;
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
    }
    /**
     * 停止录音，并回调录音文件
     */
    public void stopRecord() {
        // The pending poll is removed first, so no amplitude callback fires after the recorder
        // stops.
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.setPause(false);
            mRecorder.stop();
            // Reached only while recording, so calling stopRecord twice reports the file once.
            if (filePathListen!=null){
                filePathListen.path(file);
            }
        }
    }
    public void playRecordUrl(String url) {
        // Sets mIsPlay before playback begins, with no check on url.
        mIsPlay=true;
        audioPlayer.playUrl(url);
    }
    /**
     * 播放录音
     */
    public void playRecord() {
        // Checks filePath, not the recorded file, and shows a toast instead of playing when it is
        // null or missing.
        if (filePath == null) {
            Toast.makeText(mContext, "文件为空", Toast.LENGTH_SHORT).show();
        } else if (!filePath.exists()) {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
        } else {
            mIsPlay=true;
            audioPlayer.playUrl(filePath.getPath());
        }
    }
    public void stopPlay(){
        // Does nothing once playback has completed, because completion already cleared mIsPlay.
        if (mIsPlay){
            mIsPlay=false;
            audioPlayer.pause();
            audioPlayer.stop();
        }
    }
    private void resolveResetPlay() {
        // Only pauses, unlike stopPlay, which also stops the player.
        if (mIsPlay){
            mIsPlay=false;
            audioPlayer.pause();
        }
    }
    /**
     * 删除录音文件
     */
    public void deleteFile(){
        if (filePath!=null){
            // Deletes filePath, not the recorded file, and ignores the boolean result of delete.
            filePath.delete();
        }
    }
    /**
     * 录音时振幅监听，自定义自己的声波
     */
    public interface SoundAmplitudeListen {
        /**
         * Receives ratio, db and the clamped level value from the poll, in that order.
         */
        void amplitude(int amplitude, int db, int value);
    }
    public interface FilePathListen {
        void path(File file);
    }
    /**
     * 录音时振幅监听，自定义自己的声波
     *
     * @param soundAmplitudeListen 振幅监听
     */
    public void setSoundAmplitudeListen(RecodeManager.SoundAmplitudeListen soundAmplitudeListen) {
        this.soundAmplitudeListen = soundAmplitudeListen;
    }
    public void setFilePathListen(RecodeManager.FilePathListen filePathAndLongListen) {
        this.filePathListen = filePathAndLongListen;
    }
}
