/*
 * Holds a list of own advertisements and can filter it to those whose id is not an installed
 * package, as checked by Utils with the given Context.
 */
package com.jalvilor.sertanejo.pojo;

import android.content.Context;

import com.jalvilor.sertanejo.extras.Utils;

import java.util.ArrayList;

public class AdvertisingOwnData {
	public ArrayList<AdvertisingOwn> ads;

	@Override
	public String toString() {
		return "Response [list=" + ads + "]";
	}

	public ArrayList<AdvertisingOwn> getResults() {

		return ads;
	}

	/**
	 * Load Apps that aren't installed
	 */
	public ArrayList<AdvertisingOwn> getResults(Context context) {
		ArrayList<AdvertisingOwn> data = new ArrayList<AdvertisingOwn>();
		int iPosition = 0;
		for (int i = 0; i < ads.size(); i++) {

			if (!Utils.isPackageInstalled(ads.get(i).getId(), context)) {

				// iPosition always equals data.size(), so kept ads are appended in their original
				// order.
				data.add(iPosition++, ads.get(i));
			}

		}
		return data;
	}

}
