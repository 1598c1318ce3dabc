/*
 * Gson adapter that reads a SharingData from JSON and writes nothing. A JSON null gives null; any
 * other value becomes a SharingData filled by scanning the items array, where only the first
 * action of each item is looked at and its handler selects defaultShare body and url or htmlShare
 * body as HTML. Items are applied in order, so a later item's values replace an earlier one's.
 */
package com.lanmetra.util.sharing;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;

import java.io.IOException;

public final class SharingTypeAdapter extends TypeAdapter<Object> {
	public static final TypeAdapterFactory factory = new SharingTypeAdapterFactory();

	private final Gson gson;
	@SuppressWarnings("unused")
	private final TypeToken<?> typeToken;

	public SharingTypeAdapter(Gson gson, TypeToken<?> typeToken) {
		this.gson = gson;
		this.typeToken = typeToken;
	}

	public SharingData readSharing(JsonReader in) throws IOException {
		SharingData result;

		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			result = null;
		} else {
			result = new SharingData();
			JsonObject jsonObject = gson.getAdapter(JsonObject.class).read(in);
			if (jsonObject != null) {
				if (jsonObject.has("items")) {
					JsonArray jsonItems = jsonObject.getAsJsonArray("items");
					if (jsonItems != null) {
						for (JsonElement jsonItem : jsonItems) {
							// Each item must be a JSON object; getAsJsonObject throws on anything
							// else.
							JsonObject jsonItemObject = jsonItem.getAsJsonObject();
							JsonArray jsonActions = null;
							if (jsonItemObject.has("actions")) {
								jsonActions = jsonItemObject.getAsJsonArray("actions");
							}
							JsonObject jsonAction = null;
							// An empty or absent actions array leaves handler null, so that item
							// changes nothing.
							if (jsonActions != null && jsonActions.size() > 0) {
								jsonAction = jsonActions.get(0).getAsJsonObject();
							}
							String handler = null;
							if (jsonAction != null) {
								handler = StringUtils.getString(jsonAction, "handler");
							}
							if ("defaultShare".equals(handler)) {
								result.setBody(StringUtils.getString(jsonAction, "body"));
								result.setUrl(StringUtils.getString(jsonAction, "url"));
							} else if ("htmlShare".equals(handler)) {
								result.setHtml(StringUtils.getString(jsonAction, "body"));
							}
						}
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * Writing is a no-op, so this adapter only turns JSON into SharingData, never the reverse.
	 */
	public void writeSharing(JsonWriter out, SharingData value) {
		// no-op
	}

	@Override
	public void write(JsonWriter out, Object value) {
		writeSharing(out, (SharingData)value);
	}

	@Override
	public Object read(JsonReader in) throws IOException {
		return readSharing(in);
	}
}
