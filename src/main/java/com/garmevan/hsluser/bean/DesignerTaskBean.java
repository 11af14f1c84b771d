/*
 * Carries a response envelope of an int code, a String message and one ItemDesignerTask record.
 * ItemDesignerTask is a flat holder of fifty-six fields: text fields as Strings, identifiers,
 * status and seven counters as ints, a long addTime and a BigDecimal price. Setters store what
 * they receive and getters return it unchanged. The one exception is getPrice, which passes the
 * stored BigDecimal to ViewUtils.formatPrice and returns the resulting String. The record
 * therefore accepts a BigDecimal price but gives back only text, so the exact numeric price cannot
 * be read back through this class.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;

/**
 * Envelope type; with nothing set, getCode returns 0 and getData and getMessage return null.
 */
public class DesignerTaskBean {

    private int code;
    /**
     * Null until setData is called, so readers need a null check before touching any task field.
     */
    private ItemDesignerTask data;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ItemDesignerTask data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public ItemDesignerTask getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Static nested, so it can be created without a DesignerTaskBean instance, unlike the inner
     * types of DesignerFlowBean.
     */
    public static class ItemDesignerTask {

        /**
         * A long, while every id here is an int, so values past 2147483647 fit.
         */
        private long addTime;
        private String avatarImageUrl;
        private String balcony;
        private String bathroom;
        private String buildWall;
        /**
         * case1 to case3 and description1 to description3 are six separate fields rather than
         * arrays; nothing here links caseN to descriptionN.
         */
        private String case1;
        private String case2;
        private String case3;
        private String ceiling;
        private String demolitionWall;
        private String description1;
        private String description2;
        private String description3;
        private String designDesc;
        private String detailedList;
        private String doorInfo;
        private String drawingCatalog;
        private String facade;
        private String ground;
        private String home;
        private int id;
        /**
         * inquiryInfo and inquiryResultInfo are stored independently, so setting one leaves the
         * other untouched.
         */
        private String inquiryInfo;
        private String inquiryResultInfo;
        private int intentionOrderId;
        private String kitchen;
        private String lanterns;
        private String layout;
        /**
         * layout, originalPlaneLayout and planeLayout each have a separate Remark String; a layout
         * and its remark are set and read independently.
         */
        private String layoutRemark;
        /**
         * num1 to num7 are seven independent ints defaulting to 0, so an unset counter reads the
         * same as an explicit zero.
         */
        private int num1;
        private int num2;
        private int num3;
        private int num4;
        private int num5;
        private int num6;
        private int num7;
        /**
         * Held as a String, not a boolean, so any on/off test has to compare whatever text was
         * stored.
         */
        private String onOff;
        private String originalPlaneLayout;
        private String originalPlaneLayoutRemark;
        private String ownerAvatarImageUrl;
        private String phone;
        private String pipeline;
        private String planeLayout;
        private String planeLayoutRemark;
        /**
         * Kept as a BigDecimal so no binary rounding happens while it is stored; formatting
         * happens only on read, in getPrice.
         */
        private BigDecimal price;
        private String realName;
        private String resultInfo;
        /**
         * resultInfo, resultPanoramicInfo and resultPlaneInfo are three separate Strings with no
         * shared state.
         */
        private String resultPanoramicInfo;
        private String resultPlaneInfo;
        /**
         * An int with no range check; any value passed to setStatus is kept.
         */
        private int status;
        /**
         * strongElectricity and weakElectricity are separate Strings, as are waterway, pipeline
         * and lanterns nearby.
         */
        private String strongElectricity;
        private int userId;
        private String username;
        private String volumeRoomRemark;
        private String waterway;
        private String weakElectricity;
        private String windowInfo;

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setAvatarImageUrl(String avatarImageUrl) {
            this.avatarImageUrl = avatarImageUrl;
        }

        public void setBalcony(String balcony) {
            this.balcony = balcony;
        }

        public void setBathroom(String bathroom) {
            this.bathroom = bathroom;
        }

        public void setBuildWall(String buildWall) {
            this.buildWall = buildWall;
        }

        public void setCase1(String case1) {
            this.case1 = case1;
        }

        public void setCase2(String case2) {
            this.case2 = case2;
        }

        public void setCase3(String case3) {
            this.case3 = case3;
        }

        public void setCeiling(String ceiling) {
            this.ceiling = ceiling;
        }

        public void setDemolitionWall(String demolitionWall) {
            this.demolitionWall = demolitionWall;
        }

        public void setDescription1(String description1) {
            this.description1 = description1;
        }

        public void setDescription2(String description2) {
            this.description2 = description2;
        }

        public void setDescription3(String description3) {
            this.description3 = description3;
        }

        public void setDesignDesc(String designDesc) {
            this.designDesc = designDesc;
        }

        public void setDetailedList(String detailedList) {
            this.detailedList = detailedList;
        }

        public void setDoorInfo(String doorInfo) {
            this.doorInfo = doorInfo;
        }

        public void setDrawingCatalog(String drawingCatalog) {
            this.drawingCatalog = drawingCatalog;
        }

        public void setFacade(String facade) {
            this.facade = facade;
        }

        public void setGround(String ground) {
            this.ground = ground;
        }

        public void setHome(String home) {
            this.home = home;
        }

        /**
         * Stores the id without any check; 0 is both the default and a legal value, so 0 cannot
         * signal an unset id.
         */
        public void setId(int id) {
            this.id = id;
        }

        public void setInquiryInfo(String inquiryInfo) {
            this.inquiryInfo = inquiryInfo;
        }

        public void setInquiryResultInfo(String inquiryResultInfo) {
            this.inquiryResultInfo = inquiryResultInfo;
        }

        /**
         * Like id, this int has no marker for unset, so a record whose setter never ran reads 0.
         */
        public void setIntentionOrderId(int intentionOrderId) {
            this.intentionOrderId = intentionOrderId;
        }

        public void setKitchen(String kitchen) {
            this.kitchen = kitchen;
        }

        public void setLanterns(String lanterns) {
            this.lanterns = lanterns;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public void setLayoutRemark(String layoutRemark) {
            this.layoutRemark = layoutRemark;
        }

        public void setNum1(int num1) {
            this.num1 = num1;
        }

        public void setNum2(int num2) {
            this.num2 = num2;
        }

        public void setNum3(int num3) {
            this.num3 = num3;
        }

        public void setNum4(int num4) {
            this.num4 = num4;
        }

        public void setNum5(int num5) {
            this.num5 = num5;
        }

        public void setNum6(int num6) {
            this.num6 = num6;
        }

        public void setNum7(int num7) {
            this.num7 = num7;
        }

        public void setOnOff(String onOff) {
            this.onOff = onOff;
        }

        public void setOriginalPlaneLayout(String originalPlaneLayout) {
            this.originalPlaneLayout = originalPlaneLayout;
        }

        public void setOriginalPlaneLayoutRemark(String originalPlaneLayoutRemark) {
            this.originalPlaneLayoutRemark = originalPlaneLayoutRemark;
        }

        public void setOwnerAvatarImageUrl(String ownerAvatarImageUrl) {
            this.ownerAvatarImageUrl = ownerAvatarImageUrl;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPipeline(String pipeline) {
            this.pipeline = pipeline;
        }

        public void setPlaneLayout(String planeLayout) {
            this.planeLayout = planeLayout;
        }

        public void setPlaneLayoutRemark(String planeLayoutRemark) {
            this.planeLayoutRemark = planeLayoutRemark;
        }

        /**
         * Stores the given BigDecimal as is, with no rounding or scale change; null is accepted
         * and kept.
         */
        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setResultInfo(String resultInfo) {
            this.resultInfo = resultInfo;
        }

        public void setResultPanoramicInfo(String resultPanoramicInfo) {
            this.resultPanoramicInfo = resultPanoramicInfo;
        }

        public void setResultPlaneInfo(String resultPlaneInfo) {
            this.resultPlaneInfo = resultPlaneInfo;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStrongElectricity(String strongElectricity) {
            this.strongElectricity = strongElectricity;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setVolumeRoomRemark(String volumeRoomRemark) {
            this.volumeRoomRemark = volumeRoomRemark;
        }

        public void setWaterway(String waterway) {
            this.waterway = waterway;
        }

        public void setWeakElectricity(String weakElectricity) {
            this.weakElectricity = weakElectricity;
        }

        public void setWindowInfo(String windowInfo) {
            this.windowInfo = windowInfo;
        }

        /**
         * Returns the raw long; any conversion to a date or display text is left to callers.
         */
        public long getAddTime() {
            return addTime;
        }

        public String getAvatarImageUrl() {
            return avatarImageUrl;
        }

        public String getBalcony() {
            return balcony;
        }

        public String getBathroom() {
            return bathroom;
        }

        public String getBuildWall() {
            return buildWall;
        }

        public String getCase1() {
            return case1;
        }

        public String getCase2() {
            return case2;
        }

        public String getCase3() {
            return case3;
        }

        public String getCeiling() {
            return ceiling;
        }

        public String getDemolitionWall() {
            return demolitionWall;
        }

        public String getDescription1() {
            return description1;
        }

        public String getDescription2() {
            return description2;
        }

        public String getDescription3() {
            return description3;
        }

        public String getDesignDesc() {
            return designDesc;
        }

        public String getDetailedList() {
            return detailedList;
        }

        public String getDoorInfo() {
            return doorInfo;
        }

        public String getDrawingCatalog() {
            return drawingCatalog;
        }

        public String getFacade() {
            return facade;
        }

        public String getGround() {
            return ground;
        }

        public String getHome() {
            return home;
        }

        public int getId() {
            return id;
        }

        public String getInquiryInfo() {
            return inquiryInfo;
        }

        public String getInquiryResultInfo() {
            return inquiryResultInfo;
        }

        public int getIntentionOrderId() {
            return intentionOrderId;
        }

        public String getKitchen() {
            return kitchen;
        }

        public String getLanterns() {
            return lanterns;
        }

        public String getLayout() {
            return layout;
        }

        public String getLayoutRemark() {
            return layoutRemark;
        }

        /**
         * Returns num1 unchanged; num2 to num7 below behave the same way.
         */
        public int getNum1() {
            return num1;
        }

        public int getNum2() {
            return num2;
        }

        public int getNum3() {
            return num3;
        }

        public int getNum4() {
            return num4;
        }

        public int getNum5() {
            return num5;
        }

        public int getNum6() {
            return num6;
        }

        public int getNum7() {
            return num7;
        }

        public String getOnOff() {
            return onOff;
        }

        public String getOriginalPlaneLayout() {
            return originalPlaneLayout;
        }

        public String getOriginalPlaneLayoutRemark() {
            return originalPlaneLayoutRemark;
        }

        public String getOwnerAvatarImageUrl() {
            return ownerAvatarImageUrl;
        }

        public String getPhone() {
            return phone;
        }

        public String getPipeline() {
            return pipeline;
        }

        public String getPlaneLayout() {
            return planeLayout;
        }

        public String getPlaneLayoutRemark() {
            return planeLayoutRemark;
        }

        // Returns the price already formatted for display
        public String getPrice() {
            // Formats anew on every call from the current price, so the text follows any later
            // setPrice. When price was never set, formatPrice is called with null, and its own
            // handling of null decides the result. Because this getter returns String while
            // setPrice takes BigDecimal, code that copies a property from getter to setter by
            // matching types will not pair them.
            return ViewUtils.formatPrice(price);
        }

        public String getRealName() {
            return realName;
        }

        public String getResultInfo() {
            return resultInfo;
        }

        public String getResultPanoramicInfo() {
            return resultPanoramicInfo;
        }

        public String getResultPlaneInfo() {
            return resultPlaneInfo;
        }

        /**
         * Returns the stored int as is; this class defines no meaning for its values beyond the
         * default 0.
         */
        public int getStatus() {
            return status;
        }

        public String getStrongElectricity() {
            return strongElectricity;
        }

        public int getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getVolumeRoomRemark() {
            return volumeRoomRemark;
        }

        public String getWaterway() {
            return waterway;
        }

        public String getWeakElectricity() {
            return weakElectricity;
        }

        /**
         * Last accessor of the record; like the others, it returns the stored reference, which is
         * null until setWindowInfo runs.
         */
        public String getWindowInfo() {
            return windowInfo;
        }

    }
}
