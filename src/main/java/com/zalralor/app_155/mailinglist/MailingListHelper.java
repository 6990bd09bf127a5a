/*
 * Builds the mailing-list form from the section's "fields" array, checks what the user typed, and
 * posts it to the section's "url". init must run first: it stores the section and fills two
 * index-aligned lists that validateInput and submit walk in order. validateInput stops at the
 * first bad field and can set a lasting lock preference. submit doesn't call it and sends whatever
 * is typed, trimmed.
 */
package com.zalralor.app_155.mailinglist;

import android.app.Activity;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.zalralor.app_155.R;
import com.zalralor.config.PrefManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out, checks and sends the fields of the mailing-list section.
 */
public class MailingListHelper {

	public static final String TAG = MailingListHelper.class.getName();

	/** Below this age nobody may join (COPA). */
	private static final int MIN_AGE = 13;

	private NSDictionary section;
	/**
	 * fields.get(i) describes inputs.get(i), and both lists only grow, so a second init call
	 * appends a second set of fields after the first.
	 */
	private final List<NSDictionary> fields = new ArrayList<NSDictionary>();
	private final List<EditText> inputs = new ArrayList<EditText>();

	public void init(Activity activity, NSDictionary section, LinearLayout container) {
		this.section = section;
		for (NSObject field : ((NSArray) section.get("fields")).getArray()) {
			NSDictionary dict = (NSDictionary) field;
			TextView label = new TextView(activity);
			label.setText(dict.get("label").toString());
			EditText input = new EditText(activity);
			// Only "email" and "age" get a special keyboard; any other type keeps the EditText's
			// default text input.
			if (type(dict).equals("email")) {
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			} else if (type(dict).equals("age")) {
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			container.addView(label);
			container.addView(input);
			fields.add(dict);
			inputs.add(input);
		}
	}

	private static String type(NSDictionary field) {
		return field.get("type").toString();
	}

	private String value(int i) {
		// Values are trimmed, so an input of only spaces counts as empty, and as missing when the
		// field is required.
		return inputs.get(i).getText().toString().trim();
	}

	/**
	 * 0 when the form may be sent, else the id of the message that tells what is wrong. An age
	 * under 13 also locks the mailing list.
	 */
	public int validateInput() {
		for (int i = 0; i < fields.size(); i++) {
			String value = value(i);
			// A field with no "required" entry is optional; when the entry is present it must be a
			// plist number or boolean.
			NSNumber required = (NSNumber) fields.get(i).get("required");
			// Empty optional fields skip the format checks below, so an empty optional email
			// passes.
			if (value.length() == 0) {
				if (required != null && required.boolValue()) {
					return R.string.mailing_list_required_field;
				}
			} else if (type(fields.get(i)).equals("email") && ! Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
				return R.string.mailing_list_invalid_email;
			} else if (type(fields.get(i)).equals("age") && Integer.parseInt(value) < MIN_AGE) {
				// The lock is written before returning and nothing here clears it, so it outlasts
				// this form.
				PrefManager.get().putBoolean("lockMailingList", true);
				return R.string.mailing_list_copa_error_message;
			}
		}
		return 0;
	}

	/**
	 * Posts the fields, form-encoded, to the section's URL; gives the server's reply, null when it
	 * could not be sent.
	 */
	public String submit() {
		try {
			StringBuilder form = new StringBuilder();
			// Pairs are joined by "&" with each name and value UTF-8 URL-encoded; for example,
			// fields "a" and "b" holding "x y" and "1" give a=x+y&b=1.
			for (int i = 0; i < fields.size(); i++) {
				form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields.get(i).get("name").toString(), "UTF-8"))
					.append('=').append(URLEncoder.encode(value(i), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(section.get("url").toString()).openConnection();
			// Enabling output makes HttpURLConnection send a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws on an error status, and the catch turns that into null.
			BufferedReader reply = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			try {
				// Only the first line of the reply is returned; an empty body also gives null, the
				// same as a failure.
				return reply.readLine();
			} finally {
				reply.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "The form could not be sent", e);
			return null;
		}
	}
}
