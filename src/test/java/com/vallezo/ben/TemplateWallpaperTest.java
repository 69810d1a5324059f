/*
 * Runs the wallpaper service's engine under Robolectric with native graphics. It checks that the
 * wallpaper picker finds the service and its description, and that each drawCube call draws the
 * next frame of the current set stretched over the whole canvas. It also checks that moving
 * initTime back by more than three minutes makes the next draw load another set, that redraws are
 * queued only while visible, and that only one engine asks for the ad. Each drawn colour is
 * compared with the top-left pixel of the matching decoded drawable.
 */
package com.vallezo.ben;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateWallpaperTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private TemplateWallpaper.CubeEngine newEngine() {
		// setupService creates the service and calls its onCreate. A fresh engine is then made and
		// cast, because the tests reach into CubeEngine's drawCube and initTime.
		return (TemplateWallpaper.CubeEngine) Robolectric.setupService(TemplateWallpaper.class)
				.onCreateEngine();
	}

	/** Draws once on a 90x160 canvas; returns the colour, the same in opposite corners. */
	private int draw(TemplateWallpaper.CubeEngine engine) {
		Bitmap screen = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
		engine.drawCube(new Canvas(screen));
		// Equal opposite corners show that the frame covers the whole 90x160 canvas rather than a
		// part of it.
		assertEquals(screen.getPixel(0, 0), screen.getPixel(89, 159));
		return screen.getPixel(0, 0);
	}

	private int colourOf(int drawable) {
		return BitmapFactory.decodeResource(app.getResources(), drawable).getPixel(0, 0);
	}

	@Test
	public void pickerFindsTheWallpaperAndItsDescription() throws Exception {
		PackageManager pm = app.getPackageManager();
		List<ResolveInfo> found = pm.queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		// WallpaperInfo reads the service's wallpaper meta-data, which the query only fills in
		// when GET_META_DATA is passed.
		assertEquals(1, found.size());
		WallpaperInfo info = new WallpaperInfo(app, found.get(0));
		assertEquals(TemplateWallpaper.class.getName(), info.getServiceName());
		assertEquals(app.getString(R.string.description), info.loadDescription(pm));
	}

	@Test
	public void drawsTheFiveFramesStretchedThenWraps() {
		TemplateWallpaper.CubeEngine engine = newEngine();
		// The sixth expected frame is a001j again, so after five draws the frame index wraps back
		// to the first.
		for (int frame : new int[] {R.drawable.a001j, R.drawable.a002j, R.drawable.a003j,
				R.drawable.a004j, R.drawable.a005j, R.drawable.a001j}) {
			assertEquals(colourOf(frame), draw(engine));
		}
	}

	@Test
	public void aDrawOverThreeMinutesAfterTheLastSetChangeLoadsTheNextSet() {
		TemplateWallpaper.CubeEngine engine = newEngine();
		draw(engine);
		// Moving initTime back 170000 ms keeps the elapsed time under 180000 ms, so this draw
		// still advances within the first set.
		engine.initTime -= 170000;
		assertEquals(colourOf(R.drawable.a002j), draw(engine));
		for (int frame : new int[] {R.drawable.a008j, R.drawable.a014j, R.drawable.a020j,
				R.drawable.a021j, R.drawable.a002j}) {
			// Each shift of 180001 ms is just over three minutes, so every draw in this loop
			// switches set.
			engine.initTime -= 180001;
			assertEquals(colourOf(frame), draw(engine));
		}
	}

	@Test
	public void redrawsArePostedTwelveSecondsOnOnlyWhileVisible() {
		TemplateWallpaper.CubeEngine engine = newEngine();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// No surface yet: lockCanvas gives null, and nothing is drawn.
		engine.onVisibilityChanged(true);
		// The paused main looper keeps the posted redraw queued, so its due time minus now gives
		// the 12000 ms delay.
		assertEquals(12000, looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
		engine.onVisibilityChanged(false);
		// Duration.ZERO means nothing is queued, so hiding removed the pending redraw.
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
		engine.onVisibilityChanged(true);
		// Surface destruction and onDestroy must each cancel the redraw too; each is checked after
		// a fresh post from becoming visible.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
		engine.onVisibilityChanged(true);
		engine.onDestroy();
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
	}

	@Test
	public void onlyTheFirstEngineAsksForTheNotificationAd() {
		// myController is static and can outlive a test in the same run, so it is cleared to make
		// the first engine here the first to ask.
		ReflectionHelpers.setStaticField(TemplateWallpaper.class, "myController", null);
		newEngine();
		newEngine();
		List<ShadowLog.LogItem> asks = ShadowLog.getLogsForTag("AdController");
		assertEquals(1, asks.size());
		// The stub AdController builds this message, so it confirms both the app id the engine
		// passed and the package of its context.
		assertEquals("notification ad asked for app id YOUR_APP_ID by com.vallezo.ben", asks.get(0).msg);
	}
}
