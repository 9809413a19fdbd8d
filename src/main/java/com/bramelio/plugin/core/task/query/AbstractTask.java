/*
 * Base of a trade query task. Subclasses implement queryTrade, fetch a report from one URL or from
 * fallback URLs, judge failure, and build their TaskMessage through the helpers here.
 * resultMessage takes its success flag from isFailure, while responseErrorMessage and errorMessage
 * always report failure. Both report-based helpers copy responseCode and responseMsg from the
 * report and keep the report as data.
 */
package com.bramelio.plugin.core.task.query;

import com.bramelio.plugin.core.task.TaskHost;
import com.bramelio.plugin.core.task.dto.TaskMessage;

import java.util.HashMap;

public abstract class AbstractTask {
	protected final TaskHost taskLogger;

	protected AbstractTask(TaskHost taskHost) {
		this.taskLogger = taskHost;
	}

	public abstract TaskMessage queryTrade(String... params);

	protected abstract String fetchReport(String url, String body);

	protected abstract String fetchFallback(String... urls);

	protected abstract boolean isFailure(HashMap report);

	/** No report came back. */
	protected TaskMessage failureMessage() {
		return new TaskMessage(false, null, "查询交易结果失败", null);
	}

	protected TaskMessage errorMessage(String code, String message) {
		return new TaskMessage(false, code, message, null);
	}

	/** The server answered, but with an error code. */
	protected TaskMessage responseErrorMessage(HashMap report) {
		// responseCode and responseMsg must be Strings or absent (then null); any other type makes
		// the cast throw ClassCastException.
		return new TaskMessage(false, (String) report.get("responseCode"), (String) report.get("responseMsg"), report);
	}

	protected TaskMessage resultMessage(HashMap report) {
		// The flag is the negation of the subclass's isFailure, so that check alone decides
		// success while code and message pass through unchanged.
		return new TaskMessage(!isFailure(report), (String) report.get("responseCode"), (String) report.get("responseMsg"), report);
	}
}
