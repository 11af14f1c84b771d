/*
 * Supplies fixed option lists for pickers and menus: room types, share targets with icons, counts
 * of bedrooms, living rooms, toilets and balconies, years, months, and a map from codes to colour
 * resources, plus a comma splitter. Each getter returns a shared static collection rather than a
 * copy. The room-type and share getters clear and refill their list on every call. The count,
 * year, month and colour getters fill theirs only when it is empty and afterwards return the
 * cached instance, so a caller that mutates a returned list changes what later callers see.
 */
package com.garmevan.hsluser.util;

import android.os.Environment;
import android.text.TextUtils;

import com.garmevan.hsluser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSource {

    private static List<String> roomTypes = new ArrayList<>();
    private static List<String> roomTypeItems = new ArrayList<>();
    private static List<Map<String, Object>> shareItems = new ArrayList<>();
    private static List<String> bedroomCounts = new ArrayList<>();
    private static List<String> livingRoomCounts = new ArrayList<>();
    private static List<String> toiletCounts = new ArrayList<>();
    private static List<String> balconyCounts = new ArrayList<>();
    private static List<String> years = new ArrayList<>();
    private static List<String> months = new ArrayList<>();
    public static Map<Integer, Integer> colorResMap = new HashMap<>();
    /**
     * Uses the external storage root when its state is mounted, otherwise the literal /mnt/sdcard,
     * so the H5 directory below becomes for example /mnt/sdcard/hsl/h5.
     */
    private static final String externalDir = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment
            .getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
    private static final String hslDir = externalDir + "/hsl/h5";

    /**
     * Clearing first keeps repeated calls from stacking duplicates, so the list always holds
     * exactly these ten names in this order.
     */
    public static List<String> getRoomTypes() {
        if (roomTypes == null) roomTypes = new ArrayList<>();
        roomTypes.clear();
        roomTypes.add("厨房");
        roomTypes.add("客厅");
        roomTypes.add("阳台");
        roomTypes.add("卫生间");
        roomTypes.add("餐厅");
        roomTypes.add("主卧");
        roomTypes.add("次卧");
        roomTypes.add("儿童房");
        roomTypes.add("书房");
        roomTypes.add("其他");
        return roomTypes;
    }

    /**
     * Returns a new list each call; null or empty input gives an empty list, and String.split
     * drops trailing empty pieces, so "a,,b," yields ["a", "", "b"].
     */
    public static List<String> splitCsv(String csvStr) {
        List<String> styValues = new ArrayList<>();
        if (TextUtils.isEmpty(csvStr)) return styValues;
        String[] styCatIds = csvStr.split(",");
        if (styCatIds == null) return styValues;
        for (int i = 0; i < styCatIds.length; i++) {
            styValues.add(styCatIds[i]);
        }
        return styValues;
    }

    /**
     * Holds the same ten names as getRoomTypes but in a separate list, so clearing one leaves the
     * other intact.
     */
    public static List<String> getRoomTypeItems() {
        if (roomTypeItems == null) roomTypeItems = new ArrayList<>();
        roomTypeItems.clear();
        roomTypeItems.add("厨房");
        roomTypeItems.add("客厅");
        roomTypeItems.add("阳台");
        roomTypeItems.add("卫生间");
        roomTypeItems.add("餐厅");
        roomTypeItems.add("主卧");
        roomTypeItems.add("次卧");
        roomTypeItems.add("儿童房");
        roomTypeItems.add("书房");
        roomTypeItems.add("其他");
        return roomTypeItems;
    }

    /**
     * Builds seven fresh maps on each call, each with a String under "name" and a drawable
     * resource id under "icon", in the order the share options are listed.
     */
    public static List<Map<String, Object>> getShareItems() {
        if (shareItems == null) shareItems = new ArrayList<>();
        shareItems.clear();
        Map<String, Object> wechat = new HashMap<>();
        wechat.put("name", "微信好友");
        wechat.put("icon", R.drawable.ssdk_oks_classic_wechat);

        Map<String, Object> wechatFriendGroup = new HashMap<>();
        wechatFriendGroup.put("name", "微信朋友圈");
        wechatFriendGroup.put("icon", R.drawable.ssdk_oks_classic_wechatmoments);

        Map<String, Object> sinaweibo = new HashMap<>();
        sinaweibo.put("name", "微博");
        sinaweibo.put("icon", R.drawable.ssdk_oks_classic_sinaweibo);

        Map<String, Object> qq = new HashMap<>();
        qq.put("name", "QQ");
        qq.put("icon", R.drawable.ssdk_oks_classic_qq);

        Map<String, Object> shortMessage = new HashMap<>();
        shortMessage.put("name", "短信");
        shortMessage.put("icon", R.drawable.ssdk_oks_classic_shortmessage);

        Map<String, Object> alipay = new HashMap<>();
        alipay.put("name", "支付宝");
        alipay.put("icon", R.drawable.ssdk_oks_classic_alipay);

        Map<String, Object> qzone = new HashMap<>();
        qzone.put("name", "QQ空间");
        qzone.put("icon", R.drawable.ssdk_oks_classic_qzone);

        shareItems.add(wechat);
        shareItems.add(wechatFriendGroup);
        shareItems.add(sinaweibo);
        shareItems.add(qq);
        shareItems.add(shortMessage);
        shareItems.add(alipay);
        shareItems.add(qzone);

        return shareItems;
    }

    /**
     * The size check makes the list fill only once: six entries, "全部" for any, then 0 to 4; a
     * caller that clears the returned list causes a refill on the next call.
     */
    public static List<String> getBedroomCounts() {
        if (bedroomCounts != null && bedroomCounts.size() > 0) return bedroomCounts;
        bedroomCounts.clear();
        bedroomCounts.add("全部");
        bedroomCounts.add("0室");
        bedroomCounts.add("1室");
        bedroomCounts.add("2室");
        bedroomCounts.add("3室");
        bedroomCounts.add("4室");
        return bedroomCounts;
    }

    /**
     * Same fill-once rule as getBedroomCounts: "全部" followed by 0 to 4 living rooms.
     */
    public static List<String> getLivingRoomCounts() {
        if (livingRoomCounts != null && livingRoomCounts.size() > 0) return livingRoomCounts;
        livingRoomCounts.clear();
        livingRoomCounts.add("全部");
        livingRoomCounts.add("0厅");
        livingRoomCounts.add("1厅");
        livingRoomCounts.add("2厅");
        livingRoomCounts.add("3厅");
        livingRoomCounts.add("4厅");
        return livingRoomCounts;
    }

    /**
     * Same fill-once rule: "全部" followed by 0 to 4 toilets.
     */
    public static List<String> getToiletCounts() {
        if (toiletCounts != null && toiletCounts.size() > 0) return toiletCounts;
        toiletCounts.clear();
        toiletCounts.add("全部");
        toiletCounts.add("0卫");
        toiletCounts.add("1卫");
        toiletCounts.add("2卫");
        toiletCounts.add("3卫");
        toiletCounts.add("4卫");
        return toiletCounts;
    }

    /**
     * Same fill-once rule: "全部" followed by 0 to 4 balconies.
     */
    public static List<String> getBalconyCounts() {
        if (balconyCounts != null && balconyCounts.size() > 0) return balconyCounts;
        balconyCounts.clear();
        balconyCounts.add("全部");
        balconyCounts.add("0阳台");
        balconyCounts.add("1阳台");
        balconyCounts.add("2阳台");
        balconyCounts.add("3阳台");
        balconyCounts.add("4阳台");
        return balconyCounts;
    }

    /**
     * Fills once with the fourteen years 2016 through 2029 as strings.
     */
    public static List<String> getYears() {
        if (years != null && years.size() > 0) return years;
        years.clear();
        years.add("2016");
        years.add("2017");
        years.add("2018");
        years.add("2019");
        years.add("2020");
        years.add("2021");
        years.add("2022");
        years.add("2023");
        years.add("2024");
        years.add("2025");
        years.add("2026");
        years.add("2027");
        years.add("2028");
        years.add("2029");
        return years;
    }

    /**
     * Fills once with twelve month labels; index 0 is month 1.
     */
    public static List<String> getMonths() {
        if (months != null && months.size() > 0) return months;
        months.clear();
        months.add("1月");
        months.add("2月");
        months.add("3月");
        months.add("4月");
        months.add("5月");
        months.add("6月");
        months.add("7月");
        months.add("8月");
        months.add("9月");
        months.add("10月");
        months.add("11月");
        months.add("12月");
        return months;
    }

    /**
     * Keys run 1 to 8 and 10 to 13, so 9 or any other code returns null from get; key 6 maps to a
     * drawable rather than a colour, so callers must handle both kinds of resource id.
     */
    public static Map<Integer, Integer> getColorResMap() {
        if (colorResMap != null && colorResMap.size() > 0) return colorResMap;
        colorResMap.clear();
        colorResMap.put(1, R.color.color_white);
        colorResMap.put(2, R.color.color_C2C2C2);
        colorResMap.put(3, R.color.color_54A3FF);
        colorResMap.put(4, R.color.color_B20C32);
        colorResMap.put(5, R.color.color_B25A08);
        colorResMap.put(6, R.drawable.shape_painter_gradient);
        colorResMap.put(7, R.color.color_BD10E0);
        colorResMap.put(8, R.color.color_1ACE9B);
        colorResMap.put(10, R.color.color_4A4A4A);
        colorResMap.put(11, R.color.color_FFCF11);
        colorResMap.put(12, R.color.color_FF3C52);
        colorResMap.put(13, R.color.color_FF7B26);

        return colorResMap;
    }
}
