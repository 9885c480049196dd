/*
 * A serializable record of one billing entry for a user, holding its row sequence, SKU, order ID
 * and bill data as plain fields with getters and setters. There is no validation, and each field
 * stays null until it is set.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

public class Billing implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = 1171102226668633730L;
	
	private Integer billingSeq;
	private Integer userSeq;
	private String sku;
	private String billData;
	private String orderId;

	public Integer getBillingSeq() {
		return billingSeq;
	}
	public void setBillingSeq(Integer billingSeq) {
		this.billingSeq = billingSeq;
	}
	public Integer getUserSeq() {
		return userSeq;
	}
	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getBillData() {
		return billData;
	}
	public void setBillData(String billData) {
		this.billData = billData;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
}
