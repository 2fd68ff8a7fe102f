/*
 * Tests BasePort through Recorder, a port that is always open and only notes the length of each
 * write call. writeSpeedControl cuts data into pieces of getWriteLengthSize() bytes and stops at
 * the first piece that fails. sendDataForEvent sends a job's byte arrays in turn. handleCallBack
 * hands incoming bytes to every callback in mCallBackMap.
 */
package com.sunmi.devicemanager.device.io;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.sunmi.devicemanager.AppTestBase.Calls;
import com.sunmi.devicemanager.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Writes split into chunks of the port's size, a failed chunk ending the write.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePortTest {

    /** A port that records the length of each write; write number failAt fails. */
    private static class Recorder extends BasePort {
        final List<Integer> writes = new ArrayList<>();
        /**
         * failAt counts write calls from 1, so the default of -1 never fails.
         */
        int failAt = -1;
        int size = 512;

        Recorder() {
            super(new Device());
        }

        @Override
        public void init() {
        }

        @Override
        public void close() {
        }

        @Override
        public boolean isOpen() {
            return true;
        }

        @Override
        public int read(byte[] bytes, int offset, int lenght) {
            return 0;
        }

        @Override
        public int write(byte[] bytes, int offset, int lenght) {
            writes.add(lenght);
            // The -3 returned by the failing call is the value writeSpeedControl passes back.
            return writes.size() == failAt ? -3 : lenght;
        }

        @Override
        protected int getWriteLengthSize() {
            return size;
        }
    }

    @Test
    public void writesGoOutInChunksOfThePortSize() {
        Recorder port = new Recorder();
        // With size 512, 600 bytes go out as 512 then 88, and the result is the length of the last
        // piece, 88.
        assertEquals(88, port.writeSpeedControl(new byte[600], 0, 600));
        assertEquals(Arrays.asList(512, 88), port.writes);

        port.writes.clear();
        port.writeSpeedControl(new byte[1024], 0, 1024);
        assertEquals(Arrays.asList(512, 512), port.writes);

        port.writes.clear();
        // A size of 0 sends the whole range in a single call.
        port.size = 0;
        port.writeSpeedControl(new byte[600], 0, 600);
        assertEquals(Arrays.asList(600), port.writes);

        port.writes.clear();
        // Zero bytes give IPort.ERROR without calling write at all.
        assertEquals(IPort.ERROR, port.writeSpeedControl(new byte[0], 0, 0));
        assertEquals(0, port.writes.size());
    }

    @Test
    public void failedChunkEndsTheWriteAndTheJob() throws Exception {
        Recorder port = new Recorder();
        port.failAt = 2;
        // With failAt 2 the second 512-byte piece fails, so the remaining 76 of the 1100 bytes are
        // never written.
        assertEquals(-3, port.writeSpeedControl(new byte[1100], 0, 1100));
        assertEquals(Arrays.asList(512, 512), port.writes);

        port.writes.clear();
        List<byte[]> job = Arrays.asList(new byte[10], new byte[10], new byte[10]);
        // writes was just cleared, so the second of the three arrays fails and the call returns 1.
        assertEquals(1, port.sendDataForEvent(new Pair<>(null, job)));

        assertEquals(-302, port.sendDataForOutEvent(null));
    }

    @Test
    public void callbackThatThrowsIsDroppedAndTheOthersStillReceive() {
        Recorder port = new Recorder();
        Calls other = new Calls();
        port.mCallBackMap.put("a", new Calls() {
            @Override
            public void onReceiveData(Device dev, byte[] bytes) {
                throw new IllegalStateException("caller gone");
            }
        });
        port.mCallBackMap.put("b", other);
        // The callback under "a" throws, so it is removed from the map, while "b" still gets the
        // bytes.
        port.handleCallBack("data".getBytes());
        assertEquals("data", other.data());
        assertEquals(Collections.singleton("b"), port.mCallBackMap.keySet());
    }
}
