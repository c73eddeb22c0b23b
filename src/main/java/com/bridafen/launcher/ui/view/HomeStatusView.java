package com.bridafen.launcher.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridafen.launcher.R;

import util.view.event.focus.FocusHelper;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Home item with an icon and a name whose visibility follows focus.
 */
public final class HomeStatusView extends LinearLayout implements View.OnFocusChangeListener {
    public boolean showNameUnfocused;

    public HomeStatusView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
        }
        LayoutInflater.from(context).inflate(2131558462, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeStatusView);
        Intrinsics.checkExpressionValueIsNotNull(typedArray, "context.obtainStyledAttr\u2026styleable.HomeStatusView)");
        Drawable drawable = typedArray.getDrawable(1);
        String stringAttribute = typedArray.getString(2);
        // Defaults to false, the field's initial value; indices are positions within
        // R.styleable.HomeStatusView.
        this.showNameUnfocused = typedArray.getBoolean(0, this.showNameUnfocused);
        // All attributes must be read before recycling; the array is invalid afterwards.
        typedArray.recycle();
        if (drawable != null) {
            View view_icon = findCachedView(R.id.v_icon);
            Intrinsics.checkExpressionValueIsNotNull(view_icon, "v_icon");
            view_icon.setBackground(drawable);
        }
        if (!(stringAttribute == null || StringsKt.isBlank(stringAttribute))) {
            TextView tv_name = (TextView) findCachedView(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(tv_name, "tv_name");
            tv_name.setText(stringAttribute);
        }
        // Runs once before the listener is attached so the initial name visibility matches the
        // focus state; it must follow setting the text, since the unfocused branch reads it.
        onFocusChange(this, isFocused());
        setOnFocusChangeListener(this);
    }

    public final void setItemIcon(int drawId) {
        findCachedView(R.id.v_icon).setBackgroundResource(drawId);
    }

    public final void setItemName(String nameStr) {
        if (nameStr == null) {
            Intrinsics.checkNotNullParameter(nameStr, "name");
        }
        TextView tv_name = (TextView) findCachedView(R.id.tv_name);
        Intrinsics.checkExpressionValueIsNotNull(tv_name, "tv_name");
        tv_name.setText(nameStr);
        // Only ever shows the name; a blank name is hidden on the next unfocus, not here.
        if (this.showNameUnfocused && !StringsKt.isBlank(nameStr)) {
            TextView tv_name2 = (TextView) findCachedView(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(tv_name2, "tv_name");
            tv_name2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFocusChange(View view, boolean z) {
        FocusHelper.onViewFocusChanged(view);
        CharSequence charSequence;
        if (z) {
            TextView tv_name = (TextView) findCachedView(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(tv_name, "tv_name");
            tv_name.setVisibility(View.VISIBLE);
        } else if (this.showNameUnfocused) {
            TextView tv_name2 = (TextView) findCachedView(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(tv_name2, "tv_name");
            charSequence = tv_name2.getText();
            // With showNameUnfocused, an unfocused item keeps its name only when the text is
            // non-blank.
            if (charSequence == null || StringsKt.isBlank(charSequence)) {
                TextView tv_name3 = (TextView) findCachedView(R.id.tv_name);
                Intrinsics.checkExpressionValueIsNotNull(tv_name3, "tv_name");
                tv_name3.setVisibility(View.GONE);
            } else {
                TextView tv_name5 = (TextView) findCachedView(R.id.tv_name);
                Intrinsics.checkExpressionValueIsNotNull(tv_name5, "tv_name");
                tv_name5.setVisibility(View.VISIBLE);
            }
        } else {
            // Without showNameUnfocused, the name is shown only while focused.
            TextView tv_name4 = (TextView) findCachedView(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(tv_name4, "tv_name");
            tv_name4.setVisibility(View.GONE);
        }
    }

    public HashMap viewCache;

    // Looks up a child view by id, caching the result.
    public View findCachedView(int id) {

        if(viewCache == null) {

            viewCache = new HashMap();

        }
        View view = (View) viewCache.get(id);
        // A missing id caches null, so each later call repeats findViewById.
        if(view == null) {

            view = findViewById(id);
            viewCache.put(id, view);
        }

        if(view == null) return null;
        else return view;

    }


}
