/*
 * Shows four memory figures from MemoryHelper in a wrap-content overlay at the top-left corner,
 * refreshed once a second. Each tick reads the figures on the timer thread and then posts show to
 * the main thread. show formats each value into its string resource.
 */
package com.belletra.jsbc.debug;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.s624.jsfc.R;

import java.text.MessageFormat;

/**
 * 内存监控窗口，显示MemoryHelper的各项数值。
 */
public class MemProfilingWindow extends DebugWindow {
	private MemoryHelper mMemoryHelper;

	@Override
	protected int getWindowX() {
		return 0;
	}

	@Override
	protected int getWindowY() {
		return 0;
	}

	@Override
	protected int getWindowWidth() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int getWindowHeight() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	int getGravity() {
		return Gravity.LEFT | Gravity.TOP;
	}

	@Override
	protected int getLayout() {
		return R.layout.debug_window_memory;
	}

	@Override
	protected void init() {
		mMemoryHelper = new MemoryHelper(this);
	}

	@Override
	protected void update() {
		mMemoryHelper.updateMemState();
		// Reading happens here on the timer thread; only the writes to the views go to the main
		// thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				show();
			}
		});
	}

	private void show() {
		setText(R.id.memory_1, R.string.mem_process_limit, mMemoryHelper.memProcessLimit);
		setText(R.id.memory_2, R.string.mem_system_avail, mMemoryHelper.memSystemAvail);
		setText(R.id.memory_3, R.string.mem_vm_used, mMemoryHelper.memVmUsed);
		setText(R.id.memory_4, R.string.mem_native_used, mMemoryHelper.memNativeUsed);
	}

	private void setText(int viewId, int formatId, float mb) {
		TextView tv = (TextView) mViewGroup.findViewById(viewId);
		// MessageFormat fills the resource string's placeholder with the megabyte value, using its
		// default number formatting.
		tv.setText(MessageFormat.format(getResources().getString(formatId), mb));
	}

	@Override
	long getUpdateTime() {
		return 1000;
	}
}
