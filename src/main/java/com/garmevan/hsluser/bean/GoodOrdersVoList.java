/*
 * Holds a request item made of an int array of good item ids, a remark and a long shop user id.
 */
package com.garmevan.hsluser.bean;

public class GoodOrdersVoList {

  /**
   * The array is stored and returned by reference, so a change made through either side is seen by
   * both.
   */
  private int[] goodItemsId;
  private String remark;
  private long shopUserId;

  public int[] getGoodItemsId() {
    return goodItemsId;
  }

  public String getRemark() {
    return remark;
  }

  public long getShopUserId() {
    return shopUserId;
  }

  public void setGoodItemsId(int[] goodItemsId) {
    this.goodItemsId = goodItemsId;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void setShopUserId(long shopUserId) {
    this.shopUserId = shopUserId;
  }
}
