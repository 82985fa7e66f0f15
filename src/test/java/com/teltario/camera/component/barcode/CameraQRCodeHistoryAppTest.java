/*
 * Seeds the QR history preferences with a count and entries data0 up to dataN, each starting with
 * "cameraqrcode_separator", and opens the history screen on them. One test enters edit mode,
 * deletes a row and clears the rest, checking the preferences, the list and the hint.
 * tapShowsItsResult opens a single saved entry and checks that its result dialog shows while the
 * screen stays open. The last test checks the hint on an empty history.
 */
package com.teltario.camera.component.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.teltario.camera.R;
import com.teltario.camera.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraQRCodeHistoryAppTest {

    /**
     * The preferences file the screen reads, so whatever is written here before launch is what the
     * list shows.
     */
    private static SharedPreferences history() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("qrcode_history_pref", Context.MODE_PRIVATE);
    }

    /** E2: as the camera opens it; Edit in the action bar, a row's Delete, then Clear all and OK. */
    @Test
    public void editDeletesARowAndClearEmptiesTheHistory() throws Exception {
        // commit writes synchronously, so all three entries are stored before the activity is
        // built.
        history().edit().putInt("qrcode_history_count", 3)
                .putString("qrcode_history_data0", "cameraqrcode_separatorhttp://example.com/a")
                .putString("qrcode_history_data1", "cameraqrcode_separatorTEXT")
                .putString("qrcode_history_data2", "cameraqrcode_separatortel:123")
                .commit();
        ProgramStart.prepareDevice(RuntimeEnvironment.getApplication());
        CameraQRCodeHistoryApp app = Robolectric.buildActivity(CameraQRCodeHistoryApp.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraQRCodeHistoryApp.class)).setup().get();
        ListView list = app.findViewById(R.id.list_qrcode_history);
        assertEquals(3, list.getAdapter().getCount());

        // The first tap switches the screen to edit mode and relabels the button "Clear all".
        ProgramStart.tapOnWindow(app, app.clearButton);
        assertEquals("Clear all", app.clearButton.getText().toString());
        // The Delete view in the first row, found by its raw resource id; removing row 0 shifts
        // the rest down, so data0 becomes the old data1 and the count drops to 2.
        ProgramStart.tapOnWindow(app, list.getChildAt(0).findViewById(2131820979));
        assertEquals(2, history().getInt("qrcode_history_count", -1));
        assertEquals("cameraqrcode_separatorTEXT", history().getString("qrcode_history_data0", null));

        // In edit mode the button opens a confirmation dialog; OK sets the count to 0 and empties
        // the adapter.
        ProgramStart.tapOnWindow(app, app.clearButton);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ProgramStart.tapOnWindow(app, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, history().getInt("qrcode_history_count", -1));
        assertEquals(0, list.getAdapter().getCount());
        // With no entries left, the hint takes the list's place.
        assertTrue(app.findViewById(R.id.textView_hint).isShown());
    }

    /** A tap on a saved entry opens its result dialog; the screen runs on. */
    private static void tapShowsItsResult(String content) throws Exception {
        // A single entry, so child 0 of the list is that entry.
        history().edit().putInt("qrcode_history_count", 1)
                .putString("qrcode_history_data0", "cameraqrcode_separator" + content).commit();
        ProgramStart.prepareDevice(RuntimeEnvironment.getApplication());
        CameraQRCodeHistoryApp app = Robolectric.buildActivity(CameraQRCodeHistoryApp.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraQRCodeHistoryApp.class)).setup().get();
        ListView list = app.findViewById(R.id.list_qrcode_history);
        ProgramStart.tapOnWindow(app, list.getChildAt(0));
        // The dialog is awaited rather than checked at once, and it must be showing, not just
        // created.
        assertTrue("the result dialog shows", ProgramStart.await(() -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().isShowing()));
        // Opening a result must leave the history screen running.
        assertFalse(app.isFinishing());
    }

    /** A saved calendar event, a kind the screen has no action for, opens with Copy and Done. */
    @Test
    public void aSavedEventOpensItsResult() throws Exception {
        // An event entry whose lines are separated by newlines.
        tapShowsItsResult("BEGIN:VEVENT\nSUMMARY:Meeting\nDTSTART:20240101T100000\nEND:VEVENT");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // For this kind of entry the dialog's neutral button is visible.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
    }

    /** A saved contact card with four phone numbers opens its result. */
    @Test
    public void aSavedContactWithFourNumbersOpensItsResult() throws Exception {
        // Four TEL fields in one card.
        tapShowsItsResult("MECARD:N:Doe,John;TEL:111;TEL:222;TEL:333;TEL:444;;");
    }

    @Test
    public void emptyHistoryShowsTheHint() {
        // No history is written in this test, so the list starts empty.
        CameraQRCodeHistoryApp app = Robolectric.buildActivity(CameraQRCodeHistoryApp.class).setup().get();
        assertEquals(View.VISIBLE, app.findViewById(R.id.textView_hint).getVisibility());
    }
}
