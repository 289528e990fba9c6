/*
 * Lets the user enter a contact and pick a province, city and county for a new address. init()
 * shows the current area and starts a background thread that parses the raw area JSON into
 * province names and two lookup maps: cityMap from a province name to its cities, and areaMap from
 * a city name to its counties. Tapping the area field opens a three-level picker seeded with those
 * arrays and the saved indices. onChanged stores the chosen indices and a space-separated area
 * text, and addBtn checks the fields before showing progress.
 */
package com.vellavo.follow.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.vellavo.follow.R;
import com.vellavo.follow.bean.area.StateArea;
import com.vellavo.follow.ui.base.BaseActivity;
import com.vellavo.follow.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotix.picker.ThreeRelatedPicker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_address_edit)
public class AddressEditActivity extends BaseActivity implements ThreeRelatedPicker.OnChangedListener {

    @ViewById
    TextView nameTv;
    @ViewById
    TextView phoneTv;
    @ViewById
    TextView areaTv;
    @ViewById
    TextView addressTv;
    @ViewById
    TextView postCodeTv;
    @ViewById
    Button addBtn;

    /**
     * Filled by loadAreas from each StateArea; with HashMap.putAll, a later entry with an equal
     * key replaces an earlier one.
     */
    private HashMap<String, String[]> cityMap = new HashMap<>();
    private HashMap<String, String[]> areaMap = new HashMap<>();
    /**
     * Volatile and assigned last in loadAreas, so once the UI thread sees it non-null, the writes
     * to both maps made before it are visible too; until then, tapping the area field does
     * nothing.
     */
    private volatile String[] provinceAry;
    private String area;
    private List<StateArea> areaList;
    /**
     * Selected index at each picker level; each stays 0 until a name is matched or the picker
     * reports a choice.
     */
    private int beginValue;
    private int middleValue;
    private int endValue;

    private ProgressDialog pd;

    @AfterViews
    void init(){
        pd = Utils.pd(this);
        setTopbarTitle("添加地址");
        addBtn.setEnabled(true);
        updateViews();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAreas();
            }
        }).start();
    }

    private void updateViews(){
        String showArea = area;
        if(showArea!=null) {
            // Stored text may separate its parts with "|"; it is shown with spaces, e.g. "A|B|C"
            // as "A B C".
            showArea = showArea.replace("|", " ");
        }
        Utils.setText(areaTv, showArea);
    }

    @Click
    void areaTv(){
        if(provinceAry!=null){
            ThreePickerDialogFragment dialog = ThreePickerDialogFragment_.builder().beginItems(provinceAry).beginValue(beginValue).middleItems(cityMap).middleValue(middleValue).endItems(areaMap).endValue(endValue).build();
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    final void loadAreas(){
        InputStream is = getResources().openRawResource(R.raw.area);
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        Gson gson = new Gson();
        // Runs on the background thread started by init(), so the parse stays off the UI thread.
        areaList = gson.fromJson(br, new TypeToken<List<StateArea>>() {}.getType());
        try {
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String[] names = new String[areaList.size()];
        for (int i = 0; i < areaList.size(); i++) {
            StateArea stateArea = areaList.get(i);

            names[i] = stateArea.getName();
            cityMap.putAll(stateArea.cityMap());
            areaMap.putAll(stateArea.areaMap());
        }
        provinceAry = names;
        if(area!=null) {
            area = area.replace("|", " ");
            String[] areaAry = area.split(" ");
            //设置默认选择值
            if (provinceAry != null && areaAry.length == 3) {
                for (int i = 0; i < provinceAry.length; i++) {
                    if (TextUtils.equals(provinceAry[i], areaAry[0])) {
                        beginValue = i;
                    }
                }
                String[] cityAry = cityMap.get(provinceAry[beginValue]);
                if (cityAry != null){
                    for (int i = 0; i < cityAry.length; i++) {
                        if (TextUtils.equals(cityAry[i], areaAry[1])) {
                            middleValue = i;
                        }
                    }
                    // Counties are keyed by city name alone, so this lookup follows whichever city
                    // sits at middleValue.
                    String[] countyAry = areaMap.get(cityAry[middleValue]);
                    if (countyAry != null) {
                        for (int i = 0; i < countyAry.length; i++) {
                            if(TextUtils.equals(countyAry[i], areaAry[2])){
                                endValue = i;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onChanged(ThreeRelatedPicker picker, int beginValue, int middleValue, int endValue) {
        this.beginValue = beginValue;
        this.middleValue = middleValue;
        this.endValue = endValue;
        area = picker.getBeginItem() + " " + picker.getMiddleItem() + " " + picker.getEndItem();
        areaTv.setText(area);
    }

    @Click
    void addBtn(){
        String name = nameTv.getText().toString().trim();
        String phone = phoneTv.getText().toString().trim();
        String address = addressTv.getText().toString().trim();
        // Checks run in this order and alert only the first empty field; area stays empty until
        // the picker reports a choice through onChanged.
        if(TextUtils.isEmpty(name)){
            alert("联系人不可为空");
        }else if(TextUtils.isEmpty(phone)){
            alert("电话不可为空");
        }else if(TextUtils.isEmpty(area)){
            alert("地区不可为空");
        }else if(TextUtils.isEmpty(address)){
            alert("详细地址不可为空");
        }else {
            pd.show();
            // Disabled so that repeated taps do nothing while the progress dialog is shown.
            addBtn.setEnabled(false);
        }
    }
}
