package com.vellavo.follow.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vellavo.follow.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebFragment_
    extends WebFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    public final static String DATA_ARG = "data";
    public final static String URL_ARG = "url";
    public final static String LAYOUT_ARG = "layout";
    public final static String PCT_WIDTH_ARG = "pctWidth";
    public final static String WEB_BACKGROUND_COLOR_ARG = "webBackgroundColor";
    public final static String STYLE_ARG = "style";
    public final static String FORMAT_ARG = "format";
    public final static String IS_PD_ARG = "isPd";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mWebView = ((WebView) hasViews.findViewById(R.id.mWebView));
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(DATA_ARG)) {
                data = args_.getString(DATA_ARG);
            }
            if (args_.containsKey(FORMAT_ARG)) {
                format = args_.getString(FORMAT_ARG);
            }
            if (args_.containsKey(STYLE_ARG)) {
                style = args_.getString(STYLE_ARG);
            }
            if (args_.containsKey(IS_PD_ARG)) {
                isPd = args_.getBoolean(IS_PD_ARG);
            }
            if (args_.containsKey(WEB_BACKGROUND_COLOR_ARG)) {
                webBackgroundColor = args_.getInt(WEB_BACKGROUND_COLOR_ARG);
            }
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
            if (args_.containsKey(LAYOUT_ARG)) {
                layout = args_.getInt(LAYOUT_ARG);
            }
            if (args_.containsKey(PCT_WIDTH_ARG)) {
                pctWidth = args_.getFloat(PCT_WIDTH_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, WebFragment>
    {


        @Override
        public WebFragment build() {
            WebFragment_ fragment_ = new WebFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ data(String data) {
            args.putString(DATA_ARG, data);
            return this;
        }

        public FragmentBuilder_ format(String format) {
            args.putString(FORMAT_ARG, format);
            return this;
        }

        public FragmentBuilder_ style(String style) {
            args.putString(STYLE_ARG, style);
            return this;
        }

        public FragmentBuilder_ isPd(boolean isPd) {
            args.putBoolean(IS_PD_ARG, isPd);
            return this;
        }

        public FragmentBuilder_ webBackgroundColor(int webBackgroundColor) {
            args.putInt(WEB_BACKGROUND_COLOR_ARG, webBackgroundColor);
            return this;
        }

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public FragmentBuilder_ layout(int layout) {
            args.putInt(LAYOUT_ARG, layout);
            return this;
        }

        public FragmentBuilder_ pctWidth(float pctWidth) {
            args.putFloat(PCT_WIDTH_ARG, pctWidth);
            return this;
        }

    }

}
