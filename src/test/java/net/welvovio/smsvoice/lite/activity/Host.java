/*
 * Plays the phone around the app for the tests: it registers voice search, a speech recognizer and
 * the contacts provider, fills in contacts, starts the app as the launcher does, and performs the
 * user's button presses and the recognizer's answers. Setup calls must come before launch, and
 * installContacts must come before addContact. A recognition that the activity starts sits in its
 * queue of activities started for a result: prompt only peeks at it, while answer removes it and
 * replies, so each answer pairs with one started recognition. click and answer idle the main
 * looper so that work the handlers post is done before the next assertion.
 */
package net.welvovio.smsvoice.lite.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.speech.RecognizerIntent;

import com.android.providers.contacts.ContactsStandIn;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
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
		// Only a PackageInfo under this name is installed, with no activity; LaunchTest expects
		// the market page for this same id when it is absent.
		voiceSearch.packageName = "com.google.android.voicesearch";
		shadowOf(packageManager()).installPackage(voiceSearch);
	}

	/** An activity that answers RECOGNIZE_SPEECH. */
	static void installRecognizer() {
		ComponentName recognizer = new ComponentName("com.google.android.voicesearch",
				"com.google.android.voicesearch.RecognitionActivity");
		// The activity entry alone matches no intent; the filter makes an ACTION_RECOGNIZE_SPEECH
		// intent resolve to it.
		shadowOf(packageManager()).addActivityIfNotPresent(recognizer);
		shadowOf(packageManager()).addIntentFilterForActivity(recognizer,
				new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
	}

	/** Starts the activity that the manifest's launcher Intent names, as the phone's launcher does. */
	static Activity launch() throws ClassNotFoundException {
		// Null when the manifest declares no launcher activity, in which case the next line
		// throws.
		Intent launcher = packageManager().getLaunchIntentForPackage(
				RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> activity = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views and any dialog shown at start exist on return.
		return Robolectric.buildActivity(activity, launcher).setup().get();
	}

	/** The dialog shown last. */
	static AlertDialog dialog() {
		// Null when no dialog has been shown since the last ShadowAlertDialog.reset(), which
		// SendTest relies on.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The prompt of the speech recognition that the activity started last. */
	static String prompt(Activity activity) {
		// Peeking leaves the intent queued; when nothing was started for a result, recognition is
		// null and the next line throws.
		IntentForResult recognition = shadowOf(activity).peekNextStartedActivityForResult();
		if (!RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(recognition.intent.getAction())) {
			throw new AssertionError("Not a speech recognition: " + recognition.intent);
		}
		return recognition.intent.getCharSequenceExtra(RecognizerIntent.EXTRA_PROMPT).toString();
	}

	/** The speak button, then the message spoken and confirmed. */
	static void dictateMessage(Activity activity, String message) {
		activity.findViewById(R.id.botaoFale).performClick();
		answer(activity, message);
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
	}

	/** Presses a button of a dialog, as a person does, and lets the main looper run its handler. */
	static void click(AlertDialog dialog, int button) {
		// getButton gives null for a button the dialog does not have, so asking for such a button
		// fails here.
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The phone's contacts: the stand-in, for both the current and the old contacts authority. */
	static void installContacts() {
		// Both authorities, joined by ";", go to one provider instance, so contacts added through
		// ContactsContract also appear under the old Contacts authority.
		Robolectric.setupContentProvider(ContactsStandIn.class,
				ContactsContract.AUTHORITY + ";" + Contacts.AUTHORITY);
	}

	static void addContact(String name, String... numbers) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		// parseId reads the row id that the provider appended to the returned URI; each phone row
		// points back to it through CONTACT_ID.
		long id = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact));
		// With no numbers the contact gets no phone rows, as with Bruno Lima.
		for (String number : numbers) {
			ContentValues phone = new ContentValues();
			phone.put(Phone.CONTACT_ID, id);
			phone.put(Phone.NUMBER, number);
			resolver.insert(Phone.CONTENT_URI, phone);
		}
	}

	/**
	 * The recognizer's answer to the recognition that the activity started: the spoken words, or a
	 * cancel when they are null.
	 */
	static void answer(Activity activity, String words) {
		// Removes the next started-for-result intent, so answering when no recognition is pending
		// gets null and fails below.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		if (words == null) {
			// A cancel carries no data.
			shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		} else {
			shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
					.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words))));
		}
		ShadowLooper.idleMainLooper();
	}
}
