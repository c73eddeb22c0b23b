package util.view.event.focus;

import android.view.View;

/**
 * Focus effect of the home items: the focused item is raised and scaled up a little.
 */
public class FocusHelper {

    public static final float FOCUSED_SCALE = 1.1f;
    public static final float FOCUSED_ELEVATION = 8f;

    public static void onViewFocusChanged(View view) {
        boolean focused = view.isFocused();
        float scale = focused ? FOCUSED_SCALE : 1f;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setTranslationZ(focused ? FOCUSED_ELEVATION : 0f);
    }
}
