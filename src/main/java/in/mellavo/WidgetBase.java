/*
 * Holds the shared data for a home-screen widget item and builds its two RemoteViews. The
 * constructor fills defaults: the title string, a preview bitmap, the widget layout value, the
 * logo, and the small and large layout values, with a different large layout from Android 12 on.
 * Callers then set the images, id, version and description through the setters before building.
 * Each build method creates RemoteViews from the package name and a layout value, then puts four
 * image resources into fixed view ids.
 */
package in.mellavo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * Base for the home-screen widget items.
 * <p>
 * Subclasses for specific widgets override
 * the buildSmallLayout() and buildLargeLayout() methods.
 */
class WidgetBase {
    String title;
    String description;
    int widgetVersion;
    String widgetId;
    /**
     * Returned by getWidgetLayout. It is kept apart from the small and large values that the build
     * methods pass to RemoteViews.
     */
    int widgetLayout;

    /**
     * Subclass constructors may replace these after super runs; the build methods read whatever
     * value is current.
     */
    int smallLayout;
    int largeLayout;

    /**
     * Image fields start at 0, except logoImage, which the constructor sets. The build methods
     * pass whatever values are current, so set these before building.
     */
    int backgroundImage;
    int logoImage;
    int dayImage;
    int monthImage;
    int largeImage;

    Context context;
    Resources resources;
    Bitmap previewBitmap;

    public WidgetBase(Context context) {
        this.context = context;
        this.resources = context.getResources();
        // Read once at construction; setTitle can replace it later.
        this.title = context.getResources().getString(2131689562);
        // Decoded once at construction and kept for getPreviewBitmap.
        this.previewBitmap = BitmapFactory.decodeResource(resources, 2131165466);
        this.widgetLayout = 2131558402;
        this.logoImage = 2131165419;
        //having small and large layout
        this.smallLayout = 2131427371;
        this.largeLayout = 2131427372;
        // Android 12 (S) and later get a different large layout value.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            this.largeLayout = 2131427373;
        }
    }

    public RemoteViews buildSmallLayout() {
        //Subclass overrides this
        RemoteViews smallLayout = new RemoteViews(context.getPackageName(), this.smallLayout);
        smallLayout.setImageViewResource(R.id.module_1_layout_root, backgroundImage);
        smallLayout.setImageViewResource(R.id.module_1_day, dayImage);
        smallLayout.setImageViewResource(R.id.module_1_month, monthImage);
        smallLayout.setImageViewResource(R.id.module_1_game_logo, logoImage);
        return smallLayout;
    }

    public RemoteViews buildLargeLayout() {
        //Subclass overrides this
        RemoteViews largeLayout = new RemoteViews(context.getPackageName(), this.largeLayout);
        largeLayout.setImageViewResource(R.id.module_2_layout_root, backgroundImage);
        largeLayout.setImageViewResource(R.id.module2_day, dayImage);
        // The large month slot takes largeImage; monthImage is used only by the small layout.
        largeLayout.setImageViewResource(R.id.module_2_month, largeImage);
        largeLayout.setImageViewResource(R.id.module_2_game_logo, logoImage);
        return largeLayout;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public String getDescription() {
        return description;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public int getWidgetVersion() {
        return widgetVersion;
    }

    public int getWidgetLayout() {
        return widgetLayout;
    }

    public String getTitle() {
        return title;
    }

    public void setBackgroundImage(int imageId) {
        this.backgroundImage = imageId;
    }

    public void setLogoImage(int logoImage) {
        this.logoImage = logoImage;
    }

    public void setDayImage(int dayImage) {
        this.dayImage = dayImage;
    }

    public void setMonthImage(int monthImage) {
        this.monthImage = monthImage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetVersion(int widgetVersion) {
        this.widgetVersion = widgetVersion;
    }

    public void setLargeImage(int largeImage) {
        this.largeImage = largeImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
