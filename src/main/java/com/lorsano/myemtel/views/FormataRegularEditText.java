/*
 * Text input field that draws its text in the Formata Regular font stored in the app's assets.
 * Each constructor forwards its arguments to the parent and then calls init to replace the
 * typeface.
 */
package com.lorsano.myemtel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

//Implémenter un EditText aux polices lisibles partout dans l'application
public class FormataRegularEditText extends TextInputEditText {

    public FormataRegularEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FormataRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FormataRegularEditText(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs after the parent constructor has applied XML attributes, so this font overrides any
     * typeface given in the layout. The context argument goes unused; the assets come from
     * getContext().
     */
    public void init(Context context) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/formataregular.otf"));
    }

    /**
     * Only delegates to the parent; there is no custom drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
