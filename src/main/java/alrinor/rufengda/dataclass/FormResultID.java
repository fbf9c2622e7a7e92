/*
 * Represents one delivery order, posted through DeliveryFormSubmitNetManager and stored locally
 * through FormDBManager. Its JSON keys differ from the field names; for example, nameForm is read
 * and written as userName and streatReceived as address.
 */
package alrinor.rufengda.dataclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.HttpRequest;
import alrinor.rufengda.db.impl.FormDBManager;
import alrinor.rufengda.net.impl.DeliveryFormSubmitNetManager;

/**
 * 寄件单: tag holds the order id a commit returns, the other fields one order as the server lists it.
 */
public class FormResultID extends DataClass {

	@Expose
	public String fetchOrderId;
	@Expose
	public String status;
	@Expose
	@SerializedName("userName")
	public String nameForm;
	@Expose
	@SerializedName("userPhone")
	public String phoneForm;
	@Expose
	@SerializedName("province")
	public String provinceReceived;
	@Expose
	@SerializedName("city")
	public String cityReceived;
	@Expose
	@SerializedName("area")
	public String areaReceived;
	@Expose
	@SerializedName("address")
	public String streatReceived;
	@Expose
	public String submitDate;

	/**
	 * Has no Gson annotations and is not copied by copy, so it is set only locally.
	 */
	public boolean submitStatus;

	@Override
	public void setDefaultNetStrategy() {
		initDefaultNetStrategy(new HttpRequest(new DeliveryFormSubmitNetManager()));
	}

	@Override
	public void setDefaultParser() {

	}

	@Override
	public void setDefaultLocalStrategy() {
		initDefaultLocalStrategy(new FormDBManager(this));
	}

	@Override
	public boolean copy(DataClass valueClass) {
		FormResultID f = (FormResultID) valueClass;
		// Copies the nine JSON fields one by one, while submitStatus keeps this object's value.
		this.fetchOrderId = f.fetchOrderId;
		this.status = f.status;
		this.nameForm = f.nameForm;
		this.phoneForm = f.phoneForm;
		this.provinceReceived = f.provinceReceived;
		this.cityReceived = f.cityReceived;
		this.areaReceived = f.areaReceived;
		this.streatReceived = f.streatReceived;
		this.submitDate = f.submitDate;
		return true;
	}

}
