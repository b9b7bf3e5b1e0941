package in.mellavo;

public class AppInfo {

    public static String appName = "Word Search";

}
