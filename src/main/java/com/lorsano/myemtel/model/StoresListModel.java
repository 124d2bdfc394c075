/*
 * One page of stores: a list of StoresModel entries and a has_more flag, which is read through
 * isHas_more.
 */
package com.lorsano.myemtel.model;

import java.util.ArrayList;

public class StoresListModel {
	
	
	private ArrayList<StoresModel> stores;

	private boolean has_more;

	public ArrayList<StoresModel> getStores() {
		return stores;
	}

	public void setStores(ArrayList<StoresModel> stores) {
		this.stores = stores;
	}

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}
	
	

}
