package com.sunmi.devicemanager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppTest extends AppTestBase {

    @Test
    public void startBindsDeviceService() throws Exception {
        assertNotNull(App.getApp());
        assertTrue(service().getDeviceList(0).isEmpty());
    }
}
