/*
 * Launches the app on a phone with voice search and a recognizer, prints the visible view tree and
 * any showing dialog to standard output, and draws the window into target/screen.png. It asserts
 * nothing, so it fails only when the launch, the drawing or the file write throws. Native graphics
 * mode lets Bitmap and Canvas draw real pixels, so the saved image shows the screen.
 */
package net.welvovio.smsvoice.lite.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start in its host, Robolectric: mvn -B test -Dtest=StartInHost. The phone has voice
 * search and a speech recognizer; the launcher Intent starts the activity. Prints what the screen
 * shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartInHost {

	@Test
	public void start() throws Exception {
		Host.installVoiceSearch();
		Host.installRecognizer();
		Activity activity = Host.launch();
		// Runs work posted during launch, such as a dialog, before anything is read.
		ShadowLooper.idleMainLooper();

		System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
		print(activity.findViewById(android.R.id.content), "  ");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / "
					+ shadowOf(dialog).getMessage());
		}

		View screen = activity.getWindow().getDecorView();
		// The size comes from the decor view's layout, which the launch's setup performs;
		// createBitmap throws if either side is zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Relative to the working directory; FileOutputStream throws if target does not exist
		// there.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}

	private static void print(View view, String indent) {
		// Views that are invisible or gone are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id print no name; the others print their resource entry name, e.g.
		// botaoFale.
		String name = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		// Buttons are TextViews too, so their labels print.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + name + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Walks depth first, adding two more spaces of indent per level.
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
