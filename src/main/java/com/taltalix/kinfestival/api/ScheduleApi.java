package com.taltalix.kinfestival.api;

import com.google.a.j;

/**
 * Both calls load the same schedule in two languages; only the file path differs.
 */
@SuppressWarnings("unused")
public interface ScheduleApi {

    @d.b.f(a = "kinfest18/schedule-en.json")
    d.b_2<j> loadEnglishSchedule();

    @d.b.f(a = "kinfest18/schedule-hy.json")
    d.b_2<j> loadArmenianSchedule();

}
