// Stand-in for TourGuide's Overlay: how the translucent layer over the activity takes clicks.
// A click on it calls its listener; with disableClick(true) and no listener it swallows clicks.
// No hole is cut around the target, so clicks there land on the overlay whatever
// disableClickThroughHole says.
package tourguide.tourguide;

import android.view.View;

public class Overlay {
    boolean disableClick;
    View.OnClickListener onClickListener;

    public Overlay disableClick(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }

    public Overlay disableClickThroughHole(boolean disableClickThroughHole) {
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
