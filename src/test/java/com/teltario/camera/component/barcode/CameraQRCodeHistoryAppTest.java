package com.teltario.camera.component.barcode;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.teltario.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraQRCodeHistoryAppTest {

    private static SharedPreferences history() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("qrcode_history_pref", Context.MODE_PRIVATE);
    }

    @Test
    public void storedScansAreListedAndADeleteIsSaved() {
        history().edit().putInt("qrcode_history_count", 2)
                .putString("qrcode_history_data0", "cameraqrcode_separatorhttp://example.com/a")
                .putString("qrcode_history_data1", "cameraqrcode_separatorTEXT")
                .commit();
        CameraQRCodeHistoryApp app = Robolectric.buildActivity(CameraQRCodeHistoryApp.class).setup().get();
        ListView list = app.findViewById(R.id.list_qrcode_history);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, app.findViewById(R.id.textView_hint).getVisibility());

        app.onDeleteClick(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, history().getInt("qrcode_history_count", -1));
        assertEquals("cameraqrcode_separatorTEXT", history().getString("qrcode_history_data0", null));
    }

    @Test
    public void emptyHistoryShowsTheHint() {
        CameraQRCodeHistoryApp app = Robolectric.buildActivity(CameraQRCodeHistoryApp.class).setup().get();
        assertEquals(View.VISIBLE, app.findViewById(R.id.textView_hint).getVisibility());
    }
}
