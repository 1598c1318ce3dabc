package com.lanmetra.util.download;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells Gson to build a HashMap when reading the header map.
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
        return new HashMap<String, List<String>>();
    }
}
