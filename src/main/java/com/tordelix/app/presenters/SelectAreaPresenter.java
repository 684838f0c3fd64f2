/*
 * Contract for a four-level area picker in which province, city, district and street are chosen by
 * list position and then confirmed.
 */
package com.tordelix.app.presenters;

public interface SelectAreaPresenter extends BasePresenter {
	public void onProvinceSelected(int position);
	public void onCitySelected(int position);
	public void onDistrictSelected(int position);
	public void onStreetSelected(int position);
	public void onConfirm();
}
