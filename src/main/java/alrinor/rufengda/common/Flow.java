/*
 * Keeps a process-wide running total in a static counter: addNewFlow adds only positive sizes and
 * logs any other value, and getFlowSize reads the total.
 */
package alrinor.rufengda.common;

/**
 * 本类型用于所有的流量监控
 * 
 */
public class Flow {
	private volatile static Flow	flow;
	private static long				num;

	private Flow() {

	}

	public static Flow getFlow() {
		if (flow == null) {
			flow = new Flow();
		}
		return flow;
	}

	public static void addNewFlow(long size) {
		if (size > 0) {
			num = num + size;
		} else {
			Logger.e("Flow C", "new size is wrong...");
		}
	}

	public static long getFlowSize() {
		return num;
	}
}
