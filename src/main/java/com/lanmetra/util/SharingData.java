package com.lanmetra.util;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanmetra.util.sharing.SharingTypeAdapter;

/**
 * What a screen shares: a text body with a URL, or HTML. Kept as JSON of the form that
 * SharingTypeAdapter reads: {"items":[{"actions":[{"handler":"defaultShare","body":B,"url":U}]},
 * {"actions":[{"handler":"htmlShare","body":HTML}]}]}.
 */
public class SharingData {
	private static final String TAG = "SharingData";

	/**
	 * The factory reads the items/actions form back into these fields, which do not match that
	 * JSON by name.
	 */
	private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(SharingTypeAdapter.factory).create();

	private String body;
	private String url;
	private String html;

	public void setBody(String body) {
		this.body = body;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getShareUrl() {
		return url;
	}

	/** Whether there is anything to share. */
	public boolean isValid() {
		return StringUtils.isNotEmpty(body) || StringUtils.isNotEmpty(url) || StringUtils.isNotEmpty(html);
	}

	/** A send intent with the HTML, or else the body followed by the URL. */
	public Intent getShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// html takes precedence whenever it is not null, even when empty.
		intent.setType(html != null ? "text/html" : "text/plain");
		// Joined with a space and trimmed, so with only one set there is no stray space: body "Hi"
		// with no URL gives "Hi".
		String text = html != null ? html : (SafeStrings.orEmpty(body) + " " + SafeStrings.orEmpty(url)).trim();
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}

	public static String toJson(SharingData sharing) {
		JsonArray items = new JsonArray();
		// An item is written only for what is set; with nothing set the JSON is {"items":[]}.
		if (sharing.body != null || sharing.url != null)
			items.add(item("defaultShare", sharing.body, sharing.url));
		if (sharing.html != null)
			items.add(item("htmlShare", sharing.html, null));
		JsonObject json = new JsonObject();
		json.add("items", items);
		return json.toString();
	}

	/** The sharing data from JSON written by toJson; null for null. */
	public static SharingData fromJson(String json) {
		return json != null ? GSON.fromJson(json, SharingData.class) : null;
	}

	private static JsonObject item(String handler, String body, String url) {
		JsonObject action = new JsonObject();
		action.addProperty("handler", handler);
		// A null body or url is stored as JSON null.
		action.addProperty("body", body);
		action.addProperty("url", url);
		JsonArray actions = new JsonArray();
		actions.add(action);
		JsonObject item = new JsonObject();
		item.add("actions", actions);
		return item;
	}
}
