/*
 * Holds an app list and can return only the apps whose id is not an installed package, as checked
 * by Utils with the given Context.
 */
package com.jalvilor.sertanejo.pojo;

import android.content.Context;

import com.jalvilor.sertanejo.extras.Utils;

import java.util.ArrayList;

public class DataApps {
	public ArrayList<App> applist;
	
	@Override
	public String toString() {
		return "Response [list=" + applist + "]";
	}
	
	public ArrayList<App> getResults(){
		return applist;
	}

	/**
	 * Load Apps that aren't installed
	 */
	public ArrayList<App> getResults(Context context) {
		ArrayList<App> data = new ArrayList<App>();
		int iPosition = 0;
		for (int i = 0;i<applist.size();i++)
		{
			
			if(!Utils.isPackageInstalled(applist.get(i).getId(), context)){
				
				// iPosition tracks data.size(), so matching apps are appended in applist order.
				data.add(iPosition++, applist.get(i));
			}
			
		}
		return data;
	}

}
