/*
 * Runs a live wallpaper that shows a slideshow of bundled drawable images. The static list holds
 * 25 resource ids, which are read in consecutive sets of five. Each engine decodes one set at a
 * time, draws one image stretched over the screen every 12 seconds while visible, and moves to the
 * next set after three minutes, recycling the old bitmaps. Creating an engine also sets up a
 * process-wide AdController once.
 */
package com.vallezo.ben;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.pad.android.xappad.AdController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TemplateWallpaper extends WallpaperService {
	/**
	 * Shared by every service instance in the process. It stays null if the constructor throws, so
	 * a later engine creation tries again.
	 */
	private static AdController myController = null;
	/**
	 * Ids in display order. initImagesSet reads indexes currentImageSet*5 to currentImageSet*5+4,
	 * so 25 entries give five sets.
	 */
	private static List<Integer> imagesIds = new ArrayList<Integer>();

	static {
		imagesIds.add(R.drawable.a001j);
		imagesIds.add(R.drawable.a002j);
		imagesIds.add(R.drawable.a003j);
		imagesIds.add(R.drawable.a004j);
		imagesIds.add(R.drawable.a005j);
		imagesIds.add(R.drawable.a006j);
		imagesIds.add(R.drawable.a007j);
		imagesIds.add(R.drawable.a008j);
		imagesIds.add(R.drawable.a009j);
		imagesIds.add(R.drawable.a010j);
		imagesIds.add(R.drawable.a011j);
		imagesIds.add(R.drawable.a012j);
		imagesIds.add(R.drawable.a013j);
		imagesIds.add(R.drawable.a014j);
		imagesIds.add(R.drawable.a015j);
		imagesIds.add(R.drawable.a016j);
		imagesIds.add(R.drawable.a017j);
		imagesIds.add(R.drawable.a018j);
		imagesIds.add(R.drawable.a019j);
		imagesIds.add(R.drawable.a020j);
		imagesIds.add(R.drawable.a021j);

		imagesIds.add(R.drawable.a022j);
		imagesIds.add(R.drawable.a023j);
		imagesIds.add(R.drawable.a024j);
		imagesIds.add(R.drawable.a025j);

	}

	/**
	 * Created on the thread that constructs the service, so posted redraws run on that thread's
	 * looper.
	 */
	private final Handler mHandler = new Handler();
	private Random random = new Random();

	public TemplateWallpaper() {
		super();

	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		// Called for every engine, but the null check lets only the first successful construction
		// take effect.
		onInitAirPush();
		return new CubeEngine();
	}

	private void onInitAirPush() {

		/* ENABLE NOTIFICATION BROADCAST */
		if (myController == null) {

			try {
				myController = new AdController(getApplicationContext(),
						/* NOTIFICATION APP ID */"YOUR_APP_ID");
				myController.loadNotification();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	class CubeEngine extends Engine {
		public static final int FPS = 24;

		private final Paint mPaint = new Paint();
		private boolean mVisible;
		/**
		 * Index into frames of the next image to draw. drawCube wraps it to 0 when it equals
		 * frames.size().
		 */
		private int currentFrame = 0;

		private ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
		boolean isOld = true;
		/**
		 * Number of the next set to load. initImagesSet advances it and initFrames wraps it back
		 * to 0.
		 */
		int currentImageSet = 0;

		CubeEngine() {
			// Create a Paint to draw the frames with
			final Paint paint = mPaint;
			paint.setColor(0xffffffff);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);

			// Start of the current set's three-minute window, which initFrames checks.
			initTime = System.currentTimeMillis();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();

			mHandler.removeCallbacks(mDrawCube);

			frames = null;
			System.gc();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				// Draws at once; drawFrame then schedules the following redraws itself.
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawCube);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mDrawCube);
		}

		/*
		 * Draw one frame of the animation. This method gets called repeatedly
		 * by posting a delayed Runnable.
		 */
		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {
				// lockCanvas returns null while the surface is unavailable, and then nothing is
				// drawn.
				c = holder.lockCanvas();
				if (c != null) {
					// draw something
					drawCube(c);
				}
			} finally {
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Reschedule the next redraw
			mHandler.removeCallbacks(mDrawCube);
			if (mVisible) {
				mHandler.postDelayed(mDrawCube, 12000);
			}
		}

		/*
		 * Draw the current bitmap frame stretched over the whole canvas
		 */
		void drawCube(Canvas c) {
			c.save();

			// algorithm to draw frame
			initFrames();

			// After the fifth image currentFrame is 5, which equals the list size, so it wraps to
			// 0.
			if (currentFrame == frames.size())
				currentFrame = 0;

			// A null source rect takes the whole bitmap and scales it to the canvas size without
			// keeping its aspect ratio.
			c.drawBitmap(frames.get(currentFrame), null, new Rect(0, 0, c
					.getWidth(), c.getHeight()), mPaint);

			c.restore();
			currentFrame++;
		}

		long initTime;

		private void initFrames() {

			// The first draw loads a set. Later draws swap sets only when there is more than one
			// set and over 180000 ms (three minutes) have passed.
			if (frames.isEmpty())
				initImagesSet();
			else if (imagesIds.size() != 5) {
				long curTime = System.currentTimeMillis();
				if (curTime - initTime > 180000) {
					initTime = curTime;
					initImagesSet();

					// With 25 ids, loading set 4 leaves currentImageSet at 5, which is at least
					// 25/5, so the next swap loads set 0 again.
					if (currentImageSet >= imagesIds.size() / 5)
						currentImageSet = 0;

				}
			}

		}

		private void initImagesSet() {
			Resources res = getBaseContext().getResources();
			// Old bitmaps are released before decoding, so only five are held at a time.
			recycleBitMap();
			// For example, currentImageSet 2 decodes the ids at indexes 10 through 14.
			int i = currentImageSet * 5;
			int max = (i + 5);

			for (; i < max; i++) {
				frames.add(BitmapFactory.decodeResource(res, imagesIds.get(i)));
			}
			currentImageSet++;

		}

		private void recycleBitMap() {
			if (frames != null && !frames.isEmpty())
				for (Bitmap b : frames) {
					// Frees each bitmap's pixel memory. The list is replaced right after, so no
					// recycled bitmap is drawn.
					b.recycle();
				}
			frames = new ArrayList<Bitmap>();
		}

		/**
		 * Each run redraws and reposts itself through drawFrame, which forms the 12-second loop.
		 */
		private final Runnable mDrawCube = new Runnable() {
			public void run() {
				drawFrame();
			}
		};
	}

}
