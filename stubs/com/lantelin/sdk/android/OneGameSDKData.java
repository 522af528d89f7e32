// Stand-in for the game's plug-in framework (com.lantelin.sdk.android), which is not part of this project.
package com.lantelin.sdk.android;

import org.json.JSONException;
import org.json.JSONObject;

/** Data passed between the game and a plug-in, held as one JSON object. */
public class OneGameSDKData {
    public static class BaseData {
        private JSONObject data = new JSONObject();

        public void StringToData(String json) {
            try {
                data = new JSONObject(json);
            } catch (JSONException e) {
                OneGameSDKLogger.i("bad json: " + json);
            }
        }

        public String DataToString() {
            return data.toString();
        }

        /** The value as a string, or null when the key is missing. */
        public String GetData(String key) {
            return data.optString(key, null);
        }

        /** The value as an int, or 0 when the key is missing or not a number. */
        public int GetInt(String key) {
            return data.optInt(key);
        }

        public void SetData(String key, String value) {
            try {
                data.put(key, value);
            } catch (JSONException e) {
                OneGameSDKLogger.i("bad key: " + key);
            }
        }

        /** Copies one key's value from src. */
        public void CopyAtt(BaseData src, String key) {
            SetData(key, src.GetData(key));
        }
    }

    public static class PayInfoData extends BaseData {
    }

    public static class PayResultData extends BaseData {
    }

    public static class UserInfoData extends BaseData {
    }
}
