/*
 * Plain holder for a customer value, its key and a description, set directly or through the
 * constructor.
 */
package com.cyretra.retailmode.tool;

public class Customer {
	public String mCustomer;
	public String mCustomerKey;
	public String mDescription;

	public Customer() {

	}

	public Customer(String customer, String customerKey, String description) {
		mCustomer = customer;
		mCustomerKey = customerKey;
		mDescription = description;
	}
}
