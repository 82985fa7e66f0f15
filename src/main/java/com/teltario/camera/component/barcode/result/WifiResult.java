/*
 * Wraps zxing's Wi-Fi result as a ParsedResult of type WIFI, exposing the network name and
 * password read from the wrapped result.
 */
package com.teltario.camera.component.barcode.result;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.WifiParsedResult;

/** A WIFI: code, as zxing parsed it. */
public final class WifiResult extends ParsedResult {
	private final WifiParsedResult result;

	WifiResult(WifiParsedResult result) {
		super(ParsedResultType.WIFI);
		this.result = result;
	}

	public String getSsid() {
		return this.result.getSsid();
	}

	public String getPassword() {
		return this.result.getPassword();
	}

	@Override
	public String getDisplayResult() {
		// Display text comes from zxing's own formatting of the network.
		return this.result.getDisplayResult();
	}
}
