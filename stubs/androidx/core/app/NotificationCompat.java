// Replacement for androidx.core's NotificationCompat under the obfuscated member names the app
// calls (the served androidx.core has none of them); each hands on to android.app.Notification.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** setContentTitle */
        public Builder j(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText */
        public Builder i(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setContentIntent */
        public Builder h(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** setSmallIcon */
        public Builder q(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setShowWhen */
        public Builder o(boolean show) {
            builder.setShowWhen(show);
            return this;
        }

        /** setWhen */
        public Builder t(long when) {
            builder.setWhen(when);
            return this;
        }

        /** setAutoCancel */
        public Builder f(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setStyle(BigTextStyle style) {
            builder.setStyle(style.style);
            return this;
        }

        /** setChannelId */
        public Builder g(String channelId) {
            builder.setChannelId(channelId);
            return this;
        }

        /** build */
        public Notification b() {
            return builder.build();
        }
    }

    public static class BigTextStyle {
        private final Notification.BigTextStyle style = new Notification.BigTextStyle();

        /** bigText */
        public BigTextStyle h(CharSequence text) {
            style.bigText(text);
            return this;
        }
    }
}
