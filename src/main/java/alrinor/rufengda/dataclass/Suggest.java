/*
 * Sends a suggestion through an HttpRequest built on SubmitSuggestNetManager, with no parser, no
 * local storage and no fields of its own.
 */
package alrinor.rufengda.dataclass;

import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.HttpRequest;
import alrinor.rufengda.net.impl.SubmitSuggestNetManager;

public class Suggest extends DataClass{

	@Override
	public void setDefaultNetStrategy() {
		initDefaultNetStrategy(new HttpRequest(new SubmitSuggestNetManager()));
	}

	@Override
	public void setDefaultParser() {
		
	}

	@Override
	public void setDefaultLocalStrategy() {
		
	}

	@Override
	public boolean copy(DataClass valueClass) {
		// Nothing is copied, so a caller always sees false.
		return false;
	}
	
	

}
