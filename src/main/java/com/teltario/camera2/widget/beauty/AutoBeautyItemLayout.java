/*
 * Drives the auto-beautify toggle in the beauty panel: it shows a fixed label, reads the current
 * option from the capture state, and passes changes to one AutoBeautyListener. Its option list is
 * the one the base class has stored, or else the options of the feature that matches this item's
 * key in the feature set. setOption accepts only options found in that list, and
 * turnOffAutoBeautify acts only once a list exists.
 */
package com.teltario.camera2.widget.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import camera.app.core.feature.FeatureKeys;
import camera.app.core.feature.OptionFeature;
import camera.app.core.mode.FeatureSet;
import camera.app.core.state.CaptureState;
import camera.app.core.util.DebugLog;

import com.teltario.camera.R;

public class AutoBeautyItemLayout extends BaseItemLayout {

	public AutoBeautyItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The label is loaded from resources on the first updateIndicator call and reused after that.
	 */
	private String mText = null;
	private AutoBeautyListener listener = null;

	/**
	 * Compares by identity, which is correct for enum constants; returns true only when the option
	 * is one of the loaded options.
	 */
	private boolean isAvailableOption(OptionFeature.Option option) {
		for (OptionFeature.Option o : (OptionFeature.Option[]) options)
			if (o == option)
				return true;
		return false;
	}

	@Override
	protected void updateIndicator() {
		if (mText == null)
			mText = getContext().getResources().getString(R.string.auto_beauty_item_text);
		setIndicatorText(mText);
	}

	@Override
	protected View.OnClickListener getOnClickListener() {
		return new AutoBeautyItemClickListener(this);
	}

	@Override
	protected void dispatchOptionChange(ItemKey id, String title) {
		if (listener != null)
			listener.onBeautyItemChanged(id, title);
	}

	@Override
	protected void onOptionSelected(Object option) {
		notifyOptionSelected((OptionFeature.Option) option);
	}

	@Override
	protected OptionFeature.Option optionFromConfig(CaptureState config) {
		return config.getBeautyOption();
	}

	@Override
	protected OptionFeature.Option[] fetchOptions(FeatureSet featureSet) {
		// Once the base class has stored a list, it is returned directly and the feature set is
		// not consulted.
		if (options != null)
			return (OptionFeature.Option[]) options;
		FeatureKeys.FeatureId id = toFeatureId(getBeautyItemId());
		OptionFeature feature = (OptionFeature) featureSet.getFeature(id);
		if (feature != null)
			return feature.getOptions();
		DebugLog.w(AutoBeautyItemLayout.class.getSimpleName(), "Fail to get available option list from feature: " + id.toString());
		// A null result means the feature set holds no option feature for this item's key.
		return null;
	}

	public boolean isAutoBeautifyOn() {
		return selectedOption == OptionFeature.Option.AUTO_BEAUTIFY_ON;
	}

	public void setAutoBeautyItemListener(AutoBeautyListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setOption(Object option) {
		setOption((OptionFeature.Option) option);
	}

	public void setOption(OptionFeature.Option option) {
		if (isAvailableOption(option)) {
			super.setOption(option);
		}
	}

	/**
	 * Nothing happens until options are loaded, or when AUTO_BEAUTIFY_OFF is not one of them,
	 * because setOption rejects options that are not available.
	 */
	public void turnOffAutoBeautify() {
		if (options != null)
			setOption(OptionFeature.Option.AUTO_BEAUTIFY_OFF);
	}

	protected void notifyOptionSelected(OptionFeature.Option option) {
		if (listener != null)
			listener.onAutoBeautifyChanged(option);
	}

	/**
	 * Only the listener is dropped; the selected option and the option list stay as they are.
	 */
	@Override
	public void clear() {
		listener = null;
	}

	public interface AutoBeautyListener {
		void onBeautyItemChanged(ItemKey beautyItemId, String title);
		void onAutoBeautifyChanged(OptionFeature.Option newStatus);
	}
}
