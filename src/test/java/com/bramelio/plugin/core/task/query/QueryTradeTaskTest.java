/*
 * Checks QueryTradeTask.queryTrade against the StubServer started once for the class. Each query
 * builds a fresh task whose listener counts its messages into calls, so a test can assert both the
 * returned TaskMessage (success, code, message, data) and how many times the task called back.
 * Failing replies are switched on through a system property that the server reads, and it is
 * cleared in finally so later tests see a normal server.
 */
package com.bramelio.plugin.core.task.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bramelio.plugin.core.task.dto.TaskMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QueryTradeTaskTest {
	private int calls;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private TaskMessage query(String tradeNo) {
		// Reset before every query so calls holds only this query's listener callbacks, for
		// example 1 for T20 and 3 for T32.
		calls = 0;
		return new QueryTradeTask(msg -> calls++).queryTrade(tradeNo);
	}

	@Test
	public void paidTradeIsReturned() {
		TaskMessage m = query("T20");
		assertTrue(m.success);
		assertEquals("A001", m.data.get("tradeStatus"));
		assertEquals(1, calls);
	}

	@Test
	public void pendingOrMissingReplyIsRetriedTwice() {
		assertEquals("A001", query("T32").data.get("tradeStatus"));
		assertEquals(3, calls);
		TaskMessage m = query("T33");
		assertTrue(m.success);
		assertEquals("A004", m.data.get("tradeStatus"));
		assertEquals(3, calls);
		assertEquals("A001", query("T33").data.get("tradeStatus"));
		// An empty trade number still gives three listener calls, but it ends unsuccessful with no
		// data.
		m = query("");
		assertFalse(m.success);
		assertNull(m.data);
		assertEquals(3, calls);
	}

	@Test
	public void communicationFailureIsRetriedLikeNoReply() {
		System.setProperty("server.fail./bramelio/trade/query", "500");
		try {
			TaskMessage m = query("T20");
			assertFalse(m.success);
			assertEquals("查询交易结果失败", m.message);
			assertEquals(3, calls);
		} finally {
			System.clearProperty("server.fail./bramelio/trade/query");
		}
	}

	@Test
	public void badSignatureAndErrorCodeAreReported() {
		// A trade number containing an ampersand comes back with code PE011 and no data.
		TaskMessage m = query("T1&x");
		assertEquals("PE011", m.code);
		assertNull(m.data);
		m = query("X1");
		assertFalse(m.success);
		assertEquals("A002", m.code);
		assertEquals("交易不存在", m.message);
	}
}
