/*
 * Pairs a setting button with a BokehMenuLayout that it shows and hides, and forwards aperture
 * changes from the menu to one SettingListener. bind hands the settings and mode config to the
 * menu, hooks the menu's listener and wires the button click. A click reports the new visibility
 * to the listener before flipping it, and orientation changes go to both children.
 */
package com.teltario.camera2.widget.bokeh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.teltario.camera.R;
import com.teltario.camera2.feature.BokehFeature;
import com.teltario.camera2.config.CameraModeConfig;
import com.teltario.camera2.setting.CameraSettings;
import com.teltario.camera2.widget.OptionButton;
import com.teltario.camera2.widget.OrientationAware;

public class BokehSettingLayout extends LinearLayout implements OrientationAware {
  private OptionButton settingButton;
  private BokehMenuLayout menuLayout;
  private SettingListener settingListener;

  public BokehSettingLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    settingButton = (OptionButton) findViewById(R.id.bokeh_button_setting);
    menuLayout = (BokehMenuLayout) findViewById(R.id.bokeh_menu_layout);
  }

  public void bind(CameraSettings settings, CameraModeConfig modeConfig)
  {
    // The child views come from onFinishInflate, so bind must follow inflation.
    menuLayout.bind(settings, modeConfig);
    menuLayout.setBokehMenuListener(menuListener);

    settingButton.setOnClickListener(v -> this.onSettingButtonClick(v));
  }

  private void onSettingButtonClick(View v)
  {
    toggleMenu();
  }

  @Override
  public void onOrientationChanged(int degree, boolean emitOnView)
  {
    settingButton.onOrientationChanged(degree, emitOnView);
    menuLayout.onOrientationChanged(degree, emitOnView);
  }

  public void setBokehSettingListener(SettingListener listener) {
    if(listener != settingListener)
      settingListener = listener;
  }

  public boolean isMenuVisible() {
    return menuLayout.getVisibility() == VISIBLE;
  }

  private void onOptionChanged(BokehFeature.ApertureLevel aperture)
  {
    notifyOptionChanged(aperture);
  }

  private void notifyOptionChanged(BokehFeature.ApertureLevel aperture) {
    if(settingListener != null) {
      settingListener.onBokehApertureOptionChange(aperture);
    }
  }

  /**
   * The listener receives the state the menu is about to have, true when it is being opened.
   */
  private void toggleMenu() {
    boolean visible = isMenuVisible();

    if(settingListener != null)
      settingListener.onMenuToggled(! visible);

    if (visible)
      hideMenuView();
    else
      showMenuView();
  }

  private void showMenuView() {
    menuLayout.setVisibility(VISIBLE);
  }

  private void hideMenuView() {
    menuLayout.setVisibility(GONE);
  }

  /**
   * Hides without calling onMenuToggled, unlike a button click.
   */
  public void hide()
  {
    hideMenuView();
  }
  
  /**
   * Initialised with the field, before any constructor body runs, so it exists when bind hands it
   * to the menu; it only relays to settingListener, which may be null.
   */
  private BokehMenuLayout.MenuListener menuListener=(aperture)->
  {
    onOptionChanged(aperture);
  };
  
  public interface SettingListener
  {
    void onMenuToggled(boolean toggled);
    void onBokehApertureOptionChange(BokehFeature.ApertureLevel aperture);
  }
}
