/*
 * A pull-to-refresh and load-more ListView. Touch moves at the top of the list grow a zero-height
 * header container, and moves at the last row add up a pull-up distance. On release, either
 * passing the header content height starts a refresh or load, which calls the listener and stays
 * in its loading state until the caller runs stopRefresh or stopLoadMore. setHeaderVisibleHeight
 * and setFooterState are the single places where the hint text, arrow and progress views are
 * synced with the current state.
 */
package com.ixtevex.bconsult.framework.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部（xlistview_header）和底部（xlistview_footer）作为header/footer加入，列表位置因此后移一位，
 * 两者都不会触发onItemClick。下拉超过头部高度后松开回调onRefresh；允许加载时显示底部，
 * 点击底部或在最后一项处上拉超过头部高度后松开回调onLoadMore。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * These shared state codes drive both the header and the footer. NORMAL shows the plain hint,
	 * READY means releasing now would trigger the action, and LOADING shows the progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/** 下拉阻尼 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	/**
	 * A value of -1 means no move baseline is recorded yet. onTouchEvent resets it to -1 on
	 * release so the next gesture starts fresh.
	 */
	private float mLastY = -1;

	// 头部
	private LinearLayout mHeaderContainer;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * This is the full height of the header content, read from its layout. It is the release
	 * threshold for refresh, and it is also reused as the pull-up threshold for loading more.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private int mFooterState = STATE_NORMAL;
	/**
	 * Upward finger travel summed while the last row is visible, never below 0. It is cleared on
	 * DOWN and on release.
	 */
	private float mPullUpDistance;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部：高度为0的容器，下拉时加高容器露出底部对齐的内容
		mHeaderContainer = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		// The height comes from the layout params, not from measuring, so the content view must
		// declare a fixed height in xlistview_header.
		mHeaderHeight = mHeaderContainer.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		mHeaderArrow = mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderTime.setText(now());
		LinearLayout header = new LinearLayout(context);
		// The container starts at height 0, so the header is hidden until a pull makes it taller.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Passing isSelectable=false keeps the header row from taking clicks or selection. It
		// still takes list position 0.
		addHeaderView(header, null, false);

		// 底部：未允许加载时隐藏内容
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer view stays in the list even when hidden, so the list count always includes
		// it.
		mFooterContent.setVisibility(View.GONE);
		// A tap goes through startLoadMore, which ignores the tap while loading or while loading
		// is disabled.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/**
	 * 是否允许加载更多（同时显示或隐藏底部）
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Turning this off also cancels any load in progress and resets the footer text. A later
		// stopLoadMore then does nothing.
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		// The flag is cleared before the header is collapsed so that setHeaderVisibleHeight resets
		// the arrow and hint to NORMAL.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
			mHeaderTime.setText(now());
		}
	}

	/**
	 * 加载更多结束，底部恢复
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This covers a gesture whose DOWN never reached this method. The first event seen becomes
		// the baseline, so that event's delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is positive when the finger moves down. Raw screen coordinates are used so
			// the value is not affected by the list scrolling under the finger.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A pull is taken while the header is partly open, even if the finger moves up, so the
			// header can be pushed back closed. The move is damped: a 36px finger move changes the
			// height by 36/1.8 = 20px.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉或回推头部
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
				// This keeps the list pinned at its first row while the header grows, so the pull
				// does not also scroll the items.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1) {
				// 在最后一项处上拉
				mPullUpDistance = Math.max(0, mPullUpDistance - deltaY);
				// Subtracting the delta turns upward moves into positive distance. With a header
				// height of 60, three moves of -25px give 75, which switches the footer to READY.
				// Moving back down below 60 returns it to NORMAL.
				setFooterState(mPullUpDistance > mHeaderHeight ? STATE_READY : STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the baseline makes the next gesture's first event set a new one.
			mLastY = -1;
			// While a refresh is running the header is left at its height, and only stopRefresh
			// collapses it.
			if (!mPullRefreshing && getHeaderVisibleHeight() > 0) {
				// Past the threshold the header snaps to its full height and refreshes. Otherwise
				// it collapses with no callback.
				if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			// The footer only reaches READY through the pull-up branch above, so a tap on the
			// footer does not pass through here.
			if (mFooterState == STATE_READY) {
				startLoadMore();
			}
			// The distance is reset on every release, so pull-up travel never carries over between
			// gestures.
			mPullUpDistance = 0;
			break;
		}
		// The event always goes to ListView as well, so normal scrolling, flinging and item clicks
		// keep working alongside the pull handling.
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		// This must be set before the height change so that setHeaderVisibleHeight does not
		// overwrite the LOADING state with READY.
		mPullRefreshing = true;
		// Snapping to exactly the content height shows the full header while loading.
		setHeaderVisibleHeight(mHeaderHeight);
		setHeaderState(STATE_LOADING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// This guard stops repeated taps or releases from starting a second load before
		// stopLoadMore runs.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Negative heights from pushing the header up are clamped to 0. For example, 10 +
		// (-45/1.8) = -15 becomes 0.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
		// The arrow and hint follow the height only while no refresh is running. During a refresh
		// they stay at LOADING.
		if (!mPullRefreshing) {
			setHeaderState(lp.height > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
	}

	private void setHeaderState(int state) {
		// The arrow rotates 180 degrees at READY to point the other way, and it is hidden while
		// loading while the progress bar shows.
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterState(int state) {
		// The state is stored so the release handler in onTouchEvent can check for READY.
		mFooterState = state;
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private String now() {
		// The format uses minutes and the device locale. The time is set at creation and again
		// each time a refresh ends.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
	}
}
