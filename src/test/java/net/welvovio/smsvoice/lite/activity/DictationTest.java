/*
 * Drives the launched activity as a user would, tapping the speak button, answering each speech
 * recognition through Host and pressing dialog buttons, then checks visibilities, the recognizer's
 * prompt, toasts and the recipient list. The @Before builds the phone that each test starts from:
 * voice search, the contacts provider and three contacts, all before any launch. The tests walk a
 * fixed flow: speak, answer with the message, confirm it, answer with a name, confirm the match.
 * Each answer consumes the recognition that the step before it started. The last test calls
 * onActivityResult by reflection while SDK_INT reads 4, which takes the activity's path for API
 * levels under 5.
 */
package net.welvovio.smsvoice.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Speak, dictate the message, dictate a contact. */
@RunWith(RobolectricTestRunner.class)
public class DictationTest {

	/**
	 * Each test assigns it, either through launchWithRecognizer or, where no recognizer may exist,
	 * through Host.launch alone.
	 */
	private Activity activity;

	@Before
	public void phoneWithVoiceSearchAndContacts() {
		// Without voice search the activity opens a market page and finishes at launch, as
		// LaunchTest shows, so every test here needs it.
		Host.installVoiceSearch();
		// Must run before addContact, because addContact's inserts go through the content resolver
		// to this provider.
		Host.installContacts();
		// The three contacts cover the lookup's cases: "carla" matches two numbers of one name,
		// Bruno Lima has no number and so never matches, and Dana has exactly one.
		Host.addContact("Carla Dias", "555-0101", "555-0102");
		Host.addContact("Bruno Lima");
		Host.addContact("Dana", "555-0300");
	}

	private void launchWithRecognizer() throws Exception {
		// Installed before the launch; speakWithoutRecognizerToastsAndFinishes launches without it
		// to reach the missing-recognizer path.
		Host.installRecognizer();
		activity = Host.launch();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private ListView recipients() {
		return (ListView) activity.findViewById(R.id.listView1);
	}

	/** The recipient shown in the list, with its label. */
	private void assertOnlyRecipient(String recipient) {
		assertEquals(1, recipients().getCount());
		assertEquals(recipient, recipients().getItemAtPosition(0));
		assertEquals(View.VISIBLE, visibility(R.id.labelContatos));
	}

	@Test
	public void speakHidesTheButtonAndStartsMessageRecognition() throws Exception {
		launchWithRecognizer();
		activity.findViewById(R.id.botaoFale).performClick();

		assertEquals(View.GONE, visibility(R.id.botaoFale));
		// prompt only peeks at the started recognition, so its intent stays queued for a later
		// Host.answer.
		assertEquals(activity.getText(R.string.fale_msg), Host.prompt(activity));
	}

	@Test
	public void speakWithoutRecognizerToastsAndFinishes() throws Exception {
		activity = Host.launch();
		activity.findViewById(R.id.botaoFale).performClick();

		assertEquals(activity.getText(R.string.reconhecimento_nao_instalado), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void confirmedMessageFillsTheTextAndStartsContactRecognition() throws Exception {
		launchWithRecognizer();
		activity.findViewById(R.id.botaoFale).performClick();
		// answer takes the queued recognition and returns the words as a one-item result list,
		// then idles the looper so the confirmation dialog is up.
		Host.answer(activity, "see you at eight");

		// The message dialog reads msg_correta, a space, a newline, then the words in single
		// quotes followed by " ?", e.g. "<msg_correta> \n'see you at eight' ?".
		assertEquals(activity.getText(R.string.msg_correta) + " \n'see you at eight' ?",
				shadowOf(Host.dialog()).getMessage());
		// In the message dialog the positive button confirms; the contact dialog confirms with the
		// neutral button and keeps positive for adding more, as the tests below show.
		Host.click(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("see you at eight", ((TextView) activity.findViewById(R.id.txtMensagem)).getText());
		assertEquals(View.VISIBLE, visibility(R.id.labelMensagem));
		assertEquals(activity.getText(R.string.fale_con), Host.prompt(activity));
	}

	@Test
	public void rejectedMessageStartsMessageRecognitionAgain() throws Exception {
		launchWithRecognizer();
		activity.findViewById(R.id.botaoFale).performClick();
		Host.answer(activity, "see you at eight");
		Host.click(Host.dialog(), DialogInterface.BUTTON_NEGATIVE);

		assertEquals(activity.getText(R.string.fale_msg), Host.prompt(activity));
	}

	@Test
	public void cancelledRecognitionBringsLabelsAndSpeakButtonInLineWithTheFields() throws Exception {
		launchWithRecognizer();
		activity.findViewById(R.id.botaoFale).performClick();
		// A null answer is a cancel; cancelling the first recognition brings the speak button back
		// and leaves the message label hidden.
		Host.answer(activity, null);
		assertEquals(View.VISIBLE, visibility(R.id.botaoFale));
		assertEquals(View.GONE, visibility(R.id.labelMensagem));

		Host.dictateMessage(activity, "see you at eight");
		// Cancelling the contact recognition instead keeps the button hidden, shows the message
		// label and leaves the contacts label hidden, since there is no recipient.
		Host.answer(activity, null);
		assertEquals(View.GONE, visibility(R.id.botaoFale));
		assertEquals(View.VISIBLE, visibility(R.id.labelMensagem));
		assertEquals(View.GONE, visibility(R.id.labelContatos));
	}

	@Test
	public void oneMatchConfirmedBecomesTheRecipient() throws Exception {
		launchWithRecognizer();
		Host.dictateMessage(activity, "see you at eight");
		// The apostrophe in "d'ana" still finds Dana.
		Host.answer(activity, "d'ana");

		// The contact dialog reads contato_correto, two newlines, one "Name <number>" line per
		// match, and a final "?".
		assertEquals(activity.getText(R.string.contato_correto) + "\n\nDana <555-0300>\n?",
				shadowOf(Host.dialog()).getMessage());
		// Neutral confirms a single match and adds it straight to the list.
		Host.click(Host.dialog(), DialogInterface.BUTTON_NEUTRAL);
		assertOnlyRecipient("Dana <555-0300>");
	}

	@Test
	public void severalMatchesConfirmedOpenAPickListWhoseCheckedItemBecomesTheRecipient() throws Exception {
		launchWithRecognizer();
		Host.dictateMessage(activity, "see you at eight");
		Host.answer(activity, "carla");
		// One contact with two numbers gives two lines with the same name, one per number, here
		// 555-0101 before 555-0102.
		assertEquals(activity.getText(R.string.contato_correto)
				+ "\n\nCarla Dias <555-0101>\nCarla Dias <555-0102>\n?", shadowOf(Host.dialog()).getMessage());
		Host.click(Host.dialog(), DialogInterface.BUTTON_NEUTRAL);

		AlertDialog pickList = Host.dialog();
		assertEquals(activity.getText(R.string.selecione_contatos), shadowOf(pickList).getTitle());
		assertEquals(2, pickList.getListView().getCount());
		// Checks position 1, the 555-0102 entry; the positive button then adds only that checked
		// entry.
		pickList.getListView().performItemClick(null, 1, 1);
		Host.click(pickList, DialogInterface.BUTTON_POSITIVE);
		assertOnlyRecipient("Carla Dias <555-0102>");
	}

	@Test
	public void noStartsContactRecognitionAgainAndYesAndMoreShowsTheLiteLimit() throws Exception {
		launchWithRecognizer();
		Host.dictateMessage(activity, "see you at eight");
		Host.answer(activity, "d'ana");
		Host.click(Host.dialog(), DialogInterface.BUTTON_NEGATIVE);
		// Negative on the contact dialog starts a new contact recognition, which the next answer
		// consumes.
		assertEquals(activity.getText(R.string.fale_con), Host.prompt(activity));

		Host.answer(activity, "d'ana");
		// Positive means adding more contacts, which the lite build refuses with the limitacao
		// toast and no recipient added.
		Host.click(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getText(R.string.limitacao), ShadowToast.getTextOfLatestToast());
		assertEquals(0, recipients().getCount());
	}

	@Test
	public void nameWithoutAMatchToastsAndStartsContactRecognitionAgain() throws Exception {
		launchWithRecognizer();
		Host.dictateMessage(activity, "see you at eight");
		// Bruno Lima has no phone number, so he does not match.
		Host.answer(activity, "bruno");

		// The toast is nao_foi_achado with the spoken words appended directly, with no separator.
		assertEquals(activity.getText(R.string.nao_foi_achado) + "bruno", ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getText(R.string.fale_con), Host.prompt(activity));
	}

	@Test
	public void apiLevelsUnderFiveFindTheContactThroughPeople() throws Exception {
		launchWithRecognizer();
		// The result is built here rather than through Host.answer because onActivityResult must
		// run while SDK_INT is changed, and no recognition was started to answer.
		Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList("d'ana")));
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is a static final field; ReflectionHelpers rewrites it, and the finally restores
		// it so later code in the same sandbox sees the real level even if the call throws.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 4);
		try {
			// Request code 1 takes the contact path, as the contact dialog checked below shows.
			ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
					ReflectionHelpers.ClassParameter.from(int.class, 1),
					ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
					ReflectionHelpers.ClassParameter.from(Intent.class, spoken));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		// Runs what the result posted to the main looper, as Host.answer does, before the dialog
		// is read; by this point SDK_INT is already restored.
		ShadowLooper.idleMainLooper();

		assertEquals(activity.getText(R.string.contato_correto) + "\n\nDana <555-0300>\n?",
				shadowOf(Host.dialog()).getMessage());
	}
}
