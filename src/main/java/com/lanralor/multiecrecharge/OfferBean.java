/*
 * Holds one offer record as plain fields with accessors. Every value is stored exactly as set,
 * with no checks or conversion, and price and minimum quantity stay as text.
 */
package com.lanralor.multiecrecharge;

public class OfferBean {

	private int Id;
	/**
	 * Price and MinQty are kept as strings, so any numeric use must parse them. Every field is
	 * null until its setter runs.
	 */
	private String ItemName,ItemDescription,ItemUrl,ItemImage,Price,MinQty;
	private boolean IsActive;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public String getItemDescription() {
		return ItemDescription;
	}

	public void setItemDescription(String itemDescription) {
		ItemDescription = itemDescription;
	}

	public void setItemUrl(String itemUrl) {
		ItemUrl = itemUrl;
	}

	public String getItemImage() {
		return ItemImage;
	}

	public void setItemImage(String itemImage) {
		ItemImage = itemImage;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getMinQty() {
		return MinQty;
	}

	public void setMinQty(String minQty) {
		MinQty = minQty;
	}

	public void setIsActive(boolean isActive) {
		IsActive = isActive;
	}

}
