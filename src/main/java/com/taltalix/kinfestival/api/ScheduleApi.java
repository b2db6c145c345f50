/*
 * Retrofit GET calls for the English or Armenian schedule file, each returned as an untyped
 * JsonElement tree.
 */
package com.taltalix.kinfestival.api;

import com.google.gson.JsonElement;

@SuppressWarnings("unused")
public interface ScheduleApi {

    @retrofit2.http.GET("kinfest18/schedule-en.json")
    retrofit2.Call<JsonElement> loadEnglishSchedule();

    @retrofit2.http.GET("kinfest18/schedule-hy.json")
    retrofit2.Call<JsonElement> loadArmenianSchedule();

}
