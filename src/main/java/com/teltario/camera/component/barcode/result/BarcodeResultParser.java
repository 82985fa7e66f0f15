package com.teltario.camera.component.barcode.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

/**
 * Parses the text of a scanned code with zxing's client.result parsers. E-mail, SMS, geo, Wi-Fi
 * and contact results are wrapped in this package's result classes; every other kind (URI, TEL,
 * TEXT, ...) is returned as zxing parsed it.
 */
public final class BarcodeResultParser {

	private BarcodeResultParser() {
	}

	/** Null text gives a null result. */
	public static ParsedResult parse(String text) {
		if (text == null)
			return null;
		ParsedResult result = ResultParser.parseResult(new Result(text, null, null, null));
		switch (result.getType()) {
			case EMAIL_ADDRESS:
				return new EmailResult((EmailAddressParsedResult) result);
			case SMS:
				return new SmsResult((SMSParsedResult) result);
			case GEO:
				return new GeoResult((GeoParsedResult) result);
			case WIFI:
				return new WifiResult((WifiParsedResult) result);
			case ADDRESSBOOK:
				return new AddressBookResult((AddressBookParsedResult) result);
			default:
				return result;
		}
	}

	public static ParsedResult parseResult(String text) {
		return parse(text);
	}
}
