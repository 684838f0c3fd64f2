/*
 * Callback that receives the index of the tapped image page.
 */
package com.tordelix.app.adapter;

public interface ImagesPagerAdapter$OnItemClickListener
{

    public abstract void onItemClick(int position);
}
