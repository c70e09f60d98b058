/*
 * Resolves the two binding layouts in both directions: getLayoutId turns a root view's tag into a
 * layout ID, getDataBinder turns a layout ID and view into that layout's binding, and
 * convertBrIdToString names the two bindable property IDs. Unknown input gives 0 or null rather
 * than an exception.
 */
package android.databinding;

import android.view.View;

import com.taltator.mqedt.BR;
import com.taltator.mqedt.R;
import com.taltator.mqedt.databinding.ActivityCrowdDetailBinding;
import com.taltator.mqedt.databinding.ActivityVolunteerDetailBinding;

/**
 * What the data binding build step generates for the app: maps the app's two binding layouts to
 * their binding classes for DataBindingUtil.
 */
public class DataBinderMapper {
	public static final int TARGET_MIN_SDK = 16;

	public DataBinderMapper() {
	}

	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
		if (layoutId == R.layout.activity_volunteer_detail) {
			return ActivityVolunteerDetailBinding.bind(view, bindingComponent);
		}
		if (layoutId == R.layout.activity_crowd_detail) {
			return ActivityCrowdDetailBinding.bind(view, bindingComponent);
		}
		return null;
	}

	/**
	 * Always returns null, because neither layout is bound from several root views.
	 */
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
		return null;
	}

	/**
	 * The tag must match exactly, including the _0 suffix; any other tag, or null, gives 0.
	 */
	public int getLayoutId(String tag) {
		if ("layout/activity_volunteer_detail_0".equals(tag)) {
			return R.layout.activity_volunteer_detail;
		}
		if ("layout/activity_crowd_detail_0".equals(tag)) {
			return R.layout.activity_crowd_detail;
		}
		return 0;
	}

	public String convertBrIdToString(int id) {
		if (id == BR._all) {
			return "_all";
		}
		if (id == BR.task) {
			return "task";
		}
		return null;
	}
}
