/*
 * Wraps zxing's contact result as a ParsedResult of type ADDRESSBOOK so that BarcodeResultParser
 * can return it. Each getter reads straight from the wrapped result, and getDetailText turns the
 * values that are present into bullet lines for display.
 */
package com.teltario.camera.component.barcode.result;

import android.content.Context;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/** A contact code (MECARD:, vCard, BIZCARD:, ...), as zxing parsed it. */
public final class AddressBookResult extends ParsedResult {
	private final AddressBookParsedResult result;

	/**
	 * Package-private, so code outside this package gets instances from the parser rather than
	 * building them.
	 */
	AddressBookResult(AddressBookParsedResult result) {
		super(ParsedResultType.ADDRESSBOOK);
		this.result = result;
	}

	public String[] getNames() {
		return this.result.getNames();
	}

	public String[] getNicknames() {
		return this.result.getNicknames();
	}

	public String getPronunciation() {
		return this.result.getPronunciation();
	}

	public String[] getPhoneNumbers() {
		return this.result.getPhoneNumbers();
	}

	public String[] getPhoneTypes() {
		return this.result.getPhoneTypes();
	}

	public String[] getEmails() {
		return this.result.getEmails();
	}

	public String[] getEmailTypes() {
		return this.result.getEmailTypes();
	}

	public String getInstantMessenger() {
		return this.result.getInstantMessenger();
	}

	public String getNote() {
		return this.result.getNote();
	}

	public String[] getAddresses() {
		return this.result.getAddresses();
	}

	public String[] getAddressTypes() {
		return this.result.getAddressTypes();
	}

	public String getTitle() {
		return this.result.getTitle();
	}

	public String getOrg() {
		return this.result.getOrg();
	}

	public String[] getURLs() {
		return this.result.getURLs();
	}

	public String getBirthday() {
		return this.result.getBirthday();
	}

	public String[] getGeo() {
		return this.result.getGeo();
	}

	/**
	 * One line per present value, each with the same "▪ " prefix as the e-mail details: names,
	 * organisation, title, phone numbers, e-mails, addresses, web sites, birthday, note.
	 */
	public String getDetailText(Context context) {
		// The capacity is only a starting size; the builder grows for longer cards.
		StringBuilder text = new StringBuilder(100);
		appendLines(text, getNames());
		appendLine(text, getOrg());
		appendLine(text, getTitle());
		appendLines(text, getPhoneNumbers());
		appendLines(text, getEmails());
		appendLines(text, getAddresses());
		appendLines(text, getURLs());
		appendLine(text, getBirthday());
		appendLine(text, getNote());
		return text.toString();
	}

	private static void appendLines(StringBuilder text, String[] values) {
		if (values != null)
			for (String value : values)
				appendLine(text, value);
	}

	private static void appendLine(StringBuilder text, String value) {
		// Null or empty values add nothing, so absent fields leave no blank line or bare bullet.
		if (value == null || value.isEmpty())
			return;
		// The newline goes before every line but the first, so the text has no leading or trailing
		// break: names {"A", "B"} and org "C" give "▪ A\n▪ B\n▪ C".
		if (text.length() > 0)
			text.append('\n');
		text.append("▪").append(' ').append(value);
	}

	@Override
	public String getDisplayResult() {
		// The display text is zxing's own rendering of the contact, not the bullet list built
		// above.
		return this.result.getDisplayResult();
	}
}
