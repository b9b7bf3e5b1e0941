/*
 * Saves the daily quest notification state (whether to show it, whether the quest is done, and its
 * unlock time) as JSON in notif_ws_quests.json through CrossGameHelper; any failure goes to
 * CrossGameHelper.reportException instead of being thrown.
 */
package in.mellavo.pspn;

import in.mellavo.CrossGameHelper;

import org.json.JSONObject;

public class DailyQuestNotifier {
    public static void saveQuestNotification(int dailyQuestUnlockTime, boolean shouldShowDailyQuestNotif, boolean isDailyQuestCompleted) {
        try {
            JSONObject data = new JSONObject();
            data.put("shouldShowDailyQuestNotif", shouldShowDailyQuestNotif);
            data.put("isDailyQuestCompleted", isDailyQuestCompleted);
            data.put("dailyQuestUnlockTime", dailyQuestUnlockTime);
            CrossGameHelper.writeJsonFile("notif_ws_quests.json", data.toString());
        } catch (Exception e) {
            CrossGameHelper.reportException(e);
        }
    }
}
