/*
 * An address form that fills its fields from the optional linkMan extra, loads the region tree
 * with a GET request, and lets the user pick a province, then a city, then a county from
 * single-choice dialogs. The chosen positions and region ids are kept in fields that all three
 * pickers share, and each level is cleared when the level above it changes. addBtn checks the
 * inputs in a fixed order and sends the address with a second GET request. On success, addResult
 * shows the server's message, sets RESULT_OK and finishes.
 */
package com.vellavo.follow.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vellavo.follow.R;
import com.vellavo.follow.TelApplication;
import com.vellavo.follow.bean.area.AreaBean;
import com.vellavo.follow.bean.data.BaseData;
import com.vellavo.follow.bean.data.BaseList;
import com.vellavo.follow.bean.data.LinkMan;
import com.vellavo.follow.task.TelTask;
import com.vellavo.follow.ui.base.BaseActivity;
import com.vellavo.follow.util.Utils;
import com.vellavo.ibase.task.AsyncHttpRequestBaseTask;
import com.vellavo.ibase.util.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 地址编辑
 */
@EActivity(R.layout.activity_address_edit2)
public class AddressEditActivity2 extends BaseActivity {

	/**
	 * When null, the form starts empty and no region is preselected once the regions load.
	 */
	@Extra
	LinkMan linkMan;

	/**
	 * Hidden as soon as the region response arrives, whether or not it succeeded.
	 */
	@ViewById
	ViewGroup loadingBar;
	/**
	 * Hidden only when the region load succeeds with a list, so after a failure it keeps whatever
	 * visibility the layout gave it.
	 */
	@ViewById
	ViewGroup loadFail;

	@ViewById
	EditText nameEt;
	@ViewById
	EditText phoneEt;
	@ViewById
	EditText emailEt;
	@ViewById
	EditText codeEt;
	@ViewById
	EditText addressEt;

	@ViewById
	TextView provinceTv;
	@ViewById
	TextView cityTv;
	@ViewById
	TextView countyTv;

	/**
	 * These ids are sent by addBtn, which checks them only for emptiness. Each stays null until it
	 * is pre-filled from linkMan or picked in a dialog.
	 */
	private String provinceId, cityId, districtId;

	/**
	 * Province entries from the server. Each province's child list holds its cities, and each
	 * city's child list holds its counties.
	 */
	private List<AreaBean> areaList;
	/**
	 * Province names in the same order as areaList. While this is null, the three picker click
	 * handlers do nothing.
	 */
	private String[] provinceAry;

	/**
	 * Shown while the save request runs and dismissed in addResult.
	 */
	private ProgressDialog pd;

	@AfterViews
	void init() {
		setTopbarTitle("管理收货地址");

		pd = Utils.pd(this);

		if (linkMan != null) {
			provinceId = linkMan.getProvince();
			cityId = linkMan.getCity();
			districtId = linkMan.getDistrict();
			codeEt.setText(linkMan.getZipcode());
			nameEt.setText(linkMan.getConsignee());
			phoneEt.setText(linkMan.getTel());
			emailEt.setText(linkMan.getEmail());
			addressEt.setText(linkMan.getAddress());
			provinceTv.setText(linkMan.getProvince_name());
			cityTv.setText(linkMan.getCity_name());
			countyTv.setText(linkMan.getDistrict_name());
		}

		// Runs after the pre-fill so that onAreaResoult can match provinceId and cityId against
		// the loaded tree.
		loadArea();
	}

	private void loadArea() {
		new TelTask.Builder<BaseList<ArrayList<AreaBean>>>("http://api.example/shop/mobile/cart_ajax_app.php")
				.setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
				.setParam("act", "get_regions")
				.setParam("step", "consignee")
				.setParserType(new TypeToken<BaseList<ArrayList<AreaBean>>>() {
				}.getType())
				.setOnRequestListener((requestCode, success, result, msg) -> onAreaResoult(success, result))
				.bindActivityExe(AddressEditActivity2.this);
	}

	/**
	 * Builds provinceAry and restores the saved selection by id. For example, if provinceId equals
	 * the third province's id, provinceIndex becomes 2 and only that province's cities are scanned
	 * for cityId. districtIndex is not restored, so the county dialog opens with nothing checked.
	 */
	private void onAreaResoult(boolean success, BaseList<ArrayList<AreaBean>> result) {
		ViewUtils.gone(loadingBar);
		if (success && result != null && result.getList() != null) {
			ViewUtils.gone(loadFail);
			areaList = result.getList();
			provinceAry = new String[areaList.size()];
			for (int i = 0; i < areaList.size(); i++) {
				provinceAry[i] = areaList.get(i).getRegion_name();
				//编辑已有地址时，选中其省份和城市
				if (areaList.get(i).getRegion_id().equals(provinceId)) {
					provinceIndex = i;
					// The null check on the child list lets a province without cities leave
					// cityIndex at -1.
					for (int j = 0; areaList.get(i).getChild() != null && j < areaList.get(i).getChild().size(); j++) {
						if (areaList.get(i).getChild().get(j).getRegion_id().equals(cityId)) {
							cityIndex = j;
						}
					}
				}
			}
		}
	}

	/**
	 * 选择地区
	 */
	private void showAreaDialog(String title, String[] array, int checkPos, DialogInterface.OnClickListener onCheckedListener) {
		// A checkPos of -1 opens the dialog with no item checked.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择" + title).setSingleChoiceItems(array, checkPos, onCheckedListener).show();
	}

	/**
	 * Positions in areaList, in the selected province's child list and in the selected city's
	 * child list; -1 means nothing is chosen yet. These positions gate the city and county
	 * dialogs.
	 */
	private int provinceIndex = -1, cityIndex = -1, districtIndex = -1;

	@Click
	void provinceTv() {
		if (provinceAry != null) {
			showAreaDialog("省份", provinceAry, provinceIndex, (dialog, which) -> {
				dialog.dismiss();
				// Picking the same province again keeps the current city and county.
				if (which != provinceIndex) {
					provinceIndex = which;
					provinceTv.setText(provinceAry[which]);
					provinceId = areaList.get(provinceIndex).getRegion_id();

					cityTv.setText("");
					cityIndex = -1;
					cityId = null;
					countyTv.setText("");
					districtIndex = -1;
					districtId = null;
					// Re-enabled because a city with no counties, chosen earlier, may have
					// disabled it.
					countyTv.setEnabled(true);
				}
			});
		}
	}

	@Click
	void cityTv() {
		if (provinceAry != null) {
			if (provinceIndex == -1) {
				alert("请先选择省份");
			} else {
				String[] cities = areaList.get(provinceIndex).getAreaNames();//获取某个省的所有城市名
				showAreaDialog("城市", cities, cityIndex, (dialog, which) -> {
					dialog.dismiss();
					if (cityIndex != which) {
						cityIndex = which;
						// The id is read at the same position that indexes the cities array.
						cityId = areaList.get(provinceIndex).getChild().get(cityIndex).getRegion_id();
						cityTv.setText(cities[which]);
						updateCountyTv(which);
					}
				});
			}
		}
	}

	/**
	 * Clears the county choice for the newly picked city. If that city has no counties, the field
	 * shows a dash and is disabled, and that disabled state lets addBtn accept a null districtId.
	 */
	private void updateCountyTv(int which) {
		boolean empty = areaList.get(provinceIndex).getChild().get(which).emptyCounty();
		districtIndex = -1;
		districtId = null;
		if (empty) {
			countyTv.setText("——");
			countyTv.setEnabled(false);
		} else {
			countyTv.setText("");
			countyTv.setEnabled(true);
		}
	}

	@Click
	void countyTv() {
		if (provinceAry != null) {
			if (provinceIndex == -1) {
				alert("请先选择省份");
			} else if (cityIndex == -1) {
				alert("请先选择城市");
			} else {
				String[] areas = areaList.get(provinceIndex).getChild().get(cityIndex).getAreaNames();
				showAreaDialog("区县", areas, districtIndex, (dialog, which) -> {
					dialog.dismiss();
					// There is no same-choice check here, so picking the current county again
					// simply reassigns the same values.
					districtIndex = which;
					districtId = areaList.get(provinceIndex).getChild().get(cityIndex).getChild().get(districtIndex).getRegion_id();
					countyTv.setText(areas[which]);
				});
			}
		}
	}

	/**
	 * Checks run in the order name, phone, email, zip code, region, address. The first failure
	 * returns before any request is made, and most failures move focus to the offending field.
	 */
	@Click
	void addBtn() {
		String name = nameEt.getText().toString().trim();
		if (!Utils.checkName(this, name)) {
			nameEt.requestFocus();
			return;
		}

		String phone = phoneEt.getText().toString().trim();
		if (!Utils.checkMobile(this, phone)) {
			phoneEt.requestFocus();
			return;
		}

		String email = emailEt.getText().toString().trim();
		if (!Utils.checkEmail(this, email)) {
			emailEt.requestFocus();
			return;
		}

		String code = codeEt.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			codeEt.requestFocus();
			alert("请输入邮编。");
			return;
		}

		//区域，没有区县的城市不需选区县
		if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || (TextUtils.isEmpty(districtId) && countyTv.isEnabled())) {
			// Province and city are always required, but a county is required only while countyTv
			// is enabled.
			alert("请选择所在地区。");
			return;
		}

		//地址
		String address = addressEt.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			addressEt.requestFocus();
			alert("请输入详细地址");
			return;
		}

		// Dismissed in addResult, which is the listener for this request.
		pd.show();
		// The phone number is sent as both tel and mobile, and country is fixed at 1. districtId
		// may be null for cities without counties.
		new TelTask.Builder<BaseData>("http://api.example/shop/mobile/cart_ajax_app.php")
				.setRequestMethod(AsyncHttpRequestBaseTask.RequestMethod.GET)
				.setParserType(new TypeToken<BaseData>() {
				}.getType())
				.setOnRequestListener((requestCode, success, result, msg) -> addResult(success, result))
				.setParam("user_id", TelApplication.user_id)
				.setParam("step", "consignee")
				.setParam("consignee", name)
				.setParam("country", 1)
				.setParam("province", provinceId)
				.setParam("city", cityId)
				.setParam("district", districtId)
				.setParam("email", email)
				.setParam("address", address)
				.setParam("zipcode", code)
				.setParam("tel", phone)
				.setParam("mobile", phone)
				.bindActivityExe(AddressEditActivity2.this);
	}

	/**
	 * On failure, only the progress dialog is dismissed, so the form stays open with its input
	 * intact.
	 */
	private void addResult(boolean success, BaseData result) {
		pd.dismiss();
		if (success && result != null) {
			alert(result.getInfo());
			setResult(RESULT_OK);
			finish();
		}
	}

}
