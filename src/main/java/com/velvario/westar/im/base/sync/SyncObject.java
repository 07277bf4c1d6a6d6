package com.velvario.westar.im.base.sync;

/**
 * The state of one blocking call: the caller sets running and waits while it stays true; the
 * reply handler stores the outcome (success, code, message, data) and then clears running.
 *
 * @param <T> the type of the reply data
 */
public class SyncObject<T> {

    /** True while the call waits for its reply. */
    public volatile boolean running;

    /** What the reply carried, when the call has a result object. */
    public T data;

    private volatile boolean success;

    private volatile int code;

    private volatile String message = "";

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Gives up the call: the waiter stops waiting and any partial reply data is dropped.
     */
    public void release() {
        data = null;
        running = false;
    }
}
