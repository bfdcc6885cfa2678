package com.talbedor.realboxing;

/**
 * One product of the store as the engine receives it: the values of a SkuDetails, kept as text.
 */
public class UE3JavaSkuCommon
{
	private String Sku = "";
	private String Price = "";
	private String Title = "";
	private String Description = "";
	private String Currency = "";
	/**
	 * Kept as text like the rest; micro units are the price times 1,000,000, so 0.99 is "990000".
	 */
	private String PriceMicroUnits = "0";

	/**
	 * Leaves every field empty and the price in micro units "0".
	 */
	public UE3JavaSkuCommon()
	{
	}

	public UE3JavaSkuCommon(String InSku, String InPrice, String InTitle, String InDescription, String InCurrency, String InPriceMicroUnits)
	{
		Sku = InSku;
		Price = InPrice;
		Title = InTitle;
		Description = InDescription;
		Currency = InCurrency;
		PriceMicroUnits = InPriceMicroUnits;
	}

	public String getSku() { return Sku; }
	public String getPrice() { return Price; }
	public String getTitle() { return Title; }
	public String getDescription() { return Description; }
	public String getCurrency() { return Currency; }
	public String getPriceMicroUnits() { return PriceMicroUnits; }
}
