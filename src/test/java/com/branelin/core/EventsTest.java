package com.branelin.core;

import static org.junit.Assert.assertEquals;

import com.branelin.testing.SDKServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    @Rule
    public SDKServerRule server = new SDKServerRule();

    @Test
    public void customEventReachesServerLog() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        BranelinSDKEvents.logCustomEvent("hello", params);
        JSONObject event = SDKServerRule.await(() -> server.state().events.isEmpty() ? null : server.state().events.get(0));
        assertEquals("hello", event.getString("event"));
        assertEquals("1", event.getJSONObject("params").getString("a"));
    }
}
