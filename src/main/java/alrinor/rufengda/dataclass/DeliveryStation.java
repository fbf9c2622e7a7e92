/*
 * Fetched by POST through DeliveryStationNetManager, it holds the nearby stations, each a name and
 * a phone number; copy takes over the other object's list itself.
 */
package alrinor.rufengda.dataclass;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.HttpRequest;
import alrinor.rufengda.net.impl.DeliveryStationNetManager;

/**
 * 周边配送站
 */
public class DeliveryStation extends DataClass {

	@Expose
	public ArrayList<Station> stations;

	public static class Station {
		@Expose
		public String name;
		@Expose
		public String phone;
	}

	@Override
	public void setDefaultNetStrategy() {
		initDefaultNetStrategy(new HttpRequest(new DeliveryStationNetManager()));
	}

	@Override
	public void setDefaultParser() {

	}

	@Override
	public void setDefaultLocalStrategy() {

	}

	@Override
	public boolean copy(DataClass valueClass) {
		// Throws ClassCastException for any other DataClass type.
		this.stations = ((DeliveryStation) valueClass).stations;
		return true;
	}

}
