/* Replacement for the Mob tools' JSON helper: reads a JSON object into maps, by Gson. */
package com.mob.tools.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class Hashon {
    public HashMap<String, Object> fromJson(String json) {
        return new Gson().fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
    }
}
