/*
 * Pairs a numeric result code with an English and a local message, filling either message from a
 * fixed code table when it is empty. Every constructor and factory ends in setCodeMsg, so a result
 * never holds a null or empty message. jsonFormat builds a throwaway result only to render a code
 * as a status, message and lang JSON object.
 */
package com.bririrex.game.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result code with its message and local (Chinese) message. 1000 is success; the negative codes
 * are the SDK's own errors, the rest come from the server.
 */
public class SGResult {

    /**
     * Ready-made results for success and for the default unknown error, both carrying the table's
     * messages.
     */
    public static final SGResult succ = new SGResult(1000);
    public static final SGResult unknown = new SGResult(-990000);

    private int code;
    private String msg;
    private String msgLocal;

    /**
     * With no code the result is -990000, which the table does not list, so both messages come
     * from its default branch.
     */
    public SGResult() {
        this(-990000);
    }

    public SGResult(int code) {
        setCodeMsg(code);
    }

    /**
     * The one message given serves as both message and local message.
     */
    public SGResult(int code, String msg) {
        setCodeMsg(code, msg, msg);
    }

    public SGResult(int code, String msg, String msgLocal) {
        setCodeMsg(code, msg, msgLocal);
    }

    public static SGResult withCode(int code) {
        return new SGResult(code);
    }

    public static SGResult withCodeMsg(int code, String msg) {
        return new SGResult(code, msg);
    }

    /**
     * The reply body SGHttpClient makes for a failed request, in the server's format.
     */
    public static String jsonFormat(int code) {
        return jsonFormat(code, null, null);
    }

    public static String jsonFormat(int code, String msg, String msgLocal) {
        // Building an SGResult first fills any empty text from the table, so jsonFormat(-990003)
        // gives status -990003, message "network unavailable" and the matching local text.
        SGResult result = new SGResult(code, msg, msgLocal);
        JSONObject json = new JSONObject();
        try {
            json.put("status", result.code);
            json.put("message", result.msg);
            json.put("lang", result.msgLocal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void setCodeMsg(int code) {
        setCodeMsg(code, null, null);
    }

    /**
     * An empty message takes the code's own one.
     */
    public void setCodeMsg(int code, String msg, String msgLocal) {
        this.code = code;
        // Both null and "" count as empty and get the table text; any other message, even one of
        // only spaces, is kept as given.
        this.msg = isEmpty(msg) ? messageOf(code, false) : msg;
        this.msgLocal = isEmpty(msgLocal) ? messageOf(code, true) : msgLocal;
    }

    /**
     * Only code 1000 is success; every other code, from the SDK or the server, is a failure.
     */
    public boolean isOK() {
        return code == 1000;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgLocal() {
        return msgLocal;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Codes outside the cases, such as -990000 or any server code but 100203, fall to default and
     * read as unknown error.
     */
    private static String messageOf(int code, boolean local) {
        switch (code) {
            case 1000:
                return local ? "成功" : "success";
            case -990001:
                return local ? "数据格式错误" : "data format error";
            case -990002:
                return local ? "数据缺失" : "data missing";
            case -990003:
                return local ? "网络不可用" : "network unavailable";
            case -990004:
                return local ? "网络错误" : "network error";
            case -990005:
                return local ? "请求异常" : "request error";
            case -990006:
                return local ? "请求超时" : "request timeout";
            case -990007:
                return local ? "初始化参数缺失" : "init parameters missing";
            case -991018:
                return local ? "请求失败" : "request failed";
            case 100203:
                return local ? "用户不存在" : "user does not exist";
            default:
                return local ? "未知错误" : "unknown error";
        }
    }
}
