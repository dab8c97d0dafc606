/*
 * GL view whose static helper fits a width and height to a display box: 16:9 for taller screens,
 * and up to 19.5:9 for wider ones.
 */
package jp.co.mellenex.aesop;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import jp.co.mellenex.fw.BaseGLView;

public class MainView extends BaseGLView {

	public MainView(Context context) {
		super(context);
	}

	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public static Point computeFittedSize(int w, int h) {
		Point pt = new Point();
		// This branch is taken when the area is wider than 16:9 (h*16 < w*9), so the height is
		// kept.
		if ((h*16) < (w*9)) {
			// height scale
			pt.y = h;
			if ((h * 19.5f) < (w * 9)) {
				// The factor is 19.5/9, e.g. w=2400, h=1000: 19500 < 21600,
				// x=(int)(2166.67+0.5)=2167.
				pt.x = (int) ((h * 2.1666667f) + 0.5f);
			} else {
				pt.x = w;
			}
		} else {
			// width scale
			pt.x = w;
			// For example, w=1280, h=1000 gives y=(int)(720+0.5)=720.
			pt.y = (int) ((w * (9f/16f)) + 0.5f);
		}
		return pt;
	}
}
