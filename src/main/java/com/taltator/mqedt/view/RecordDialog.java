/*
 * Modal voice-recording dialog with a 120-second limit, built and shown in the constructor. The
 * submit button toggles: the first press starts the countdown runnable and RecodeManager
 * recording, the second stops both and reports the recorded file, fileIndex and remaining seconds
 * to FileListen. The countdown reposts itself every second and stops and reports the same way when
 * it reaches zero; cancel stops recording without reporting. Amplitude callbacks choose one of
 * seven microphone images. fileListen is called without a check, so setFileListen must come before
 * recording stops.
 */
package com.taltator.mqedt.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.RecodeManager;

import java.io.File;
import java.io.IOException;

public class RecordDialog {

    RecodeManager recodeManager;
    private Context context;
    private View dialog_view;
    private AlertDialog dialog;
    private ImageView progress;
    private ImageView btn_cancel;
    private ImageView mic_icon;
    private TextView dialog_title;
    private TextView txt_msg;
    private TextView btn_submit;
    RecordDialog.FileListen fileListen;
    int fileIndex;
    private File filePath;
    /**
     * Seconds left, starting at 120 and lowered by one on each tick of run.
     */
    private int countTime = 120;
    /**
     * Seven images, so valid indexes are 0 to 6.
     */
    final int[] progressImg = new int[]{R.drawable.mic_1, R.drawable.mic_2, R.drawable.mic_3, R.drawable.mic_4, R.drawable.mic_5, R.drawable.mic_6, R.drawable.mic_7};
    private Handler handler = new Handler();
    private boolean isSpeak = false;
    /**
     * Each tick shows the remaining seconds, then decrements: the first shows 120 and leaves 119.
     * When the count reaches 0, recording stops and the file is reported with a countTime of 0.
     */
    private Runnable run = new Runnable() {
        public void run() {
            RecordDialog.this.txt_msg.setText(String.format("录音上限为120秒，剩余%d秒", Integer.valueOf(RecordDialog.this.countTime)));
            --RecordDialog.this.countTime;
            if(RecordDialog.this.countTime == 0) {
                RecordDialog.this.recodeManager.setFilePathListen(RecordDialog.this.onFilePathListen);
                RecordDialog.this.recodeManager.stopRecord();
                RecordDialog.this.fileListen.file(RecordDialog.this.fileIndex, RecordDialog.this.filePath, RecordDialog.this.countTime);
                RecordDialog.this.isSpeak = false;
                RecordDialog.this.dialog.cancel();
                RecordDialog.this.dialog.dismiss();
                // 时间用完，停止倒计时
                return;
            }

            // The runnable reposts itself one second later; removeCallbacks in the button handlers
            // ends this chain.
            RecordDialog.this.handler.postDelayed(this, 1000L);
        }
    };
    private View.OnClickListener onCancel = new View.OnClickListener() {
        public void onClick(View v) {
            if(RecordDialog.this.isSpeak) {
                RecordDialog.this.recodeManager.stopRecord();
            }

            // Removing the pending tick keeps the countdown from running after the dialog closes.
            RecordDialog.this.handler.removeCallbacks(RecordDialog.this.run);
            RecordDialog.this.dialog.cancel();
            RecordDialog.this.dialog.dismiss();
        }
    };
    private View.OnClickListener onSubmit = new View.OnClickListener() {
        public void onClick(View v) {
            if(!RecordDialog.this.isSpeak) {
                // post runs the first tick at once, so the label shows 120 immediately.
                RecordDialog.this.handler.post(RecordDialog.this.run);
                RecordDialog.this.btn_submit.setText("完成");
                RecordDialog.this.isSpeak = true;

                try {
                    RecordDialog.this.recodeManager.setSoundAmplitudeListen(RecordDialog.this.onSoundAmplitudeListen);
                    RecordDialog.this.recodeManager.startRecordCreateFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    RecordDialog.this.handler.removeCallbacks(RecordDialog.this.run);
                    RecordDialog.this.btn_submit.setText("开始");
                    RecordDialog.this.isSpeak = false;
                }
            } else {
                RecordDialog.this.btn_submit.setText("开始");
                RecordDialog.this.handler.removeCallbacks(RecordDialog.this.run);
                RecordDialog.this.recodeManager.setFilePathListen(RecordDialog.this.onFilePathListen);
                RecordDialog.this.recodeManager.stopRecord();
                // Reports seconds left: stopping after 30 ticks passes 90.
                RecordDialog.this.fileListen.file(RecordDialog.this.fileIndex, RecordDialog.this.filePath, RecordDialog.this.countTime);
                RecordDialog.this.isSpeak = false;
                RecordDialog.this.dialog.dismiss();
                RecordDialog.this.dialog.cancel();
            }

        }
    };
    private RecodeManager.SoundAmplitudeListen onSoundAmplitudeListen = new RecodeManager.SoundAmplitudeListen() {
        public void amplitude(int amplitude, int db, int value) {
            // Values above 6 map to the last image: a value of 9 shows index 6.
            int imgIndex = value >= 6?6:value;
            RecordDialog.this.progress.setBackgroundResource(RecordDialog.this.progressImg[imgIndex]);
        }
    };
    private RecodeManager.FilePathListen onFilePathListen = new RecodeManager.FilePathListen() {
        public void path(File file) {
            RecordDialog.this.filePath = file;
        }
    };

    public RecordDialog(Context context) {
        this.context = context;
        this.recodeManager = new RecodeManager(context);
        this.dialog_view = LayoutInflater.from(context).inflate(R.layout.dialog_sound, null);
        // Not cancelable, so back and outside taps do nothing and only the two buttons close the
        // dialog; show() here makes it visible on construction.
        this.dialog = (new android.app.AlertDialog.Builder(context)).setView(this.dialog_view).setCancelable(false).show();
        this.progress = (ImageView)this.dialog_view.findViewById(R.id.sound_progress);
        this.btn_cancel = (ImageView)this.dialog_view.findViewById(R.id.cancel);
        this.btn_submit = (TextView)this.dialog_view.findViewById(R.id.submit);
        this.mic_icon = (ImageView)this.dialog.findViewById(R.id.mic);
        this.dialog_title = (TextView)this.dialog.findViewById(R.id.title);
        this.txt_msg = (TextView)this.dialog.findViewById(R.id.msg);
        this.btn_cancel.setOnClickListener(this.onCancel);
        this.btn_submit.setOnClickListener(this.onSubmit);
    }

    public void showDialog() {
        this.dialog.show();
    }

    /**
     * fileIndex is stored only to be passed back with the file, so the caller can tell which slot
     * the recording belongs to.
     */
    public void setFileListen(RecordDialog.FileListen fileListen, int fileIndex) {
        this.fileListen = fileListen;
        this.fileIndex = fileIndex;
    }

    public interface FileListen {
        void file(int index, File file, int countTime);
    }
}
