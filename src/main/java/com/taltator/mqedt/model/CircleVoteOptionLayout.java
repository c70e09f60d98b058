/*
 * Caches the child views of one vote-option row, so they are looked up once by resource id and
 * then reached through getters instead of repeated searches. The constructor expects a layout that
 * contains all five ids.
 */
package com.taltator.mqedt.model;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.mqedt.R;

public class CircleVoteOptionLayout {
    private ImageView checkedImage;
    private TextView nameText;
    private CheckBox checkBox;
    private TextView detailText;
    private ProgressBar progressBar;

    /**
     * Each lookup searches only inside the given layout. A missing id stores null, and a child of
     * another widget type makes the cast throw ClassCastException.
     */
    public CircleVoteOptionLayout(LinearLayout layout) {
        setCheckedImage((ImageView) layout.findViewById(R.id.circle_vote_option_checked));
        setNameText((TextView) layout.findViewById(R.id.circle_vote_option_name));
        setCheckBox((CheckBox) layout.findViewById(R.id.circle_vote_option_checkBox));
        setDetailText((TextView) layout.findViewById(R.id.circle_vote_option_voteDetail));
        setProgressBar((ProgressBar) layout.findViewById(R.id.circle_vote_option_progressBar));
    }

    public ImageView getCheckedImage() {
        return checkedImage;
    }

    /**
     * The setters replace only the cached reference; the view tree itself is not changed.
     */
    public void setCheckedImage(ImageView checkedImage) {
        this.checkedImage = checkedImage;
    }

    public TextView getNameText() {
        return nameText;
    }

    public void setNameText(TextView nameText) {
        this.nameText = nameText;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public TextView getDetailText() {
        return detailText;
    }

    public void setDetailText(TextView detailText) {
        this.detailText = detailText;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
