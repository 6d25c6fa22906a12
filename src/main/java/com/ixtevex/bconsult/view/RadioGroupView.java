/*
 * A LinearLayout that makes every RadioButton among its inflated descendants act as one exclusive
 * group, even when nested in rows. findButtons runs once after inflation and attaches a shared
 * listener that unchecks the other buttons and reports the checked button's id to the group
 * listener.
 */
package com.ixtevex.bconsult.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 可多行排列的单选组：所有后代中的RadioButton同时只有一个选中，选中其中一个时取消其余的。
 */
public class RadioGroupView extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(RadioGroupView group, int checkedId);
	}

	/**
	 * These are the buttons found at inflation. Buttons added to the layout later are not tracked
	 * or kept exclusive.
	 */
	private List<RadioButton> mButtons = new ArrayList<RadioButton>();
	private OnCheckedChangeListener mListener;

	private CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Uncheck events are ignored, including the setChecked(false) calls below, so the
			// listener does not recurse and reports only the newly checked button.
			if (!isChecked) {
				return;
			}
			// Only buttons that are actually checked are touched, so at most one other button
			// changes state.
			for (RadioButton button : mButtons) {
				if (button != buttonView && button.isChecked()) {
					button.setChecked(false);
				}
			}
			if (mListener != null) {
				// The id reported is the view id, which is -1 (View.NO_ID) for a button without an
				// android:id.
				mListener.onCheckedChanged(RadioGroupView.this, buttonView.getId());
			}
		}
	};

	public RadioGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The search runs after inflation, so all children from XML exist. Buttons added later in
		// code are missed.
		findButtons(this);
	}

	/**
	 * 找出所有后代中的RadioButton并监听其选中状态
	 */
	private void findButtons(ViewGroup group) {
		// The search is depth first, so buttons inside nested layouts at any depth are found in
		// layout order.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				// The shared listener replaces any checked-change listener set earlier on the
				// button.
				mButtons.add((RadioButton) child);
				((RadioButton) child).setOnCheckedChangeListener(mChildListener);
			} else if (child instanceof ViewGroup) {
				findButtons((ViewGroup) child);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}
}
