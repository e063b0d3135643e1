/*
 * Checks three library pieces under Robolectric: Bezier evaluation with its clamping of t and its
 * limit on point count, MyMath.cross, the sizes the com.belletra.gui widgets take on a screen
 * larger than the 800x480 design, and how GLESUtil.loadFromAssetsFile rewrites line endings. The
 * tests share only the ORIGIN constant and the small assert helpers, which compare vectors within
 * 1e-4 and views by their laid-out width and height. The widget test needs the main menu launched
 * and past its gift panel before it measures anything.
 */
package com.belletra.f3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletra.f3d.math.Bezier;
import com.belletra.f3d.math.MyMath;
import com.belletra.f3d.opengl.GLESUtil;
import com.belletra.gui.Button2;
import com.belletra.gui.EditText2;
import com.belletra.gui.ImageView2;
import com.belletra.jsbc.TestSupport;
import com.belletra.jsbc.main.MainActivity;
import com.s624.jsfc.R;
import com.threed.jpct.SimpleVector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Library parts: Bezier and MyMath on the engine stand-in, the scaling widgets of
 * com.belletra.gui in the real main menu, and GLESUtil's text assets.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * Start point of every curve below; each expected value is worked out with it at (0, 0, 0).
	 */
	private static final SimpleVector ORIGIN = new SimpleVector(0, 0, 0);

	@Test
	public void bezierInterpolatesTwoToFourPointsWithTClamped() {
		SimpleVector a = new SimpleVector(4, 8, -4);
		// A two-point curve is a straight line: at t = 0.25 it gives a quarter of (4, 8, -4), that
		// is (1, 2, -1).
		assertVector(1, 2, -1, new Bezier(points(ORIGIN, a)).valueAt(0.25f));
		// quadratic with control (2,4,0) and end (4,0,0): 1/4, 1/2, 1/4 at t = 0.5
		Bezier quadratic = new Bezier(points(ORIGIN, new SimpleVector(2, 4, 0), new SimpleVector(4, 0, 0)));
		// Summing the weights: 1/2 of (2, 4, 0) plus 1/4 of (4, 0, 0) is (1 + 1, 2, 0) = (2, 2,
		// 0).
		assertVector(2, 2, 0, quadratic.valueAt(0.5f));
		// cubic with controls (0,8,0), (8,8,0) and end (8,0,0): 1/8, 3/8, 3/8, 1/8 at t = 0.5
		Bezier cubic = new Bezier(points(ORIGIN, new SimpleVector(0, 8, 0), new SimpleVector(8, 8, 0),
				new SimpleVector(8, 0, 0)));
		// Summing the weights: 3/8 of (0, 8, 0) plus 3/8 of (8, 8, 0) plus 1/8 of (8, 0, 0) is (3
		// + 1, 3 + 3, 0) = (4, 6, 0).
		assertVector(4, 6, 0, cubic.valueAt(0.5f));
		// A t below 0 is clamped to 0 and returns the first point; a t above 1 is clamped to 1 and
		// returns the last point.
		assertVector(0, 0, 0, cubic.valueAt(-1f));
		assertVector(8, 0, 0, cubic.valueAt(2f));
		assertVector(4, 0, 0, quadratic.valueAt(1.5f));
		// The static linear form clamps as well: t = -0.5 gives the start, not a point behind it.
		assertVector(0, 0, 0, Bezier.linear(-0.5f, ORIGIN, a));

		// One point and five points both throw, so the constructor accepts two to four points.
		assertThrows(RuntimeException.class, () -> new Bezier(points(ORIGIN)));
		assertThrows(RuntimeException.class, () -> new Bezier(points(ORIGIN, a, a, a, a)));
	}

	@Test
	public void crossGivesTheRightHandedNormalEvenIntoAnInput() {
		SimpleVector out = new SimpleVector();
		// x cross y is +z, which is the right-handed result.
		MyMath.cross(new SimpleVector(1, 0, 0), new SimpleVector(0, 1, 0), out);
		assertVector(0, 0, 1, out);
		SimpleVector v1 = new SimpleVector(1, 2, 3);
		// The output is also the first input here. (1,2,3) x (4,5,6) = (2*6-3*5, 3*4-1*6, 1*5-2*4)
		// = (-3, 6, -3), which holds only if cross reads all inputs before it writes any output.
		MyMath.cross(v1, new SimpleVector(4, 5, 6), v1);
		assertVector(-3, 6, -3, v1);
	}

	/**
	 * On a 1000x720 screen (mdpi) the 800x480 design grows 1.25 times in width and 1.5 times in
	 * height; a drawable's design size is its mdpi size times 1.5 (the design density).
	 */
	@Test
	@Config(qualifiers = "w1000dp-h720dp-land-mdpi")
	public void widgetsScaleTheDesignToTheScreen() {
		// The begin page is shown only after the gift panel is dismissed, and idle runs the layout
		// work that the click posts.
		MainActivity main = TestSupport.launch();
		main.findViewById(R.id.gift_dialog_give_up).performClick();
		TestSupport.idle();

		// btn_begin is 128x48, text 18sp
		Button2 begin = main.findViewById(R.id.main_begin);
		// 128x48 at mdpi is 192x72 in the design (x1.5). 192 * 1.25 = 240 wide and 72 * 1.5 = 108
		// high.
		assertSize(240, 108, begin);
		// Text uses one factor for both axes: 1.375, the mean of 1.25 and 1.5, so 18sp becomes
		// 24.75.
		assertEquals(18 * 1.375f, begin.getTextSize(), 0.01f);
		// main_begin_out is 8x64
		assertSize(15, 144, (ImageView2) main.findViewById(R.id.main_begin_left_out));
		// the title (a TextView2), 32sp
		TextView title = (TextView) ((ViewGroup) main.findViewById(R.id.begin_page)).getChildAt(0);
		// 32 * 1.375 = 44.
		assertEquals(32 * 1.375f, title.getTextSize(), 0.01f);
		// a field on a plain colour, 100x40 in its layout parameters
		EditText2 field = new EditText2(main, null);
		// A plain colour has no intrinsic size, so the layout parameters alone give the design
		// size.
		field.setBackgroundColor(Color.WHITE);
		field.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
		// Both specs 0 mean UNSPECIFIED, so the measured size comes only from the widget's own
		// scaling: 100 * 1.25 = 125 and 40 * 1.5 = 60.
		field.measure(0, 0);
		assertEquals(125, field.getMeasuredWidth());
		assertEquals(60, field.getMeasuredHeight());
	}

	/**
	 * Only the CRLF pair is changed; the lone CR after b and the final LF come through as they
	 * are, and so does the non-ASCII text.
	 */
	@Test
	public void assetTextHasCrlfTurnedToLf() {
		// test_crlf.txt (a test asset): "着色器\r\nb\rc\n"
		assertEquals("着色器\nb\rc\n", GLESUtil.loadFromAssetsFile(RuntimeEnvironment.getApplication(), "test_crlf.txt"));
	}

	/**
	 * Returns the varargs array as given, so the point lists can be written inline where an array
	 * is expected.
	 */
	private static SimpleVector[] points(SimpleVector... points) {
		return points;
	}

	/**
	 * Each message names the whole vector, so a failure shows all three coordinates at once.
	 */
	private static void assertVector(float x, float y, float z, SimpleVector v) {
		assertEquals("x of " + v, x, v.x, 1e-4f);
		assertEquals("y of " + v, y, v.y, 1e-4f);
		assertEquals("z of " + v, z, v.z, 1e-4f);
	}

	/**
	 * Reads the laid-out size, so the view must have been through a layout pass; measured sizes
	 * are checked directly elsewhere.
	 */
	private static void assertSize(int width, int height, View view) {
		assertEquals("width", width, view.getWidth());
		assertEquals("height", height, view.getHeight());
	}
}
