/*
 * Counts down a verification-code button per phone number, saving elapsedRealtime end times in the
 * "count_down" preferences. countDown, or a successful checkCountDownContinued, sets mEndTime and
 * starts tick. tick reports whole seconds left and reschedules itself until time runs out, then
 * calls onReset. Detaching stops the ticks, while the saved end time lets a later check resume.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码的倒计时按钮。倒计时绑定手机号，同一号码计时未结束前不能再次获取；
 * 结束时刻按手机号保存，离开页面再打开时仍可恢复。
 */
public class CountDownButton extends Button {
	/** 倒计时总时长（秒） */
	private int mIntervalSecond = 60;
	/** 每次回调的间隔（秒） */
	private int mStepSecond = 1;
	/** 倒计时结束的时刻（开机时间，毫秒） */
	private long mEndTime;
	private ICountDownListener mListener;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置总时长和步长（秒） */
	public void settingCountDown(int intervalSecond, int stepSecond) {
		mIntervalSecond = intervalSecond;
		mStepSecond = stepSecond;
	}

	public void setICountDownListener(ICountDownListener l) {
		mListener = l;
	}

	/** 为该手机号开始倒计时 */
	public void countDown(String phone) {
		// Example: an interval of 60 at elapsed time 100000 ms saves 160000 for that phone.
		mEndTime = SystemClock.elapsedRealtime() + mIntervalSecond * 1000L;
		getEndTimes().edit().putLong(phone, mEndTime).apply();
		// Drops any pending tick so that only one tick chain runs.
		removeCallbacks(mTick);
		tick();
	}

	/** 该手机号的倒计时是否还在进行；进行中时立即恢复倒计时的显示 */
	public boolean checkCountDownContinued(String phone) {
		long endTime = getEndTimes().getLong(String.valueOf(phone), 0);
		// A missing key reads as 0, giving a negative left, so an unknown phone reports false.
		long left = endTime - SystemClock.elapsedRealtime();
		// 剩余时间超过总时长的是重启前保存的，不算
		boolean continued = left > 0 && left <= mIntervalSecond * 1000L;
		if (continued) {
			mEndTime = endTime;
			removeCallbacks(mTick);
			tick();
		}
		return continued;
	}

	private void tick() {
		long left = mEndTime - SystemClock.elapsedRealtime();
		if (left > 0) {
			if (mListener != null) {
				// Rounds up: 59001 ms left shows 60, and 1 ms left shows 1.
				mListener.onCountDown((left + 999) / 1000);
			}
			// Waits at most the remaining time, so the last tick lands at the end time.
			postDelayed(mTick, Math.min(mStepSecond * 1000L, left));
		} else {
			if (mListener != null) {
				mListener.onReset();
			}
		}
	}

	/** 各手机号倒计时结束的时刻 */
	private SharedPreferences getEndTimes() {
		return getContext().getSharedPreferences("count_down", Context.MODE_PRIVATE);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mTick);
	}

	/**
	 * 倒计时回调，在主线程调用
	 */
	public interface ICountDownListener {
		/** 剩余秒数 */
		void onCountDown(long second);

		/** 倒计时结束 */
		void onReset();
	}
}
