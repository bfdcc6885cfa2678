/* Stand-in for the in-app billing helper's inventory: the products asked for and the owned purchases. */
package com.talbedor.iab;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Inventory
{
	private final List<SkuDetails> details;
	private final Map<String, Purchase> purchases;

	Inventory(List<SkuDetails> details, Map<String, Purchase> purchases)
	{
		this.details = details;
		this.purchases = purchases;
	}

	public List<SkuDetails> getSkuDetails()
	{
		return details;
	}

	public List<String> getAllOwnedSkus()
	{
		return new ArrayList<String>(purchases.keySet());
	}

	public Purchase getPurchase(String sku)
	{
		return purchases.get(sku);
	}
}
