/*
 * Checks the batching of LogEventBuilder's queue. Events dispatched through EventDispatcher stay
 * queued until the fiftieth, which sends the batch at once; a timer started by SGCore init sends
 * whatever remains. The queue size is read by reflection from the builder's private events list.
 * The builder is a shared singleton, so the test drains it first.
 */
package com.bririrex.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bririrex.game.SGCore;
import com.bririrex.game.model.SGVar;
import com.bririrex.sdk.entity.LogEvent;
import com.bririrex.sdk.utils.SGUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.IntPredicate;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {
    private final LogEventBuilder builder = LogEventBuilder.getInstance();

    private int queued() {
        return ReflectionHelpers.<List<?>>getField(builder, "events").size();
    }

    /**
     * Polls every 10 ms until the predicate holds on the queue size, and fails with the current
     * size once millis have passed.
     */
    private void await(IntPredicate size, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!size.test(queued())) {
            assertTrue("timed out with " + queued(), System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** An event as the SDK builds one. */
    private void dispatch(Context context, int n) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("func", "logTest");
        LogEventBuilder.addBaseParams(context, params);
        params.put("n", n);
        EventDispatcher.dispatch(new EventSender(context), new LogEvent(SGUtils.timestamp(), LogEventBuilder.toParams(params)));
    }

    @Test
    public void fullBatchOf50GoesAtOnceTheRestEvery10Seconds() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        SGVar.clear();
        SGVar.productId = "YOUR_PRODUCT_ID";
        while (!builder.takeBatch().isEmpty()) {
            // events left by other tests
        }
        long start = System.currentTimeMillis();
        assertTrue(SGCore.instance().init(context, null));
        // Lets the timer's first run, made at init, pass before the upload is set to fail.
        Thread.sleep(300);
        System.setProperty("server.fail./api/log/upload", "500");
        try {
            for (int i = 1; i < 50; i++) {
                dispatch(context, i);
            }
            // Up to 49 events stay queued; the 50th fills the batch and empties the queue.
            assertEquals(49, queued());
            dispatch(context, 50);
            assertEquals(0, queued());
            // the log host refuses the batch: it goes back to the queue
            await(n -> n == 50, 5000);
        } finally {
            System.clearProperty("server.fail./api/log/upload");
        }
        // the timer sends it 10 s after its first run at init, and the log host takes it
        await(n -> n == 0, 15000);
        // The refused batch can only go out about 10 s after init, so the elapsed time must be at
        // least that, less 500 ms of slack.
        assertTrue(System.currentTimeMillis() - start >= 9500);
    }
}
