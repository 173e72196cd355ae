/*
 * Checks sending, and what follows it, on a launched app that has voice search, a recognizer and
 * the single contact Dana, with texts recorded through SentMessages. Most tests dictate a message
 * with Dana as recipient, press send, then look at the recorded texts, the toasts, the cleared
 * screen and the rating dialog. Others cover a failing send, missing input, the rating answers
 * kept in default preferences, removal by long click, and the options menu. SentMessages keeps its
 * texts and its failure in static fields, which @Before resets before launching.
 */
package net.welvovio.smsvoice.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Send, the rating prompt, removing a recipient, the options menu. */
@RunWith(RobolectricTestRunner.class)
public class SendTest {

	/** Robolectric's SmsManager, keeping every text sent rather than the last one alone. */
	@Implements(SmsManager.class)
	public static class SentMessages extends ShadowSmsManager {
		static final List<String> SENT = new ArrayList<>();
		/** What sending throws, as a phone without SMS service or permission does; none when null. */
		static RuntimeException failure;

		@Implementation
		@Override
		protected void sendTextMessage(String destination, String scAddress, String text,
				PendingIntent sent, PendingIntent delivered) {
			// Checked first, so a failing send records nothing.
			if (failure != null) {
				throw failure;
			}
			SENT.add(destination + ": " + text);
		}
	}

	private Activity activity;

	@Before
	public void launchOnPhoneWithVoiceSearchAndContacts() throws Exception {
		SentMessages.SENT.clear();
		SentMessages.failure = null;
		Host.installVoiceSearch();
		Host.installRecognizer();
		Host.installContacts();
		Host.addContact("Dana", "555-0300");
		activity = Host.launch();
	}

	private void dictate(String message, String contact) {
		Host.dictateMessage(activity, message);
		Host.answer(activity, contact);
		// Neutral confirms the single match, so Dana becomes the recipient.
		Host.click(Host.dialog(), DialogInterface.BUTTON_NEUTRAL);
	}

	private void send() {
		// Clears the latest dialog, so after the click Host.dialog() is either a dialog this send
		// showed or null; ratingPromptShows and the assertNull after the third send depend on
		// that.
		ShadowAlertDialog.reset();
		activity.findViewById(R.id.botaoEnviar).performClick();
	}

	private ListView recipients() {
		return (ListView) activity.findViewById(R.id.listView1);
	}

	private boolean ratingPromptShows() {
		// Checks for null first, since after reset a send that shows nothing leaves no latest
		// dialog.
		return Host.dialog() != null && activity.getText(R.string.estrelas).equals(shadowOf(Host.dialog()).getTitle());
	}

	private String lastStartedUri() {
		// Takes the started intent off the queue, so each call reads the next one.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	private boolean promptDisabled() {
		// A key that was never written reads as true, so the prompt counts as disabled only once
		// the activity has stored false under this key.
		return !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("mostrarPopUpLite", true);
	}

	@Test
	public void sendTextsTheRecipientsNumberThenClearsTheScreenAndAsksForRating() throws Exception {
		dictate("see you at eight", "d'ana");
		send();

		// The number is taken out of "Dana <555-0300>"; the name is not sent.
		assertEquals(Arrays.asList("555-0300: see you at eight"), SentMessages.SENT);
		assertEquals(activity.getText(R.string.enviando_para) + "Dana <555-0300>", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) activity.findViewById(R.id.txtMensagem)).getText());
		assertEquals(0, recipients().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.labelMensagem).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.labelContatos).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.botaoFale).getVisibility());
		assertTrue(ratingPromptShows());
	}

	@Test
	public void messageOver160CharactersGoesInPartsOf160AtMost() throws Exception {
		// 156 + 7 = 163 characters, which is over 160: the first part keeps 156 and adds "..."
		// (159), and the second starts with "..." before the last 7 (10).
		String message = "a".repeat(156) + "bcdefgh";
		dictate(message, "d'ana");
		send();

		assertEquals(Arrays.asList("555-0300: " + "a".repeat(156) + "...", "555-0300: ...bcdefgh"), SentMessages.SENT);

		SentMessages.SENT.clear();
		// 156 + 154 + 10 = 320 characters give three parts: 156 + "...", then "..." + 154 + "..."
		// at exactly 160, then "..." + the last 10.
		dictate("a".repeat(156) + "b".repeat(154) + "cdefghijkl", "d'ana");
		send();
		assertEquals(Arrays.asList("555-0300: " + "a".repeat(156) + "...", "555-0300: ..." + "b".repeat(154) + "...",
				"555-0300: ...cdefghijkl"), SentMessages.SENT);
	}

	@Test
	public void failedSendTellsTheUserAndKeepsMessageAndRecipient() throws Exception {
		dictate("see you at eight", "d'ana");
		// Every sendTextMessage call now throws this before anything is recorded.
		SentMessages.failure = new SecurityException("Neither user nor current process has android.permission.SEND_SMS");
		send();

		// The failure toast is nao_enviado followed by the number that failed.
		assertEquals(activity.getText(R.string.nao_enviado) + "555-0300", ShadowToast.getTextOfLatestToast());
		assertEquals("see you at eight", ((TextView) activity.findViewById(R.id.txtMensagem)).getText().toString());
		assertEquals(1, recipients().getCount());
		assertFalse(ratingPromptShows());
	}

	@Test
	public void missingMessageOrRecipientToastsWhatIsMissingAndSendsNothing() throws Exception {
		send();
		// Each missing item is its own string set between newlines: with both missing the toast is
		// "\n"+inf_msg+"\n\n"+inf_con+"\n", and with only the recipient missing it is
		// "\n"+inf_con+"\n".
		assertEquals("\n" + activity.getText(R.string.inf_msg) + "\n\n" + activity.getText(R.string.inf_con) + "\n",
				ShadowToast.getTextOfLatestToast());

		Host.dictateMessage(activity, "see you at eight");
		// Cancelling the contact recognition leaves a message and no recipient.
		Host.answer(activity, null);
		send();
		assertEquals("\n" + activity.getText(R.string.inf_con) + "\n", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SentMessages.SENT.size());
		assertFalse(ratingPromptShows());
	}

	@Test
	public void ratingYesStopsThePromptAndOpensTheAppsMarketPage() throws Exception {
		dictate("see you at eight", "d'ana");
		send();
		// Positive on the rating dialog stores the prompt as off and opens the lite app's market
		// page.
		Host.click(Host.dialog(), DialogInterface.BUTTON_POSITIVE);

		assertTrue(promptDisabled());
		assertEquals("market://details?id=net.welvovio.smsvoice.lite.activity", lastStartedUri());
	}

	@Test
	public void ratingNoAsksAgainAfterTheNextSendAndNeverStopsThePrompt() throws Exception {
		dictate("see you at eight", "d'ana");
		send();
		// Neutral leaves the preference at its default, so the next send asks again.
		Host.click(Host.dialog(), DialogInterface.BUTTON_NEUTRAL);
		assertFalse(promptDisabled());

		dictate("see you at nine", "d'ana");
		send();
		assertTrue(ratingPromptShows());
		// Negative turns the prompt off for good: the third send shows no dialog at all.
		Host.click(Host.dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(promptDisabled());

		dictate("see you at ten", "d'ana");
		send();
		assertEquals(3, SentMessages.SENT.size());
		assertNull(Host.dialog());
	}

	@Test
	public void longClickOnARecipientAndYesRemovesIt() throws Exception {
		dictate("see you at eight", "d'ana");
		// The listener is called directly for position 0 with a null view.
		recipients().getOnItemLongClickListener().onItemLongClick(recipients(), null, 0, 0);
		assertEquals(activity.getText(R.string.deletar), shadowOf(Host.dialog()).getTitle());
		assertEquals(activity.getText(R.string.deletar_pergunta), shadowOf(Host.dialog()).getMessage());
		// Negative keeps the recipient.
		Host.click(Host.dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, recipients().getCount());

		recipients().getOnItemLongClickListener().onItemLongClick(recipients(), null, 0, 0);
		// Positive removes it; with the list empty, the contacts label hides and deletar_sucesso
		// is toasted.
		Host.click(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, recipients().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.labelContatos).getVisibility());
		assertEquals(activity.getText(R.string.deletar_sucesso), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void optionsMenuHasFiveItemsThatEachDoTheirJob() throws Exception {
		// The menu the activity built at launch; item ids run from 0 to 4 in the order send,
		// message, contacts, buy, more.
		Menu menu = shadowOf(activity).getOptionsMenu();
		int[] titles = { R.string.menu_enviar, R.string.menu_mensagem, R.string.menu_contatos,
				R.string.menu_comprar, R.string.more_outros };
		int[] icons = { R.drawable.icone_enviar, R.drawable.icone_mensagem, R.drawable.icone_contato,
				R.drawable.icone_android, R.drawable.icone_android };
		assertEquals(5, menu.size());
		for (int id = 0; id < 5; id++) {
			assertEquals(activity.getText(titles[id]), menu.findItem(id).getTitle());
			// getCreatedFromResId gives the drawable resource the icon was loaded from; buy and
			// more share one icon.
			assertEquals(icons[id], shadowOf(menu.findItem(id).getIcon()).getCreatedFromResId());
		}

		// Item 2 starts a contact recognition with fale_con as its prompt.
		shadowOf(activity).clickMenuItem(2);
		assertEquals(activity.getText(R.string.fale_con), Host.prompt(activity));
		Host.answer(activity, "d'ana");
		Host.click(Host.dialog(), DialogInterface.BUTTON_NEUTRAL);

		// The message from the menu is not followed by contact recognition.
		shadowOf(activity).clickMenuItem(1);
		assertEquals(activity.getText(R.string.fale_msg), Host.prompt(activity));
		Host.answer(activity, "see you at eight");
		Host.click(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
		// Nothing is queued after the message is confirmed, so no recognition was started.
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());

		shadowOf(activity).clickMenuItem(0);
		// Item 0 sends as the send button does, to the recipient chosen through item 2.
		assertEquals(Arrays.asList("555-0300: see you at eight"), SentMessages.SENT);

		shadowOf(activity).clickMenuItem(3);
		assertEquals("market://details?id=net.welvovio.smsvoice.pro.activity", lastStartedUri());
		shadowOf(activity).clickMenuItem(4);
		// Only the prefix is checked; the publisher name after "pub:" is not.
		assertTrue(lastStartedUri().startsWith("market://search?q=pub:"));
	}
}
