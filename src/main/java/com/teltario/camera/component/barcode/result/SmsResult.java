package com.teltario.camera.component.barcode.result;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.SMSParsedResult;

/** An SMS code (sms:, smsto:, mms:, mmsto:), as zxing parsed it. */
public final class SmsResult extends ParsedResult {
	private final SMSParsedResult result;

	SmsResult(SMSParsedResult result) {
		super(ParsedResultType.SMS);
		this.result = result;
	}

	/** The first number, or null. */
	public String getNumber() {
		String[] numbers = this.result.getNumbers();
		return numbers == null || numbers.length == 0 ? null : numbers[0];
	}

	public String getBody() {
		return this.result.getBody();
	}

	@Override
	public String getDisplayResult() {
		return this.result.getDisplayResult();
	}
}
