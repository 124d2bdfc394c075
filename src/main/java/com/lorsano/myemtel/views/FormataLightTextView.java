/*
 * Label that draws its text in the Formata Light font stored in the app's assets. Each constructor
 * forwards its arguments to the parent and then calls init to set the typeface.
 */
package com.lorsano.myemtel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Ce TextView permet d'afficher un texte dans la police "formatalight.otf"
 */

public class FormataLightTextView extends TextView {

    public FormataLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FormataLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FormataLightTextView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called after the parent constructor has read XML attributes, so this font wins over any
     * typeface set in the layout. The context argument goes unused; assets come from getContext().
     */
    public void init(Context context) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/formatalight.otf"));
    }

    /**
     * Only delegates to the parent; nothing extra is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
