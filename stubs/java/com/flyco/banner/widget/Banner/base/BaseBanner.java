// Stand-in for FlycoBanner's BaseBanner (com.flyco.banner, not served by any registry).
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FlycoBanner's BaseBanner: a ViewPager showing one view per item of the source
 * (made by the subclass in onCreateItemView), turning to the next page every few seconds while
 * it is shown. Setters return the subclass, for chaining.
 *
 * @param <E> item type
 * @param <T> the subclass itself
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
	private static final long SCROLL_DELAY = 5000;

	protected Context mContext;
	protected List<E> mDatas = new ArrayList<>();
	protected ViewPager mViewPager;
	private Class<? extends ViewPager.PageTransformer> transformerClass;
	private OnItemClickL onItemClickL;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size());
			handler.postDelayed(this, SCROLL_DELAY);
		}
	};

	public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				BaseBanner.this.onPageSelected(position);
			}
		});
	}

	/** The view of the item at position; it is shown as one page. */
	public abstract View onCreateItemView(int position);

	/** Called when the page at position becomes the current one. */
	protected void onPageSelected(int position) {
	}

	public T setSource(List<E> list) {
		mDatas = list;
		return self();
	}

	public T setTransformerClass(Class<? extends ViewPager.PageTransformer> transformerClass) {
		this.transformerClass = transformerClass;
		return self();
	}

	/** Shows the source from its first item and starts turning the pages. */
	public void startScroll() {
		mViewPager.setAdapter(new BannerAdapter());
		try {
			mViewPager.setPageTransformer(true, transformerClass.newInstance());
		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		onPageSelected(0);
		scheduleScroll();
	}

	public void setOnItemClickL(OnItemClickL onItemClickL) {
		this.onItemClickL = onItemClickL;
	}

	@SuppressWarnings("unchecked")
	protected T self() {
		return (T) this;
	}

	private void scheduleScroll() {
		handler.removeCallbacks(scrollTask);
		if (mDatas.size() > 1)
			handler.postDelayed(scrollTask, SCROLL_DELAY);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	public interface OnItemClickL {
		void onItemClick(int position);
	}

	private class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = onCreateItemView(position);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickL.onItemClick(position);
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
