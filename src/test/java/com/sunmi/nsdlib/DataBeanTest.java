/*
 * Round-trips DataBean frames: the five-argument constructor builds a frame in result, and the
 * one-argument constructor parses bytes back into type, msgId, isEncode, id and data, with state
 * giving the outcome. The tests expect state 0 for a good frame and -7 for a frame cut short,
 * which addResult later completes. They expect -6 when a byte near the end is altered, and they
 * expect bytes before the frame to be passed over.
 */
package com.sunmi.nsdlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sunmi.nsdlib.utils.BytesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataBeanTest {

    private static final byte[] PAYLOAD = "hello printer".getBytes();

    @Test
    public void encodeThenDecodePlainAndDes() {
        // Each encode flag must survive the round trip, with isEncode and every other field coming
        // back as set.
        for (boolean encode : new boolean[]{false, true}) {
            DataBean out = new DataBean((byte) 5, (byte) 7, encode, "uuid-1", PAYLOAD);
            assertEquals(0, out.state);
            DataBean in = new DataBean(out.result);
            assertEquals(0, in.state);
            assertEquals(5, in.type);
            assertEquals(7, in.msgId);
            assertEquals(encode, in.isEncode);
            assertEquals("uuid-1", in.id);
            assertArrayEquals(PAYLOAD, in.data);
        }
        // 加密后负载不再是明文
        DataBean des = new DataBean((byte) 5, (byte) 1, true, "uuid-1", PAYLOAD);
        assertFalse(new String(des.result).contains("uuid-1"));
    }

    @Test
    public void frameInTwoReadsIsIncompleteThenDecodes() {
        byte[] frame = new DataBean((byte) 68, (byte) 1, false, "u", PAYLOAD).result;
        // Splitting at half leaves both parts non-empty, so the first parse cannot finish and must
        // wait for addResult.
        int half = frame.length / 2;
        DataBean in = new DataBean(Arrays.copyOfRange(frame, 0, half));
        assertEquals(-7, in.state);
        assertEquals(0, in.addResult(Arrays.copyOfRange(frame, half, frame.length)));
        assertArrayEquals(PAYLOAD, in.data);
    }

    @Test
    public void corruptedChecksumIsRejected() {
        byte[] frame = new DataBean((byte) 5, (byte) 1, false, "u", PAYLOAD).result;
        // XOR with a nonzero mask always changes the byte, so the frame differs from the one that
        // was built.
        frame[frame.length - 3] ^= 0x55;
        assertEquals(-6, new DataBean(frame).state);
    }

    @Test
    public void noiseBeforeTheFrameIsSkipped() {
        byte[] frame = new DataBean((byte) 6, (byte) 2, false, "u2", PAYLOAD).result;
        // The parser must find the frame after four stray bytes and still decode every field.
        DataBean in = new DataBean(BytesUtil.byteMerger(new byte[]{0x00, 0x7f, 0x01, 0x33}, frame));
        assertEquals(0, in.state);
        assertEquals(6, in.type);
        assertEquals("u2", in.id);
        assertArrayEquals(PAYLOAD, in.data);
    }
}
