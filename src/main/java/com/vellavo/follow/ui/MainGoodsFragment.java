/*
 * Shows a product catalogue: an expandable list of categories and their subcategories, and beside
 * it a list of the goods in the chosen subcategory, with buttons that change cart quantities.
 * After the views are bound, init loads the categories, and onClassResoult fills the category tree
 * and opens the first subcategory. Each subcategory choice goes through loadGoods to
 * onGoodsResoult, which fills the goods adapter and updates the title. groupPosition and
 * childPosition keep the last subcategory that was requested, so onRefresh can load it again. Cart
 * button taps go through addShopping to onShoppingResoult.
 */
package com.vellavo.follow.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellavo.follow.R;
import com.vellavo.follow.TelApplication;
import com.vellavo.follow.adapter.goods.ClassListAdapter;
import com.vellavo.follow.adapter.goods.GoodAdapter;
import com.vellavo.follow.bean.data.BaseData;
import com.vellavo.follow.bean.data.BaseList;
import com.vellavo.follow.bean.data.ClassBean;
import com.vellavo.follow.bean.data.GoodBean;
import com.vellavo.follow.config.Sps;
import com.vellavo.follow.task.TelTask;
import com.vellavo.follow.ui.base.BaseFragment;
import com.vellavo.follow.util.Utils;
import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.vellavo.ibase.util.SpHelper;
import com.vellavo.ibase.util.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class MainGoodsFragment extends BaseFragment implements Refreshable {
    /**
     * Set in onAttach only when the host activity implements OnClickListener; otherwise it stays
     * null when handed to GoodAdapter.
     */
    private View.OnClickListener addListener;
    private ProgressDialog pd;
    private SharedPreferences sp;

    @ViewById
    ExpandableListView exListView;
    @ViewById
    ListView goodsListLv;
    @ViewById
    TextView cityTv, tabTitleTv;
    @ViewById
    ViewGroup loadFail, loadingBar;

    private ArrayList<ClassBean> classBeans;
    private ClassListAdapter adapter;
    private GoodAdapter gAdapter;
    /**
     * A value of -1 means no subcategory has been requested yet, and onRefresh does nothing until
     * loadGoods overwrites both.
     */
    private int groupPosition = -1, childPosition = -1;

    @Override
    public int layout() {
        return R.layout.fragment_main_goods;
    }

    @AfterViews
    void init() {
        // The goods adapter is built before loadClass runs, so it exists before any goods response
        // arrives.
        pd = Utils.pd(getContext());
        sp = SpHelper.sp(getIActivity(), Sps.CONFIG);
        // Uses the city saved in the config preferences, or a fixed default when none is stored.
        cityTv.setText(sp.getString(Sps.CITY, "北京市"));
        // The lambda sends every quantity-button click from a goods row to addShopping.
        gAdapter = new GoodAdapter(getIActivity(), addListener, imageLoader,v->{addShopping(v);});
        goodsListLv.setAdapter(gAdapter);
        loadClass();
    }

    private void loadClass() {
        // Sends a GET for the category list; the parsed BaseList goes to onClassResoult. Both init
        // and reloadBtn call this.
        new TelTask.Builder<BaseList<ArrayList<ClassBean>>>("http://api.example/shop/mobile/cat_list.php")
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setParserType(new TypeToken<BaseList<ArrayList<ClassBean>>>() {}.getType())
                .setOnRequestListener((requestCode, success, result, msg) -> {
                    onClassResoult(success, result);
                })
                .bindActivityExe(getIActivity());
    }

    private void onClassResoult(boolean success, BaseList<ArrayList<ClassBean>> result) {
        // The loading bar is hidden on every outcome, but loadFail is hidden only when a non-empty
        // list arrives.
        ViewUtils.gone(loadingBar);
        if (success) {
            if (result != null) {
                if (result.getList() != null && result.getList().size() > 0) {
                    ViewUtils.gone(loadFail);
                    classBeans = result.getList();
                    adapter = new ClassListAdapter(getIActivity(), classBeans);
                    exListView.setAdapter(adapter);
                    // The first group is selected automatically only when it has subcategories,
                    // using the position "0@0" with no progress flag.
                    if ((classBeans.get(0).getChild()!=null) && !(classBeans.get(0).getChild().size()==0)){
                        loadGoods(classBeans.get(0).getChild().get(0), "0@0", false);
                        exListView.expandGroup(0);
                    }
                    // Expanding a group loads its first subcategory and collapses the other
                    // groups. Indicator type 0 marks the state of a group.
                    exListView.setOnGroupExpandListener(groupPosition -> {
                        adapter.setIndicatorState(0, "" + groupPosition, true);
                        if (classBeans.get(groupPosition).getChild()!=null &&(classBeans.get(groupPosition).getChild().size() > 0)) {
                            loadGoods(classBeans.get(groupPosition).getChild().get(0), groupPosition + "@" +0, true);
                        }
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            if (groupPosition != i) {
                                if (exListView.isGroupExpanded(groupPosition)) {
                                    exListView.collapseGroup(i);
                                    adapter.setIndicatorState(0, "" + i, false);
                                }
                            }
                        }
                    });
                    exListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                        if (classBeans.get(groupPosition).getChild()!=null)
                            loadGoods(classBeans.get(groupPosition).getChild().get(childPosition), groupPosition + "@" + childPosition, true);
                        // Returning true tells the list that the child click was handled.
                        return true;
                    });
                }
            }
        }

    }

    // position has the form "group@child"
    private void loadGoods(ClassBean cat, String position, Boolean isPd) {
        // For example, "2@3" sets groupPosition to 2 and childPosition to 3. Both are stored
        // before the request is sent, so onRefresh repeats the last request even if its response
        // fails.
        String[] positions = position.split("@");
        groupPosition = Integer.valueOf(positions[0]);
        childPosition = Integer.valueOf(positions[1]);
        // Sends the category id, the current user id and the fixed act and time values as GET
        // parameters.
        new TelTask.Builder<BaseList<ArrayList<GoodBean>>>("http://api.example/shop/mobile/goods_ajax_list.php")
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setParam("id", cat.getCat_id())
                .setParam("user_id", TelApplication.user_id)
                .setParam("act", "asynclist")
                .setParam("time", "Mon%20Nov%2028%202016%2022:15:08%20GMT+0800 ")
                .setParserType(new TypeToken<BaseList<ArrayList<GoodBean>>>() {
                }.getType())
                .setOnRequestListener((requestCode, success, result, msg) -> {
                    onGoodsResoult(success, result, cat, position);
                })
                .bindActivityExe(getIActivity());

    }

    /**
     * The goods list and the child indicator (type 1, keyed by the position string) change only
     * when a non-null result succeeds, but the title always shows the category name.
     */
    private void onGoodsResoult(boolean success, BaseList<ArrayList<GoodBean>> result, ClassBean cat, String position) {
        if (success) {
            if (result != null) {
                gAdapter.setItems(result.getList());
                gAdapter.notifyDataSetChanged();
                adapter.setIndicatorState(1, position, true);
            }
        }
        tabTitleTv.setText(cat.getCat_name());
    }

    private void addShopping(View v) {
        GoodBean good = (GoodBean) v.getTag();
        // The tapped button stays disabled until onShoppingResoult runs.
        v.setEnabled(false);
        int num = good.getGoods_number();
        TelTask.Builder builder = new TelTask.Builder<BaseData>("http://api.example/shop/mobile/cart_ajax_app.php")
                .setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
                .setParam("user_id", TelApplication.user_id)
                .setParam("goods_id", good.getGoods_id())
                .setParserType(new TypeToken<BaseData>() {}.getType()).setParam("step", "add_to_cart_app")
                .setOnRequestListener((requestCode, success, result, msg) -> {
                    onShoppingResoult(success, result, v);
                });
        // The amount sent is the good's current count plus or minus one. For example, with
        // goods_number 3, minTv sends "2" and addTv sends "4".
        switch (v.getId()) {
            case R.id.minTv:
                builder.setParam("num", "" + (num - 1));
                break;
            case R.id.addTv:
                builder.setParam("num", "" + (num + 1));
                break;
        }
        builder.bindActivityExe(getIActivity());
    }

    private void onShoppingResoult(boolean success, BaseData result, View v) {
        // The button is re-enabled on every outcome. A successful, non-null result shows an alert
        // and tells MainActivity to refresh the fragment at position 2.
        v.setEnabled(true);
        if (success) {
            if (result != null) {
                alert("恭喜您，操作成功，请到购物车查看。");
                getIActivity().refreshFragmentwithPosition(2);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof View.OnClickListener) {
            addListener = (View.OnClickListener) activity;
        }
        // The listener is captured before super.onAttach, so it is set when init later builds the
        // goods adapter.
        super.onAttach(activity);
    }

    @Override
    public MainActivity getIActivity() {
        // The cast assumes the host is MainActivity; any other host throws ClassCastException.
        return (MainActivity) super.getIActivity();
    }

    @Override
    public void onRefresh() {
        // Called through Refreshable. It reloads the remembered subcategory without the progress
        // flag.
        if (-1 != groupPosition && -1 != childPosition) {
            loadGoods(classBeans.get(groupPosition).getChild().get(childPosition), groupPosition + "@" + childPosition, false);
        }
    }

    @Click
    void reloadBtn() {
        // Shows loadFail and loadingBar again before the category request; onClassResoult hides
        // them according to the result.
        ViewUtils.visible(loadFail, loadingBar);
        loadClass();
    }
}
