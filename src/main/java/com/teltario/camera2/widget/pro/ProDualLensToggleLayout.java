/*
 * Shows one toggle button for switching lenses and reports which lens is chosen. setLensSelected
 * finds a lens id in the inherited lens list, stores its position in selectedIndex and swaps the
 * button icon. The three getters read the list at that position and fall back to a default id or
 * an empty string when the lookup throws. The nested LensResolver turns a lens type string, and
 * for icons also a facing value, into string and drawable resource ids, returning -1 when nothing
 * matches. onFinishInflate must run before init, setEnabled, setNumbed or onOrientationChanged,
 * because each of them uses toggleButton.
 */
package com.teltario.camera2.widget.pro;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import camera.core.common.log.DebugLog;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseLensSwitchLayout;
import com.teltario.camera2.widget.OptionButton;

import java.util.List;

public class ProDualLensToggleLayout extends BaseLensSwitchLayout
{
    OptionButton toggleButton;
    /**
     * Position in getLensInfoList() of the chosen lens; it starts at 0 and changes only in
     * setLensSelected.
     */
    int selectedIndex = 0;
    /**
     * One listener, built during field initialisation with this layout, is attached to both the
     * layout and its button in init.
     */
    private View.OnClickListener clickListener = new LensToggleClickListener(this);

    public ProDualLensToggleLayout(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    public String getSelectedLensDisplayName()
    {
        String displayName;
        try
        {
            // A type with no hint gives -1 from getLensHintResId, so getString throws and the
            // catch returns an empty string; a bad index or a null type also ends in the catch.
            displayName = getContext().getResources().getString(LensResolver.getLensHintResId(((LensInfo) getLensInfoList().get(this.selectedIndex)).getLensType()));

        }
        catch(Exception e)
        {
            DebugLog.w("ProDualLensToggleLayout", "Can't get selected lens display name from LensItem list!Return empty string");
            displayName = "";
        }
        return displayName;
    }

    @Override
    public String getSelectedLensId()
    {
        // The default id is read before the lookup so the catch can return it when selectedIndex
        // is past the end of the list or the entry cannot be read.
        String nowLensId = getDefaultLensId();
        try
        {
            return ((LensInfo) getLensInfoList().get(this.selectedIndex)).getLensId();
        } catch (Exception e)
        {
            DebugLog.w("ProDualLensToggleLayout", "Can't get selected lens id from LensItem list! Use default lens id");
            return nowLensId;
        }
    }

    @Override
    public String getSelectedLensType()
    {
        String lensType;
        try
        {
            lensType = ((LensInfo)this.getLensInfoList().get(this.selectedIndex)).getLensType();
        }
        catch(Exception e)
        {
            DebugLog.w("ProDualLensToggleLayout", "Can't get selected lens type from LensItem list!Return empty string");
            lensType = "";
        }

        return lensType;
    }

    /**
     * Must follow onFinishInflate, which assigns toggleButton; the button starts on the icon for
     * facing 1 and type "standard" before any lens is selected.
     */
    public void init()
    {
        this.setOnClickListener(this.clickListener);
        this.toggleButton.setOnClickListener(this.clickListener);
        this.toggleButton.setImageResource(LensResolver.getLensIconResId(1, "standard"));
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        this.toggleButton = (OptionButton)this.findViewById(R.id.pro_dual_lens_toggle_button);
    }

    @Override
    public void setEnabled(boolean isEnabled)
    {
        super.setEnabled(isEnabled);
        this.toggleButton.setEnabled(isEnabled);
    }

    @Override
    public void setLensSelected(String lensId)
    {
        List<LensInfo> lensList = this.getLensInfoList();

        // The loop does not stop at a match, so when two entries share the id the last one wins;
        // with no match neither the index nor the icon changes.
        for(int i = 0; i < lensList.size(); ++i)
        {
            LensInfo item = (LensInfo)lensList.get(i);
            if(TextUtils.equals(item.getLensId(), lensId))
            {
                this.selectedIndex = i;
                int facing = item.getFacing();
                String type = item.getLensType();
                int resId = LensResolver.getLensIconResId(facing, type);
                // -1 means the facing and type pair has no icon, and the button keeps its previous
                // image.
                if(resId != -1)
                {
                    this.toggleButton.setImageResource(resId);
                } else
                {
                    DebugLog.d("ProDualLensToggleLayout", "[setLensSelected] Fail to set button image");
                }
            }
        }
    }

    @Override
    public void setNumbed(boolean numbed)
    {
        super.setNumbed(numbed);
        this.toggleButton.setNumbed(numbed);
    }


    @Override
    protected LensCharacter getLensCategory(String lensType)
    {
        return LensCharacter.UNDEFINED;
    }
    @Override
    public void onOrientationChanged(int orientation, boolean animate)
    {
        // Only the button is rotated, not the layout around it.
        this.toggleButton.onOrientationChanged(orientation, animate);
    }
    static class LensResolver
    {
        /**
         * Throws NullPointerException on a null type; any type other than "standard" or
         * "wide-angle" returns -1.
         */
        private static int getLensHintResId(String lensType)
        {
            byte index = -1;
            int hashCode = lensType.hashCode();
            int res;
            // Match on the hash code first, then confirm with equals
            switch (hashCode) 
            {
                case 1312628413:
                    if (lensType.equals("standard")) 
                    {
                        index = 0;
                    }
                    break;
                case 592744793:
                    if (lensType.equals("wide-angle")) 
                    {
                        index = 1;
                    }
                    break;
            }
            switch (index)
            {
                case 0:
                    res = R.string.main_camera_hint_text;
                    break;
                case 1:
                    res = R.string.wide_camera_hint_text;
                    break;
                default:
                    res = -1;
                    break;
            }
            return res;
        }
        
        static int getLensIconResId(int facing, String lensType)
        {
            DebugLog.d("ProDualLensToggleLayout", "getIconResId, facing: " + facing + ", lensType: " + lensType);
            int lensIcon = -1;

            // Only facing 0 and 1 are handled, each with the two types; every other pair leaves
            // lensIcon at -1, and TextUtils.equals tolerates a null type.
            switch (facing) 
            {
                case 0:
                    if (TextUtils.equals("standard", lensType))
                    {
                        lensIcon = R.drawable.ic_pro_dual_lens_single_person;
                    } else if (TextUtils.equals("wide-angle", lensType))
                    {
                        lensIcon = R.drawable.ic_pro_dual_lens_three_persons;
                    }
                    break;
                case 1:
                    if (TextUtils.equals("standard", lensType))
                    {
                        lensIcon = R.drawable.ic_pro_dual_lens_single_mountain;
                    } else if (TextUtils.equals("wide-angle", lensType))
                    {
                        lensIcon = R.drawable.ic_pro_dual_lens_three_mountains;
                    }
            }
            return lensIcon;
        }
    }
}
