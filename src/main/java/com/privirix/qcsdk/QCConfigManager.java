/*
 * Fetches the SDK's server-side switches and keeps them in the ConfigBean that QCAccountManager
 * reads during login. init sends a GET with the game id, app version and "android", and on code 0
 * copies the guest, real-name and phone-binding flags into that bean; otherwise the bean keeps its
 * prior values.
 */
package com.privirix.qcsdk;

import com.privirix.qcsdk.bean.ConfigBean;
import com.privirix.qcsdk.callback.AsyncCallback;
import com.privirix.qcsdk.util.HttpUtil;
import com.privirix.qcsdk.util.PropertiesUtil;
import com.privirix.qcsdk.util.QCSdkToolkit;

import java.util.HashMap;

import org.json.JSONObject;

public class QCConfigManager {
    private static final String TAG = "QCConfigManager";
    private static QCConfigManager _instance;

    private ConfigBean mConfigBean  = null;
    public ConfigBean getConfigBean() {
        return mConfigBean;
    }

    public QCConfigManager() {
        mConfigBean = new ConfigBean();
    }
    
    public static QCConfigManager getInstance() {
        if(_instance == null) {
            _instance = new QCConfigManager();
        }
        
        return _instance;
    }
    
    /**
     * The callback receives null for success and failure alike, so it only signals that the
     * request finished, and it runs on the background thread.
     */
    public void init(final AsyncCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", PropertiesUtil.getPropertyValue("kGameId"));
        params.put("version", QCSdkToolkit.GetBundleVersion());
        params.put("os", "android");

        final String urlParams = QCSdkToolkit.generateUrlParams(params);
        final String urlString = String.format("%s?%s", SdkConst.URL_SDK_CONFIG, urlParams);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.httpGet(urlString);
                try {
                    // A response that does not parse or lacks "code" or "data" ends in the catch,
                    // leaving the config unchanged.
                    JSONObject object = QCSdkToolkit.deserializeJson(result);
                    int code = (int)object.get("code");
                    if(code == 0) {
                        JSONObject data = (JSONObject)object.get("data");
                        // Server keys differ from the bean names: is_guest maps to allowGuest,
                        // is_identify to forceRealName, and is_mobile to forcePhoneBinding.
                        mConfigBean.setAllowGuest(data.getBoolean("is_guest"));
                        mConfigBean.setForceRealName(data.getBoolean("is_identify"));
                        mConfigBean.setForcePhoneBinding(data.getBoolean("is_mobile"));
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                
                if(callback != null) {
                    callback.execute(null);
                }
            }
        }).start();
    }
}
