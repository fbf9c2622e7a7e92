/*
 * Fetched by POST through ExpressTraceNetManager, it holds one waybill's status and its trace
 * steps, each an operation time and a result text.
 */
package alrinor.rufengda.dataclass;

import com.google.gson.annotations.Expose;

import java.util.List;

import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.HttpRequest;
import alrinor.rufengda.net.impl.ExpressTraceNetManager;

/**
 * 运单跟踪信息
 */
public class ExpressTrace extends DataClass {

	@Expose
	public String status;
	@Expose
	public List<Trace> traces;

	public static class Trace {
		@Expose
		public String opTime;
		@Expose
		public String result;
	}

	@Override
	public void setDefaultNetStrategy() {
		initDefaultNetStrategy(new HttpRequest(new ExpressTraceNetManager()));
	}

	@Override
	public void setDefaultParser() {

	}

	@Override
	public void setDefaultLocalStrategy() {

	}

	@Override
	public boolean copy(DataClass valueClass) {
		// copy shares the source's trace list, and a different DataClass type fails the cast.
		this.status = ((ExpressTrace) valueClass).status;
		this.traces = ((ExpressTrace) valueClass).traces;
		return true;
	}

}
