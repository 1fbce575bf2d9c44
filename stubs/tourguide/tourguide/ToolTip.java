// Stand-in for TourGuide's ToolTip: the title, description and side (Gravity.TOP: above the
// target, otherwise below) of a tour step's tooltip. The _2 setters, which the app calls and no
// released version has, do what the plain ones do.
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

    public ToolTip setTitle_2(String title) {
        return setTitle(title);
    }

    public ToolTip setDescription_2(String description) {
        return setDescription(description);
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
