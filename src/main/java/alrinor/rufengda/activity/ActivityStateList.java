/*
 * Keeps one static, process-wide list of pause flags that pages add and remove, and renders them
 * as a string such as "[pause,resume]" for two entries, or "[]" when the list is empty.
 */
package alrinor.rufengda.activity;

import java.util.ArrayList;

/**
 * 记录已打开页面的恢复/暂停状态
 */
public class ActivityStateList {
	private static ArrayList<ActivityState> stateList = new ArrayList<ActivityState>();

	public static class ActivityState {
		public boolean isPause;

		public ActivityState(boolean isPause) {
			this.isPause = isPause;
		}
	}

	public static void addState(ActivityState state) {
		stateList.add(state);
	}

	public static void delState(ActivityState state) {
		// ActivityState does not override equals, so this removes the exact instance that was
		// added, not any entry with the same flag.
		stateList.remove(state);
	}

	public static ArrayList<ActivityState> getStateList() {
		// Returns the live list itself, so a caller's changes alter the shared state.
		return stateList;
	}

	public static String toStateString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < stateList.size(); i++) {
			sb.append(i > 0 ? "," : "").append(stateList.get(i).isPause ? "pause" : "resume");
		}
		return sb.append("]").toString();
	}
}
