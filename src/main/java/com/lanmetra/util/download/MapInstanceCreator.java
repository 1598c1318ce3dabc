package com.lanmetra.util.download;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

/**
 * Tells Gson to build the header map: one whose names match in any case, as HTTP's do.
 */
class MapInstanceCreator implements InstanceCreator<Map<String, List<String>>> {
    final JsonHeaderFetcher owner;

    MapInstanceCreator(JsonHeaderFetcher owner) {
        this.owner = owner;
    }

    @Override
    public Map<String, List<String>> createInstance(Type type) {
        return createMap(type);
    }

    public Map<String, List<String>> createMap(Type type) {
        return new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
    }
}
