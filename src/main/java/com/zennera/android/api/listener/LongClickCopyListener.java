package com.zennera.android.api.listener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.zennera.android.api.base.TZApplication;
import com.zennera.android.api.log.TZToastTool;

/**
 * 长按 便捷复制
 * <hr>方式一:
 * <br>{@link #LongClickCopyListener()}
 * <br>用默认提示消息 "复制成功" 构造一个 监听器
 * <br>EG：new LongClickCopyListener();
 * <hr>方式二:
 * <br>{@link #LongClickCopyListener(String)}
 * <br>可以传参改变 提示消息
 * <br>EG：new LongClickCopyListener((String) info);
 */
public class LongClickCopyListener implements View.OnLongClickListener {

    /**
     * 监听器 执行后的反馈 提示消息
     */
    private String info;

    /**
     * 调用，可以根据自己需求 自定义 执行后的反馈 提示消息
     *
     * @param info 可自定义消息
     */
    public LongClickCopyListener(String info) {
        this.info = info;
    }

    /**
     * 调用：使用 默认消息 "复制成功"
     */
    public LongClickCopyListener() {
        info = "复制成功";
    }

    @Override
    public boolean onLongClick(View v) {
        // Views other than TextView copy their toString() result, a debug description rather than
        // the shown content.
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : v.toString();
        // android.content.ClipboardManager exists only from API 11 (HONEYCOMB); older devices need
        // the deprecated android.text version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) TZApplication.getInstance().getSystemService(TZApplication.getInstance().CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, text));
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) TZApplication.getInstance().getSystemService(TZApplication.getInstance().CLIPBOARD_SERVICE);
            cmb.setText(text);
        }
        // The toast is shown after every long click, whatever the view.
        TZToastTool.essential(info);
        //返回 false，长按事件不被消费，之后仍会触发点击事件
        return false;
    }

}
