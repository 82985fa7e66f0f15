package com.teltario.camera.component.barcode.result;

import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/** A geo: code, as zxing parsed it. */
public final class GeoResult extends ParsedResult {
	private final GeoParsedResult result;

	GeoResult(GeoParsedResult result) {
		super(ParsedResultType.GEO);
		this.result = result;
	}

	/** "latitude, longitude", with altitude and query when the code has them. */
	public String getGeoText() {
		return this.result.getDisplayResult();
	}

	public String getGeoURI() {
		return this.result.getGeoURI();
	}

	@Override
	public String getDisplayResult() {
		return this.result.getDisplayResult();
	}
}
