package com.dradavik.gamesdk.net;

/**
 * A server answer: code 200 is a success, anything else carries the reason in msg.
 */
public class ApiResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
