/*
 * Robolectric tests of PayoutsActivity run against the in-memory database and sign-in of the
 * stubs. Before each test, the rates and two users are written, the second user is signed in and a
 * fresh activity is built, so it shows that user's coins. A withdrawal test taps a payout row,
 * fills the form through withdraw and checks the stored payout and remaining coins through read.
 * The other tests check refusals, navigation and two helpers.
 */
package com.quavivan.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayoutsActivityTest {

	/**
	 * getInstance gives one shared instance, so what the test writes here is what any other
	 * getInstance caller reads.
	 */
	private final FirebaseDatabase database = FirebaseDatabase.getInstance();
	private PayoutsActivity activity;

	@Before
	public void openAsSecondUser() {
		// Each method has a coins cost and a dollar amount, shown on screen as "<dollar> USD =
		// <coins> Coins", e.g. 1 USD = 100 Coins.
		Map<String, Object> rates = new HashMap<>();
		rates.put("paysera_coins", 100L);
		rates.put("paysera_dollar", 1L);
		rates.put("paypal_coins", 200L);
		rates.put("paypal_dollar", 2L);
		rates.put("western_coins", 300L);
		rates.put("western_dollar", 5L);
		rates.put("payeer_coins", 400L);
		rates.put("payeer_dollar", 4L);
		// updateChildren replaces only the named children, so rates is rewritten before every
		// test.
		database.getReference("admin").updateChildren(Map.of("rates", rates));
		Map<String, Object> users = new HashMap<>();
		users.put("u1", Map.of("mail", "ann@example.com", "coins", 50L));
		// Only u2 is signed in below; its 1000 coins cover every rate, the largest being 400.
		users.put("u2", Map.of("mail", "bob@example.com", "coins", 1000L));
		database.getReference("users").updateChildren(users);
		FirebaseAuth.getInstance().signInWithEmailAndPassword("bob@example.com", "");
		// setup runs the activity through create, start and resume; the stub's listeners answer at
		// once, so the values are on screen when setup returns.
		activity = Robolectric.buildActivity(PayoutsActivity.class).setup().get();
	}

	@Test
	public void opensWithUserCoinsRatesAndBanner() {
		assertEquals("1000", text(R.id.coins));
		assertEquals("1 USD = 100 Coins", text(R.id.visa_payouts));
		assertEquals("2 USD = 200 Coins", text(R.id.paypal_payouts));
		assertEquals("5 USD = 300 Coins", text(R.id.w_union_payouts));
		assertEquals("4 USD = 400 Coins", text(R.id.payeer_payouts));
		assertTrue(activity.findViewById(R.id.adview1) instanceof AdView);
	}

	@Test
	public void visaPayseraWithdraw() {
		withdraw(R.id.visa, "Ann", "Lee", "ann@paysera.com");
		// 1000 - 100 leaves 900 coins; the stored record keeps its numbers as strings.
		assertWithdrawn("900", "withdraw_method", "Visa Paysera", "coins", "100", "dollar", "1",
				"first_name", "Ann", "last_name", "Lee", "mail", "ann@paysera.com");
	}

	@Test
	public void paypalWithdraw() {
		withdraw(R.id.paypal, "bob@paypal.com");
		assertWithdrawn("800", "withdraw_method", "Paypal", "coins", "200", "dollar", "2", "mail", "bob@paypal.com");
	}

	@Test
	public void westernUnionWithdraw() {
		withdraw(R.id.western_union, "Bob", "Ray", "1 Main St", "bob@wu.com");
		assertWithdrawn("700", "withdraw_method", "Western Union", "coins", "300", "dollar", "5",
				"first_name", "Bob", "last_name", "Ray", "address", "1 Main St", "mail", "bob@wu.com");
	}

	@Test
	public void payeerWithdraw() {
		// Payeer's one field is stored under mail; 1000 - 400 leaves 600.
		withdraw(R.id.payeer, "P1234567");
		assertWithdrawn("600", "withdraw_method", "Payeer", "coins", "400", "dollar", "4", "mail", "P1234567");
	}

	@Test
	public void refusesEmptyFieldsAndTooFewCoinsButTakesExactRate() {
		// Payout count before the refused forms, which must not add to it.
		int payouts = read("payouts").size();
		withdraw(R.id.visa, "Bob", "", "bob@paysera.com");
		assertEquals("🚫 Please, Write Your Details First", message());
		withdraw(R.id.paypal, "");
		assertEquals("🚫 Please, Write Your Details First", message());
		assertEquals(payouts, read("payouts").size());
		// Coins are still the Long written in setup; after a withdrawal they are stored as a
		// string, as assertWithdrawn expects.
		assertEquals(1000L, read("users/u2").get("coins"));

		// Bob drops to 300 coins and the screen is built again with that balance.
		database.getReference("users").updateChildren(Map.of("u2", Map.of("mail", "bob@example.com", "coins", 300L)));
		activity = Robolectric.buildActivity(PayoutsActivity.class).setup().get();
		// Payeer costs 400, more than 300, so the refusal shows instead of a form; the row is
		// clicked directly because withdraw expects form fields.
		activity.findViewById(R.id.payeer).performClick();
		assertEquals("🚫 You Don't Have Enough Coins", message());
		// Western Union costs exactly 300, so an equal balance is accepted and leaves 0.
		withdraw(R.id.western_union, "Bob", "Ray", "1 Main St", "bob@wu.com");
		assertWithdrawn("0", "withdraw_method", "Western Union", "coins", "300", "dollar", "5",
				"first_name", "Bob", "last_name", "Ray", "address", "1 Main St", "mail", "bob@wu.com");
	}

	@Test
	public void payoutTapsDoNothingForAUserWithNoRecord() {
		// eve has no users record, so none of the four rows should open a dialog.
		FirebaseAuth.getInstance().signInWithEmailAndPassword("eve@example.com", "");
		activity = Robolectric.buildActivity(PayoutsActivity.class).setup().get();
		for (int row : new int[] {R.id.visa, R.id.paypal, R.id.western_union, R.id.payeer}) activity.findViewById(row).performClick();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void bottomBarAndBackLeaveForTheirScreens() {
		// Each check builds its own activity, since leaving finishes it.
		assertLeavesFor(HomeActivity.class, payouts -> payouts.findViewById(R.id.events0).performClick());
		assertLeavesFor(InviteFreindActivity.class, payouts -> payouts.findViewById(R.id.invite_freind).performClick());
		assertLeavesFor(SettingsActivity.class, payouts -> payouts.findViewById(R.id.setting).performClick());
		assertLeavesFor(HomeActivity.class, PayoutsActivity::onBackPressed);
		// The withdraw tab is the current page: it only shows a toast, starts nothing and stays
		// open.
		activity.findViewById(R.id.withdraw).performClick();
		assertEquals("❕you in this page now❕", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void helpersKeepTheirBounds() {
		boolean[] seen = new boolean[3];
		// With 300 draws, missing any of 3, 4 or 5 is practically impossible, so this shows both
		// ends are inclusive.
		for (int i = 0; i < 300; i++) {
			int random = activity.getRandom(3, 5);
			assertTrue(random >= 3 && random <= 5);
			seen[random - 3] = true;
		}
		assertTrue(seen[0] && seen[1] && seen[2]);

		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice, new String[] {"a", "b", "c", "d"}));
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemChecked(1, true);
		list.setItemChecked(2, true);
		list.setItemChecked(3, true);
		// Unchecking position 2 leaves 1 and 3, returned as doubles, 1.0 then 3.0.
		list.setItemChecked(2, false);
		assertEquals(List.of(1.0, 3.0), activity.getCheckedItemPositionsToArray(list));
	}

	/**
	 * Builds a fresh activity and runs the action, then checks the next started activity's class
	 * and that this one is finishing.
	 */
	private void assertLeavesFor(Class<?> screen, Consumer<PayoutsActivity> action) {
		PayoutsActivity payouts = Robolectric.buildActivity(PayoutsActivity.class).setup().get();
		action.accept(payouts);
		assertEquals(screen.getName(), shadowOf(payouts).getNextStartedActivity().getComponent().getClassName());
		assertTrue(payouts.isFinishing());
	}

	/* Clicks a method's row and, when its form opens, types the values into its fields in order and presses Done. */
	private void withdraw(int row, String... values) {
		activity.findViewById(row).performClick();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		List<EditText> fields = new ArrayList<>();
		// Depth-first walk of the dialog's views, so fields come in layout order and the values
		// map to them by position.
		collectFields(form.getWindow().getDecorView(), fields);
		// The number of values must match the form's fields, so a wrong row fails here.
		assertEquals(values.length, fields.size());
		for (int i = 0; i < values.length; i++) {
			fields.get(i).setText(values[i]);
		}
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main looper before the caller reads results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pre-order search collecting every EditText under view.
	 */
	private void collectFields(View view, List<EditText> fields) {
		if (view instanceof EditText) fields.add((EditText) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectFields(((ViewGroup) view).getChildAt(i), fields);
		}
	}

	/* The payout record (with the user's number) is the given field-value pairs; the user has coinsLeft, pending. */
	private void assertWithdrawn(String coinsLeft, String... record) {
		assertEquals("Withdraw Sending", ShadowToast.getTextOfLatestToast());
		// The newest dialog is not the form, and it is still showing after the send.
		Dialog sent = ShadowDialog.getLatestDialog();
		assertNotSame(ShadowAlertDialog.getLatestAlertDialog(), sent);
		assertTrue(sent.isShowing());
		Map<String, Object> expected = new HashMap<>(Map.of("user_num", "1"));
		for (int i = 0; i < record.length; i += 2) expected.put(record[i], record[i + 1]);
		Map<String, Object> payouts = read("payouts");
		// Push keys sort in creation order, so the greatest key is the record just written.
		assertEquals(expected, payouts.get(new TreeMap<>(payouts).lastKey()));
		Map<String, Object> user = read("users/u2");
		// Coins are checked as a string, e.g. "900" after a 100-coin Visa payout from 1000.
		assertEquals(coinsLeft, user.get("coins"));
		assertEquals("pending", user.get("withdraw"));
	}

	private String message() {
		// Text of the latest alert dialog's message, where the refusals appear.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Fills the map inside the listener; this works only because the stub calls it before
	 * returning, and an absent node leaves the map empty.
	 */
	private Map<String, Object> read(String path) {
		Map<String, Object> value = new HashMap<>();
		database.getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				Map<String, Object> found = snapshot.getValue(new GenericTypeIndicator<HashMap<String, Object>>() {});
				if (found != null) value.putAll(found);
			}

			@Override
			public void onCancelled(DatabaseError error) {
			}
		});
		return value;
	}
}
