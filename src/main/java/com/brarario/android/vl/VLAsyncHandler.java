package com.brarario.android.vl;

/**
 * A VLResHandler that also carries a result value of type T: handlerSuccess(param) hands it over,
 * getParam reads it inside handler. progress(param) reports intermediate values (a location fix,
 * a repeater tick).
 * <p>
 * new VLAsyncHandler&lt;T&gt;(holder, thread) calls back on VLScheduler thread "thread" (0 = main);
 * new VLAsyncHandler&lt;T&gt;(holder, thread, minDelayMs) calls back no sooner than minDelayMs after
 * the handler was made, so a loading view stays up at least that long.
 */
public class VLAsyncHandler<T> extends VLResHandler {

    public enum VLAsyncRes {
        VLAsyncResSuccess,
        VLAsyncResFailed,
        VLAsyncResCanceled
    }

    public VLAsyncHandler(Object holder, int thread) {
        super(holder, thread, 0);
    }

    public VLAsyncHandler(Object holder, int thread, int minDelayMs) {
        super(holder, thread, minDelayMs);
    }

    public void handlerSuccess(T param) {
        finish(VLAsyncRes.VLAsyncResSuccess, 0, null, param);
    }

    /**
     * Called directly by the operation, on its own thread.
     */
    protected void progress(T param) {
    }

    @SuppressWarnings("unchecked")
    public T getParam() {
        return (T) mParam;
    }
}
