/*
 * A compound launcher tile that inflates an icon view and a name label into itself, fills them
 * from XML attributes or setters, and shows or hides the label as focus changes. The label is
 * visible while focused; when unfocused it stays visible only if the showNameUnfocused flag is set
 * and its text is non-blank. Child views are reached through a lazily built id-to-view cache
 * shared by every method.
 */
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

public final class HomeStatusView extends LinearLayout implements View.OnFocusChangeListener {
    public boolean showNameUnfocused;

    public HomeStatusView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater.from(context).inflate(R.layout.view_home_status, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeStatusView);
        Drawable drawable = typedArray.getDrawable(R.styleable.HomeStatusView_itemIcon);
        String itemName = typedArray.getString(R.styleable.HomeStatusView_itemName);
        // Defaults to false, the field's initial value.
        this.showNameUnfocused = typedArray.getBoolean(R.styleable.HomeStatusView_showNameUnfocused, this.showNameUnfocused);
        // All attributes are read before recycling, since the TypedArray cannot be used
        // afterwards.
        typedArray.recycle();
        if (drawable != null) {
            findCachedView(R.id.v_icon).setBackground(drawable);
        }
        // A null or whitespace-only name leaves the label's text as inflated.
        if (!(itemName == null || StringsKt.isBlank(itemName))) {
            TextView tv_name = (TextView) findCachedView(R.id.tv_name);
            tv_name.setText(itemName);
        }
        // Applies the initial label visibility directly, because the listener registered next
        // fires only on later focus changes.
        onFocusChange(this, isFocused());
        setOnFocusChangeListener(this);
    }

    public final void setItemIcon(int drawId) {
        findCachedView(R.id.v_icon).setBackgroundResource(drawId);
    }

    public final void setItemName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        TextView tv_name = (TextView) findCachedView(R.id.tv_name);
        tv_name.setText(name);
        // Only ever turns the label on here; a blank name or a cleared flag leaves its current
        // visibility as is until the next focus change recomputes it.
        if (this.showNameUnfocused && !StringsKt.isBlank(name)) {
            tv_name.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        FocusHelper.onViewFocusChanged(view);
        TextView tv_name = (TextView) findCachedView(R.id.tv_name);
        if (hasFocus) {
            tv_name.setVisibility(View.VISIBLE);
        } else if (this.showNameUnfocused) {
            CharSequence charSequence = tv_name.getText();
            if (charSequence == null || StringsKt.isBlank(charSequence)) {
                tv_name.setVisibility(View.GONE);
            } else {
                tv_name.setVisibility(View.VISIBLE);
            }
        } else {
            tv_name.setVisibility(View.GONE);
        }
    }

    public HashMap<Integer, View> viewCache;

    // Looks up a child view by id, caching the result.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null result is cached too, but since get returns null either way, a missing id is
        // looked up again on each call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
