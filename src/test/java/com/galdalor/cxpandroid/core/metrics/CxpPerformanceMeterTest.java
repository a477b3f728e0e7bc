package com.galdalor.cxpandroid.core.metrics;

import com.galdalor.cxpandroid.core.utils.CxpLogger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ir.talbetix.contact.Phone;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CxpPerformanceMeterTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void stoppingByNameEndsTheEventWithoutAnIdElseTheOldestWithOne() {
        CxpLogger.setLogLevel(CxpLogger.LogLevel.INFO);
        CxpPerformanceMeter meter = new CxpPerformanceMeter(RuntimeEnvironment.getApplication());
        meter.startEvent("Load widget", "a");
        meter.startEvent("Load widget", "b");
        meter.startEvent("Load widget");
        for (int i = 0; i < 4; i++) {
            meter.stopEvent("Load widget");
        }
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CxpPerformanceMeter")) {
            lines.add(item.msg.replaceAll("took \\d+ ms", "took"));
        }
        assertEquals("[Performance: Load widget took, Performance: Load widget (a) took, "
                + "Performance: Load widget (b) took, Performance event not started: Load widget]", lines.toString());
    }
}
