/*
 * Sends one GET or POST request and turns its text response into a typed result for an
 * OnRequestListener. execute builds RequestParams from the params map and dispatches through
 * IHttpClient with a TextHttpResponseHandler. On success the body is optionally unzipped, then
 * parsed inline or on the shared executor, and the result is passed to postRunnable for delivery.
 * A tag registers the task in the static requestHandleMap, so a later task with the same tag
 * cancels the earlier one. cancel sets isCancel and nulls the listener, which every callback path
 * checks before reporting.
 */
package com.vellavo.ibase.task;

import android.text.TextUtils;

import com.vellavo.follow.util.Log;
import com.vellavo.ibase.task.core.ExecutorServiceShare;
import com.vellavo.ibase.task.core.IRequestBaseTask;
import com.vellavo.ibase.task.core.OnRequestListener;
import com.vellavo.ibase.util.IHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * 异步http请求类
 */
public abstract class AsyncHttpRequestBaseTask<Result> extends
        IRequestBaseTask<Result> {
    /**
     * When true, the success path runs the body through upzip before parse.
     */
    private boolean unzip;
    private static boolean DEBUG = false;
    private boolean isCancel;

    /**
     * Start time stamped by execute; debug logs subtract it to show elapsed milliseconds.
     */
    protected long time;
    protected RequestHandle mRequestHandle;
    protected String tag;
    private RequestMethod mRequestMethod;
    /**
     * Maps a tag to the task that last executed with it; only tasks that have both a non-empty tag
     * and a request handle are stored.
     */
    public static Map<String, AsyncHttpRequestBaseTask> requestHandleMap = new HashMap<String, AsyncHttpRequestBaseTask>();

    public RequestMethod getRequestMethod() {
        return mRequestMethod;
    }

    public void setRequestMethod(RequestMethod mRequestMethod) {
        this.mRequestMethod = mRequestMethod;
    }

    public static enum RequestMethod {
        POST, GET
    }

    /**
     * If execute has not yet set a handle, nothing changes: the listener stays set and isCancel
     * stays false.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        if (mRequestHandle != null) {
            // Nulling the listener and setting isCancel stops callbacks that are already in
            // flight, since each one checks these before reporting.
            onRequestListener = null;
            isCancel = true;
            if (!mRequestHandle.isCancelled() && !mRequestHandle.isFinished()) {
                mRequestHandle.cancel(mayInterruptIfRunning);
            }
        }
    }

    public boolean isUnzip() {
        return unzip;
    }

    public void setUnzip(boolean unzip) {
        this.unzip = unzip;
    }

    public String getTag() {
        return tag;
    }

    /**
     * A tag can be set only once, even to the same value, so calling execute("a") twice on one
     * task throws on the second call.
     */
    public void setTag(String tag) {
        if (this.tag != null) {
            throw new IllegalArgumentException("不可跟换Tag");
        }
        this.tag = tag;
    }

    public AsyncHttpRequestBaseTask(
            OnRequestListener<Result> onRequestListener) {
        super(onRequestListener);
    }

    @Override
    public void execute() {
        // The URL is checked before the parameters are built; the method is checked only after.
        if (TextUtils.isEmpty(getUrl())) {
            throw new NullPointerException("Request url null.Do you setUrl?");
        }
        RequestParams requestParams = getRequestParams();
        if (mRequestMethod == null) {
            throw new NullPointerException(
                    "Request requestMethod null.Do you setRequestMethod?");
        }
        time = System.currentTimeMillis();
        switch (mRequestMethod) {
            case GET:
                mRequestHandle = IHttpClient.get(getUrl(), requestParams,
                        getResponseHandler());
                break;
            case POST:
                mRequestHandle = IHttpClient.post(getUrl(), requestParams,
                        getResponseHandler());
                break;
        }
        // Registration happens after the handle is assigned, because putRequest skips tasks
        // without one.
        putRequest();
    }

    public void putRequest() {
        if (!TextUtils.isEmpty(tag) && mRequestHandle != null) {
            // A second task executed with tag "list" cancels the first, whose late responses are
            // then dropped by its isCancel checks.
            if (requestHandleMap.get(tag) != null) {
                requestHandleMap.get(tag).cancel(true);
                requestHandleMap.remove(tag);
            }
            requestHandleMap.put(tag, this);
        }
    }

    public void execute(String tag) {
        setTag(tag);
        this.execute();
    }

    /**
     * 移除一个请求,如果这个请求已经开始，则取消该请求
     *
     * @param tag
     */
    public synchronized static void removeRequest(String tag) {
        if (!TextUtils.isEmpty(tag) && requestHandleMap.get(tag) != null) {
            requestHandleMap.get(tag).cancel(true);
            requestHandleMap.remove(tag);
            if (DEBUG) {
                Log.d("\nRemove==> " + tag);
            }
        }
    }

    /**
     * 移除本请求的tag；监听器已用同一tag启动的新请求不受影响
     */
    private void removeOwnRequest() {
        // The identity check stops an older task that finishes late from cancelling a newer task
        // that took over its tag. Untagged tasks were never stored, so for them nothing happens.
        if (requestHandleMap.get(tag) == this) {
            // removeRequest also calls cancel(true) on this task, which nulls its listener after
            // the result has been delivered.
            removeRequest(tag);
        }
    }

    protected ResponseHandlerInterface getResponseHandler() {
        return new TextHttpResponseHandler() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  final String responseString) {
                // A response that arrives after cancel is ignored, so no failure is reported
                // either.
                if (isCancel) {
                    return;
                }
                // A 204 reply is reported as a failure, not passed to parse.
                if (statusCode == HttpStatus.SC_NO_CONTENT) {
                    onRequestFailure("HttpStatus:204，无返回数据");
                    return;
                }
                Runnable parser = new Runnable() {
                    @Override
                    public void run() {
                        String parseResponseString = responseString;
                        try {
                            if (unzip) {
                                // If upzip returns null, the run ends without calling
                                // onRequestSuccess or onRequestFailure.
                                parseResponseString = upzip(responseString);
                            }
                            if (parseResponseString != null) {
                                // Any Throwable from upzip or parse, including a missing parser,
                                // is caught below and reported as a failure carrying the raw body.
                                Result result = parse(parseResponseString);
                                onRequestSuccess(result, responseString);
                            }
                        } catch (Throwable e) {
                            onRequestFailure(e, responseString);
                        }

                    }

                };
                if (!isCancel) {
                    // When either mode flag is set, parsing runs on the calling thread; otherwise
                    // it goes to the shared executor.
                    if (getUseSynchronousMode() || getUsePoolThread()) {
                        parser.run();
                    } else {
                        ExecutorServiceShare.getExecutorService().submit(parser);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // The status code takes the place of the response text in the failure message; the
                // error log is written even when the task was cancelled.
                onRequestFailure(throwable, "statusCode：" + statusCode);
                StringBuilder sb = new StringBuilder();
                if (DEBUG) {
                    if (getUrl() != null) {
                        sb.append("\n").append("Url==> ").append(getUrl())
                                .append("\n").append("Time==> ")
                                .append(System.currentTimeMillis() - time)
                                .append("\n");
                    }
                }
                sb.append("网络请求失败：statusCode = ").append(statusCode);
                Log.e(sb.toString());
            }

            /**
             * 在UI线程中处理返回数据
             *
             * @param result
             * @param responseString
             */
            private void onRequestSuccess(final Result result,
                                          final String responseString) {

                if (isCancel) {
                    return;
                }
                if (onRequestListener == null) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                if (DEBUG) {
                    if (getUrl() != null) {
                        sb.append("\n").append("Url==> ").append(getUrl())
                                .append("\n").append("Time==> ")
                                .append(System.currentTimeMillis() - time)
                                .append("\n");
                        Log.d(sb.toString());
                    }
                }
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCancel && onRequestListener != null) {
                            // A null result from parse still reaches the listener, but with the
                            // success flag false.
                            if (result != null) {
                                onRequestListener.onResult(getRequestCode(),
                                        true, result, responseString);
                            } else {
                                onRequestListener.onResult(getRequestCode(),
                                        false, null, responseString);
                            }
                            removeOwnRequest();
                            System.gc();
                            System.gc();
                        }
                    }
                });
            }

            /**
             * 在UI线程中处理请求错误
             *
             * @param message
             */
            private void onRequestFailure(final String message) {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCancel && onRequestListener != null) {
                            onRequestListener.onResult(getRequestCode(), false, null,
                                    message);
                        }
                        // Unlike the success path, the tag is removed here even when the task was
                        // cancelled or has no listener.
                        removeOwnRequest();
                    }
                });
            }

            private void onRequestFailure(final Throwable throwable,
                                          final String responseString) {
                if (isCancel) {
                    return;
                }

                StringBuilder sb = new StringBuilder();
                sb.append("请求失败!");
                if (throwable != null) {
                    sb.append("错误信息:");
                    sb.append(throwable.getMessage());
                }

                // The raw body is appended only if it is non-empty, so a 500 reply with an empty
                // body logs just the exception message.
                if (!TextUtils.isEmpty(responseString)) {
                    sb.append(",\n返回:");
                    sb.append(responseString);
                }

                Log.e(sb.toString());
                onRequestFailure(sb.toString());
            }
        };
    }

    public abstract Result parse(String responseString);

    public abstract String upzip(String responseString) throws IOException;

    /**
     * Returns null when there is no params map, so the request is sent with null parameters rather
     * than an empty set.
     */
    protected RequestParams getRequestParams() {
        RequestParams requestParams = null;
        Object param = null;
        if (getParamsMap() != null) {
            requestParams = new RequestParams();
            Set<String> keySet = getParamsMap().keySet();
            for (String key : keySet) {
                param = getParamsMap().get(key);
                // Null values are skipped, so their keys never appear in the request.
                if (param == null) {
                    continue;
                }
                if (param instanceof String) {
                    requestParams.put(key, (String) param);
                } else if (param instanceof File) {
                    try {
                        requestParams.put(key, (File) param);
                    } catch (FileNotFoundException e) {
                        // A file that cannot be found is left out after its stack trace is
                        // printed, and the request is still sent.
                        e.printStackTrace();
                    }
                } else {
                    // Other values are sent as their toString, so Integer 5 becomes "5".
                    requestParams.put(key, param.toString());
                }
            }
        }
        return requestParams;
    }
}
