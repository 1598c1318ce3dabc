/*
 * Captures the generic Map of String to List of String type for Gson's header map.
 */
package com.lanmetra.util.download;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

class MapTypeToken extends TypeToken<Map<String, List<String>>> {
    final JsonHeaderFetcher owner;

    MapTypeToken(JsonHeaderFetcher owner) {
        this.owner = owner;
    }
}
