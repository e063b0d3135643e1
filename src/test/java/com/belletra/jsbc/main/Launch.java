/*
 * Runs MainActivity through its full lifecycle with native graphics and prints the tree of visible
 * views, each with its class, its resource id name and any text. It then draws the decor view into
 * a bitmap and writes that bitmap as a PNG. It asserts nothing; its output is for reading.
 */
package com.belletra.jsbc.main;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command: launches the launcher activity as the launcher would, prints the views shown
 * and saves a picture of the screen to target/screen.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		print(root, "");
		// Takes the decor view's laid-out size, so the picture has the size of the screen that
		// Robolectric gave the activity.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder does not exist there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + root.getWidth() + "x" + root.getHeight() + " saved to target/screen.png");
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with everything under it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID) {
			// getResourceEntryName throws for ids that are not in the app's resources; such views
			// are printed by class alone.
			try {
				name += " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (Resources.NotFoundException e) {
				// a framework or generated id
			}
		}
		// Text is added only when there is some, so empty text views print no quotes.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			name += " \"" + ((TextView) view).getText() + "\"";
		}
		System.out.println(indent + name);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
