/*
 * Serializable bean for one entry of the VIP purchase history: the plan bought, its purchase time
 * and a status code.
 */
package com.dordavio.camera.ui.user.model;

import java.io.Serializable;

/**
 * One VIP purchase in the transaction record.
 */
public class PayRecordInfo implements Serializable {
    private int productid;  // 1 month, 2 quarter, 3 year
    /**
     * Held as a String, so it has to be parsed to a long before it can be used as a time value.
     */
    private String purchasedate;  // ms
    private int status;

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public String getPurchasedate() {
        return purchasedate;
    }

    public void setPurchasedate(String purchasedate) {
        this.purchasedate = purchasedate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
