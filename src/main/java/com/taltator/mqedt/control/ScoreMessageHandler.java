/*
 * Receives the reply of a score request on the handler's thread and turns it into either a new
 * screen or a toast. arg1 chooses the path: 0 shows a server-error toast, and 1 reads the
 * RegisteNum and TotalScores counts and the ScoreLogs list, then starts ScoreMessageActivity. Any
 * other value, such as the -1 the web services post on failure, shows a network-error toast.
 */
package com.taltator.mqedt.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.model.ScoreMessage;
import com.taltator.mqedt.view.ScoreMessageActivity;
import com.zennera.android.api.log.TZToastTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: ScoreMessageHandler
 */

public class ScoreMessageHandler extends Handler {
    /**
     * arg1 codes. ERR_NET, -1, has no case of its own and reaches the default branch.
     */
    private static final int ERR = 0;
    private static final int OK = 1;
    private static final int ERR_NET = -1;

    private Context context;

    public ScoreMessageHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // Stays empty after a successful parse, so the check at the end shows no toast when the
        // activity starts.
        String info = "";
        switch (msg.arg1) {
            case ERR:
                info = "服务器异常！\n请稍后重新尝试";
                break;
            case OK:
                try {
                    // On success the score data opens ScoreMessageActivity straight away. A
                    // missing key or a bad entry stops this and shows the server error toast
                    // instead.
                    JSONObject jo = (JSONObject) msg.obj;
                    int signDays = jo.getInt("RegisteNum");
                    int totalScores = jo.getInt("TotalScores");
                    JSONArray ja = jo.getJSONArray("ScoreLogs");
                    int size = ja.length();
                    List<ScoreMessage> scoreMessages = new ArrayList<ScoreMessage>();
                    for (int i = 0; i < size; i++) {
                        ScoreMessage scoreMessage = new ScoreMessage(ja.getJSONObject(i));
                        scoreMessages.add(scoreMessage);
                    }
                    Intent intent = new Intent(context, ScoreMessageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("signDays", signDays);
                    bundle.putInt("totalScores", totalScores);
                    // The cast holds because the list is an ArrayList, which implements
                    // Serializable.
                    bundle.putSerializable("scoreMessages", (Serializable) scoreMessages);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    info = "服务器异常！\n请稍后重新尝试";
                }
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }

}
