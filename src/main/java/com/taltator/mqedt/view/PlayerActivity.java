/*
 * Plays an SDXFVideoItem's URL. A network URL is downloaded on a worker thread into a local cache
 * file, and the video view plays that file while it is still growing. The download thread drives
 * playback by sending cache messages to mHandler. mHandler also runs a once-per-second status loop
 * that prints cache and play percentages. Play time starts from the item's stored value and sets
 * the starting position. PlayDuationTimerTask uploads it through SDXFWebService on completion or
 * when the screen closes, and the replies come back to the second handler.
 */
package com.taltator.mqedt.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.MediaController;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.SDXFWebService;
import com.taltator.mqedt.model.SDXFVideoItem;
import com.taltator.mqedt.util.load.FileCache;
import com.taltator.mqedt.widget.SDXFVideoView;
import com.zennera.android.api.log.TZToastTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dom4j.Element;

public class PlayerActivity extends ICCActivity {

    /**
     * Message codes for mHandler, sent from the download thread (state updates are also sent by
     * mHandler to itself).
     */
    private static final int VIDEO_STATE_UPDATE = 0;
    private static final int CACHE_VIDEO_READY = 1;
    private static final int CACHE_VIDEO_UPDATE = 2;
    private static final int CACHE_VIDEO_END = 3;

    private SDXFVideoView mVideoView;

    private ProgressDialog progressDialog = null;

    private String remoteUrl;
    private String localUrl;
    /**
     * isready becomes true when playback of the partial cache first starts. iserror is set by the
     * error listener so that the next cache message reloads the file.
     */
    private boolean isready = false;
    private boolean iserror = false;
    /**
     * Each playback error raises the update threshold: after one error, an update needs more than
     * 1,024,000 new bytes.
     */
    private int errorCnt = 0;

    /**
     * Byte thresholds: playback starts after more than 2,048,000 bytes are cached, and later
     * reloads need more than 512,000 bytes times (errorCnt + 1).
     */
    private static final int READY_BUFF = 2048000;//2048k
    private static final int CACHE_BUFF = 512000;//512k

    /**
     * Position in milliseconds. The prepared listener seeks to it, and the status loop refreshes
     * it while playing.
     */
    private int curPosition = 0;

    /**
     * Written on the download thread and read on the main thread for the cache percentage.
     * mediaLength is the full file size, including bytes cached before this download.
     */
    private long mediaLength = 0;
    private long readSize = 0;

    private TextView tvcache;

    private SDXFVideoItem item;
    /**
     * A daemon timer thread runs the play-time upload task.
     */
    private Timer timer = new Timer(true);
    private PlayDuationTimerTask task;

    private SDXFWebService webService;
    public static final int HANDLE_HISTORY = 3;
    public static final int HANDLE_GET = 2;
    public static final int HANDLE_UPLOAD = 1;
    /**
     * Seconds added to playTime in each upload task.
     */
    private static final int INTERVAL_TIME = 30;
    private int playTime = 0;
    private ExecutorService pool;

    private final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {

            switch(msg.what){
                case CACHE_VIDEO_READY:
                    isready = true;
                    // Starts playing the partial cache file; the prepared listener then seeks to
                    // curPosition.
                    mVideoView.setVideoPath(localUrl);
                    mVideoView.start();
                    break;
                case CACHE_VIDEO_UPDATE:
                    // After an error, the next update reloads the longer file and resumes from
                    // curPosition.
                    if(iserror){
                        mVideoView.setVideoPath(localUrl);
                        mVideoView.start();
                        iserror = false;
                    }
                    break;
                case CACHE_VIDEO_END:
                    if(iserror || !isready){
                        mVideoView.setVideoPath(localUrl);
                        mVideoView.start();
                        iserror = false;
                    }
                    break;
                case VIDEO_STATE_UPDATE:
                    // For example, 1,024,000 bytes cached of 4,096,000 shows 25.00%. This message
                    // is only sent after mediaLength has been set.
                    double cachepercent = readSize*100.00 / mediaLength *1.00;
                    String s = String.format("已缓存: [%.2f%%]", cachepercent);
                    if(mVideoView.isPlaying()){
                        curPosition = mVideoView.getCurrentPosition();

                        int duation = mVideoView.getDuration();
                        // A duration of 0 is replaced by 1 to avoid dividing by zero before the
                        // length is known.
                        duation = (duation == 0) ? 1 : duation;
                        double playpercent = curPosition*100.00 / duation *1.00;
                        // A position of 3,725,000 ms prints as
                        // 01:02:05.
                        int totalSeconds = curPosition / 1000;
                        int hour = totalSeconds / 3600;
                        int minute = (totalSeconds / 60) % 60;
                        int second = totalSeconds % 60;
                        s += String.format(" 播放: %02d:%02d:%02d [%.2f%%]", hour, minute, second, playpercent);
                    }
                    tvcache.setText(s);
                    // Reschedules itself every second; only removeCallbacksAndMessages in
                    // onDestroy ends the loop.
                    this.sendEmptyMessageDelayed(VIDEO_STATE_UPDATE, 1000);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case HANDLE_UPLOAD:
                    int result = msg.arg1;
                    // An arg1 of 1 means the service accepted the upload, so the accumulated play
                    // time restarts at 0.
                    if (result == 1) {
                        playTime = 0;
                    }
                    break;
                case HANDLE_HISTORY:
                    Element ele = (Element) msg.obj;
                    // Adds the element's "playtime" attribute; parseInt throws if it is missing or
                    // not numeric.
                    int time = Integer.parseInt(ele.attributeValue("playtime"));
                    playTime += time;

                    break;

            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdxf_video_player);
        this.findViews();
        this.init();
        // When remoteUrl is null, init has already called finish and nothing is played.
        if (remoteUrl != null) {
            playvideo();
        }
    }

    @Override
    protected void onDestroy() {
        // shutdown lets a running download finish but accepts no new work. The final play time
        // upload runs at once on the timer thread, unless completion has already sent it.
        curPosition = 0;
        mVideoView.pause();
        pool.shutdown();
        mHandler.removeCallbacksAndMessages(null);

        if (task == null) {
            task = new PlayDuationTimerTask();
            timer.schedule(task, 0);
        }

        super.onDestroy();

    }

    private void initIntent() {
        Intent i = getIntent();
        // The "item" extra must be present, because init dereferences it immediately.
        item = (SDXFVideoItem) i.getSerializableExtra("item");

        // An optional earlier cache path; if the file exists, the download resumes into it.
        localUrl = i.getStringExtra("cache");
    }

    private void findViews(){
        mVideoView = (SDXFVideoView)findViewById(R.id.vview);
        this.tvcache = (TextView)findViewById(R.id.tvcache);
        this.tvcache.setVisibility(View.VISIBLE);
    }

    private void init(){
        pool = Executors.newSingleThreadExecutor();

        this.initIntent();
        webService = new SDXFWebService(handler);
        // The stored play time (seconds) is also the starting position passed to seekTo (ms) once
        // the player is prepared.
        playTime += item.getPlayTime();
        // For example, a stored 120 seconds gives a start position of 120,000 ms.
        curPosition += playTime * 1000;

        System.err.println(playTime);


        remoteUrl = item.getUrl();
        System.err.println("remoteUrl: " + remoteUrl);
        if (remoteUrl == null) {
            finish();
        } else {
            mVideoView.setMediaController(new MediaController(this));
            mVideoView.setPlayPauseListener(new SDXFVideoView.PlayPauseListener(){
                @Override
                public void onPlay() {
                }

                @Override
                public void onPause() {
                }
            });

            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer){
                    dismissProgressDialog();
                    // This runs on every setVideoPath, including reloads after updates or errors,
                    // so playback continues from the last recorded position.
                    mVideoView.seekTo(curPosition);
                    mediaPlayer.start();
                }
            });

            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Resets the position, uploads the play time at once, then finishes. onDestroy
                    // then sees task already set and does not upload a second time.
                    curPosition = 0;
                    mVideoView.pause();

                    task = new PlayDuationTimerTask();
                    timer.schedule(task, 0);

                    finish();
                }
            });
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra){
                    iserror = true;
                    errorCnt++;
                    mVideoView.pause();
                    // Returning true marks the error as handled, so the view shows no error dialog
                    // and does not call the completion listener.
                    return true;
                }
            });
        }
    }

    private void showProgressDialog(){
        // Both dialog helpers post to mHandler so that the download thread can call them and the
        // dialog is still touched on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(progressDialog == null){
                    progressDialog = ProgressDialog.show(PlayerActivity.this,
                            "视频缓存", "正在努力加载中 ...", true, true);
                }
            }
        });
    }
    private void dismissProgressDialog(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(progressDialog != null){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    private void playvideo(){

        // Local paths play directly, with no caching and no progress dialog.
        if (!URLUtil.isNetworkUrl(remoteUrl)) {
            mVideoView.setVideoPath(remoteUrl);
            mVideoView.start();
        } else {
            showProgressDialog();
            pool.execute(new Runnable() {

                @Override
                public void run() {
                    FileOutputStream out = null;
                    InputStream is = null;
                    try {
                        URL url = new URL(remoteUrl);
                        HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();

                        if(localUrl == null){
                            FileCache fc = new FileCache();
                            // With no cache path given, a new file named by the current time in
                            // milliseconds is created in FileCache's thumb directory.
                            localUrl = fc.getThumbDir().getAbsolutePath() + File.separator + System.currentTimeMillis()+".mp4";
                        }
                        System.out.println("localUrl: " + localUrl);
                        File cache = new File(localUrl);
                        if(!cache.exists()){
                            cache.getParentFile().mkdirs();
                            cache.createNewFile();
                        }
                        // The existing file length is the resume point, and the Range header asks
                        // for bytes from there onward.
                        readSize = cache.length();
                        out = new FileOutputStream(cache, true);
                        httpConnection.setRequestProperty("User-Agent", "NetFox");
                        httpConnection.setRequestProperty("RANGE", "bytes=" + readSize + "-");

                        is = httpConnection.getInputStream();
                        // If resuming and the server does not answer 206, the whole file is being
                        // sent, so the cache is reopened truncated and the count restarts at 0.
                        if (readSize > 0 && httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                            out.close();
                            out = new FileOutputStream(cache, false);
                            readSize = 0;
                        }
                        mediaLength = httpConnection.getContentLength();

                        // An unknown length ends the download with nothing played.
                        if (mediaLength == -1) {
                            return ;
                        }
                        // On a 206 reply the content length covers only the rest: 1,000,000 cached
                        // plus 3,000,000 remaining gives 4,000,000.
                        mediaLength += readSize;

                        byte[] buf = new byte[4096];
                        int len = -1;
                        long lastReadSize = 0;

                        // Starts the once-per-second status loop.
                        mHandler.sendEmptyMessage(VIDEO_STATE_UPDATE);
                        while ((len = is.read(buf)) != -1){
                            // a failed write is reported and the download stops
                            try {
                                out.write(buf, 0, len);
                                readSize += len;
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw new IOException(e);
                            }
                            if(!isready){
                                // lastReadSize marks the last signal, so READY fires once and then
                                // UPDATE fires each time another threshold of bytes has been
                                // written.
                                if(readSize - lastReadSize > READY_BUFF){
                                    lastReadSize = readSize;
                                    mHandler.sendEmptyMessage(CACHE_VIDEO_READY);
                                }
                            }else{
                                if(readSize - lastReadSize > CACHE_BUFF * (errorCnt+1)){
                                    lastReadSize = readSize;
                                    mHandler.sendEmptyMessage(CACHE_VIDEO_UPDATE);
                                }
                            }
                        }
                        // Reached only when the stream ends normally; it starts the player when the
                        // whole file was shorter than READY_BUFF, or restarts it after an error.
                        mHandler.sendEmptyMessage(CACHE_VIDEO_END);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure in connecting, writing or reading closes the dialog and
                        // shows a load-failure toast.
                        dismissProgressDialog();
                        TZToastTool.essential("视频加载失败");
                    } finally {
                        if (null != out) {

                            try {
                                out.close();
                            } catch (IOException e) {
                                //ignor
                            }
                        }
                        if (null != is) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                //ignor
                            }
                        }
                    }
                }
            });
        }
    }

    class PlayDuationTimerTask extends TimerTask{

        @Override
        public void run() {
            // Each run adds 30 seconds and then sends the item code with the total as a string; a
            // successful reply resets the total to 0.
            playTime += INTERVAL_TIME;
            webService.uploadPlayDuation(item.getCode(), playTime + "");

        }

    }

}
