package com.lanmetra.thechurchapp.handlers.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.dataObjects.Header;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A screen of the app: created by type name from a link, carried between activities as the
 * "keyHandlerParcel" extra, and shown through its fragment.
 */
public abstract class NavigationHandler extends FeedHandler implements Parcelable {
	private static final String TAG = "NavigationHandler";

	public static final String KEY_HANDLER_PARCEL = "keyHandlerParcel";

	/**
	 * Expects the class name first in the parcel, as writeToParcel writes it.
	 */
	public static final Parcelable.Creator<NavigationHandler> CREATOR = new HandlerCreator();

	/** Handler classes by type name (the first word of a handler name, in lower case). */
	private static final Map<String, String> HANDLERS = new HashMap<String, String>();

	static {
		// Three keys share one class; the handler name still holds the word that was used.
		String browser = "com.lanmetra.thechurchapp.handlers.browser.BrowserHandler";
		HANDLERS.put("internalbrowser", browser);
		HANDLERS.put("externalbrowser", browser);
		HANDLERS.put("pdf", browser);
		HANDLERS.put("audio", "com.lanmetra.thechurchapp.handlers.audio.AudioHandler");
		HANDLERS.put("video", "com.lanmetra.thechurchapp.handlers.video.VideoHandler");
		HANDLERS.put("twitter", "com.lanmetra.thechurchapp.handlers.sharing.TwitterHandler");
		HANDLERS.put("authentication", "com.lanmetra.thechurchapp.handlers.authentication.AuthenticationHandler");
		HANDLERS.put("grid", "com.lanmetra.thechurchapp.handlers.grid.GridHandler");
	}

	protected HandlerType type;
	protected Uri feedUri;
	public Header header;
	private String handlerName;
	private String title;
	private HashMap<String, String> extras = new HashMap<String, String>();

	public NavigationHandler() {
	}

	public static NavigationHandler CreateHandler(String type, String url) {
		// A null url leaves feedUri null, and loadData(), with no argument, then returns false.
		return CreateHandler(type, url == null ? null : Uri.parse(url));
	}

	public static NavigationHandler CreateHandler(String type, URL url) {
		return CreateHandler(type, url == null ? null : url.toString());
	}

	/**
	 * The first word of type picks the class; the whole of it is the handler's name, whose other
	 * words the handler may read (for example "audio 3").
	 */
	public static NavigationHandler CreateHandler(String type, Uri url) {
		// "  Audio 3 " is trimmed, cut at whitespace and lowered to "audio". A null type throws
		// here, outside the try.
		String key = type.trim().split("\\s+")[0].toLowerCase(Locale.US);
		NavigationHandler handler = null;
		try {
			// A key not in HANDLERS gives Class.forName a null name; it throws and the handler
			// stays null.
			handler = (NavigationHandler) Class.forName(HANDLERS.get(key)).newInstance();
			// Keeps the whole type as given, other words and case included.
			handler.handlerName = type;
			handler.feedUri = url;
		} catch (Exception ex) {
			Log.e(TAG, "No handler of type " + type, ex);
		}
		// Null when no class matched or it could not be made.
		return handler;
	}

	public static void navigate(String type, String url, Context context) {
		CreateHandler(type, url).navigate(context);
	}

	public static void loadHandler(String tag, NavigationHandler handler, Activity activity) {
		Log.d(tag, "Loading handler " + handler.getHandlerName());
		handler.navigate(activity);
	}

	public static boolean isPDF(Uri uri) {
		String path = uri.getPath();
		// Looks at the path only and ignores case: "/a/B.PDF" is true, "/file?x=.pdf" is false.
		return path != null && path.toLowerCase(Locale.US).endsWith(".pdf");
	}

	@Override
	public String getHandlerName() {
		return handlerName;
	}

	public Uri getFeedUri() {
		return feedUri;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Passed on as a string extra of the intent that shows this handler. */
	public void setExtra(String key, String value) {
		extras.put(key, value);
	}

	/**
	 * Loads the feed when there is one; returns whether there was.
	 */
	public boolean loadData() {
		// A handler without a feed is not marked DOWNLOADING.
		if (feedUri == null)
			return false;
		loadData(feedUri.toString());
		return true;
	}

	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, FragmentHostActivity.class);
		// The extras are put after the parcel, so an extra named keyHandlerParcel would replace
		// it.
		intent.putExtra(KEY_HANDLER_PARCEL, this);
		for (Map.Entry<String, String> extra : extras.entrySet()) {
			intent.putExtra(extra.getKey(), extra.getValue());
		}
		return intent;
	}

	public void navigate(Context context) {
		Intent intent = getIntent(context);
		// Starting an activity from a context that is not an activity needs a new task.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The fields marked @Expose, as JSON. */
	public String toJson() {
		// A new Gson each call.
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}

	/** Sets the fields marked @Expose from JSON written by toJson. */
	public void parseJson(String json) {
		// The result is dropped; fields missing from the JSON keep their values.
		new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.registerTypeAdapter(getClass(), new HandlerInstanceCreator(this)).create()
				.fromJson(json, getClass());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the class name first, for CREATOR, then the fields that readFromParcel reads.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Order must match readFromParcel once CREATOR has read the class name; type and header
		// are not written.
		out.writeString(getClass().getName());
		out.writeString(handlerName);
		// A null feedUri goes as a null string and comes back as null.
		out.writeString(feedUri != null ? feedUri.toString() : null);
		out.writeString(title);
		out.writeMap(extras);
	}

	public void readFromParcel(Parcel in) {
		handlerName = in.readString();
		String uri = in.readString();
		feedUri = uri != null ? Uri.parse(uri) : null;
		title = in.readString();
		// Adds to the extras already held rather than replacing the map.
		in.readMap(extras, getClass().getClassLoader());
	}
}
