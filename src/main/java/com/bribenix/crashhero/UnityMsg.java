/*
 * Sends native results to Unity as one JSON string passed to the "dealPlatformMsg" method of the
 * "platform_tools" object. The "func_name" field names the Unity handler.
 */
package com.bribenix.crashhero;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnityMsg {
    private static UnityMsg sInstance;
    public static UnityMsg Instance() {
        if (sInstance == null)
            sInstance = new UnityMsg();
        return sInstance;
    }

    public void sendMsg(Map<String, Object> msg, String unityFunc) {
        // The func_name key is added to the caller's own map before it is serialized.
        msg.put("func_name", unityFunc);
        JSONObject jsonMsg = new JSONObject(msg);
        UnityPlayer.UnitySendMessage("platform_tools", "dealPlatformMsg", jsonMsg.toString());
    }
    /**
     * Wraps an error string as {"error": ...} for the "getException" handler.
     */
    public void sendException(String exception) {
        HashMap<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("error", exception);
        sendMsg(resMap, "getException");
    }
}
