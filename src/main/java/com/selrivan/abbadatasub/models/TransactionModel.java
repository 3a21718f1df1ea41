/*
 * An immutable value holder whose fields are set once in the constructor. Amounts and balances
 * stay strings exactly as given, and none of them is parsed or checked.
 */
package com.selrivan.abbadatasub.models;

/**
 * One row of the transaction history, as the history URL returns it.
 */
public class TransactionModel {

	private final int id;
	private final String ref;
	private final String type;
	private final String desc;
	private final String amount;
	private final String oldbal;
	private final String newbal;
	private final String date;
	private final String status;

	/**
	 * Eight arguments are Strings, so swapping two of them compiles silently and only shows up in
	 * the displayed values.
	 */
	public TransactionModel(int id, String ref, String type, String desc, String amount, String oldbal, String newbal, String date, String status) {
		this.id = id;
		this.ref = ref;
		this.type = type;
		this.desc = desc;
		this.amount = amount;
		this.oldbal = oldbal;
		this.newbal = newbal;
		this.date = date;
		this.status = status;
	}

	public String getRef() {
		return ref;
	}

	public String getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}

	public String getAmount() {
		return amount;
	}

	public String getOldbal() {
		return oldbal;
	}

	public String getNewbal() {
		return newbal;
	}

	public String getDate() {
		return date;
	}

	public String getStatus() {
		return status;
	}
}
