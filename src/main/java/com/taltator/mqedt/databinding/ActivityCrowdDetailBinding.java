/*
 * Binds a LoveTask to the views of the activity_crowd_detail layout for Android data binding. The
 * constructor maps the inflated view tree into 57 slots, keeps typed references to the views and
 * marks everything dirty. setTask, or setVariable with id 1, stores the task, marks it dirty and
 * asks the framework to rebind. executeBindings then snapshots and clears mDirtyFlags under the
 * object's lock, reads the task's text fields and writes them into twelve TextViews. The static
 * inflate and bind helpers are the entry points, and bind accepts only a root view whose tag names
 * this layout.
 */
package com.taltator.mqedt.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.LoveTask;
import com.taltator.mqedt.model.Region;
import com.taltator.mqedt.model.TaskStatus;

public class ActivityCrowdDetailBinding extends ViewDataBinding {

    /**
     * Stays null because the layout has no included layouts for mapBindings to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view's resource id to its slot in the bindings array for views that have an id but no
     * bound expression. Slots 13 to 56 are filled this way, while slots 0 to 12 are the root and
     * the data-bound TextViews.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView ivLoverelayPhotoLeft;
    public final ImageView ivLoverelayPhotoMiddle;
    public final ImageView ivLoverelayPhotoRight;
    /**
     * Bit 1 means the task was replaced and bit 2 means everything was invalidated.
     * executeBindings tests the mask 3, so either bit refreshes all text. Guarded by
     * synchronized(this).
     */
    private long mDirtyFlags;
    /**
     * The bound task. It may be null, in which case the text views are cleared and the score shows
     * "0".
     */
    private LoveTask mTask;
    /**
     * Slot 0 of the bindings array, the layout root.
     */
    private final RelativeLayout mboundView0;
    public final RelativeLayout llRegionStatus;
    public final RelativeLayout rlTask;
    public final LinearLayout svContent;
    public final LinearLayout svContent1;
    public final LinearLayout titleBar;
    public final TableLayout tlDetail;
    public final TableRow trAddress;
    public final TableRow trContacts;
    public final TableRow trCurrentPeople;
    public final TableRow trPhone;
    public final TableRow trPresentStatus;
    public final TableRow trRequirePeople;
    public final TableRow trScoreBonusPoint;
    public final TableRow trTasksDate;
    public final TableRow trTasksID;
    public final TableRow trTasksTime;
    public final TableRow trTasksType;
    public final TextView tvAddress;
    public final TextView tvAuditApply;
    public final TextView tvBack;
    public final TextView tvBackApply;
    public final TextView tvCancelApply;
    public final TextView tvContacts;
    public final TextView tvContent;
    public final TextView tvCurrentPeople;
    public final TextView tvEndDate;
    public final TextView tvImmediatelyApply;
    public final TextView tvOverApply;
    public final TextView tvPhone;
    public final TextView tvPresentStatus;
    public final TextView tvRegion;
    public final TextView tvRequirePeople;
    public final TextView tvScoreBonusPoint;
    public final TextView tvSendedApply;
    public final TextView tvStartDate;
    public final TextView tvStatuName;
    public final TextView tvTasksNO;
    public final TextView tvTasksType;
    public final TextView tvTextAddress;
    public final TextView tvTextContacts;
    public final TextView tvTextCurrentPeople;
    public final TextView tvTextPhone;
    public final TextView tvTextPresentStatus;
    public final TextView tvTextRequirePeople;
    public final TextView tvTextScoreBonusPoint;
    public final TextView tvTextTasksDate;
    public final TextView tvTextTasksID;
    public final TextView tvTextTasksTime;
    public final TextView tvTextTasksType;
    public final TextView tvTitle;
    public final View view1;
    public final View view2;
    public final View view4;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Example: the view with id titleBar lands in bindings[13], which the constructor casts to
        // LinearLayout.
        sViewsWithIds.put(R.id.titleBar, 13);
        sViewsWithIds.put(R.id.tvBack, 14);
        sViewsWithIds.put(R.id.tvTitle, 15);
        sViewsWithIds.put(R.id.rlTask, 16);
        sViewsWithIds.put(R.id.svContent1, 17);
        sViewsWithIds.put(R.id.svContent, 18);
        sViewsWithIds.put(R.id.ivLoverelayPhotoLeft, 19);
        sViewsWithIds.put(R.id.ivLoverelayPhotoMiddle, 20);
        sViewsWithIds.put(R.id.ivLoverelayPhotoRight, 21);
        sViewsWithIds.put(R.id.ll_region_status, 22);
        sViewsWithIds.put(R.id.view2, 23);
        sViewsWithIds.put(R.id.view4, 24);
        sViewsWithIds.put(R.id.view1, 25);
        sViewsWithIds.put(R.id.tl_detail, 26);
        sViewsWithIds.put(R.id.tr_tasksID, 27);
        sViewsWithIds.put(R.id.tv_text_tasksID, 28);
        sViewsWithIds.put(R.id.tv_tasksNO, 29);
        sViewsWithIds.put(R.id.tr_tasksType, 30);
        sViewsWithIds.put(R.id.tv_text_tasksType, 31);
        sViewsWithIds.put(R.id.tv_tasksType, 32);
        sViewsWithIds.put(R.id.tr_tasksDate, 33);
        sViewsWithIds.put(R.id.tv_text_tasksDate, 34);
        sViewsWithIds.put(R.id.tr_tasksTime, 35);
        sViewsWithIds.put(R.id.tv_text_tasksTime, 36);
        sViewsWithIds.put(R.id.tr_require_people, 37);
        sViewsWithIds.put(R.id.tv_text_require_people, 38);
        sViewsWithIds.put(R.id.tr_current_people, 39);
        sViewsWithIds.put(R.id.tv_text_current_people, 40);
        sViewsWithIds.put(R.id.tr_present_status, 41);
        sViewsWithIds.put(R.id.tv_text_present_status, 42);
        sViewsWithIds.put(R.id.tr_score_bonusPoint, 43);
        sViewsWithIds.put(R.id.tv_text_score_bonusPoint, 44);
        sViewsWithIds.put(R.id.tr_address, 45);
        sViewsWithIds.put(R.id.tv_text_address, 46);
        sViewsWithIds.put(R.id.tr_phone, 47);
        sViewsWithIds.put(R.id.tv_text_phone, 48);
        sViewsWithIds.put(R.id.tr_contacts, 49);
        sViewsWithIds.put(R.id.tv_text_contacts, 50);
        sViewsWithIds.put(R.id.tv_immediately_apply, 51);
        sViewsWithIds.put(R.id.tv_cancel_apply, 52);
        sViewsWithIds.put(R.id.tv_over_apply, 53);
        sViewsWithIds.put(R.id.tv_audit_apply, 54);
        sViewsWithIds.put(R.id.tv_sended_apply, 55);
        sViewsWithIds.put(R.id.tv_back_apply, 56);
    }


    /**
     * Normally reached through bind, which checks the root tag first. A slot holding a view of
     * another type makes its cast throw ClassCastException.
     */
    public ActivityCrowdDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The final argument 0 tells the base class that no observable fields are tracked, which
        // matches onFieldChange always returning false.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Walks the tree once and places each found view at its slot index. 57 is one more than
        // the highest index used, 56.
        Object[] bindings = mapBindings(bindingComponent, root, 57, sIncludes, sViewsWithIds);
        this.ivLoverelayPhotoLeft = (ImageView) bindings[19];
        this.ivLoverelayPhotoMiddle = (ImageView) bindings[20];
        this.ivLoverelayPhotoRight = (ImageView) bindings[21];
        this.llRegionStatus = (RelativeLayout) bindings[22];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Resets the tag that mapBindings used to find this data-bound view. The same is done for
        // each view in slots 1 to 12, while id-only views are left untouched.
        this.mboundView0.setTag(null);
        this.rlTask = (RelativeLayout) bindings[16];
        this.svContent = (LinearLayout) bindings[18];
        this.svContent1 = (LinearLayout) bindings[17];
        this.titleBar = (LinearLayout) bindings[13];
        this.tlDetail = (TableLayout) bindings[26];
        this.trAddress = (TableRow) bindings[45];
        this.trContacts = (TableRow) bindings[49];
        this.trCurrentPeople = (TableRow) bindings[39];
        this.trPhone = (TableRow) bindings[47];
        this.trPresentStatus = (TableRow) bindings[41];
        this.trRequirePeople = (TableRow) bindings[37];
        this.trScoreBonusPoint = (TableRow) bindings[43];
        this.trTasksDate = (TableRow) bindings[33];
        this.trTasksID = (TableRow) bindings[27];
        this.trTasksTime = (TableRow) bindings[35];
        this.trTasksType = (TableRow) bindings[30];
        this.tvAddress = (TextView) bindings[10];
        this.tvAddress.setTag(null);
        this.tvAuditApply = (TextView) bindings[54];
        this.tvBack = (TextView) bindings[14];
        this.tvBackApply = (TextView) bindings[56];
        this.tvCancelApply = (TextView) bindings[52];
        this.tvContacts = (TextView) bindings[12];
        this.tvContacts.setTag(null);
        this.tvContent = (TextView) bindings[1];
        this.tvContent.setTag(null);
        this.tvCurrentPeople = (TextView) bindings[7];
        this.tvCurrentPeople.setTag(null);
        this.tvEndDate = (TextView) bindings[5];
        this.tvEndDate.setTag(null);
        this.tvImmediatelyApply = (TextView) bindings[51];
        this.tvOverApply = (TextView) bindings[53];
        this.tvPhone = (TextView) bindings[11];
        this.tvPhone.setTag(null);
        this.tvPresentStatus = (TextView) bindings[8];
        this.tvPresentStatus.setTag(null);
        this.tvRegion = (TextView) bindings[2];
        this.tvRegion.setTag(null);
        this.tvRequirePeople = (TextView) bindings[6];
        this.tvRequirePeople.setTag(null);
        this.tvScoreBonusPoint = (TextView) bindings[9];
        this.tvScoreBonusPoint.setTag(null);
        this.tvSendedApply = (TextView) bindings[55];
        this.tvStartDate = (TextView) bindings[4];
        this.tvStartDate.setTag(null);
        this.tvStatuName = (TextView) bindings[3];
        this.tvStatuName.setTag(null);
        this.tvTasksNO = (TextView) bindings[29];
        this.tvTasksType = (TextView) bindings[32];
        this.tvTextAddress = (TextView) bindings[46];
        this.tvTextContacts = (TextView) bindings[50];
        this.tvTextCurrentPeople = (TextView) bindings[40];
        this.tvTextPhone = (TextView) bindings[48];
        this.tvTextPresentStatus = (TextView) bindings[42];
        this.tvTextRequirePeople = (TextView) bindings[38];
        this.tvTextScoreBonusPoint = (TextView) bindings[44];
        this.tvTextTasksDate = (TextView) bindings[34];
        this.tvTextTasksID = (TextView) bindings[28];
        this.tvTextTasksTime = (TextView) bindings[36];
        this.tvTextTasksType = (TextView) bindings[31];
        this.tvTitle = (TextView) bindings[15];
        this.view1 = (View) bindings[25];
        this.view2 = (View) bindings[23];
        this.view4 = (View) bindings[24];
        // Stores this binding on the root so the data-binding library can return it later for the
        // same view.
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings. This clears the views to
        // the null-task state even before setTask is called, and it replaces the -1 set above with
        // 2.
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR. A pending task bit is replaced by bit 2, which
            // still passes the mask 3 in executeBindings.
            this.mDirtyFlags = 2;
        }
        // Schedules executeBindings through the base class rather than running it here.
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that setTask and executeBindings use for mDirtyFlags, so a
        // flag set on another thread is seen.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }


    /**
     * Generic setter used by the data-binding framework. It returns true only for id 1, which
     * routes to setTask, and false for any other id, so the caller can tell the variable does not
     * belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                setTask((LoveTask) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Passing null is allowed and clears the text views on the next rebind. The field is written
     * before the lock is taken, and executeBindings reads it after clearing the flags.
     */
    public void setTask(LoveTask Task) {
        this.mTask = Task;
        synchronized (this) {
            // Sets bit 1 with OR, so a pending invalidateAll bit is kept.
            this.mDirtyFlags |= 1;
        }
        // Notifies listeners of property id 1 that the task changed.
        notifyPropertyChanged(1);
        // Without this call, the new task would appear only after some other rebind request.
        super.requestRebind();
    }

    public LoveTask getTask() {
        return this.mTask;
    }

    /**
     * Always false, so no change inside a LoveTask object triggers a rebind. Only calling setTask
     * again refreshes the views.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs on the rebind the framework schedules. One pass calls each getter of the task once and
     * writes twelve TextViews.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String tvAddressGetAddress = null;
        String tvContactsGetContacts = null;
        String tvContentGetContent = null;
        String tvCurrentPeopleGetCurrentPeopleStr = null;
        Region taskGetRegion = null;
        String tvEndDateGetEndDateTime = null;
        String tvRequirePeopleGetRequirePeopleStr = null;
        String tvScoreBonusPointJavaLangStringValueOfTaskGetScoreBonusPoint = null;
        TaskStatus taskGetTaskStatus = null;
        String tvPhoneGetPhone = null;
        String taskGetTaskStatusGetStateName = null;
        String tvStartDateGetStartDateTime = null;
        String tvRegionGetRegionGetRegionNameGetTaskGetRegion = null;
        int taskGetScoreBonusPoint = 0;
        // Taking and zeroing the flags in one locked step means a setTask arriving during this
        // pass sets a fresh bit and gets its own rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Copied to a local so all reads in this pass use the same task even if setTask runs
        // meanwhile.
        LoveTask mTask = this.mTask;
        if ((dirtyFlags & 3) != 0) {
            // With a null task all getters are skipped, so the strings stay null and the score
            // stays 0.
            if (mTask != null) {
                tvAddressGetAddress = mTask.getAddress();
                tvContactsGetContacts = mTask.getContacts();
                tvContentGetContent = mTask.getContent();
                tvCurrentPeopleGetCurrentPeopleStr = mTask.getCurrentPeopleStr();
                taskGetRegion = mTask.getRegion();
                tvEndDateGetEndDateTime = mTask.getEndDateTime();
                tvRequirePeopleGetRequirePeopleStr = mTask.getRequirePeopleStr();
                taskGetScoreBonusPoint = mTask.getScoreBonusPoint();
                taskGetTaskStatus = mTask.getTaskStatus();
                tvPhoneGetPhone = mTask.getPhone();
                tvStartDateGetStartDateTime = mTask.getStartDateTime();
            }
            // The region name stays null when the task has no region, which clears tvRegion.
            if (taskGetRegion != null) {
                tvRegionGetRegionGetRegionNameGetTaskGetRegion = taskGetRegion.getRegionName();
            }
            // Runs even with a null task. A task with 15 bonus points shows "15", and no task
            // shows "0" rather than an empty view.
            tvScoreBonusPointJavaLangStringValueOfTaskGetScoreBonusPoint = String.valueOf(taskGetScoreBonusPoint);
            // A task without a status leaves the state name null, clearing both status views.
            if (taskGetTaskStatus != null) {
                taskGetTaskStatusGetStateName = taskGetTaskStatus.getStateName();
            }
        }
        // Uses the same mask as above, so both blocks run together and only when the task changed
        // or after invalidateAll.
        if ((3 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.tvAddress, tvAddressGetAddress);
            TextViewBindingAdapter.setText(this.tvContacts, tvContactsGetContacts);
            TextViewBindingAdapter.setText(this.tvContent, tvContentGetContent);
            TextViewBindingAdapter.setText(this.tvCurrentPeople, tvCurrentPeopleGetCurrentPeopleStr);
            TextViewBindingAdapter.setText(this.tvEndDate, tvEndDateGetEndDateTime);
            TextViewBindingAdapter.setText(this.tvPhone, tvPhoneGetPhone);
            // The status's state name feeds both tvPresentStatus here and tvStatuName below, so
            // they always show the same text.
            TextViewBindingAdapter.setText(this.tvPresentStatus, taskGetTaskStatusGetStateName);
            TextViewBindingAdapter.setText(this.tvRegion, tvRegionGetRegionGetRegionNameGetTaskGetRegion);
            TextViewBindingAdapter.setText(this.tvRequirePeople, tvRequirePeopleGetRequirePeopleStr);
            TextViewBindingAdapter.setText(this.tvScoreBonusPoint, tvScoreBonusPointJavaLangStringValueOfTaskGetScoreBonusPoint);
            TextViewBindingAdapter.setText(this.tvStartDate, tvStartDateGetStartDateTime);
            TextViewBindingAdapter.setText(this.tvStatuName, taskGetTaskStatusGetStateName);
        }
    }

    /**
     * Inflates under the given parent using the default binding component.
     */
    public static ActivityCrowdDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCrowdDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate builds the view tree and returns the binding instance matching
        // this layout.
        return (ActivityCrowdDetailBinding) DataBindingUtil.inflate(inflater, R.layout.activity_crowd_detail, root, attachToRoot, bindingComponent);
    }
    public static ActivityCrowdDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCrowdDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root element's layout parameters are not resolved
        // against any container. bind then validates the root tag.
        return bind(inflater.inflate(R.layout.activity_crowd_detail, null, false), bindingComponent);
    }
    /**
     * Wraps an already inflated view using the default component.
     */
    public static ActivityCrowdDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCrowdDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag "layout/activity_crowd_detail_0" marks a root inflated from this layout. Any
        // other tag, including null, is rejected.
        if ("layout/activity_crowd_detail_0".equals(view.getTag())) {
            return new ActivityCrowdDetailBinding(bindingComponent, view);
        }
        // Thrown for a view from another layout, so the constructor's casts are never attempted on
        // it.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
