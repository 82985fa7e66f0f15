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

/**
 * Maps parsed barcode results to resource ids, display strings and intents that act on them.
 */
public final class BarcodeResultUtils
{
  /**
   * These four arrays are indexed in parallel with a contact's phone and email arrays, so only
   * positions 0 to 2 have a key.
   */
  private static String[] PHONE_EXTRAS = { "phone", "secondary_phone", "tertiary_phone" };
  private static String[] PHONE_TYPE_EXTRAS = { "phone_type", "secondary_phone_type", "tertiary_phone_type" };
  private static String[] EMAIL_EXTRAS = { "email", "secondary_email", "tertiary_email" };
  private static String[] EMAIL_TYPE_EXTRAS = { "email_type", "secondary_email_type", "tertiary_email_type" };

  /**
   * The title, action and icon lookups share one set of cases. Every other type, including WIFI
   * and TEXT, gets the default.
   */
  public static int getTypeTitleRes(ParsedResultType paramParsedResultType)
  {
    int i;
    switch (paramParsedResultType)
    {
    case URI:
      i = 2131231657;
      break;
    case EMAIL_ADDRESS:
      i = 2131231651;
      break;
    case SMS:
      i = 2131231655;
      break;
    case ADDRESSBOOK:
      i = 2131231659;
      break;
    case TEL:
      i = 2131231653;
      break;
    case GEO:
      i = 2131231661;
      break;
    default:
      i = 2131231649;
      break;
    }
    return i;
  }

  public static int getTypeActionRes(ParsedResultType paramParsedResultType)
  {
    int i;
    switch (paramParsedResultType)
    {
    case URI:
      i = 2131231658;
      break;
    case EMAIL_ADDRESS:
      i = 2131231652;
      break;
    case SMS:
      i = 2131231656;
      break;
    case ADDRESSBOOK:
      i = 2131231660;
      break;
    case TEL:
      i = 2131231654;
      break;
    case GEO:
      i = 2131231662;
      break;
    default:
      i = 2131231650;
      break;
    }
    return i;
  }

  public static int getTypeIconRes(ParsedResultType paramParsedResultType)
  {
    int i;
    switch (paramParsedResultType)
    {
    case URI:
      i = 2130837819;
      break;
    case EMAIL_ADDRESS:
      i = 2130837813;
      break;
    case SMS:
      i = 2130837817;
      break;
    case ADDRESSBOOK:
      i = 2130837820;
      break;
    case TEL:
      i = 2130837816;
      break;
    case GEO:
      i = 2130837815;
      break;
    default:
      i = 2130837818;
      break;
    }
    return i;
  }

  public static String getDisplayText(Context paramContext, ParsedResult paramParsedResult)
  {
    // A null result gives null text.
    if (paramParsedResult == null)
      return null;
    switch (paramParsedResult.getType())
    {
    case URI:
      return ((URIParsedResult)paramParsedResult).getURI();
    case EMAIL_ADDRESS:
      return ((EmailResult)paramParsedResult).getEmailAddress();
    case SMS:
      return ((SmsResult)paramParsedResult).getNumber();
    case ADDRESSBOOK:
    {
      String[] arrayOfString = ((AddressBookResult)paramParsedResult).getNames();
      if ((arrayOfString != null) && (arrayOfString.length > 0))
        return arrayOfString[0];
      break;
    }
    case TEL:
      return ((TelParsedResult)paramParsedResult).getNumber();
    case GEO:
      return ((GeoResult)paramParsedResult).getGeoText();
    case WIFI:
      return ((WifiResult)paramParsedResult).getSsid();
    case TEXT:
      return ((TextParsedResult)paramParsedResult).getText();
    default:
      break;
    }
    // Address book entries without a name fall back to the generic display text
    return paramParsedResult.getDisplayResult();
  }

  public static String getDetailText(Context paramContext, ParsedResult paramParsedResult)
  {
    String str;
    // Both arguments are required, since the SMS and WIFI branches read string resources.
    if ((paramParsedResult == null) || (paramContext == null))
      return null;
    switch (paramParsedResult.getType())
    {
    case URI:
      str = ((URIParsedResult)paramParsedResult).getDisplayResult();
      break;
    case EMAIL_ADDRESS:
    {
      EmailResult localEmailResult = (EmailResult)paramParsedResult;
      StringBuilder localStringBuilder2 = new StringBuilder(100);
      if (localEmailResult.getEmailAddress() != null)
      {
        // Each present field goes on its own line with a bullet prefix. A newline is added only
        // between lines, so address plus body gives "▪ a@b\n▪ body".
        localStringBuilder2.append("▪").append(' ');
        localStringBuilder2.append(localEmailResult.getEmailAddress());
      }
      if (localEmailResult.getSubject() != null)
      {
        if (localStringBuilder2.length() > 0)
          localStringBuilder2.append('\n');
        localStringBuilder2.append("▪").append(' ');
        localStringBuilder2.append(localEmailResult.getSubject());
      }
      if (localEmailResult.getBody() != null)
      {
        if (localStringBuilder2.length() > 0)
          localStringBuilder2.append('\n');
        localStringBuilder2.append("▪").append(' ');
        localStringBuilder2.append(localEmailResult.getBody());
      }
      str = localStringBuilder2.toString();
      break;
    }
    case SMS:
    {
      SmsResult localSmsResult1 = (SmsResult)paramParsedResult;
      StringBuilder localStringBuilder1 = new StringBuilder(100);
      if (localSmsResult1.getNumber() != null)
      {
        Resources localResources1 = paramContext.getResources();
        // The label and number are joined by ":" with no space. The WIFI password line uses ": ".
        localStringBuilder1.append(localResources1.getString(2131231676) + ":");
        localStringBuilder1.append(localSmsResult1.getNumber());
      }
      if (localSmsResult1.getBody() != null)
      {
        if (localStringBuilder1.length() > 0)
          localStringBuilder1.append('\n');
        localStringBuilder1.append(localSmsResult1.getBody());
      }
      str = localStringBuilder1.toString();
      break;
    }
    case ADDRESSBOOK:
      str = ((AddressBookResult)paramParsedResult).getDetailText(paramContext);
      break;
    case TEL:
      str = ((TelParsedResult)paramParsedResult).getNumber();
      break;
    case GEO:
      str = ((GeoResult)paramParsedResult).getGeoText();
      break;
    case WIFI:
    {
      WifiResult localWifiResult = (WifiResult)paramParsedResult;
      StringBuilder localStringBuilder3 = new StringBuilder(100);
      if (localWifiResult.getSsid() != null)
      {
        // The SSID label is literal text, while the password label comes from resources.
        localStringBuilder3.append("SSID: ");
        localStringBuilder3.append(localWifiResult.getSsid());
      }
      if (localWifiResult.getPassword() != null)
      {
        if (localStringBuilder3.length() > 0)
          localStringBuilder3.append('\n');
        Resources localResources2 = paramContext.getResources();
        localStringBuilder3.append(localResources2.getString(2131231680) + ": ");
        localStringBuilder3.append(localWifiResult.getPassword());
      }
      str = localStringBuilder3.toString();
      break;
    }
    case TEXT:
      str = ((TextParsedResult)paramParsedResult).getText();
      break;
    default:
      str = paramParsedResult.getDisplayResult();
      break;
    }
    return str;
  }

  public static Intent createUriIntent(URIParsedResult paramURIParsedResult)
  {
    if (paramURIParsedResult == null)
      return null;
    String str = paramURIParsedResult.getURI();

    // Lower-case the scheme so that browsers recognise it
    if (str.startsWith("HTTP://")) {
        str = "http" + str.substring(4);
    }else if (str.startsWith("HTTPS://")) {
        str = "https" + str.substring(5);
    }

    return new Intent("android.intent.action.VIEW", Uri.parse(str));
  }

  public static Intent createSmsIntent(SmsResult paramSmsResult)
  {
    if (paramSmsResult == null)
      return null;
    String str1 = paramSmsResult.getNumber();
    String str2 = paramSmsResult.getBody();
    // The number goes into the smsto: URI. An empty or null body is left out.
    Intent localIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + str1));
    if ((str2 != null) && (str2.length() != 0))
      localIntent.putExtra("sms_body", str2);
    localIntent.putExtra("compose_mode", true);
    return localIntent;
  }

  public static Intent createGeoIntent(GeoResult paramGeoResult)
  {
    if (paramGeoResult == null)
      return null;
    String str = paramGeoResult.getGeoURI();
    return new Intent("android.intent.action.VIEW", Uri.parse(str));
  }

  public static Intent createEmailIntent(EmailResult paramEmailResult)
  {
    if (paramEmailResult == null)
      return null;
    String[] arrayOfString1 = paramEmailResult.getTos();
    String[] arrayOfString2 = paramEmailResult.getCCs();
    String[] arrayOfString3 = paramEmailResult.getBCCs();
    String str1 = paramEmailResult.getSubject();
    String str2 = paramEmailResult.getBody();
    // A bare mailto: URI with recipients passed as extras. Null or empty arrays and strings are
    // left out.
    Intent localIntent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
    if ((arrayOfString1 != null) && (arrayOfString1.length != 0))
      localIntent.putExtra("android.intent.extra.EMAIL", arrayOfString1);
    if ((arrayOfString2 != null) && (arrayOfString2.length != 0))
      localIntent.putExtra("android.intent.extra.CC", arrayOfString2);
    if ((arrayOfString3 != null) && (arrayOfString3.length != 0))
      localIntent.putExtra("android.intent.extra.BCC", arrayOfString3);
    if ((str1 != null) && (str1.length() != 0))
      localIntent.putExtra("android.intent.extra.SUBJECT", str1);
    if ((str2 != null) && (str2.length() != 0))
      localIntent.putExtra("android.intent.extra.TEXT", str2);
    return localIntent;
  }

  public static Intent createTelIntent(TelParsedResult paramTelParsedResult)
  {
    if (paramTelParsedResult == null)
      return null;
    // DIAL only fills in the dialer and places no call.
    return new Intent("android.intent.action.DIAL", Uri.parse(paramTelParsedResult.getTelURI()));
  }

  public static Intent createContactIntent(AddressBookResult paramAddressBookResult)
  {
    if (paramAddressBookResult == null)
      return null;
    String[] arrayOfString1 = paramAddressBookResult.getNames();
    String[] arrayOfString2 = paramAddressBookResult.getNicknames();
    String str1 = paramAddressBookResult.getPronunciation();
    String[] arrayOfString3 = paramAddressBookResult.getPhoneNumbers();
    String[] arrayOfString4 = paramAddressBookResult.getPhoneTypes();
    String[] arrayOfString5 = paramAddressBookResult.getEmails();
    String[] arrayOfString6 = paramAddressBookResult.getEmailTypes();
    String str2 = paramAddressBookResult.getNote();
    String str3 = paramAddressBookResult.getInstantMessenger();
    String[] arrayOfString7 = paramAddressBookResult.getAddresses();
    String[] arrayOfString8 = paramAddressBookResult.getAddressTypes();
    String str4 = paramAddressBookResult.getOrg();
    String str5 = paramAddressBookResult.getTitle();
    String[] arrayOfString9 = paramAddressBookResult.getURLs();
    String str6 = paramAddressBookResult.getBirthday();
    String[] arrayOfString10 = paramAddressBookResult.getGeo();
    // Opens the contact editor prefilled with the scanned fields.
    Intent localIntent1 = new Intent("android.intent.action.INSERT");
    localIntent1.setType("vnd.android.cursor.dir/contact");
    // Only the first name is used. Address and address type below likewise use only their first
    // entry.
    localIntent1.putExtra("name", arrayOfString1 != null ? arrayOfString1[0] : null);
    if (str1 != null)
      localIntent1.putExtra("phonetic_name", str1);

    if (arrayOfString3 != null)
    {
      // Index i is shared by the numbers, their types and the extras keys. A type is added only
      // for a non-empty number.
      for (int i = 0; i < Math.min(arrayOfString3.length, PHONE_EXTRAS.length); i++)
      {
        String str7 = arrayOfString3[i];
        if ((str7 != null) && (!str7.isEmpty()))
        {
          localIntent1.putExtra(PHONE_EXTRAS[i], str7);
          if ((arrayOfString4 != null) && (arrayOfString4[i] != null) && (!arrayOfString4[i].isEmpty()))
            localIntent1.putExtra(PHONE_TYPE_EXTRAS[i], arrayOfString4[i]);
        }
      }
    }

    if (arrayOfString5 != null)
    {
      for (int i = 0; i < Math.min(arrayOfString5.length, EMAIL_EXTRAS.length); i++)
      {
        String str8 = arrayOfString5[i];
        if ((str8 != null) && (!str8.isEmpty()))
        {
          localIntent1.putExtra(EMAIL_EXTRAS[i], str8);
          if ((arrayOfString6 != null) && (arrayOfString6[i] != null) && (!arrayOfString6[i].isEmpty()))
            localIntent1.putExtra(EMAIL_TYPE_EXTRAS[i], arrayOfString6[i]);
        }
      }
    }

    // Fields with no plain insert extra become data rows. The "data" list is attached only when it
    // holds at least one row.
    ArrayList<ContentValues> localArrayList = new ArrayList<ContentValues>();

    // Only the first non-empty nickname is stored
    if (arrayOfString2 != null)
    {
      for (String str9 : arrayOfString2)
      {
        if ((str9 != null) && (!str9.isEmpty()))
        {
          ContentValues localContentValues2 = new ContentValues(3);
          localContentValues2.put("mimetype", "vnd.android.cursor.item/nickname");
          // data2 holds the row's type value and data1 its text.
          localContentValues2.put("data2", Integer.valueOf(1));
          localContentValues2.put("data1", str9);
          localArrayList.add(localContentValues2);
          break;
        }
      }
    }

    // Only the first non-empty website is stored
    if (arrayOfString9 != null)
    {
      for (String str9 : arrayOfString9)
      {
        if ((str9 != null) && (!str9.isEmpty()))
        {
          ContentValues localContentValues1 = new ContentValues(2);
          localContentValues1.put("mimetype", "vnd.android.cursor.item/website");
          localContentValues1.put("data1", str9);
          localArrayList.add(localContentValues1);
          break;
        }
      }
    }
    // The birthday string is stored as given, in an event row.
    if (str6 != null)
    {
      ContentValues localObject2 = new ContentValues(3);
      localObject2.put("mimetype", "vnd.android.cursor.item/contact_event");
      localObject2.put("data2", Integer.valueOf(3));
      localObject2.put("data1", str6);
      localArrayList.add(localObject2);
    }
    if (!localArrayList.isEmpty())
      localIntent1.putParcelableArrayListExtra("data", localArrayList);

    // Note and geo are each joined with a leading newline, then the first newline is dropped. Note
    // "hi" and geo ["1","2"] give "hi\n1,2"; geo alone gives "1,2".
    StringBuilder localStringBuilder = new StringBuilder();
    if (str2 != null)
      localStringBuilder.append('\n').append(str2);
    if (arrayOfString10 != null)
      localStringBuilder.append('\n').append(arrayOfString10[0]).append(',').append(arrayOfString10[1]);
    if (localStringBuilder.length() > 0)
      localIntent1.putExtra("notes", localStringBuilder.substring(1));
    // These extras are set even when their value is null.
    localIntent1.putExtra("im_handle", str3);
    localIntent1.putExtra("postal", arrayOfString7 != null ? arrayOfString7[0] : null);
    localIntent1.putExtra("postal_type", arrayOfString8 != null ? arrayOfString8[0] : null);
    localIntent1.putExtra("company", str4);
    localIntent1.putExtra("job_title", str5);
    return localIntent1;
  }
}
