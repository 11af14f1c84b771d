/*
 * Holds the option data for one goods entry: its id, image, total count and price, plus two string
 * lists and two maps from a string key to lists of per-option records. ProductColorParams records
 * carry a specification, and ProductTypeParams records carry a color, each with its own id, price
 * and count. Nothing here ties the map keys to entries in colorList or typeList. All three price
 * getters return ViewUtils.formatPrice output instead of the stored BigDecimal, whereas the
 * toString methods print fields directly.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class ShowProductMessageBean {

    private int goodsId;
    private String imageUrl;
    /**
     * Stored separately and not summed from the num values in either map, so it can differ from
     * their total.
     */
    private int totalNum;
    private BigDecimal price;
    private List<String> colorList;
    private List<String> typeList;
    /**
     * Both maps start null. A key absent from a map and a key mapped to an empty list are
     * different cases for callers.
     */
    private Map<String, List<ProductColorParams>> productColorMap;
    private Map<String, List<ProductTypeParams>> productTypeMap;

    public List<String> getColorList() {
        return colorList;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return ViewUtils.formatPrice(price);
    }

    public Map<String, List<ProductColorParams>> getProductColorMap() {
        return productColorMap;
    }

    public Map<String, List<ProductTypeParams>> getProductTypeMap() {
        return productTypeMap;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<String> getTypeList() {
        return typeList;
    }

    public void setColorList(List<String> colorList) {
        this.colorList = colorList;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setProductColorMap(Map<String, List<ProductColorParams>> productColorMap) {
        this.productColorMap = productColorMap;
    }

    public void setProductTypeMap(Map<String, List<ProductTypeParams>> productTypeMap) {
        this.productTypeMap = productTypeMap;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    @Override
    public String toString() {
        // Leaves out imageUrl, totalNum and price, so output from this method does not show them.
        // The maps print through their own toString and their records' toString.
        return "ShowProductMessageBean{" +
                "goodsId=" + goodsId +
                ", colorList=" + colorList +
                ", typeList=" + typeList +
                ", productColorMap=" + productColorMap +
                ", productTypeMap=" + productTypeMap +
                '}';
    }

    public static class ProductTypeParams {
        private int id;
        /**
         * A type record stores a color, while a color record stores a specification, so code
         * reading these must use the field each class actually has.
         */
        private String color;
        private BigDecimal price;
        private int num;

        public String getColor() {
            return color;
        }

        public int getId() {
            return id;
        }

        public int getNum() {
            return num;
        }

        public String getPrice() {
            return ViewUtils.formatPrice(price);
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        @Override
        public String toString() {
            // Prints price as the raw BigDecimal through string concatenation, unlike getPrice,
            // which formats it, so the value here can look different from getPrice output.
            return "ProductTypeParams{" +
                    "id=" + id +
                    ", color='" + color + '\'' +
                    ", price=" + price +
                    ", num=" + num +
                    '}';
        }
    }

    public static class ProductColorParams {
        private int id;
        private String specification;
        private BigDecimal price;
        private int num;

        public int getId() {
            return id;
        }

        public int getNum() {
            return num;
        }

        public String getPrice() {
            return ViewUtils.formatPrice(price);
        }

        public String getSpecification() {
            return specification;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        @Override
        public String toString() {
            return "ProductColorParams{" +
                    "id=" + id +
                    ", specification='" + specification + '\'' +
                    ", price=" + price +
                    ", num=" + num +
                    '}';
        }
    }

}
