/*
 * Holds two public, mutable static strings, an app name and a channel id, for other classes to
 * read.
 */
package in.mellavo;

public class AppInfo {

    public static String appName = "Word Search";

    public static String channelId = "wordsearch_notifications";

}
