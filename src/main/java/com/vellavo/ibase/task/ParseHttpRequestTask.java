/*
 * Builds AsyncHttpRequestBaseTask instances that hand parsing and unzipping to pluggable IParser
 * and IUnziper objects. The Builder collects the URL, method, request code, params, parser,
 * unziper and unzip flag, and create copies them into a task, using GET when no method was given.
 * parse and upzip forward to these helpers and throw NullPointerException when the needed one is
 * missing; the base class reports that as a request failure. The unziper is used only when unzip
 * is true.
 */
package com.vellavo.ibase.task;

import com.vellavo.ibase.task.core.IParser;
import com.vellavo.ibase.task.core.IUnziper;
import com.vellavo.ibase.task.core.OnRequestListener;

import java.io.IOException;
import java.util.HashMap;

public class ParseHttpRequestTask<Result> extends AsyncHttpRequestBaseTask<Result> {

    public static class Builder<Result> {

        private boolean unzip;

        private IParser<Result> parser;
        private IUnziper unziper;

        private OnRequestListener<Result> onRequestListener;

        /**
         * Starts as an empty map, so a built task sends an empty RequestParams rather than null
         * unless setParamsMap(null) is called.
         */
        private HashMap<String, Object> paramsMap = new HashMap<>();
        private RequestMethod mRequestMethod;

        private int requestCode;
        private String url;

        public Builder<Result> setRequestMethod(RequestMethod mRequestMethod) {
            this.mRequestMethod = mRequestMethod;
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

        public Builder<Result> setUnzip(boolean unzip) {
            this.unzip = unzip;
            return this;
        }

        public Builder<Result> setParamsMap(HashMap<String, Object> paramsMap) {
            this.paramsMap = paramsMap;
            return this;
        }

        public Builder<Result> setParam(String key, Object value) {
            // After setParamsMap(null), the first setParam creates a fresh map instead of failing.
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

        public ParseHttpRequestTask<Result> create() {
            return create(new ParseHttpRequestTask<>(onRequestListener));
        }

        /**
         * Lets callers pass in a subclass instance and get it back filled with the builder's
         * settings.
         */
        public <V extends ParseHttpRequestTask<Result>> V create(V task) {
            task.setParser(parser);
            task.setUnziper(unziper);
            task.setUnzip(unzip);
            task.setParamsMap(paramsMap);
            task.setUrl(url);
            task.setRequestCode(requestCode);

            // The GET default is also written back into the builder, so later create calls use it
            // too.
            if (mRequestMethod == null) mRequestMethod = RequestMethod.GET;
            task.setRequestMethod(mRequestMethod);
            return task;
        }

        public void execute() {
            create().execute();
        }

        public void execute(int requestCode) {
            // The code is stored on the builder, so tasks created later by this builder carry it
            // as well.
            this.requestCode = requestCode;
            execute();
        }
    }


    private IParser<Result> parser;
    private IUnziper unziper;

    public ParseHttpRequestTask(OnRequestListener<Result> onRequestListener) {
        super(onRequestListener);
    }


    public void setParser(IParser<Result> parser) {
        this.parser = parser;
    }

    public void setUnziper(IUnziper unziper) {
        this.unziper = unziper;
    }

    /**
     * Sets the parser first, because parse reads it when the response arrives.
     */
    public void execute(IParser<Result> parser) {
        this.parser = parser;
        execute();
    }

    public void executeWithCode(int requestCode, IParser<Result> parser) {
        this.parser = parser;
        executeWithCode(requestCode);
    }

    @Override
    public Result parse(String responseString) {
        if (parser != null) {
            return parser.parse(responseString);
        } else {
            // This is thrown inside the parse runnable, caught there and passed to
            // onRequestFailure.
            throw new NullPointerException("Do you set a parser for Task!");
        }
    }


    @Override
    public String upzip(String responseString) throws IOException {
        if (unziper != null) {
            return unziper.unzip(responseString);
        } else {
            throw new NullPointerException("Do you set a unziper for Task!");
        }

    }
}
