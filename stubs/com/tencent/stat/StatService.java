// Stand-in for Tencent MTA (com.tencent.stat.StatService): nothing is reported; every event it is given is kept
// in memory, in order, so tests can read them through getEvents().
package com.tencent.stat;

import android.content.Context;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class StatService {
    public static final class Event {
        public final String type, name;
        public final Properties properties;
        public final List<String> args;

        Event(String type, String name, Properties properties, String[] args) {
            this.type = type;
            this.name = name;
            this.properties = properties;
            this.args = args == null ? Collections.<String>emptyList() : Arrays.asList(args);
        }

        @Override
        public String toString() {
            return type + ":" + name + (properties != null ? properties : args);
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void startStatService(Context context, String appKey, String sdkVersion) {}

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
        EVENTS.add(new Event("kv", event, properties, null));
    }

    public static void trackCustomBeginEvent(Context context, String event, String... args) {
        EVENTS.add(new Event("begin", event, null, args));
    }

    public static void trackCustomEndEvent(Context context, String event, String... args) {
        EVENTS.add(new Event("end", event, null, args));
    }

    public static void trackBeginPage(Context context, String page) {
        EVENTS.add(new Event("beginPage", page, null, null));
    }

    public static void trackEndPage(Context context, String page) {
        EVENTS.add(new Event("endPage", page, null, null));
    }
}
