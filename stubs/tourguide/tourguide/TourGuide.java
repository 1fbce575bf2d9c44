// Stand-in for TourGuide's TourGuide: playOn lays a translucent overlay over the activity, built
// from plain views, with the tooltip's title and description above or below the target view;
// cleanUp removes it.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TourGuide {
    private final Activity activity;
    private ToolTip toolTip;
    private Overlay overlay;
    private FrameLayout overlayView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide playOn(final View target) {
        overlayView = new FrameLayout(activity);
        overlayView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        if (overlay != null) {
            if (overlay.onClickListener != null)
                overlayView.setOnClickListener(overlay.onClickListener);
            else if (overlay.disableClick)
                overlayView.setClickable(true);
        }

        if (toolTip != null) {
            final LinearLayout tip = new LinearLayout(activity);
            tip.setOrientation(LinearLayout.VERTICAL);
            tip.setBackgroundColor(Color.WHITE);
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            tip.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(activity);
            title.setText(toolTip.title);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(Color.BLACK);
            tip.addView(title);
            TextView description = new TextView(activity);
            description.setText(toolTip.description);
            description.setTextColor(Color.DKGRAY);
            tip.addView(description);
            overlayView.addView(tip, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

            // Only the vertical part of the gravity is read, so a LEFT or RIGHT tooltip still
            // lands below the target, whereas TourGuide can place it beside the target.
            final boolean above = (toolTip.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
            // The target may not be laid out yet, so the tooltip is moved beside it after each layout.
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] targetLocation = new int[2];
                    int[] overlayLocation = new int[2];
                    target.getLocationInWindow(targetLocation);
                    overlayView.getLocationInWindow(overlayLocation);
                    int top = targetLocation[1] - overlayLocation[1];
                    int y = above ? top - tip.getHeight() : top + target.getHeight();
                    // The tooltip is clamped inside the overlay, so a target near an edge can end
                    // up covered by its own tooltip.
                    y = Math.max(0, Math.min(y, overlayView.getHeight() - tip.getHeight()));
                    tip.setTranslationY(y);
                }
            };
            overlayView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlayView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public void cleanUp() {
        if (overlayView == null)
            return;
        if (layoutListener != null)
            overlayView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        ViewGroup parent = (ViewGroup) overlayView.getParent();
        if (parent != null)
            parent.removeView(overlayView);
        overlayView = null;
        layoutListener = null;
    }
}
