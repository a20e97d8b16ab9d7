/*
 * Reads the JSON file into nested maps, writes each top-level key as its own database path, then
 * picks the mail to sign in and the launcher activity from the package manager. The built screen's
 * view tree is walked depth-first, and each visible text is printed in that order.
 */
package com.quavivan.money;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/* The start (not a test): fills the stand-in database from stubs/firebase.json, signs in the user given by -Dmail
 * (the file's first user when none is given), opens the launcher activity in Robolectric and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Map<String, Object> data = toMap(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/firebase.json")), "UTF-8")));
		for (String key : data.keySet()) {
			// Each top-level JSON value must be an object; any other value fails this cast.
			FirebaseDatabase.getInstance().getReference(key).updateChildren((Map<String, Object>) data.get(key));
		}
		Map<String, Object> users = (Map<String, Object>) data.get("users");
		// TreeMap gives the smallest user key, e.g. u1 before u2; that user needs a mail field.
		String firstMail = ((Map<String, Object>) users.get(new TreeMap<>(users).firstKey())).get("mail").toString();
		FirebaseAuth.getInstance().signInWithEmailAndPassword(System.getProperty("mail", firstMail), "");
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.quavivan.money");
		// The launch intent's component names the activity class, which is loaded and built with
		// that intent.
		Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		print(Robolectric.buildActivity(screen, launcher).setup().get().getWindow().getDecorView());
	}

	private static void print(View view) {
		// Buttons and edit fields are TextViews too; views not shown are skipped.
		if (view instanceof TextView && view.isShown()) System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}

	private static Map<String, Object> toMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = json.get(key);
			// Only nested objects become maps; arrays and other values are stored as JSONObject
			// gives them.
			map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
		}
		return map;
	}
}
