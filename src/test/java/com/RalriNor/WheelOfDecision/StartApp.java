/*
 * Resolves the launcher through the package manager rather than naming a class, so whatever the
 * manifest declares is what starts. It then prints the title, the choice count and each wheel row.
 * Last, it draws the window's decor view into a PNG under target.
 */
package com.RalriNor.WheelOfDecision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric, the host here, starts the launcher activity that the manifest names,
 * prints what its screen shows and saves a screenshot. Run only by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println("Started " + launcher.getName());
		// A launcher without these views would make findViewById return null here.
		System.out.println(((TextView) activity.findViewById(R.id.wheel_display_text)).getText());
		System.out.println(((TextView) activity.findViewById(R.id.wheel_display_count)).getText());
		ViewGroup wheel = (ViewGroup) activity.findViewById(R.id.wheel_display);
		for (int i = 0; i < wheel.getChildCount(); i++) {
			TextView name = (TextView) wheel.getChildAt(i).findViewById(R.id.decision_name);
			// Wheel rows without a decision_name view print as empty.
			System.out.println("  wheel row: " + (name == null ? "" : name.getText()));
		}

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// The NATIVE graphics mode is what makes this draw produce real pixels.
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist or the stream cannot be opened.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/main-screen.png");
	}
}
