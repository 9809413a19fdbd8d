/*
 * Queries a trade result. The request is encrypted with KeyConfig.getKey() and posted to the query
 * URL. The reply is parsed, checked against its signature and then mapped to a TaskMessage.
 * queryTrade calls itself to retry, and the retryCount and encrypted fields carry state between
 * those calls for as long as the object lives. fetchReport makes one POST and returns null when
 * there is no usable reply, which queryTrade treats as a miss it can retry.
 */
package com.bramelio.plugin.core.task.query;

import com.bramelio.plugin.conf.ErrorReporter;
import com.bramelio.plugin.conf.KeyConfig;
import com.bramelio.plugin.conf.UrlConfig;
import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.conf.flags.BRAMELIO_STATUS_CODE;
import com.bramelio.plugin.core.crypto.CipherUtil;
import com.bramelio.plugin.core.crypto.SignVerifier;
import com.bramelio.plugin.core.task.TaskHost;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.response.ResponseParser;
import com.bramelio.plugin.utils.HttpUtils;

import java.util.HashMap;

public final class QueryTradeTask extends AbstractTask {
	/**
	 * Counts retries for both a null reply and a pending trade status. Once it reaches 2, the
	 * current outcome is returned instead of another query.
	 */
	private int retryCount;
	private boolean encrypted;

	public QueryTradeTask(TaskHost taskHost) {
		super(taskHost);
	}

	/**
	 * Restores the interrupt flag after logging so callers can still see the interruption. The
	 * delay is cut short in that case.
	 */
	private static void pause(int delay) {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			LogUtils.w("延迟时间方法异常");
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public final TaskMessage queryTrade(String... params) {
		TaskMessage taskMessage;
		try {
			taskLogger.debug("查询交易结果...");
			String request = params[0];
			// the request is encrypted only once; retries reuse the encrypted form
			if (!this.encrypted) {
				request = CipherUtil.encrypt(KeyConfig.getKey(), request.getBytes());
				this.encrypted = true;
			}
			LogUtils.i("请求的原始报文 = " + request);
			String report = fetchReport(UrlConfig.getQueryUrl(), request);
			if (report == null) {
				// Starting from retryCount 0, a run of null replies goes: pause 100 ms and retry,
				// pause 200 ms and retry, then failureMessage. At most three requests are sent,
				// each also followed by fetchReport's own 1 s sleep.
				if (this.retryCount >= 2) {
					taskMessage = failureMessage();
				} else {
					this.retryCount++;
					pause(this.retryCount * 100);
					taskMessage = queryTrade(request);
				}
			} else {
				HashMap fields = ResponseParser.parse(report);
				String verifyString = ResponseParser.buildVerifyString(fields);
				LogUtils.i("验签的报文 = " + verifyString);
				// The signature is checked before responseCode or tradeStatus is read, so a reply
				// that fails verification never reaches resultMessage.
				if (!SignVerifier.verify(verifyString,(String) fields.get("signature"), KeyConfig.getKey())) {
					taskMessage = errorMessage(BRAMELIO_ERROR_CODE.PE011.name(),BRAMELIO_ERROR_CODE.PE011.getErrorMsg());
				} else if (!BRAMELIO_STATUS_CODE.SUCCESS.getCode().equals(fields.get("responseCode"))) {
					taskMessage = responseErrorMessage(fields);
				} else {
					String tradeStatus = (String) fields.get("tradeStatus");
					// Statuses A003 and A004 cause a 200 ms pause and a repeat query while
					// retryCount is below 2. After that, the last fields are returned as the
					// result.
					if ("A003".equals(tradeStatus) || "A004".equals(tradeStatus)) {
						if (this.retryCount >= 2) {
							taskMessage = resultMessage(fields);
						} else {
							pause(200);
							this.retryCount++;
							taskMessage = queryTrade(request);
						}
					} else {
						taskMessage = resultMessage(fields);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, whether from encryption, the HTTP call, parsing or a cast, ends in
			// failureMessage instead of propagating.
			e.printStackTrace();
			ErrorReporter.report(e);
			taskMessage = failureMessage();
		}
		return taskMessage;
	}

	@Override
	protected final String fetchReport(String url, String body) {
		String reply = null;

		// The bound allows exactly one attempt. A null or failure-marker reply is logged and
		// followed by a 1 s sleep, then returned as null, so that the caller retries.
		for (int attempt = 0; attempt <= 0; attempt++) {
			reply = HttpUtils.post(url,body);
			if (reply != null && !reply.equals("中小开发者HTTPS服务通讯失败")) {
				LogUtils.i("接收到原报文: " + reply);
				break;
			}
			reply = null;
			LogUtils.i("重发消息次数:" + 1);

			try {
				Thread.sleep(1000L);
			} catch (InterruptedException ignored) {
				Thread.currentThread().interrupt();
			}
		}
		return reply;
	}

	@Override
	protected final String fetchFallback(String... urls) {
		// This task tries no fallback URL, so callers always get null.
		return null;
	}

	@Override
	protected final boolean isFailure(HashMap report) {
		return !((String) report.get("responseCode")).equals(BRAMELIO_STATUS_CODE.SUCCESS.getCode());
	}
}
