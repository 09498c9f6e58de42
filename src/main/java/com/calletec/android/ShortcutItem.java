/*
 * Data holder for one shortcut: display label, search alias, normal and focused image URLs and
 * resource IDs, a background value, an action category, two display flags and two scale factors.
 * toBundle and fromBundle convert it to and from an android Bundle under fixed string keys.
 * ShortcutItemList writes the same fields to a Parcel through the getters and setters. Nothing is
 * validated, so nulls, zeros and negative values are stored as given.
 */
package com.calletec.android;

import android.os.Bundle;

public class ShortcutItem {
	private String _label;
	private String _alias;
	private String _image_url;
	private String _focus_image_url;
	private String _background;
	private int _action_category;
	private int _resource_id;
	private int _focus_resource_id;
	private boolean _hide_background;
	private boolean _show_title_label;
	/**
	 * Both scales are 0.0 after the no-argument constructor until set.
	 */
	private float _icon_scale;
	private float _bg_scale;
	
	public ShortcutItem()
	{	
	}
	
	/**
	 * Parameter order is strings, background, category, flags, scales, then the two resource IDs;
	 * fromBundle passes its values in exactly this order, so reordering parameters means updating
	 * it too.
	 */
	public ShortcutItem(String displayLabel, 
						String searchAlias, 
						String imageUrl, 
						String focusImageUrl,
						String bgColorOrURL,
						int action_category,
						boolean hideBackground,
						boolean showTitleLabel,
						float iconScale,
						float bgScale,
						int resource_id, 
						int focus_resource_id)
	{		
		_label = displayLabel;
		_alias = searchAlias;
		_image_url = imageUrl;
		_focus_image_url = focusImageUrl;
		_background = bgColorOrURL;
		_action_category = action_category;
		_resource_id = resource_id;
		_focus_resource_id = focus_resource_id; 
		_hide_background = hideBackground;
		_show_title_label = showTitleLabel;
		_icon_scale = iconScale;
		_bg_scale = bgScale;
	}
	
	public String getLabel() {
		return _label;
	}
	public void setLabel(String displayLabel) {
		this._label = displayLabel;
	}
	public String getAlias() {
		return _alias;
	}
	public void setAlias(String searchAlias) {
		this._alias = searchAlias;
	}
	public String getImageUrl() {
		return _image_url;
	}
	public void setImageUrl(String imageUrl) {
		this._image_url = imageUrl;
	}
	public int getActionCategory() {
		return _action_category;
	}
	public void setActionCategory(int action_category) {
		this._action_category = action_category;
	}
	/**
	 * Returns _resource_id; ShortcutItemList.writeToParcel reads the resource ID through this
	 * getter, so renaming it means updating that caller.
	 */
	public int getRourceID() {
		return _resource_id;
	}

	public void setResourceID(int resource_id) {
		this._resource_id = resource_id;
	}
	
	public int getFocusResourceID() {
		return _focus_resource_id;
	}

	public void setFocusResourceID(int focus_resource_id) {
		this._focus_resource_id = focus_resource_id;
	}
	
	/**
	 * Every field is written under its own key; fromBundle must read with identical key strings,
	 * or a field quietly comes back as its default.
	 */
	public Bundle toBundle()
	{
		Bundle b = new Bundle();
		b.putString("ShortcutDisplayLabel", _label);
		b.putString("ShortcutSearchAlias", _alias);
		b.putString("ShortcutImageURL", _image_url);
		b.putString("ShortcutFocusImageURL", _focus_image_url);
		b.putString("ShortcutBgColorOrURL", _background);
		// The category is stored negated, and fromBundle negates it back, so a round trip
		// keeps its sign.
		b.putInt("ShortcutCategoryID", - _action_category);
		b.putBoolean("ShortcutHideBg", _hide_background);
		b.putBoolean("ShortcutShowTitle", _show_title_label);
		b.putFloat("ShortcutIconScale", _icon_scale);
		b.putFloat("ShortcutBgScale", _bg_scale);
		// The key spelling ReSource is shared with fromBundle and must stay identical in both
		// places.
		b.putInt("ShortcutReSourceID", _resource_id);
		b.putInt("ShortcutFocusReSourceID", _focus_resource_id);
		
		return b;
	}
	
	/**
	 * Keys missing from b read as Bundle defaults: null strings, 0 for IDs and category, false
	 * flags and 0.0 scales. A null b throws NullPointerException.
	 */
	public static ShortcutItem fromBundle(Bundle b)
	{
		ShortcutItem myShortcutItem = new ShortcutItem(b.getString("ShortcutDisplayLabel"),
													   b.getString("ShortcutSearchAlias"),
													   b.getString("ShortcutImageURL"),
													   b.getString("ShortcutFocusImageURL"),
													   b.getString("ShortcutBgColorOrURL"),
													   - b.getInt("ShortcutCategoryID"),
													   b.getBoolean("ShortcutHideBg"),
													   b.getBoolean("ShortcutShowTitle"),
													   b.getFloat("ShortcutIconScale"),
													   b.getFloat("ShortcutBgScale"),
													   b.getInt("ShortcutReSourceID"),
													   b.getInt("ShortcutFocusReSourceID")
				  									   );
		return myShortcutItem;
	}

	public String getBackground() {
		return _background;
	}

	public void setBackground(String bgColorOrURL) {
		this._background = bgColorOrURL;
	}

	public boolean isHideBackground() {
		return _hide_background;
	}

	public void setHideBackground(boolean hideBackground) {
		this._hide_background = hideBackground;
	}

	public boolean isShowTitleLabel() {
		return _show_title_label;
	}

	public void setShowTitleLabel(boolean showTitleLabel) {
		this._show_title_label = showTitleLabel;
	}

	public float getIconScale() {
		return _icon_scale;
	}

	public void setIconScale(float iconScale) {
		this._icon_scale = iconScale;
	}

	public float getBgScale() {
		return _bg_scale;
	}

	public void setBgScale(float bgScale) {
		this._bg_scale = bgScale;
	}

	public String getFocusImageUrl() {
		return _focus_image_url;
	}

	public void setFocusImageUrl(String focusImageUrl) {
		this._focus_image_url = focusImageUrl;
	}
}
