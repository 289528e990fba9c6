/*
 * Wraps an HTTP request task that sends either a JSON string body or request parameters and parses
 * the reply through an IParser. The nested Builder gathers settings, fills in defaults in
 * create(), and either executes the task directly or hands it to an IBaseActivity. execute()
 * requires a URL and wraps the JSON in a UTF-8 StringEntity. It then picks IHttpClient.post or get
 * from the request method and the useJson flag, storing the returned handle in mRequestHandle.
 */
package com.vellavo.follow.task;

import android.text.TextUtils;

import com.vellavo.ibase.IBaseActivity;
import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.vellavo.ibase.task.ParseHttpRequestTask;
import com.vellavo.ibase.task.core.IParser;
import com.vellavo.ibase.task.core.IUnziper;
import com.vellavo.ibase.task.core.OnRequestListener;
import com.vellavo.ibase.task.parser.GsonParser;
import com.vellavo.ibase.util.IHttpClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class TelTask<Result> extends ParseHttpRequestTask<Result> {

    /**
     * setJson replaces null or empty input with the empty object "{}", so this never holds null or
     * an empty string.
     */
    private String json = "{}";
    /**
     * Only matters for POST: true sends the JSON body, false sends the request params; GET always
     * sends params.
     */
    public boolean useJson = true;

    public TelTask(OnRequestListener<Result> onRequestListener) {
        super(onRequestListener);
    }

    /**
     * Builds a ready task in one step, with a Gson parser for resultClass.
     */
    public TelTask(OnRequestListener<Result> onRequestListener,
                   String url,
                   AsyncHttpRequestBaseTask.RequestMethod requestMethod,
                   String json,
                   Class<Result> resultClass){
        this(onRequestListener);

        setUrl(url);
        setJson(json);
        setRequestMethod(requestMethod);
        setParser(new GsonParser<>(resultClass));
    }

    public String getJson() {
        return json;
    }

    public void setJson(String param) {
        if(TextUtils.isEmpty(param)){
            json = "{}";
        }else {
            json = param;
        }
    }

    public void setUseJson(boolean useJson) {
        this.useJson = useJson;
    }

    @Override
    public void execute() {
        // The URL is checked first, so a missing one fails before any entity is built.
        if (TextUtils.isEmpty(getUrl())) {
            throw new NullPointerException("Request url null.Do you setUrl?");
        }
        // No extra headers are passed on any branch.
        Header[] headers = null;
        StringEntity entity = null;
        try {
            entity = new StringEntity(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        entity.setContentType("application/json");
        log();
        if (entity != null) {
            // Only POST and GET are handled; any other method sends nothing and leaves
            // mRequestHandle unchanged.
            switch (getRequestMethod()) {
                case POST:
                    if (useJson) {
                        mRequestHandle = IHttpClient.post(getUrl(), headers, entity, getResponseHandler());
                    } else {
                        mRequestHandle = IHttpClient.post(getUrl(), headers, getRequestParams(), null, getResponseHandler());
                    }
                    break;
                case GET:
                    mRequestHandle = IHttpClient.get(getUrl(), headers, getRequestParams(), getResponseHandler());
                    break;
            }
        } else {
            if (onRequestListener != null) {
                onRequestListener.onResult(getRequestCode(), false, null, "json 有误");
            }
        }
    }

    private void log() {

    }


    /**
     * Each create() call builds a new TelTask from the current fields, but the defaults it fills
     * in (GET method, parser, json) are written back into the builder and persist for later calls.
     */
    public static class Builder<Result> {
        private OnRequestListener<Result> onRequestListener;
        private AsyncHttpRequestBaseTask.RequestMethod mRequestMethod;
        private IParser<Result> parser;
        /**
         * Starts empty; setParamsMap may replace it with null, and setParam then recreates an
         * empty map.
         */
        private HashMap<String, Object> paramsMap = new HashMap<>();
        /**
         * Created lazily by setJsonParam and read only when no explicit json string was set.
         */
        private RequestParamsJsonBuilder jsonBuilder;
        private IUnziper unziper;
        private boolean unzip;
        private int requestCode;
        private String url;
        private String tag;
        private String json;
        public boolean useJson = true;
        private Type parserType;
        private Class targetClass;

        public Builder(String url) {
            this.url = url;
        }

        public Builder<Result> setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod requestMethod) {
            mRequestMethod = requestMethod;
            return this;
        }

        public Builder<Result> setOnRequestListener(OnRequestListener<Result> onRequestListener) {
            this.onRequestListener = onRequestListener;
            return this;
        }

        public Builder<Result> setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder<Result> setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder<Result> setUnZiper(IUnziper unziper) {
            this.unziper = unziper;
            return this;
        }

        public Builder<Result> setUnzip(boolean isUnzip) {
            unzip = isUnzip;
            return this;
        }

        public Builder<Result> setParamsMap(HashMap<String, Object> paramsMap) {
            this.paramsMap = paramsMap;
            return this;
        }

        public Builder<Result> setJsonParam(String key, String value){
            if(jsonBuilder == null){
                jsonBuilder = new RequestParamsJsonBuilder();
            }
            jsonBuilder.add(key, value);
            return this;
        }


        public Builder<Result> setTargetClass(Class resultClass){
            this.targetClass = resultClass;
            return this;
        }

        public Builder<Result> setParserType(Type type){
            parserType = type;
            return this;
        }

        public Builder<Result> setParam(String key, Object value) {
            if (paramsMap == null) {
                paramsMap = new HashMap<>();
            }
            paramsMap.put(key, value);
            return this;
        }

        public Builder<Result> setParser(IParser<Result> parser) {
            this.parser = parser;
            return this;
        }

        public Builder<Result> setJson(String json) {
            this.json = json;
            return this;
        }

        public Builder<Result> setUseJson(boolean useJson) {
            this.useJson = useJson;
            return this;
        }


        public Builder<Result> setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public TelTask<Result> create() {
            TelTask<Result> task = new TelTask<Result>(onRequestListener);
            task.setUnziper(unziper);
            task.setUnzip(unzip);
            task.setParamsMap(paramsMap);
            task.setUrl(url);
            task.setRequestCode(requestCode);
            task.setTag(tag);
            // A builder without a method defaults to GET.
            if (mRequestMethod == null) {
                mRequestMethod = AsyncHttpRequestBaseTask.RequestMethod.GET;
            }
            task.setRequestMethod(mRequestMethod);
            // An explicit parser wins; otherwise targetClass is preferred over parserType, and
            // with neither the task gets a null parser.
            if(parser == null){
                if(targetClass != null){
                    parser = new GsonParser<Result>(targetClass);
                }else if (parserType != null){
                    parser = new GsonParser<Result>(parserType);
                }
            }
            task.setParser(parser);

            // An explicit setJson string takes precedence and the collected JSON params are then
            // ignored; for example, setJsonParam("type", "0") with no setJson yields {"type":"0"}.
            if(json == null
                    && jsonBuilder != null){
                json = jsonBuilder.build();
            }
            task.setUseJson(useJson);
            // Null or empty json becomes "{}" inside TelTask.setJson.
            task.setJson(json);
            return task;
        }

        public void execute() {
            create().execute();
        }

        /**
         * These overloads store the code or tag in the builder, so later executions reuse it.
         */
        public void execute(int requestCode) {
            this.requestCode = requestCode;
            execute();
        }

        public void execute(String tag) {
            this.tag = tag;
            execute();
        }

        public TelTask<Result> create(String tag) {
            this.tag = tag;
            return create();
        }

        /**
         * The activity receives the task created with this tag and is responsible for running it.
         */
        public void bindActivityExe(IBaseActivity activity, String tag) {
            activity.execute(create(tag));
        }

        /**
         * Uses the URL as the tag; an empty URL throws before any task is built.
         */
        public void bindActivityExe(IBaseActivity activity) {
            if (!TextUtils.isEmpty(url)) {
                bindActivityExe(activity, url);
            } else {
                throw new IllegalArgumentException("Do you set url in builder?");
            }
        }


    }
}
