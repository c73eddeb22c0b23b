/*
 * Tests HomeStatusView, a home item whose icon, name and unfocused name visibility come from XML
 * attributes. item places the view in a FrameLayout next to a second focusable view on a started
 * activity, so focus can be taken away by focusing that sibling. The tests expect the name to show
 * when the item is focused, or when it is unfocused and asked to show a non-blank name. They also
 * expect a focus scale of 1.1 and a NullPointerException for a null name.
 */
package com.bridafen.launcher.ui.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridafen.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeStatusViewTest {

    /** A home item on a screen, built from XML attributes. */
    public static HomeStatusView item(boolean showNameUnfocused, String name) {
        // setup runs the activity through to resumed, so its views can take focus.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.showNameUnfocused, String.valueOf(showNameUnfocused))
                .addAttribute(R.attr.itemIcon, "@mipmap/ic_launcher");
        // A null name leaves itemName unset, which the blank case below relies on.
        if (name != null) {
            attrs.addAttribute(R.attr.itemName, name);
        }
        AttributeSet set = attrs.build();
        HomeStatusView view = new HomeStatusView(activity, set);
        // The view must be focusable for requestFocus to succeed.
        view.setFocusable(true);
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(view);
        // The sibling gives focus somewhere to go when the item loses it.
        View other = new View(activity);
        other.setFocusable(true);
        screen.addView(other);
        activity.setContentView(screen);
        return view;
    }

    static TextView name(HomeStatusView view) {
        return view.findViewById(R.id.tv_name);
    }

    @Test
    public void showsIconAndNameAndFollowsFocus() {
        HomeStatusView view = item(false, "Live TV");
        assertNotNull(view.findViewById(R.id.v_icon).getBackground());
        assertEquals("Live TV", name(view).getText().toString());
        // Unfocused with showNameUnfocused false, the name is gone.
        assertEquals(View.GONE, name(view).getVisibility());

        assertTrue(view.requestFocus());
        assertEquals(View.VISIBLE, name(view).getVisibility());
        // 1.1 is the focused scale, the same value as FocusHelper.FOCUSED_SCALE.
        assertEquals(1.1f, view.getScaleX(), 0.001f);

        ((FrameLayout) view.getParent()).getChildAt(1).requestFocus();
        assertFalse(view.isFocused());
        assertEquals(View.GONE, name(view).getVisibility());
        assertEquals(1f, view.getScaleX(), 0.001f);

        view.setItemName("Movies");
        assertEquals("Movies", name(view).getText().toString());
        // Setting a name while unfocused does not show it when showNameUnfocused is false.
        assertEquals(View.GONE, name(view).getVisibility());
        view.setItemIcon(R.mipmap.ic_launcher);
        assertNotNull(view.findViewById(R.id.v_icon).getBackground());
    }

    @Test
    public void unfocusedKeepsTheNameOnlyWhenAskedAndNotBlank() {
        HomeStatusView named = item(true, "Live TV");
        assertEquals(View.VISIBLE, name(named).getVisibility());

        // With showNameUnfocused true, a missing or whitespace-only name stays hidden, and a real
        // name shows at once.
        HomeStatusView blank = item(true, null);
        assertEquals(View.GONE, name(blank).getVisibility());
        blank.setItemName(" ");
        assertEquals(View.GONE, name(blank).getVisibility());
        blank.setItemName("News");
        assertEquals(View.VISIBLE, name(blank).getVisibility());
    }

    @Test(expected = NullPointerException.class)
    public void aNullNameIsRefused() {
        item(true, "Live TV").setItemName(null);
    }
}
