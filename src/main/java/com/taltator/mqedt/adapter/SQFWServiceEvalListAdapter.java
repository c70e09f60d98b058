/*
 * Binds a list of service evaluations to rows of item_list3, showing each reviewer's picture,
 * name, time and a text made of a fixed sentence chosen by score followed by the review content.
 * Row views are reused through a ViewHolder stored in the view's tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.taltator.mqedt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.SQFWServiceEval;

import java.util.List;

/**
 * 服务评论列表适配器
 */
public class SQFWServiceEvalListAdapter extends ICCAdapter {

    /**
     * Indexed directly by the evaluation score, so a score must lie in 0 to 5; any other value
     * throws ArrayIndexOutOfBoundsException in getView.
     */
    private String[] evalContent = new String[]{"服务评价为0分，不能更差劲了！", "服务评价为1分，差劲了！",
            "服务评价为2分，不给力啊！", "服务评价为3分，马马虎虎啦！", "服务评价为4分，还不错啦！", "服务评价为5分，太赞了！"};

    public SQFWServiceEvalListAdapter(Activity activity, List<?> objs) {
        super(activity, objs);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SQFWServiceEval eval = (SQFWServiceEval) objs.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = View.inflate(activity, R.layout.item_list3, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ivCircleImage);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        cacheImg(viewHolder.imageView, eval.getPath(), R.drawable.ico_rank_picture);
        viewHolder.nameText.setText(eval.getUserName());
        // A score of 4, for example, shows evalContent[4] immediately followed by the review
        // content with no separator; concat needs getContent() to be non-null.
        viewHolder.contentText.setText(evalContent[eval.getScore()].concat(eval.getContent()));
        viewHolder.timeText.setText(eval.getTime());

        return convertView;
    }

    /**
     * Holds the four child views of one row so that a recycled row skips the lookups.
     */
    class ViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView contentText;
        TextView timeText;
    }

}
