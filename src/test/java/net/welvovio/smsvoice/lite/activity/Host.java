package net.welvovio.smsvoice.lite.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.speech.RecognizerIntent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The host's part in a run: what the phone provides around the app. */
final class Host {

	private Host() {
	}

	static PackageManager packageManager() {
		return RuntimeEnvironment.getApplication().getPackageManager();
	}

	/** Voice search installed on the phone. */
	static void installVoiceSearch() {
		PackageInfo voiceSearch = new PackageInfo();
		voiceSearch.packageName = "com.google.android.voicesearch";
		shadowOf(packageManager()).installPackage(voiceSearch);
	}

	/** An activity that answers RECOGNIZE_SPEECH. */
	static void installRecognizer() {
		ComponentName recognizer = new ComponentName("com.google.android.voicesearch",
				"com.google.android.voicesearch.RecognitionActivity");
		shadowOf(packageManager()).addActivityIfNotPresent(recognizer);
		shadowOf(packageManager()).addIntentFilterForActivity(recognizer,
				new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
	}

	/** Starts the activity that the manifest's launcher Intent names, as the phone's launcher does. */
	static Activity launch() throws ClassNotFoundException {
		Intent launcher = packageManager().getLaunchIntentForPackage(
				RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> activity = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, launcher).setup().get();
	}

	/** Presses a button of a dialog, as a person does, and lets the main looper run its handler. */
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}
}
