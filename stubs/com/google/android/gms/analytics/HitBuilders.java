/* Stand-in for Google Analytics' hit builders: each builds the hit's parameters as a map. */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
	public static class EventBuilder
	{
		private final Map<String, String> hit = new HashMap<String, String>();

		public EventBuilder()
		{
			hit.put("&t", "event");
		}

		public EventBuilder setCategory(String category)
		{
			hit.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action)
		{
			hit.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label)
		{
			hit.put("&el", label);
			return this;
		}

		public Map<String, String> build()
		{
			return new HashMap<String, String>(hit);
		}
	}

	public static class ScreenViewBuilder
	{
		private final Map<String, String> hit = new HashMap<String, String>();
		private int products = 0;

		public ScreenViewBuilder()
		{
			hit.put("&t", "screenview");
		}

		public ScreenViewBuilder addProduct(Product product)
		{
			hit.putAll(product.build("&pr" + (++products)));
			return this;
		}

		public ScreenViewBuilder setProductAction(ProductAction action)
		{
			hit.putAll(action.build());
			return this;
		}

		public Map<String, String> build()
		{
			return new HashMap<String, String>(hit);
		}
	}
}
