/*
 * Launches the app through Host and checks its first screen along with the dialog it shows at
 * once: the speak button visible, both labels hidden, the ad row holding an AdView, and a purchase
 * dialog titled app_name with limitacao as its text. The dialog's buttons either open the pro
 * app's market page or close it without starting anything. The last test installs no voice search
 * and sets Build.VERSION.RELEASE to see which market page the activity opens before it finishes.
 */
package net.welvovio.smsvoice.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/** The launch, its voice search check and its purchase dialog. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchShowsSpeakButtonAdAndPurchaseDialogWhoseBuyOpensPro() throws Exception {
		Host.installVoiceSearch();
		Activity activity = Host.launch();

		assertFalse(activity.isFinishing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.botaoFale).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.labelMensagem).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.labelContatos).getVisibility());
		LinearLayout adRow = (LinearLayout) activity.findViewById(R.id.adMob);
		// The activity puts its AdView first in the ad row.
		assertTrue(adRow.getChildAt(0) instanceof AdView);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getText(R.string.app_name), shadowOf(dialog).getTitle());
		assertEquals(activity.getText(R.string.limitacao), shadowOf(dialog).getMessage());
		// Positive is buy, which opens the pro package's market page.
		Host.click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=net.welvovio.smsvoice.pro.activity",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void noThanksClosesThePurchaseDialog() throws Exception {
		Host.installVoiceSearch();
		Activity activity = Host.launch();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Host.click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		// Null means the dialog started nothing and only closed.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void missingVoiceSearchOpensItsMarketPageForTheReleaseAndFinishes() throws Exception {
		// Release "4.4.2" leads to the plain voice search id, while "2.1-update1" leads to the id
		// with ".x" appended; each launch builds a new activity.
		ShadowBuild.setVersionRelease("4.4.2");
		Activity activity = Host.launch();
		assertEquals("market://details?id=com.google.android.voicesearch",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());

		ShadowBuild.setVersionRelease("2.1-update1");
		activity = Host.launch();
		assertEquals("market://details?id=com.google.android.voicesearch.x",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());

		// A release name under three characters throws in the check, which goes on without a redirect.
		ShadowBuild.setVersionRelease("15");
		activity = Host.launch();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
