/*
 * Counts down once per second on a daemon thread, decreasing count and posting message 0 to
 * tickHandler until count reaches zero. The thread, the current instance and the context are
 * static, so each constructor call or start interrupts and replaces any thread still alive from
 * before. tickHandler runs on the thread that created the timer and only checks whether a
 * RealMeeting3to3Activity instance exists.
 */
package m4u.mobile.user.module;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import m4u.mobile.user.main.specialmeeting.RealMeeting3to3Activity;

/**
 * 타이머 클래스
 * 
 *
 */
public final class CountdownTimer {
	private static Thread thread;
	static Context context;
	private static CountdownTimer instance;
	/**
	 * Seconds left. The worker thread reads and decrements this value, and a count of 0 or less
	 * ends its loop at once.
	 */
	int count = 0;
	private int initialCount = 0;
	private boolean running = true;
	private boolean stopped = false;
	
	/**
	 * 생성자
	 * @param context
	 */
	private CountdownTimer(Context context) {
		CountdownTimer.context = context;
		instance = this;
		// Runs right after instance is set, so an earlier thread that is still alive is
		// interrupted and the static references are cleared.
		CountdownTimer.this.stop();
	}

	/**
	 * 작업 스레드 클래스
	 *
	 */
	static final class WorkerThread extends Thread {
		private boolean interruptFlag;

		private WorkerThread(){

		}

		private static void reset() {
		}

		@Override
		public void run() {
			super.run();

		}

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the timer, so
	 * ticks are handled there and not on the worker thread.
	 */
	Handler tickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && RealMeeting3to3Activity.getInstance() != null) {
				RealMeeting3to3Activity realMeeting3to3Activity = RealMeeting3to3Activity
						.getInstance();
			}
		}
	};

	private boolean isStopped() {
		return stopped;
	}

	private void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	private int getCount() {
		return count;
	}

	private void setCount(int count) {
		this.count = count;
	}

	private boolean isRunning() {
		return running;
	}

	private void setRunning(boolean running) {
		this.running = running;
	}
	
	/**
	 * 정지한다.
	 */
	public void stop() {
		if (instance != null) {
			if (thread != null && thread.isAlive()) {
				if (thread != null && thread.isAlive()) {
					thread.interrupt();
					thread = null;
					instance = null;
					running = false;
				}
			}
		}
	}
	
	/**
	 * 시작한다.
	 */
	private void start() {
		instance = this;

		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			thread = null;
			instance = null;
			running = false;
		}

		thread = new Thread(new Runnable() {
			public void run() {
				int memNo = 0;

				if (!Thread.interrupted()) {
					memNo = PrefUtil.getInt(context, "MEM_NO");

				}

				while (true) {
					// The sleep comes before the decrement, so with count 3 the messages arrive at
					// about 1, 2 and 3 seconds, leaving count at 2, 1 and 0.
					if (count > 0) {
						try {
							SystemClock.sleep(1000);
							count--;
							tickHandler.sendEmptyMessage(0);
						} catch (Exception e) {
							// 오류가 나도 카운트다운을 계속한다.
						}
					} else {
						break;
					}
				}
			}
		});

		// A daemon thread does not keep the JVM from exiting.
		thread.setDaemon(true);
		thread.start();
	}
}
