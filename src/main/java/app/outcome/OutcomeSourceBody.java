/*
 * Holds two JSON arrays of ids, one for notifications and one for in-app messages, and writes them
 * under fixed snake_case keys.
 */
package app.outcome;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutcomeSourceBody {

    private JSONArray notificationIds;
    private JSONArray inAppMessageIds;

    /**
     * Starts with two empty arrays, so toJson then writes both keys with [].
     */
    public OutcomeSourceBody() {
        this(new JSONArray(), new JSONArray());
    }

    public OutcomeSourceBody(JSONArray notificationIds, JSONArray inAppMessageIds) {
        this.notificationIds = notificationIds;
        this.inAppMessageIds = inAppMessageIds;
    }


    /**
     * The getters return the stored arrays themselves, so a caller's changes to them show up in
     * later toJson output.
     */
    public JSONArray getInAppMessageIds() {
        return this.inAppMessageIds;
    }

    public JSONArray getNotificationIds() {
        return this.notificationIds;
    }

    public void setInAppMessageIds(JSONArray inAppMessagesIds) {
        this.inAppMessageIds = inAppMessagesIds;
    }

    public void setNotificationIds(JSONArray notificationIds) {
        this.notificationIds = notificationIds;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject outcomeBody = new JSONObject();
        // org.json removes a key whose value is null, so a body given a null array leaves that key
        // out instead of writing null.
        outcomeBody.put("notification_ids", this.notificationIds);
        outcomeBody.put("in_app_message_ids", this.inAppMessageIds);
        return outcomeBody;
    }

    @Override
    public String toString() {
        return "OSOutcomeSourceBody{" +
                "notificationIds=" + notificationIds +
                ", inAppMessagesIds=" + inAppMessageIds +
                '}';
    }
}
