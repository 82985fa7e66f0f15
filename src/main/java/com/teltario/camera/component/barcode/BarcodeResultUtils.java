/*
 * Maps parsed barcode results to what the UI and other apps need: resource ids for a title, an
 * action label and an icon per result type, a one-line display string, a multi-line detail string,
 * and an Intent that hands the content to another app. Each helper switches on ParsedResultType
 * and casts to the matching result class. A result's type must therefore agree with its concrete
 * class (an EMAIL_ADDRESS result must be an EmailResult), or the cast throws. The methods hold no
 * state; the only shared data are the extra-key tables that createContactIntent uses.
 */
package com.teltario.camera.component.barcode;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.teltario.camera.component.barcode.result.AddressBookResult;
import com.teltario.camera.component.barcode.result.EmailResult;
import com.teltario.camera.component.barcode.result.GeoResult;
import com.teltario.camera.component.barcode.result.SmsResult;
import com.teltario.camera.component.barcode.result.WifiResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.client.result.URIParsedResult;

import java.util.ArrayList;

public final class BarcodeResultUtils
{
  /**
   * Extra keys for up to three phone numbers, indexed in step with PHONE_TYPE_EXTRAS. The copy
   * loop stops at this array's length, so numbers after the third are dropped.
   */
  private static String[] PHONE_EXTRAS = { "phone", "secondary_phone", "tertiary_phone" };
  private static String[] PHONE_TYPE_EXTRAS = { "phone_type", "secondary_phone_type", "tertiary_phone_type" };
  /**
   * Same three-slot scheme for email addresses and their types.
   */
  private static String[] EMAIL_EXTRAS = { "email", "secondary_email", "tertiary_email" };
  private static String[] EMAIL_TYPE_EXTRAS = { "email_type", "secondary_email_type", "tertiary_email_type" };

  /**
   * Returns a string resource id for the result type's title. Types not listed, such as TEXT or
   * WIFI, share the default id.
   */
  public static int getTypeTitleRes(ParsedResultType type)
  {
    int resId;
    switch (type)
    {
    case URI:
      resId = 2131231657;
      break;
    case EMAIL_ADDRESS:
      resId = 2131231651;
      break;
    case SMS:
      resId = 2131231655;
      break;
    case ADDRESSBOOK:
      resId = 2131231659;
      break;
    case TEL:
      resId = 2131231653;
      break;
    case GEO:
      resId = 2131231661;
      break;
    default:
      resId = 2131231649;
      break;
    }
    return resId;
  }

  /**
   * Returns the string resource id of the action label, in parallel with getTypeTitleRes. Each
   * listed id differs from its title counterpart, and the default covers every other type.
   */
  public static int getTypeActionRes(ParsedResultType type)
  {
    int resId;
    switch (type)
    {
    case URI:
      resId = 2131231658;
      break;
    case EMAIL_ADDRESS:
      resId = 2131231652;
      break;
    case SMS:
      resId = 2131231656;
      break;
    case ADDRESSBOOK:
      resId = 2131231660;
      break;
    case TEL:
      resId = 2131231654;
      break;
    case GEO:
      resId = 2131231662;
      break;
    default:
      resId = 2131231650;
      break;
    }
    return resId;
  }

  /**
   * Returns the drawable resource id of the type icon; unlisted types share the default drawable.
   */
  public static int getTypeIconRes(ParsedResultType type)
  {
    int resId;
    switch (type)
    {
    case URI:
      resId = 2130837819;
      break;
    case EMAIL_ADDRESS:
      resId = 2130837813;
      break;
    case SMS:
      resId = 2130837817;
      break;
    case ADDRESSBOOK:
      resId = 2130837820;
      break;
    case TEL:
      resId = 2130837816;
      break;
    case GEO:
      resId = 2130837815;
      break;
    default:
      resId = 2130837818;
      break;
    }
    return resId;
  }

  /**
   * Picks the single most identifying field for a list row: the URI for links, the number for SMS
   * and TEL, the SSID for WIFI. Returns null only for a null result; the context is not read here.
   */
  public static String getDisplayText(Context context, ParsedResult parsedResult)
  {
    if (parsedResult == null)
      return null;
    switch (parsedResult.getType())
    {
    case URI:
      return ((URIParsedResult)parsedResult).getURI();
    case EMAIL_ADDRESS:
      return ((EmailResult)parsedResult).getEmailAddress();
    case SMS:
      return ((SmsResult)parsedResult).getNumber();
    case ADDRESSBOOK:
    {
      String[] names = ((AddressBookResult)parsedResult).getNames();
      // A null or empty names array leaves the switch through break, so the generic text below is
      // used.
      if ((names != null) && (names.length > 0))
        return names[0];
      break;
    }
    case TEL:
      return ((TelParsedResult)parsedResult).getNumber();
    case GEO:
      return ((GeoResult)parsedResult).getGeoText();
    case WIFI:
      return ((WifiResult)parsedResult).getSsid();
    case TEXT:
      return ((TextParsedResult)parsedResult).getText();
    default:
      break;
    }
    // Address book entries without a name fall back to the generic display text
    return parsedResult.getDisplayResult();
  }

  /**
   * Builds the longer, possibly multi-line text for a result. Returns null if either argument is
   * null, because the SMS and WIFI branches read labels from the context's resources.
   */
  public static String getDetailText(Context context, ParsedResult parsedResult)
  {
    String detailText;
    if ((parsedResult == null) || (context == null))
      return null;
    switch (parsedResult.getType())
    {
    case URI:
      detailText = ((URIParsedResult)parsedResult).getDisplayResult();
      break;
    case EMAIL_ADDRESS:
    {
      EmailResult emailResult = (EmailResult)parsedResult;
      // Each present field becomes a line that starts with a marker and a space, and newlines go
      // only between lines. For example, an address and a body with no subject give two lines,
      // with no leading or trailing newline.
      StringBuilder builder = new StringBuilder(100);
      if (emailResult.getEmailAddress() != null)
      {
        builder.append("▪").append(' ');
        builder.append(emailResult.getEmailAddress());
      }
      if (emailResult.getSubject() != null)
      {
        if (builder.length() > 0)
          builder.append('\n');
        builder.append("▪").append(' ');
        builder.append(emailResult.getSubject());
      }
      if (emailResult.getBody() != null)
      {
        if (builder.length() > 0)
          builder.append('\n');
        builder.append("▪").append(' ');
        builder.append(emailResult.getBody());
      }
      detailText = builder.toString();
      break;
    }
    case SMS:
    {
      SmsResult smsResult = (SmsResult)parsedResult;
      StringBuilder builder = new StringBuilder(100);
      if (smsResult.getNumber() != null)
      {
        Resources resources = context.getResources();
        // The label from resources is followed by a colon with no space before the number.
        builder.append(resources.getString(2131231676) + ":");
        builder.append(smsResult.getNumber());
      }
      if (smsResult.getBody() != null)
      {
        if (builder.length() > 0)
          builder.append('\n');
        builder.append(smsResult.getBody());
      }
      detailText = builder.toString();
      break;
    }
    case ADDRESSBOOK:
      // Address book formatting is delegated to the result class itself, which receives the
      // context.
      detailText = ((AddressBookResult)parsedResult).getDetailText(context);
      break;
    case TEL:
      detailText = ((TelParsedResult)parsedResult).getNumber();
      break;
    case GEO:
      detailText = ((GeoResult)parsedResult).getGeoText();
      break;
    case WIFI:
    {
      WifiResult wifiResult = (WifiResult)parsedResult;
      StringBuilder builder = new StringBuilder(100);
      if (wifiResult.getSsid() != null)
      {
        // Both fields are optional; with only a password present, the length check keeps the text
        // from starting with a newline.
        builder.append("SSID: ");
        builder.append(wifiResult.getSsid());
      }
      if (wifiResult.getPassword() != null)
      {
        if (builder.length() > 0)
          builder.append('\n');
        Resources resources = context.getResources();
        builder.append(resources.getString(2131231680) + ": ");
        builder.append(wifiResult.getPassword());
      }
      detailText = builder.toString();
      break;
    }
    case TEXT:
      detailText = ((TextParsedResult)parsedResult).getText();
      break;
    default:
      detailText = parsedResult.getDisplayResult();
      break;
    }
    return detailText;
  }

  /**
   * Opens the URI with ACTION_VIEW; returns null for a null result.
   */
  public static Intent createUriIntent(URIParsedResult uriResult)
  {
    if (uriResult == null)
      return null;
    String uri = uriResult.getURI();

    // Lower-case the scheme so that browsers recognise it
    if (uri.startsWith("HTTP://")) {
        uri = "http" + uri.substring(4);
    }else if (uri.startsWith("HTTPS://")) {
        uri = "https" + uri.substring(5);
    }

    return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
  }

  /**
   * Opens an SMS composer addressed through an smsto: URI; the body extra is added only when the
   * body is non-empty.
   */
  public static Intent createSmsIntent(SmsResult smsResult)
  {
    if (smsResult == null)
      return null;
    String number = smsResult.getNumber();
    String body = smsResult.getBody();
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
    if ((body != null) && (body.length() != 0))
      intent.putExtra("sms_body", body);
    intent.putExtra("compose_mode", true);
    return intent;
  }

  /**
   * Views the result's geo URI, passing the string to Uri.parse as it is.
   */
  public static Intent createGeoIntent(GeoResult geoResult)
  {
    if (geoResult == null)
      return null;
    String geoUri = geoResult.getGeoURI();
    return new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
  }

  /**
   * Builds a mailto: SENDTO intent that carries recipients, subject and body as standard extras.
   * Each extra is set only when it is non-null and non-empty, so the receiving app sees missing
   * fields as absent rather than blank.
   */
  public static Intent createEmailIntent(EmailResult emailResult)
  {
    if (emailResult == null)
      return null;
    String[] tos = emailResult.getTos();
    String[] ccs = emailResult.getCCs();
    String[] bccs = emailResult.getBCCs();
    String subject = emailResult.getSubject();
    String body = emailResult.getBody();
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
    if ((tos != null) && (tos.length != 0))
      intent.putExtra(Intent.EXTRA_EMAIL, tos);
    if ((ccs != null) && (ccs.length != 0))
      intent.putExtra(Intent.EXTRA_CC, ccs);
    if ((bccs != null) && (bccs.length != 0))
      intent.putExtra(Intent.EXTRA_BCC, bccs);
    if ((subject != null) && (subject.length() != 0))
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    if ((body != null) && (body.length() != 0))
      intent.putExtra(Intent.EXTRA_TEXT, body);
    return intent;
  }

  /**
   * ACTION_DIAL opens the dialer with the number filled in, without placing the call.
   */
  public static Intent createTelIntent(TelParsedResult telResult)
  {
    if (telResult == null)
      return null;
    return new Intent(Intent.ACTION_DIAL, Uri.parse(telResult.getTelURI()));
  }

  /**
   * Builds an ACTION_INSERT intent that opens a prefilled new-contact form. Simple fields go into
   * named extras. Nicknames, a website and a birthday go as ContentValues rows under the "data"
   * extra.
   */
  public static Intent createContactIntent(AddressBookResult contact)
  {
    if (contact == null)
      return null;
    String[] names = contact.getNames();
    String[] nicknames = contact.getNicknames();
    String pronunciation = contact.getPronunciation();
    String[] phoneNumbers = contact.getPhoneNumbers();
    String[] phoneTypes = contact.getPhoneTypes();
    String[] emails = contact.getEmails();
    String[] emailTypes = contact.getEmailTypes();
    String note = contact.getNote();
    String instantMessenger = contact.getInstantMessenger();
    String[] addresses = contact.getAddresses();
    String[] addressTypes = contact.getAddressTypes();
    String org = contact.getOrg();
    String title = contact.getTitle();
    String[] urls = contact.getURLs();
    String birthday = contact.getBirthday();
    String[] geo = contact.getGeo();
    Intent intent = new Intent(Intent.ACTION_INSERT);
    intent.setType("vnd.android.cursor.dir/contact");
    // Only the first name is used; a null array puts a null extra.
    intent.putExtra("name", names != null ? names[0] : null);
    if (pronunciation != null)
      intent.putExtra("phonetic_name", pronunciation);

    if (phoneNumbers != null)
    {
      // Copies up to three numbers: four numbers fill phone, secondary_phone and tertiary_phone,
      // and the fourth is dropped. An empty entry leaves its slot unset rather than shifting later
      // numbers down. A type is written only together with its number, taken from the same index.
      for (int i = 0; i < Math.min(phoneNumbers.length, PHONE_EXTRAS.length); i++)
      {
        String phoneNumber = phoneNumbers[i];
        if ((phoneNumber != null) && (!phoneNumber.isEmpty()))
        {
          intent.putExtra(PHONE_EXTRAS[i], phoneNumber);
          if ((phoneTypes != null) && (phoneTypes[i] != null) && (!phoneTypes[i].isEmpty()))
            intent.putExtra(PHONE_TYPE_EXTRAS[i], phoneTypes[i]);
        }
      }
    }

    if (emails != null)
    {
      // Same three-slot rule as the phone numbers, applied to emails.
      for (int i = 0; i < Math.min(emails.length, EMAIL_EXTRAS.length); i++)
      {
        String email = emails[i];
        if ((email != null) && (!email.isEmpty()))
        {
          intent.putExtra(EMAIL_EXTRAS[i], email);
          if ((emailTypes != null) && (emailTypes[i] != null) && (!emailTypes[i].isEmpty()))
            intent.putExtra(EMAIL_TYPE_EXTRAS[i], emailTypes[i]);
        }
      }
    }

    // Each row names its data kind in "mimetype" and its value in "data1"; "data2" holds a type
    // code where one is set.
    ArrayList<ContentValues> dataRows = new ArrayList<ContentValues>();

    // Only the first non-empty nickname is stored
    if (nicknames != null)
    {
      for (String nickname : nicknames)
      {
        if ((nickname != null) && (!nickname.isEmpty()))
        {
          ContentValues nicknameRow = new ContentValues(3);
          nicknameRow.put("mimetype", "vnd.android.cursor.item/nickname");
          nicknameRow.put("data2", Integer.valueOf(1));
          nicknameRow.put("data1", nickname);
          dataRows.add(nicknameRow);
          break;
        }
      }
    }

    // Only the first non-empty website is stored
    if (urls != null)
    {
      for (String url : urls)
      {
        if ((url != null) && (!url.isEmpty()))
        {
          ContentValues websiteRow = new ContentValues(2);
          websiteRow.put("mimetype", "vnd.android.cursor.item/website");
          websiteRow.put("data1", url);
          dataRows.add(websiteRow);
          break;
        }
      }
    }
    // The birthday string is stored as given; no date parsing happens here.
    if (birthday != null)
    {
      ContentValues eventRow = new ContentValues(3);
      eventRow.put("mimetype", "vnd.android.cursor.item/contact_event");
      eventRow.put("data2", Integer.valueOf(3));
      eventRow.put("data1", birthday);
      dataRows.add(eventRow);
    }
    // The data extra is added only when at least one row exists.
    if (!dataRows.isEmpty())
      intent.putParcelableArrayListExtra("data", dataRows);

    // Each part is prefixed with a newline, and substring(1) drops the first one. For example,
    // note "hi" and geo {"1","2"} give "hi\n1,2". Geo contributes its first two entries joined by
    // a comma.
    StringBuilder notes = new StringBuilder();
    if (note != null)
      notes.append('\n').append(note);
    if (geo != null)
      notes.append('\n').append(geo[0]).append(',').append(geo[1]);
    if (notes.length() > 0)
      intent.putExtra("notes", notes.substring(1));
    // The remaining fields are put even when null. For the arrays, only the first address and its
    // type are used.
    intent.putExtra("im_handle", instantMessenger);
    intent.putExtra("postal", addresses != null ? addresses[0] : null);
    intent.putExtra("postal_type", addressTypes != null ? addressTypes[0] : null);
    intent.putExtra("company", org);
    intent.putExtra("job_title", title);
    return intent;
  }
}
