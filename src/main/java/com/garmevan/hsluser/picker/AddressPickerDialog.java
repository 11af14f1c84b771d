/*
 * Loads a province, city and county tree from the assets text file and shows it as three linked
 * wheels in the bottom dialog from WheelPicker. makeWheels iterates provinces, so execute has to
 * load them before show runs; execute stores the name prefixes, loads, and only then shows.
 * Changing the province refills the cities and then the counties, and changing the city refills
 * the counties. On submit the listener receives the objects currently under each wheel. When
 * reading the file throws IOException, onInitFailed is called and no dialog is shown.
 */
package com.garmevan.hsluser.picker;

import android.app.Activity;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区选择框. 地区数据在assets/area.txt, 每行一个市: 省 市 区 区 ...
 */
public class AddressPickerDialog extends WheelPicker {

    public interface AreaPickerListener {
        void onInitFailed();

        void onAreaSelected(Province province, City city, County county);
    }

    private List<Province> provinces;
    private boolean showDistrict = true;
    private AreaPickerListener listener;
    private String provinceName, cityName;
    private WheelView provinceWheel, cityWheel, countyWheel;

    public AddressPickerDialog(Activity activity) {
        super(activity);
    }

    /**
     * @param showDistrict false 时只有省、市两列, 回调给的区是该市的第一个
     */
    public void setShowDistrict(boolean showDistrict) {
        this.showDistrict = showDistrict;
    }

    public void setAreaPickerListener(AreaPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Lines are grouped by comparing their first name with the last province added, so consecutive
     * lines with the same province land under one Province. For example, "A X x1 x2" followed by
     * "A Y y1" gives province A with city X (x1, x2) and city Y (y1). A line needs at least a
     * province name and a city name, because names[1] is read unconditionally.
     */
    private List<Province> load() throws IOException {
        List<Province> list = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("area.txt"), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Splits on runs of spaces only, so tabs are not treated as separators.
                String[] names = line.trim().split(" +");
                if (list.isEmpty() || !list.get(list.size() - 1).getAreaName().equals(names[0])) {
                    list.add(new Province(names[0]));
                }
                City city = new City(names[1]);
                for (int i = 2; i < names.length; i++) {
                    city.counties.add(new County(names[i]));
                }
                list.get(list.size() - 1).cities.add(city);
            }
        } finally {
            // Closing in finally releases the asset stream even when reading or parsing throws.
            reader.close();
        }
        return list;
    }

    /**
     * 读地区数据后打开, 先选中名字以provinceName、cityName开头的省、市
     */
    public void execute(String provinceName, String cityName) {
        this.provinceName = provinceName;
        this.cityName = cityName;
        try {
            provinces = load();
        } catch (IOException e) {
            if (listener != null) {
                listener.onInitFailed();
            }
            return;
        }
        show();
    }

    /**
     * Returns the first index whose name starts with prefix, or 0 when prefix is null or nothing
     * matches. For example, names ["Hebei", "Henan"] with prefix "Hen" give 1.
     */
    private static int find(List<String> names, String prefix) {
        for (int i = 0; i < names.size(); i++) {
            if (prefix != null && names.get(i).startsWith(prefix)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * province() and city() read the live wheel indexes, so they only work after makeWheels has
     * created the wheels.
     */
    private Province province() {
        return provinces.get(provinceWheel.getSelectedIndex());
    }

    private City city() {
        return province().cities.get(cityWheel.getSelectedIndex());
    }

    private void fillCities() {
        List<String> names = new ArrayList<>();
        for (City city : province().cities) {
            names.add(city.getAreaName());
        }
        // The cityName prefix is applied on every refill. After a province change, a matching city
        // in the new province is selected again; otherwise index 0 is used.
        cityWheel.setItems(names, find(names, cityName));
        fillCounties();
    }

    private void fillCounties() {
        List<String> names = new ArrayList<>();
        for (County county : city().counties) {
            names.add(county.getAreaName());
        }
        // Counties always restart at the first entry after any province or city change.
        countyWheel.setItems(names, 0);
    }

    @Override
    protected void makeWheels() {
        List<String> names = new ArrayList<>();
        for (Province province : provinces) {
            names.add(province.getAreaName());
        }
        // The province listener refills cities, and that needs cityWheel and countyWheel. The
        // first fill therefore waits until the end of makeWheels.
        provinceWheel = newWheel(names, find(names, provinceName), new WheelView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                fillCities();
            }
        });
        cityWheel = newWheel(new ArrayList<String>(), 0, new WheelView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                fillCounties();
            }
        });
        countyWheel = newWheel(new ArrayList<String>(), 0, null);
        // When hidden, the county wheel is still built and filled, so onSubmit passes the county
        // at index 0, the city's first.
        if (!showDistrict) {
            countyWheel.setVisibility(View.GONE);
        }
        fillCities();
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onAreaSelected(province(), city(), city().counties.get(countyWheel.getSelectedIndex()));
        }
    }
}
