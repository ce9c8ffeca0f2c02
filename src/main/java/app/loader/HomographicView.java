/*
 * Plays an animated transition on a SurfaceView. A render thread reads the source and corrected
 * sizes through reflection and picks a step count from four deltas. It then draws each rendered
 * frame, scaled to fit and centred. Surface callbacks record the view size and set a ready flag
 * that the thread waits on, and surfaceDestroyed stops and joins the thread. A forward run ends by
 * showing the activity's result dialog, and a backward run finishes the activity.
 */
package app.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garvitor.visscan.activity.HomographicActivity;

public class HomographicView extends SurfaceView implements
		SurfaceHolder.Callback {
	public class RenderThread extends Thread {
		private HomographicView view;
		private SurfaceHolder holder;
		public volatile boolean running = false;

		public RenderThread(SurfaceHolder holder) {
			view = HomographicView.this;
			this.holder = holder;
		}

		@Override
		public void run() {
			try {
				// Pass false to the looked-up static method before rendering
				try {
					Class.forName("app.loader.u1f0").getMethod("\u02be", boolean.class)
							.invoke(null, false);
				} catch (Throwable e) {
					// Rethrows the exception raised by the invoked method rather than its
					// reflective wrapper.
					throw e.getCause();
				}

				Paint p = new Paint();
				p.setAntiAlias(false);
				p.setFilterBitmap(false);
				p.setDither(false);

				int sourceWidth = ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").getInt(u1f0.photoSize),
						sourceHeight = ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb")
								.getInt(u1f0.photoSize);

				int[] newSize = new int[2];
				// The corrected width and height land in newSize and are stored into targetState,
				// which the buffer sizing below reads back.
				EncryptedFileExtractor.computeCorrectedSize(newSize, u1f0.getBuffer());
				ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca")
						.setInt(u1f0.targetState, newSize[0]);
				ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb")
						.setInt(u1f0.targetState, newSize[1]);
				// Busy-waits until a surface callback sets the volatile flag, so surfaceCreated
				// has filled viewWidth and viewHeight before drawing.
				while (surfaceReady == false) {
				}

				int delta[] = new int[4];
				EncryptedFileExtractor.computeDeltas(delta, u1f0.getBuffer());
				int deltaSum = 0;

				int maxDelta = 0;

				for (int i = 0; i < 4; i++) {
					deltaSum += delta[i];
					if (maxDelta < delta[i])
						maxDelta = delta[i];
				}

				// Example: deltas 10, 20, 30, 40 give deltaSum 100 and maxDelta 40. With a 300x400 source
				// the diagonal is 500, so (40 + 25) * 80 / 500 = 10, which is clamped up to 11.
				int steps = (((maxDelta + (deltaSum / 4)) * 80) / (int) Math.sqrt(sourceWidth * sourceWidth
						+ sourceHeight * sourceHeight));

				// The loop draws steps + 1 frames, so 12 to 26 frames, each lasting at least 40
				// ms.
				if (steps < 11)
					steps = 11;
				if (steps > 25)
					steps = 25;

				// The output buffer takes the larger of corrected and source width, and likewise
				// height, so it can hold a frame of either size.
				int w = ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca")
						.getInt(u1f0.targetState) > sourceWidth ? ReflectionHelper.findClass("app.loader.u3a5")
						.getField("\u02ca").getInt(u1f0.targetState) : sourceWidth;

				int h = ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb")
						.getInt(u1f0.targetState) > sourceHeight ? ReflectionHelper.findClass("app.loader.u3a5")
						.getField("\u02cb").getInt(u1f0.targetState) : sourceHeight;

				int[] outBuffer = new int[w * h];

				// Clearing running, as surfaceDestroyed does, ends the loop after the current
				// frame.
				for (int k = 0; k < steps + 1 && running; k++) {
					// A skip request jumps k to the last step, so one final frame is drawn and the
					// loop ends.
					if(skipRequested)
						k = steps;

					int step = 0;

					// A backward run maps k to steps - k, so step counts down from steps to 0.
					if (forward)
						step = k;
					else
						step = steps - k;

					long startTime = System.nanoTime();

					// newSize goes in as w by h on each frame, and the values it holds after
					// renderFrame give the bitmap size.
					newSize[0] = w;
					newSize[1] = h;
					EncryptedFileExtractor.renderFrame(null, ReflectionHelper.findClass(
							"app.loader.u3a5").getField("\u02ca")
							.getInt(u1f0.bufferState), ReflectionHelper.findClass("app.loader.u3a5")
							.getField("\u02cb").getInt(u1f0.bufferState),
							outBuffer, newSize, u1f0.getBuffer(), step,
							steps);

					Bitmap outBitmap = Bitmap.createBitmap(outBuffer, newSize[0],
							newSize[1], Bitmap.Config.ARGB_8888);

					// The smaller scale keeps the whole frame visible. For example, a 1080x1920
					// view and a 600x800 frame give scales 1.8 and 2.4. Using 1.8 yields a
					// 1080x1440 rect placed 240 px down.
					float scaleX = viewWidth / (float) newSize[0];
					float scaleY = viewHeight / (float) newSize[1];

					float scale = scaleX < scaleY ? scaleX : scaleY;

					int fitWidth = (int) (newSize[0] * scale);
					int fitHeight = (int) (newSize[1] * scale);

					RectF drawRect = new RectF((viewWidth - fitWidth) / 2, (viewHeight - fitHeight) / 2,
							viewWidth - (viewWidth - fitWidth) / 2,
							viewHeight - (viewHeight - fitHeight) / 2);

					Canvas c = null;
					if (holder.getSurface().isValid()) {
						try {
							if ((c = holder.lockCanvas(null)) != null) {
								// Drawing happens under the holder lock and only while
								// surfaceReady holds, and the finally block posts any canvas that
								// was locked.
								synchronized (holder) {
									if (surfaceReady) {
										// CLEAR wipes the previous frame to transparent, matching
										// the transparent format set in setupHolder.
										c.drawColor(Color.BLACK,
												android.graphics.PorterDuff.Mode.CLEAR);
										c.drawBitmap(outBitmap, null, drawRect,
												null);
									}
								}
							}
						} finally {
							// Commit changes
							if (c != null) {
								holder.unlockCanvasAndPost(c);
							}
						}
					}

					// Keep each frame at least 40 ms long

					long elapsedTime = System.nanoTime() - startTime;

					while (elapsedTime < 40000000) {
						try {
							// Each pass sleeps as many milliseconds as have already elapsed, then
							// measures again until 40 ms are reached.
							sleep(elapsedTime / 1000000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						elapsedTime = System.nanoTime() - startTime;
					}

					// A frame slower than 80 ms skips the next one, never the last.
					if (elapsedTime > 80000000 && k < steps - 1) {
						k++;
					}
				}

				// Reset so that the next run plays every step.
				skipRequested = false;

				// Pass true to the looked-up static method after rendering
				try {
					Class.forName("app.loader.u1f0").getMethod("\u02be", boolean.class)
							.invoke(null, true);
				} catch (Throwable e) {
					throw e.getCause();
				}

				activity.keepOpen = true;

				// After a backward run, forward becomes true again, so a later startThread plays
				// forward.
				if (!forward) {
					//Transition reverse finished
					forward = true;

					if (activity != null) {
						activity.finish();
						return;
					}
				} else {
					activity.showResultDialog();
				}
			} catch (Throwable t) {
				// Lets checked throwables escape run without wrapping.
				throw rethrow(t);
			}
		}
	}

	/**
	 * Written by the surface callbacks and read by the render thread's wait loop and draw step. It
	 * is volatile so the busy wait sees the change.
	 */
	private volatile boolean surfaceReady = false;
	public RenderThread renderThread;
	public HomographicActivity activity = null;
	/**
	 * Plain fields read by the render thread: forward picks the playback direction and
	 * skipRequested cuts a run to its last frame.
	 */
	public boolean forward = true, skipRequested = false;
	public int viewWidth, viewHeight;

	private static final byte[] encodedKey = new byte[] { 99, -28, -114,
			-36, 22, -115, 44, 85 };

	/**
	 * Builds a five-character string from the code 115, adding key bytes from index 4 onward, each
	 * minus one.
	 */
	public static String decodeString() {
		byte[] out = new byte[5];
		int ch = 115, i = 4, pos = -1;
		try {
			while (true) {
				out[++pos] = (byte) ch;
				if (pos == 4) {
					break;
				}
				ch += encodedKey[i++] - 1;
			}
		} catch (Exception e) {
			throw e;
		}
		// The high-byte constructor turns each byte into a char with high byte 0, so no charset is
		// involved.
		return new String(out, 0);
	}

	public HomographicView(Context context) {
		super(context);
		setupHolder();
	}

	public HomographicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupHolder();
	}

	/**
	 * Registers this view for surface callbacks and creates the single RenderThread that
	 * startThread later runs.
	 */
	public final void setupHolder() {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		renderThread = new RenderThread(holder);
		setFocusable(true);
	}

	/**
	 * Sets running first so the loop proceeds. A Thread object starts only once, so every later
	 * call blocks the caller for the whole transition.
	 */
	public final void startThread() {
		renderThread.running = true;
		if (renderThread.getState() != Thread.State.NEW) {
			// An already used thread runs again on the calling thread
			renderThread.run();
		} else {
			// A new thread is started
			try {
				renderThread.start();
			} catch (Throwable e) {
				throw rethrow(e.getCause());
			}
		}
	}

	/**
	 * Only marks the surface ready, and the view size stays as read in surfaceCreated.
	 */
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
			int width, int height) {
		surfaceReady = true;
	}

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// The surface frame's right and bottom serve as the view width and height.
		Rect r = getHolder().getSurfaceFrame();
		this.viewWidth = r.right;
		this.viewHeight = r.bottom;

		surfaceReady = true;
	}

	/**
	 * Stops the loop, then joins the render thread, retrying after interrupts, so this callback
	 * returns only once rendering has ended.
	 */
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		boolean retry = true;
		surfaceReady = false;
		renderThread.running = false;
		while (retry) {
			try {
				renderThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	// Throws any throwable unchecked
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to a type variable is erased, so checked throwables pass without a declaration.
		// The RuntimeException return type lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
