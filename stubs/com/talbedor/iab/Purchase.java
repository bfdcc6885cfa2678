/* Stand-in for the in-app billing helper's purchase: its order id and SKU. */
package com.talbedor.iab;

public class Purchase
{
	private final String orderId;
	private final String sku;

	public Purchase(String orderId, String sku)
	{
		this.orderId = orderId;
		this.sku = sku;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public String getSku()
	{
		return sku;
	}

	@Override
	public String toString()
	{
		return "Purchase " + orderId + " of " + sku;
	}
}
