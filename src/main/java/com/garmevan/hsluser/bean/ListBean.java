/*
 * Groups priced items under named categories: ListBean holds a list of Detailed entries, each with
 * an id, a name and its own list of ItemDetailed items. ItemDetailed stores a BigDecimal price,
 * but getPrice returns the String that ViewUtils.formatPrice builds, while its toString prints the
 * raw BigDecimal. The code and message fields have no accessors here.
 */
package com.garmevan.hsluser.bean;

import com.garmevan.hsluser.util.ViewUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ListBean {

    private int code;
    private List<Detailed> data;
    private String message;

    public List<Detailed> getData() {
        return data;
    }

    public void setData(List<Detailed> data) {
        this.data = data;
    }

    /**
     * Prints only the data list, which in turn calls each Detailed's toString and, through it,
     * each ItemDetailed's.
     */
    @Override
    public String toString() {
        return "ListBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Not Serializable, unlike ItemDetailed, so only the item objects, not whole categories, can
     * go through Java serialization.
     */
    public static class Detailed {
        private int id;
        private String name;
        private List<ItemDetailed> list;

        public int getId() {
            return id;
        }

        public List<ItemDetailed> getList() {
            return list;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setList(List<ItemDetailed> list) {
            this.list = list;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "Detailed{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", list=" + list +
                    '}';
        }
    }

    /**
     * Serializable, so single items can be passed through Java serialization; all of its field
     * types (int, Integer, String, BigDecimal) are themselves serializable.
     */
    public static class ItemDetailed implements Serializable{
        private int designerProcessId;
        /**
         * id and projectId are boxed Integers, so they can be null and then appear as "null" in
         * toString, while the int fields read 0 when unset.
         */
        private Integer id;
        private String name;
        private int num;
        private BigDecimal price;
        private Integer projectId;
        private int sort;
        private int status;

        public int getDesignerProcessId() {
            return designerProcessId;
        }

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }

        /**
         * Returns a formatted String rather than the stored BigDecimal, while the setter takes a
         * BigDecimal, so the two types differ.
         */
        public String getPrice() {
            return ViewUtils.formatPrice(price);
        }

        public Integer getProjectId() {
            return projectId;
        }

        public int getSort() {
            return sort;
        }

        public int getStatus() {
            return status;
        }

        public void setDesignerProcessId(int designerProcessId) {
            this.designerProcessId = designerProcessId;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public void setProjectId(Integer projectId) {
            this.projectId = projectId;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "ListBean{" + "id=" + id + "projectId=" + projectId +
                    ", designerProcessId=" + designerProcessId +
                    ", name='" + name + '\'' +
                    ", num='" + num + '\'' +
                    ", sort=" + sort +
                    ", price=" + price +
                    ", status=" + status +
                    '}';
        }
    }
}
