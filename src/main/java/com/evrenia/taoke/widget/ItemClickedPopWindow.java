/*
 * Builds a popup from popup_web_image_menu with a rounded, translucent black background, sized by
 * the caller. The inflated view is kept so getView can hand the menu items to the caller for their
 * listeners. Showing and placing the popup is left to the caller.
 */
package com.evrenia.taoke.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.evrenia.taoke.R;

/**
 * Menu shown on a long press over a web page image: save the image and, where the page allows,
 * share it. It is a dark rounded box of the given size that closes on an outside touch; the
 * caller wires its items through getView.
 */
public class ItemClickedPopWindow extends PopupWindow {

    private final View mContentView;

    /**
     * cornerRadius is in dp; width and height are in pixels.
     */
    public ItemClickedPopWindow(Context context, int cornerRadius, int width, int height) {
        super(width, height);
        // No parent is given, so the layout root's own layout params are not applied; the popup's
        // width and height decide its size.
        mContentView = LayoutInflater.from(context).inflate(R.layout.popup_web_image_menu, null);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        // Converts dp to pixels: 8 dp at density 2 gives a 16 px radius.
        background.setCornerRadius(cornerRadius * context.getResources().getDisplayMetrics().density);
        mContentView.setBackground(background);
        setContentView(mContentView);
        // Focusable lets the popup receive key events such as back while it is shown.
        setFocusable(true);
        setOutsideTouchable(true);
        // Outside touches only dismiss a window that has a background of its own.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A view of the menu by id: R.id.save_image, R.id.share_image or R.id.divider.
     */
    public View getView(int id) {
        return mContentView.findViewById(id);
    }
}
