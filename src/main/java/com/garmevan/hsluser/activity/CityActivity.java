/*
 * Offers a city picker whose list is tied to a BubbleScroller quick-index bar through
 * CitySectionIndexer. It also shows the current city and can re-locate the user with AMap
 * location. The autoScroll flag keeps the two widgets from driving each other. The index callbacks
 * set it true so the list scrolls they cause are ignored, and touching the list clears it so
 * manual scrolling updates the bar. A relocation result is stored under the "location" preference
 * and shown.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.CitySectionIndexer;
import com.garmevan.hsluser.bean.CityAdapter;
import com.garmevan.hsluser.bean.LocationCity;
import com.garmevan.hsluser.quickindex.BubbleScroller;
import com.garmevan.hsluser.quickindex.OnSectionScrollListener;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity {

    private ImageView backImage;
    private EditText searchEditText;
    private TextView currentCityText;
    private TextView resetCityText;
    private RecyclerView cityRecyclerView;
    private BubbleScroller quickIndexScroller;
    private LinearLayoutManager layoutManager;

    private String currentCity;

    /**
     * A compile-time constant, which lets it serve as the case label in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 100;
    /**
     * Filled by initCityList and shared by the section indexer and the adapter; list position is
     * the order the cities were added.
     */
    private List<LocationCity> cityList = new ArrayList<>();
    private CitySectionIndexer cityIndexAdapter;
    private CityAdapter cityAdapter;
    /**
     * Starts true, so the list's scroll callbacks are ignored until the user first touches it.
     */
    private boolean autoScroll = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city;
    }

    @Override
    protected void initViews() {
        backImage = findView(R.id.id_back_iv);
        searchEditText = findView(R.id.id_search_et);
        currentCityText = findView(R.id.id_current_city);
        resetCityText = findView(R.id.id_reset_city);
        cityRecyclerView = findView(R.id.id_city_recyclerview);
        quickIndexScroller = findView(R.id.id_quick_index);

        // The list must be filled before the indexer and adapter are built, because both receive
        // it.
        initCityList();

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        cityRecyclerView.setLayoutManager(layoutManager);

        cityIndexAdapter = new CitySectionIndexer(cityList);
        cityAdapter = new CityAdapter(activity, cityList, cityIndexAdapter);
        cityRecyclerView.setAdapter(cityAdapter);
        // Returns false so the RecyclerView still handles the gesture itself. Down and move events
        // only clear the flag so that the scrolls that follow sync the index bar.
        cityRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        autoScroll = false;
                        break;
                }

                return false;
            }
        });
        cityRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only sync the index bar when the user scrolls the list by hand
                if (autoScroll == true) {
                    return;
                }
                // When no item is fully visible this is RecyclerView.NO_POSITION (-1), and that
                // value is passed on to the indexer as is.
                int topPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                quickIndexScroller.setCurrentSection(cityIndexAdapter.getSectionIndexForPosition(topPosition));
                if (cityAdapter != null) {
                    cityAdapter.setCurrentCharacter(topPosition);
                }
            }
        });
        quickIndexScroller.setScrollerListener(scrollListener);
        quickIndexScroller.setSectionScrollAdapter(cityIndexAdapter);
        // The bar and the highlighted letter both start at section 0, which matches the list's
        // initial top position.
        quickIndexScroller.setCurrentSection(0);
        cityAdapter.setCurrentCharacter(0);
    }

    @Override
    protected void initData() {
        // The caller passes the currently known city in the "CURRENT_CITY" extra.
        currentCity = getIntent().getStringExtra("CURRENT_CITY");
        currentCityText.setText(currentCity);
    }

    @Override
    protected void initListeners() {
        backImage.setOnClickListener(clickListener);
        resetCityText.setOnClickListener(clickListener);
    }

    private void addCity(String city) {
        LocationCity locationCity = new LocationCity();
        locationCity.setCity(city);
        cityList.add(locationCity);
    }

    /**
     * Appends the entries in a fixed order, which becomes their list positions and thus the basis
     * for section starts.
     */
    private void initCityList(){
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
        addCity("");
    }

    /**
     * If either location permission is missing, both are requested and location starts only from
     * the permission callback; otherwise location starts directly.
     */
    private void startLocationWithPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    permissionRequestCode);
        } else {
            startLocation();
        }
    }

    @Override
    protected void onLocationReceived(AMapLocation aMapLocation) {
        // The located city is saved to preferences before it is displayed.
        currentCity = aMapLocation.getCity();
        PreferenceUtil.putString("location", currentCity);
        currentCityText.setText(currentCity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // Only the first result, the coarse permission, decides whether location starts. A
                // denial is just logged.
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startLocation();
                    } else {
                        LogUtil.logInfo("-=-=-=-=-", "");
                    }
                }
            }
        }
        // The superclass is called afterwards for every request code, including ones this switch
        // ignores.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_back_iv:
                    finish();
                    break;
                case R.id.id_reset_city:
                    startLocationWithPermission();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both callbacks do the same thing: map the section to its first list position, scroll there,
     * highlight that letter, and set autoScroll so the resulting onScrolled calls do not feed back
     * into the bar.
     */
    private final OnSectionScrollListener scrollListener = new OnSectionScrollListener() {
        @Override
        public void onScrollPositionChanged(float yPercentage, int currentSection) {
            scrollToSection(cityIndexAdapter.getSectionStart(currentSection));
            if (cityAdapter != null) {
                cityAdapter.setCurrentCharacter(cityIndexAdapter.getSectionStart(currentSection));
            }
            autoScroll = true;
        }

        @Override
        public void onSectionChanged(int currentSection) {
            scrollToSection(cityIndexAdapter.getSectionStart(currentSection));
            if (cityAdapter != null) {
                cityAdapter.setCurrentCharacter(cityIndexAdapter.getSectionStart(currentSection));
            }
            autoScroll = true;
        }
    };

    /**
     * The argument is an adapter position, since callers pass getSectionStart. A target at or
     * above the first visible row, or below the last, is jumped to directly. A target inside the
     * visible range is smooth-scrolled by its child's top offset so it lands at the top. Example:
     * with rows 10 to 20 visible, target 14 is child 4 and scrolls by that child's top, while
     * target 10 takes the jump branch.
     */
    public void scrollToSection(int section) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (section <= firstPosition || section > lastPosition) {
            cityRecyclerView.scrollToPosition(section);
        } else {
            View view = cityRecyclerView.getChildAt(section - firstPosition);
            int top = view.getTop();
            cityRecyclerView.smoothScrollBy(0, top);
        }
    }
}
