/* Stand-in for the in-app billing helper's product details, as the store lists a product. */
package com.talbedor.iab;

public class SkuDetails
{
	private final String sku;
	private final String price;
	private final String title;
	private final String description;
	private final String currency;
	private final String priceMicroUnits;

	public SkuDetails(String sku, String price, String title, String description, String currency, String priceMicroUnits)
	{
		this.sku = sku;
		this.price = price;
		this.title = title;
		this.description = description;
		this.currency = currency;
		this.priceMicroUnits = priceMicroUnits;
	}

	public String getSku() { return sku; }
	public String getPrice() { return price; }
	public String getTitle() { return title; }
	public String getDescription() { return description; }
	public String getCurrency() { return currency; }
	public String getPriceMicroUnits() { return priceMicroUnits; }
}
