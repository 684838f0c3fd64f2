/*
 * Event saying which kind of page was browsed and an identifying value for it. Each PageType pairs
 * a page name with the name of the key that the value belongs to.
 */
package com.tordelix.app.event;

public class BrowsingEvent {

	public enum PageType {
		CATEGORY("category", "category_name"), 
		ACTIVITY("activity", "activity_id"), 
		GOODS("goods", "goods_id"),
		ORDER_DETAIL("order_detail", "order_no"),
		/**
		 * ORDER_LIST and RETURN_ORDER_LIST both use "order_type" as their key name, so only the
		 * page name tells them apart.
		 */
		ORDER_LIST("order_list", "order_type"), 
		/**
		 * CART is the only type whose key name is empty.
		 */
		RETURN_ORDER_LIST("return_order_list", "order_type"), CART("cart", ""), ;

		public final String name;
		public final String valueKeyName;

		private PageType(String name, String valueKeyName) {
			this.name = name;
			this.valueKeyName = valueKeyName;
		}
	}

	public final PageType pageType;
	public final String value;

	public BrowsingEvent(PageType pageType, String value) {
		super();
		this.pageType = pageType;
		this.value = value;
	}

}
