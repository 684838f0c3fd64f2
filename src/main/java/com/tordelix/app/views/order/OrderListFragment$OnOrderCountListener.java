/*
 * Lets the host activity hear the count each order list page reports.
 */
package com.tordelix.app.views.order;

public abstract interface OrderListFragment$OnOrderCountListener
{
  public abstract void onOrderCountChanged(int count);
}
