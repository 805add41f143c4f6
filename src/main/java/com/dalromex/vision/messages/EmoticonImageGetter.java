/*
 * Supplies drawables for Html img tags whose source is emoticon text. It looks up the icon
 * resource through Emoticons and sizes the drawable to a square whose side comes from a dimension
 * resource.
 */
package com.dalromex.vision.messages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.dalromex.vision.R;
import com.jalvatra.util.LogFacade;

/**
 * Implements Html.ImageGetter to translate emoticon strings (ie :-))
 * into graphical representations (icon drawable)
 * 
 *
 */
public final class EmoticonImageGetter implements Html.ImageGetter
{

    private Context context;
    private int iconSize;

    /**
     * This overload sizes icons with the message dimension, while the single-argument constructor
     * uses the threads dimension.
     */
    public EmoticonImageGetter (Context ctx, byte alwaysMessageLarge)
    {
        this.context = ctx;
        this.iconSize = this.context.getResources().getDimensionPixelSize(R.dimen.emot_icons_message_icon_size);
    }

    public EmoticonImageGetter (Context ctx)
    {
        this.context = ctx;
        this.iconSize = this.context.getResources().getDimensionPixelSize(R.dimen.emot_icons_message_threads_icon_size);
    }

    @Override
    public final Drawable getDrawable(String string)
    {
        Drawable icon;

        try
        {
            // getIconId throws IllegalArgumentException for text not in the table. The catch logs
            // that, or any resource failure, and returns a null drawable.
            int resId = Emoticons.getIconId(string);
            icon = context.getResources().getDrawable(resId);
            // Bounds are set so the drawable takes up space when drawn, with both sides equal to
            // iconSize pixels.
            icon.setBounds(0, 0, iconSize, iconSize);
        }
        catch (Exception ex)
        {
            LogFacade.warn("EmotIconsImageGetter error: " + ex);
            icon = null;
        }

        return icon;
    }
}
