/*
 * Specializes the widget base for a daily-challenge widget. It swaps in its own small and large
 * layout values and fills the same image slots as the base. It also sets a day-of-month date text,
 * but only when the widget id is "daily_challenge_1"; any other id gets an empty date text.
 */
package in.mellavo;

import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.Calendar;

class DailyChallengeWidget extends WidgetBase {
    public DailyChallengeWidget(Context context) {
        super(context);
        // These replace the layout values the base constructor set. The large one is replaced
        // again on Android 12 (S) and newer.
        this.smallLayout = 2131427367;
        this.largeLayout = 2131427368;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            this.largeLayout = 2131427369;
        }
    }

    @Override
    public RemoteViews buildSmallLayout() {

        RemoteViews smallLayout = new RemoteViews(context.getPackageName(), this.smallLayout);
        smallLayout.setImageViewResource(R.id.module_1_layout_root, backgroundImage);
        smallLayout.setImageViewResource(R.id.module_1_day, dayImage);
        smallLayout.setImageViewResource(R.id.module_1_month, monthImage);
        smallLayout.setImageViewResource(R.id.module_1_game_logo, logoImage);

        //Get the current date
        Calendar calendar = Calendar.getInstance();
        // Example: on the 7th of a month, id "daily_challenge_1" shows "7" and any other id shows
        // "". widgetId must be set before building, because calling equals on a null id throws
        // NullPointerException.
        if(widgetId.equals("daily_challenge_1")) {
            smallLayout.setTextViewText(R.id.module_1_date, "" + calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            smallLayout.setTextViewText(R.id.module_1_date, "");
        }

        return smallLayout;
    }

    @Override
    public RemoteViews buildLargeLayout() {

        RemoteViews largeLayout = new RemoteViews(context.getPackageName(), this.largeLayout);
        largeLayout.setImageViewResource(R.id.module_2_layout_root, backgroundImage);
        largeLayout.setImageViewResource(R.id.module2_day, dayImage);
        // As in the base class, the large layout's month slot takes largeImage, not monthImage.
        largeLayout.setImageViewResource(R.id.module_2_month, largeImage);
        largeLayout.setImageViewResource(R.id.module_2_game_logo, logoImage);

        //Get the current date
        Calendar calendar = Calendar.getInstance();

        // A fresh Calendar is read on each build, so the shown day is the day the views were
        // built.
        if(widgetId.equals("daily_challenge_1")) {
            largeLayout.setTextViewText(R.id.module_1_date, "" + calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            largeLayout.setTextViewText(R.id.module_1_date, "");
        }
        return largeLayout;
    }
}
