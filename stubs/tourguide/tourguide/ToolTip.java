// Stand-in for TourGuide's ToolTip: the title, description and side (Gravity.TOP: above the
// target, otherwise below) of a tour step's tooltip.
package tourguide.tourguide;

public class ToolTip {
    String title;
    String description;
    int gravity;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
