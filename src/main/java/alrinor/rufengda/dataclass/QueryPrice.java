/*
 * Carries the normal and urgent price strings that Gson maps from the JSON fields of the same
 * names. Requests are sent through an HttpRequest built on QueryPriceNetManager, and the class
 * uses no separate parser or local storage.
 */
package alrinor.rufengda.dataclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.HttpRequest;
import alrinor.rufengda.net.impl.QueryPriceNetManager;

public class QueryPrice extends DataClass{
	
	@Expose
	@SerializedName("normalPrice")
	public String normalPrice;
	@Expose
	@SerializedName("urgentPrice")
	public String urgentPrice;

	@Override
	public void setDefaultNetStrategy() {
		initDefaultNetStrategy(new HttpRequest(new QueryPriceNetManager()));
	}

	@Override
	public void setDefaultParser() {
		
	}

	@Override
	public void setDefaultLocalStrategy() {
		
	}

	@Override
	public boolean copy(DataClass valueClass) {
		// The cast assumes valueClass is a QueryPrice; any other DataClass throws
		// ClassCastException, and a successful copy always returns true.
		this.normalPrice = ((QueryPrice)valueClass).normalPrice;
		this.urgentPrice = ((QueryPrice)valueClass).urgentPrice;
		return true;
	}
	
	

}
