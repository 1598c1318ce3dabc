package com.lanmetra.thechurchapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric as the app's host: launches the manifest's launcher activity (with a launch link when
 * given), lets the main looper and background work settle within a bound, starts the app's own
 * activities that the app starts, and prints what is on screen. Like a device's window, it gives
 * each shown SurfaceView its surface.
 */
public class AppHost {
	/**
	 * Keyed by service class name, as in the manifest and in started intents.
	 */
	private static final Map<String, Service> services = new HashMap<>();
	/**
	 * These are weak sets, so views and players that are no longer used drop out and are not kept
	 * alive by the host.
	 */
	private static final Set<SurfaceView> surfaces = Collections.newSetFromMap(new WeakHashMap<>());
	private static final Set<ShadowMediaPlayer> players = Collections.newSetFromMap(new WeakHashMap<>());
	private static Application hostedApp;

	/** Launches the launcher activity, with the link as its data when it is not null. */
	public static Activity launch(String link) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// A null link launches the activity plainly, as from the launcher.
		if (link != null)
			intent.setData(Uri.parse(link));
		return start(intent);
	}

	/**
	 * Creates, starts and resumes the activity that the intent names, then settles. The intent is
	 * copied through a parcel first, as the system does between activities.
	 */
	public static Activity start(Intent intent) {
		Parcel parcel = Parcel.obtain();
		// Written and read back, so extras that cannot be parceled fail here as they would between
		// activities on a device.
		intent.writeToParcel(parcel, 0);
		// The read must start at the beginning of the parcel.
		parcel.setDataPosition(0);
		intent = Intent.CREATOR.createFromParcel(parcel);
		// Lets Parcelable extras of the app's own classes be read back.
		intent.setExtrasClassLoader(AppHost.class.getClassLoader());
		parcel.recycle();
		hostServices();
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// Gives the started activity 300 ms of looper time to load and post its results.
			settle(300);
			return activity;
		} catch (ClassNotFoundException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * The OS's part for the app's services and media: each service of the manifest is created and
	 * answers bindService with its binder, a started service gets its start commands (on settling),
	 * the media a device can read plays (readMedia) and other media fails to prepare (step).
	 */
	public static void hostServices() {
		Application app = RuntimeEnvironment.getApplication();
		// These are set before the same-app check, so they apply on every call, even when the
		// services already exist.
		ShadowMediaPlayer.setMediaInfoProvider(AppHost::readMedia);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Services are built only once for each application instance, so calling this again for
		// the same app changes nothing.
		if (app == hostedApp)
			return;
		hostedApp = app;
		services.clear();
		players.clear();
		try {
			for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
				Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class)).create().get();
				services.put(info.name, service);
				// Every bindService to this component gets the binder from onBind(null), whatever
				// intent it is called with.
				shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, info.name), service.onBind(null));
			}
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Media as a device reads it: a bundled file, or a URL that answers (a minute long), whose first
	 * frame shows once it plays (a query delay=MS makes it prepare that much later); any other source
	 * is taken too, but never prepares (step fails it).
	 */
	private static ShadowMediaPlayer.MediaInfo readMedia(DataSource source) {
		// Media is a minute long (60000 ms) and by default has no preparation delay.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
		try {
			// The source's path is read from DataSource's private field.
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			String path = (String) field.get(source);
			String delay = Uri.parse(path).getQueryParameter("delay");
			// A URL that does not answer 200 gets delay -1, which step turns into a prepare error.
			if (path.startsWith("http") && ((HttpURLConnection) new URL(path).openConnection()).getResponseCode() != 200)
				info.setPreparationDelay(-1);
			else if (delay != null)
				info.setPreparationDelay(Integer.parseInt(delay));
		} catch (Exception ex) {
			// Any failure, such as a missing field, an unreachable host or a delay that is not a
			// number, also leaves the media never preparing.
			info.setPreparationDelay(-1);
		}
		// One millisecond into playback, the player reports that its first frame was rendered.
		info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
		return info;
	}

	/**
	 * A shown SurfaceView has a surface, as on a device: its callbacks hear when it comes, and when
	 * it goes (the view hidden or taken from its window).
	 */
	private static void giveSurfaces(View view) {
		if (view instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
			// add returns false for a view that already has its surface, so surfaceCreated runs
			// only once each time the view is shown.
			if (view.isShown() && surfaces.add((SurfaceView) view)) {
				// The callbacks are copied because a callback may add or remove callbacks while it
				// runs.
				for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
					callback.surfaceCreated(holder);
				holder.emitSurfaceChanged(PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
				// Removing the view from its window takes its surface, even when step does not see
				// it again.
				view.addOnAttachStateChangeListener(detached);
			} else if (!view.isShown()) {
				takeSurface((SurfaceView) view);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				giveSurfaces(((ViewGroup) view).getChildAt(i));
		}
	}

	private static final View.OnAttachStateChangeListener detached = new View.OnAttachStateChangeListener() {
		@Override
		public void onViewAttachedToWindow(View view) {
		}

		@Override
		public void onViewDetachedFromWindow(View view) {
			takeSurface((SurfaceView) view);
		}
	};

	private static void takeSurface(SurfaceView view) {
		// takeSurface is reached both from a hidden view and from a detached one, so the listener
		// is removed here to stop it firing again.
		view.removeOnAttachStateChangeListener(detached);
		// Only a surface that was given is destroyed, so surfaceDestroyed always follows a
		// surfaceCreated.
		if (surfaces.remove(view)) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
				callback.surfaceDestroyed(holder);
		}
	}

	private static void startServices() {
		// Without services hosted for this application, started services are left queued.
		if (hostedApp != RuntimeEnvironment.getApplication())
			return;
		Intent started;
		// All queued start intents are drained. Intents for classes not in the manifest are
		// dropped.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Service service = services.get(started.getComponent().getClassName());
			if (service != null)
				service.onStartCommand(started, 0, 1);
		}
	}

	/** Runs the main looper (its clock as time passes) for about the given time, so background results come in. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			// Runs at least one step, even when millis is 0.
			step();
		} while (System.currentTimeMillis() < end);
		// Tasks posted at the current looper time still run before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Ten milliseconds of the host: the looper's clock, started services, surfaces, and media that
	 * cannot be read failing to prepare, as on a device (its player's error listener hears it).
	 */
	private static void step() {
		// This advances the looper's clock, so delayed posts and media timings come due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		startServices();
		// The players are copied because the error listener may create or release players.
		for (ShadowMediaPlayer player : new ArrayList<>(players))
			if (player.getState() == ShadowMediaPlayer.State.PREPARING && player.getMediaInfo().getPreparationDelay() < 0)
				player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		if (TheChurchApp.getCurrentActivity() != null)
			giveSurfaces(TheChurchApp.getCurrentActivity().getWindow().getDecorView());
		// Real time also passes, so the app's background threads and the test servers can
		// progress.
		sleep(10);
	}

	/** Idles until the condition holds, at most ten seconds; returns whether it held. */
	public static boolean settleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		// A condition that already holds returns true without stepping.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			step();
		}
		return true;
	}

	/** The next activity that the activity started, or null. */
	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The activity's view tree, a line a view: class, id, text or loaded URL. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"\n");
		print(activity.getWindow().getDecorView(), "", out);
		return out.toString();
	}

	private static void print(View view, String indent, StringBuilder out) {
		// GONE and INVISIBLE views are skipped, along with everything under them.
		if (view.getVisibility() != View.VISIBLE)
			return;
		out.append(indent).append(view.getClass().getSimpleName());
		// This skips NO_ID (-1).
		if (view.getId() > 0) {
			try {
				out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException ex) {
				out.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(" \"").append(((TextView) view).getText()).append('"');
		if (view instanceof WebView)
			out.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
		if (view instanceof ImageView && view.getTag() instanceof String)
			out.append(" image=").append(view.getTag());
		out.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				print(group.getChildAt(i), indent + "  ", out);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			// Keeps the interrupt for the caller to see.
			Thread.currentThread().interrupt();
		}
	}
}
