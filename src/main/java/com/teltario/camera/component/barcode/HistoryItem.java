/*
 * Splits one stored history string into a source title and the barcode contents. The contents are
 * parsed with BarcodeResultParser once, at construction.
 */
package com.teltario.camera.component.barcode;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

import com.teltario.camera.component.barcode.result.BarcodeResultParser;

public final class HistoryItem
{
  private String content;
  private String title;
  private ParsedResult parsedResult;

  public HistoryItem(String historyString)
  {
    this.content = historyString;
    String[] parts = null;
    // "web" + separator + "hello" gives the title "web" and the contents "hello". Without the
    // separator, the title is empty and the whole string is parsed.
    if ((this.content != null) && (this.content.contains("qrcode_separator")))
      parts = this.content.split("qrcode_separator");

    if ((parts == null) || (parts.length < 2))
    {
      this.title = "";
    }
    else
    {
      this.title = parts[0];
      this.content = parts[1];
    }
    this.parsedResult = BarcodeResultParser.parseResult(this.content);
  }

  public final ParsedResult getParsedResult()
  {
    return this.parsedResult;
  }

  public final ParsedResultType getResultType()
  {
    // With no parsed result, the item is treated as plain text for its title and icon.
    if (this.parsedResult != null)
      return this.parsedResult.getType();
    return ParsedResultType.TEXT;
  }

  public final String getTitle()
  {
    return this.title;
  }
}
