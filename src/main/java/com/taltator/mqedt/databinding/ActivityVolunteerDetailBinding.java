/*
 * Binds a LoveTask to the text views of the activity_volunteer_detail layout and exposes the
 * layout's views as public fields. The static table gives each id-only view a slot in the array
 * that mapBindings fills, and the constructor reads every view field from that array. setTask or
 * invalidateAll sets a bit in mDirtyFlags and asks for a rebind. executeBindings then takes the
 * flags under the lock, clears them, reads the task's getters and writes the results into thirteen
 * text views. Both setTask and invalidateAll are synchronized on this object, so flags set during
 * a rebind stay set for the next pass.
 */
package com.taltator.mqedt.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.taltator.mqedt.widget.StickyLayout;
import com.taltator.mqedt.widget.XListView;

public class ActivityVolunteerDetailBinding
  extends ViewDataBinding
{
  /**
   * Always null, so mapBindings is told this layout has no included layouts.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  
  /**
   * Assigns view ids to array slots 14 to 45. Slots 0 to 13 are left for views with bound
   * expressions, which mapBindings places by their tags instead.
   */
  static
  {
    ViewDataBinding.IncludedLayouts includedLayouts = null;
    sIncludes = includedLayouts;
    SparseIntArray viewsWithIds = new SparseIntArray();
    sViewsWithIds = viewsWithIds;
    viewsWithIds.put(R.id.swipeLayout, 14);
    sViewsWithIds.put(R.id.sticky_layout, 15);
    sViewsWithIds.put(R.id.sticky_header, 16);
    sViewsWithIds.put(R.id.llPhoto, 17);
    sViewsWithIds.put(R.id.ivPhotoLeft, 18);
    sViewsWithIds.put(R.id.ivPhotoMiddle, 19);
    sViewsWithIds.put(R.id.ivPhotoRight, 20);
    sViewsWithIds.put(R.id.llRegionStatus, 21);
    sViewsWithIds.put(R.id.view2, 22);
    sViewsWithIds.put(R.id.view4, 23);
    sViewsWithIds.put(R.id.view1, 24);
    sViewsWithIds.put(R.id.tlDetail, 25);
    sViewsWithIds.put(R.id.trTasksID, 26);
    sViewsWithIds.put(R.id.tvTasksID, 27);
    sViewsWithIds.put(R.id.trTasksType, 28);
    sViewsWithIds.put(R.id.tvTasksType, 29);
    sViewsWithIds.put(R.id.trTasksDate, 30);
    sViewsWithIds.put(R.id.tvTasksDate, 31);
    sViewsWithIds.put(R.id.trTasksTime, 32);
    sViewsWithIds.put(R.id.tvTasksTime, 33);
    sViewsWithIds.put(R.id.trRequirePeople, 34);
    sViewsWithIds.put(R.id.trCurrentPeople, 35);
    sViewsWithIds.put(R.id.trPresentStatus, 36);
    sViewsWithIds.put(R.id.trScoreBonusPoint, 37);
    sViewsWithIds.put(R.id.tr_address, 38);
    sViewsWithIds.put(R.id.tv_text_address, 39);
    sViewsWithIds.put(R.id.tr_phone, 40);
    sViewsWithIds.put(R.id.tv_text_phone, 41);
    sViewsWithIds.put(R.id.tr_contacts, 42);
    sViewsWithIds.put(R.id.tv_text_contacts, 43);
    sViewsWithIds.put(R.id.sticky_content, 44);
    sViewsWithIds.put(R.id.xList, 45);
  }
  
  public final View bottomBar;
  public final ImageView ivPhotoLeft;
  public final ImageView ivPhotoMiddle;
  public final ImageView ivPhotoRight;
  public final LinearLayout llPhoto;
  public final RelativeLayout llRegionStatus;
  /**
   * Bit 0x1 means the task changed and bit 0x2 means a full refresh. It starts at -1 so
   * hasPendingBindings reports true even before the constructor's invalidateAll.
   */
  private long mDirtyFlags = -1L;
  private LoveTask mTask;
  public final RelativeLayout rlVolunteer;
  public final LinearLayout stickyContent;
  public final LinearLayout stickyHeader;
  public final StickyLayout stickyLayout;
  public final SwipeRefreshLayout swipeLayout;
  public final View titleBar;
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
  public final TextView tvContacts;
  public final TextView tvContent;
  public final TextView tvCurrentPeople;
  public final TextView tvEndDate;
  public final TextView tvPhone;
  public final TextView tvPresentStatus;
  public final TextView tvRegion;
  public final TextView tvRequirePeople;
  public final TextView tvScoreBonusPoint;
  public final TextView tvStartDate;
  public final TextView tvStatusName;
  public final TextView tvTasksDate;
  public final TextView tvTasksID;
  public final TextView tvTasksNO;
  public final TextView tvTasksTime;
  public final TextView tvTasksType;
  public final TextView tvTextAddress;
  public final TextView tvTextContacts;
  public final TextView tvTextPhone;
  public final View view1;
  public final View view2;
  public final View view4;
  public final XListView xList;
  
  public ActivityVolunteerDetailBinding(DataBindingComponent bindingComponent, View root)
  {
    // The 0 tells the base class this binding observes no fields, which is why onFieldChange has
    // nothing to handle.
    super(bindingComponent, root, 0);
    // Builds a 46-element array, one slot for each index 0 to 45, filled by walking the view tree
    // under root.
    Object[] bindings = mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds);
    bottomBar = (View)bindings[0];
    // Views with bound text have their tags cleared after mapping, so the layout's marker tags
    // don't stay on them. Id-only views such as the table rows keep theirs.
    bottomBar.setTag(null);
    ivPhotoLeft = ((ImageView)bindings[18]);
    ivPhotoMiddle = ((ImageView)bindings[19]);
    ivPhotoRight = ((ImageView)bindings[20]);
    llPhoto = ((LinearLayout)bindings[17]);
    llRegionStatus = ((RelativeLayout)bindings[21]);
    rlVolunteer = ((RelativeLayout)bindings[0]);
    rlVolunteer.setTag(null);
    stickyContent = ((LinearLayout)bindings[44]);
    stickyHeader = ((LinearLayout)bindings[16]);
    stickyLayout = ((StickyLayout)bindings[15]);
    swipeLayout = ((SwipeRefreshLayout)bindings[14]);
    titleBar = (View)bindings[0];
    titleBar.setTag(null);
    tlDetail = ((TableLayout)bindings[25]);
    trAddress = ((TableRow)bindings[38]);
    trContacts = ((TableRow)bindings[42]);
    trCurrentPeople = ((TableRow)bindings[35]);
    trPhone = ((TableRow)bindings[40]);
    trPresentStatus = ((TableRow)bindings[36]);
    trRequirePeople = ((TableRow)bindings[34]);
    trScoreBonusPoint = ((TableRow)bindings[37]);
    trTasksDate = ((TableRow)bindings[30]);
    trTasksID = ((TableRow)bindings[26]);
    trTasksTime = ((TableRow)bindings[32]);
    trTasksType = ((TableRow)bindings[28]);
    tvAddress = ((TextView)bindings[11]);
    tvAddress.setTag(null);
    tvContacts = ((TextView)bindings[13]);
    tvContacts.setTag(null);
    tvContent = ((TextView)bindings[1]);
    tvContent.setTag(null);
    tvCurrentPeople = ((TextView)bindings[8]);
    tvCurrentPeople.setTag(null);
    tvEndDate = ((TextView)bindings[6]);
    tvEndDate.setTag(null);
    tvPhone = ((TextView)bindings[12]);
    tvPhone.setTag(null);
    tvPresentStatus = ((TextView)bindings[9]);
    tvPresentStatus.setTag(null);
    tvRegion = ((TextView)bindings[2]);
    tvRegion.setTag(null);
    tvRequirePeople = ((TextView)bindings[7]);
    tvRequirePeople.setTag(null);
    tvScoreBonusPoint = ((TextView)bindings[10]);
    tvScoreBonusPoint.setTag(null);
    tvStartDate = ((TextView)bindings[5]);
    tvStartDate.setTag(null);
    tvStatusName = ((TextView)bindings[3]);
    tvStatusName.setTag(null);
    tvTasksDate = ((TextView)bindings[31]);
    tvTasksID = ((TextView)bindings[27]);
    tvTasksNO = ((TextView)bindings[4]);
    tvTasksNO.setTag(null);
    tvTasksTime = ((TextView)bindings[33]);
    tvTasksType = ((TextView)bindings[29]);
    tvTextAddress = ((TextView)bindings[39]);
    tvTextContacts = ((TextView)bindings[43]);
    tvTextPhone = ((TextView)bindings[41]);
    view1 = (View)bindings[24];
    view2 = (View)bindings[22];
    view4 = (View)bindings[23];
    xList = ((XListView)bindings[45]);
    // Marks the root view with this binding, so later lookups of the view can find it.
    setRootTag(root);
    // Forces the first executeBindings to write every text view, even if setTask is never called.
    invalidateAll();
  }
  
  public static ActivityVolunteerDetailBinding bind(View view)
  {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  
  /**
   * Rejects any view not inflated from this layout's first configuration by checking its tag. A
   * root from another layout, or one without the tag, throws instead of being cast wrongly.
   */
  public static ActivityVolunteerDetailBinding bind(View view, DataBindingComponent bindingComponent)
  {
    if (!"layout/activity_volunteer_detail_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityVolunteerDetailBinding(bindingComponent, view);
  }
  
  public static ActivityVolunteerDetailBinding inflate(LayoutInflater inflater)
  {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  
  public static ActivityVolunteerDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent)
  {
    // Inflates with no parent and attachToRoot false, then runs the tag check in bind. A view not
    // built from this layout cannot reach the constructor.
    return bind(inflater.inflate(R.layout.activity_volunteer_detail, null, false), bindingComponent);
  }
  
  public static ActivityVolunteerDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot)
  {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  
  public static ActivityVolunteerDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent)
  {
    // DataBindingUtil picks the binding class from the layout id and handles attaching to root.
    // The cast holds only because R.layout.activity_volunteer_detail maps to this class.
    return (ActivityVolunteerDetailBinding)DataBindingUtil.inflate(inflater, R.layout.activity_volunteer_detail, root, attachToRoot, bindingComponent);
  }
  
  public void invalidateAll()
  {
    synchronized (this)
    {
      // Assigning rather than OR-ing drops the task bit, but bit 0x2 alone still satisfies the 0x3
      // test in executeBindings.
      mDirtyFlags = 2L;
    }
    // Only schedules the work; the views change when executeBindings runs.
    requestRebind();
  }
  
  public boolean hasPendingBindings()
  {
    synchronized (this)
    {
      // True while any dirty bit is set, including the initial -1.
      return mDirtyFlags != 0L;
    }
  }
  
  protected void executeBindings()
  {
    long dirtyFlags;
    synchronized (this)
    {
      // The flags are copied and zeroed in one locked step. A setTask that arrives after this sets
      // bit 0x1 again and gets its own rebind, instead of being wiped out by this pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    // Reads mTask once, so every view in this pass reflects the same task even if setTask runs
    // meanwhile.
    LoveTask task = mTask;
    Region taskGetRegion = null;
    String taskGetCurrentPeopleStr = null;
    String taskGetEndDateTime = null;
    String taskGetContacts = null;
    String taskGetTaskStatusGetStateName = null;
    // Defaults to 0, so a null task shows "0" in the score view while the other views get null
    // text.
    int taskGetScoreBonusPoint = 0;
    String taskGetRequirePeopleStr = null;
    String taskGetAddress = null;
    TaskStatus taskGetTaskStatus = null;
    String stringValueOfTaskGetScoreBonusPoint = null;
    String taskGetRegionGetRegionName = null;
    String taskGetPhone = null;
    String taskTaskNO = null;
    String taskGetContent = null;
    String taskGetStartDateTime = null;
    if ((dirtyFlags & 0x3) != 0L)
    {
      // With a null task every getter is skipped, so all string views are set to null.
      if (task != null)
      {
        taskGetRegion = task.getRegion();
        taskGetCurrentPeopleStr = task.getCurrentPeopleStr();
        taskGetEndDateTime = task.getEndDateTime();
        taskGetContacts = task.getContacts();
        taskGetScoreBonusPoint = task.getScoreBonusPoint();
        taskGetRequirePeopleStr = task.getRequirePeopleStr();
        taskGetAddress = task.getAddress();
        taskGetTaskStatus = task.getTaskStatus();
        taskGetPhone = task.getPhone();
        taskTaskNO = task.getTaskNO();
        taskGetContent = task.getContent();
        taskGetStartDateTime = task.getStartDateTime();
      }
      // Region and TaskStatus are checked for null separately. A task without a region still fills
      // every other view and leaves only tvRegion empty.
      if (taskGetRegion != null) {
        taskGetRegionGetRegionName = taskGetRegion.getRegionName();
      }
      // Runs whether or not a task is set. For example, flags 0x2 with mTask null give
      // String.valueOf(0), so the score view shows "0".
      stringValueOfTaskGetScoreBonusPoint = String.valueOf(taskGetScoreBonusPoint);
      if (taskGetTaskStatus != null) {
        taskGetTaskStatusGetStateName = taskGetTaskStatus.getStateName();
      }
    }
    // Uses the same mask as the read block above, so views are written exactly when their values
    // were read.
    if ((dirtyFlags & 0x3) != 0L)
    {
      TextViewBindingAdapter.setText(tvAddress, taskGetAddress);
      TextViewBindingAdapter.setText(tvContacts, taskGetContacts);
      TextViewBindingAdapter.setText(tvContent, taskGetContent);
      TextViewBindingAdapter.setText(tvCurrentPeople, taskGetCurrentPeopleStr);
      TextViewBindingAdapter.setText(tvEndDate, taskGetEndDateTime);
      TextViewBindingAdapter.setText(tvPhone, taskGetPhone);
      // tvPresentStatus and tvStatusName get the same state name. Changing one expression in the
      // layout means checking the other.
      TextViewBindingAdapter.setText(tvPresentStatus, taskGetTaskStatusGetStateName);
      TextViewBindingAdapter.setText(tvRegion, taskGetRegionGetRegionName);
      TextViewBindingAdapter.setText(tvRequirePeople, taskGetRequirePeopleStr);
      TextViewBindingAdapter.setText(tvScoreBonusPoint, stringValueOfTaskGetScoreBonusPoint);
      TextViewBindingAdapter.setText(tvStartDate, taskGetStartDateTime);
      TextViewBindingAdapter.setText(tvStatusName, taskGetTaskStatusGetStateName);
      TextViewBindingAdapter.setText(tvTasksNO, taskTaskNO);
    }
  }
  
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
  {
    // No observable fields are registered, so no field change can mark this binding dirty.
    return false;
  }
  
  public void setTask(LoveTask task)
  {
    // The field is written before the lock. executeBindings reads it outside the lock, after
    // taking the flags.
    mTask = task;
    synchronized (this)
    {
      // OR keeps a pending 0x2 from invalidateAll, so a full refresh is not lost when the task is
      // set before the rebind runs.
      mDirtyFlags |= 1L;
    }
    // Tells property listeners that variable 1, the task, changed.
    notifyPropertyChanged(1);
    // Only schedules executeBindings, so several setTask calls before it runs cause one pass with
    // the last task.
    super.requestRebind();
  }
  
  public LoveTask getTask()
  {
    return mTask;
  }
  
  /**
   * Variable id 1 is the task. The cast throws ClassCastException for any non-LoveTask object that
   * is not null. Any other id returns false, so callers can tell the layout declares no such
   * variable.
   */
  public boolean setVariable(int variableId, Object variable)
  {
    switch (variableId)
    {
    case 1:
      setTask((LoveTask)variable);
      return true;
    default: 
      return false;
    }
  }
}
