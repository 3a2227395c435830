/*
 * Bottom-sheet region picker built on three WheelViews kept in step. setData fills the province
 * wheel and cascades through showCity to showArea. Turning a wheel refills the levels below it
 * from their first entry. cityList and areaList always hold the lists currently shown, so on
 * confirm each wheel's position indexes its matching list. setData must run before confirm, since
 * addressSelectBean is null until then.
 */
package com.example.excellent_branch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.excellent_branch.R;
import com.example.excellent_branch.bean.AddressSelectBean;
import com.example.excellent_branch.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部省市区选择：选省换市，选市换区，确定时回调三级选中项并关闭
 */
public class AddressDialog extends Dialog {
    private TextView tvCancel, tvDefine;
    private WheelView<String> wheelProvince, wheelCity, wheelArea;
    private AddressSelectBean addressSelectBean;
    /**
     * showCity replaces this with the chosen province's own children list, without copying it.
     */
    private List<AddressSelectBean.CityChildrenBean> cityList = new ArrayList<>();
    private List<AddressSelectBean.AreaChildrenBean> areaList = new ArrayList<>();
    private ConfirmListener listener;

    public AddressDialog(@NonNull Context context) {
        // Uses the PublicDialog style, then stretches to full width, pins to the bottom and slides
        // up through the window attributes.
        super(context, R.style.PublicDialog);
        setContentView(R.layout.dialog_address);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.PopUpBottomAnimation;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        tvCancel = findViewById(R.id.tv_cancel);
        tvDefine = findViewById(R.id.tv_define);
        wheelProvince = findViewById(R.id.wheel_province);
        wheelCity = findViewById(R.id.wheel_city);
        wheelArea = findViewById(R.id.wheel_area);

        // A province change passes its new position to showCity, which resets both city and area.
        wheelProvince.setOnWheelChangedListener(this::showCity);
        // Only the city wheel is hooked, because no wheel depends on the area wheel.
        wheelCity.setOnWheelChangedListener(this::showArea);
        tvCancel.setOnClickListener(v -> dismiss());
        tvDefine.setOnClickListener(v -> {
            if (listener != null) {
                // Each position is valid for its list because that wheel's names were built from
                // the same list, in order.
                listener.onConfirm(addressSelectBean.getList().get(wheelProvince.getSelectedItemPosition()),
                        cityList.get(wheelCity.getSelectedItemPosition()),
                        areaList.get(wheelArea.getSelectedItemPosition()));
            }
            // Closes whether or not a listener is set.
            dismiss();
        });
    }

    public void setData(AddressSelectBean addressSelectBean) {
        this.addressSelectBean = addressSelectBean;
        List<String> names = new ArrayList<>();
        for (AddressSelectBean.ProvinceChildrenBean bean : addressSelectBean.getList()) {
            names.add(bean.getName());
        }
        wheelProvince.setData(names);
        // Starts the cascade at the first province; for example, provinces [A, B] show A's cities
        // and the areas of A's first city.
        showCity(0);
    }

    private void showCity(int provincePosition) {
        // A position outside the province list throws IndexOutOfBoundsException from List.get.
        cityList = addressSelectBean.getList().get(provincePosition).getChildren();
        List<String> names = new ArrayList<>();
        for (AddressSelectBean.CityChildrenBean bean : cityList) {
            names.add(bean.getName());
        }
        wheelCity.setData(names);
        // Each new province resets the area wheel to the areas of its first city.
        showArea(0);
    }

    private void showArea(int cityPosition) {
        // Keeps the city's own area list, so confirm reads the same entries the wheel shows.
        areaList = cityList.get(cityPosition).getChildren();
        List<String> names = new ArrayList<>();
        for (AddressSelectBean.AreaChildrenBean bean : areaList) {
            names.add(bean.getName());
        }
        wheelArea.setData(names);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm(AddressSelectBean.ProvinceChildrenBean provinceChildrenBean,
                       AddressSelectBean.CityChildrenBean cityChildrenBean,
                       AddressSelectBean.AreaChildrenBean areaChildrenBean);
    }
}
