/*
 * Wraps zxing's e-mail result as a ParsedResult of type EMAIL_ADDRESS. Every getter reads the
 * wrapped result, and getEmailAddress narrows the recipient list to one address.
 */
package com.teltario.camera.component.barcode.result;

import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/** An e-mail code (mailto:, MATMSG:, SMTP:, a bare address), as zxing parsed it. */
public final class EmailResult extends ParsedResult {
	private final EmailAddressParsedResult result;

	EmailResult(EmailAddressParsedResult result) {
		super(ParsedResultType.EMAIL_ADDRESS);
		this.result = result;
	}

	/** The first "to" address, or null. */
	public String getEmailAddress() {
		String[] tos = this.result.getTos();
		// An empty array is handled like null, so a code with no recipient gives null instead of
		// an index error; with two recipients, the first is returned.
		return tos == null || tos.length == 0 ? null : tos[0];
	}

	public String[] getTos() {
		return this.result.getTos();
	}

	public String[] getCCs() {
		return this.result.getCCs();
	}

	public String[] getBCCs() {
		return this.result.getBCCs();
	}

	public String getSubject() {
		return this.result.getSubject();
	}

	public String getBody() {
		return this.result.getBody();
	}

	@Override
	public String getDisplayResult() {
		return this.result.getDisplayResult();
	}
}
