/*
 * Cycles through ten background drawables, starting from a random index in 0 to 9 chosen once when
 * the class loads.
 */
package alrinor.rufengda.util;

import java.util.HashMap;

import alrinor.rufengda.R;

public class BgUtils {
	private static final HashMap<Integer, Integer> BG_RES = new HashMap<Integer, Integer>();
	static {
		BG_RES.put(0, R.drawable.bg1);
		BG_RES.put(1, R.drawable.bg2);
		BG_RES.put(2, R.drawable.bg3);
		BG_RES.put(3, R.drawable.bg4);
		BG_RES.put(4, R.drawable.bg5);
		BG_RES.put(5, R.drawable.bg6);
		BG_RES.put(6, R.drawable.bg7);
		BG_RES.put(7, R.drawable.bg8);
		BG_RES.put(8, R.drawable.bg9);
		BG_RES.put(9, R.drawable.bg10);
	}
	private static int bg_index = (int) (Math.random() * 10);// 0--9
	/**
	 * 
	 * @param flg
	 *            flg为ture时，表示背景改变。
	 * @return
	 */
	public static int decodeBgRes(Boolean flg) {
		// When flg is true the index advances and wraps from 9 to 0, so index 9 gives bg1; when it
		// is false the current background is returned again. A null flg throws on unboxing.
		if (flg) {
			if (bg_index == 9) {
				bg_index = 0;
			} else {
				bg_index++;
			}
		}

		return BG_RES.get(bg_index);
	}

}
