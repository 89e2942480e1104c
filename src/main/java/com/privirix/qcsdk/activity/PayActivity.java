/*
 * Shows a payment screen for an order passed as a JSON string in the "params" intent extra, and
 * lets the user pay through WeChat or Alipay. onCreate parses and checks the order, then fills in
 * the product text and price. Only an order with every required key is stored in mPayParams. Each
 * pay button refuses to proceed while mPayParams is null; otherwise it hands the channel name and
 * order to QCAccountManager.pay and closes the screen.
 */
package com.privirix.qcsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.privirix.qcsdk.QCAccountManager;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.PropertiesUtil;
import com.privirix.qcsdk.util.QCSdkToolkit;
import com.privirix.qcsdk.util.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {
    private static final String TAG = "PayActivity";
    
    /**
     * Keys every order must contain. Only their presence is checked, not their values.
     */
    private final String[] necessaryParams = new String[] {
        "account", "roleId", "productId", "productDesc", "gameOrderId", "notifyUrl", "price"
    };
    
    /**
     * Stays null unless parsing succeeds and every required key is present. The pay buttons treat
     * null as a bad order.
     */
    private JSONObject mPayParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "qc_pay"));
        
        // 加入Activity管理
        ActivityUtil.addActivity(this);
        
        TextView textGoodsName = (TextView) findViewById(ResUtil.getId(this, "goods_name"));
        TextView textPrice = (TextView) findViewById(ResUtil.getId(this, "price"));
        
        // 获取支付参数，并检验
        String paramsJson = getIntent().getStringExtra("params");
        try {
            JSONObject params = new JSONObject(paramsJson);
            boolean isOK = true;
            // The loop goes on after a missing key, so every absent key is logged rather than just
            // the first.
            for (int i = 0; i < necessaryParams.length; i++) {
                if (!params.has(necessaryParams[i])) {
                    Log.w(TAG, "缺少支付参数：" + necessaryParams[i]);
                    isOK = false;
                }
            }
            
            if (!isOK) return;
            
            mPayParams = params;
            
            // A missing gameId is filled from the "kGameId" property, so callers may leave it out.
            if (!mPayParams.has("gameId")) {
                mPayParams.put("gameId", PropertiesUtil.getPropertyValue("kGameId"));
            }
            
            // 商品，商品名，商品价格等初始化
            textPrice.setText(mPayParams.getString("price") + ResUtil.getString(this, "qc_yuan"));
            // The price line above appends the localized qc_yuan unit to the price value, and the
            // product description serves as the goods name.
            textGoodsName.setText(mPayParams.getString("productDesc"));
            
        } catch (JSONException e) {
            e.printStackTrace();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void onClickBackButton(View view) {
        // 返回
        ActivityUtil.finishActivity(this);
    }
    
    public void onClickBlank(View view) {
        // 点击空白处隐藏虚拟键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);  
    }
    
    public void onClickWechatButton(View view) {
        // 微信支付
        
        // 支付参数异常
        if (mPayParams == null) {
            Log.e(TAG, "支付参数异常");
            QCSdkToolkit.showLocalizedMessage("qc_pay_param_error");
            return;
        }
        
        // The channel name selects the payment type. The screen closes right after the call
        // without waiting for a result.
        QCAccountManager.getInstance().pay("wechat", mPayParams);
        
        ActivityUtil.finishActivity(this);
    }
    
    public void onClickAlipayButton(View view) {
        // 支付宝支付

        // 支付参数异常
        if (mPayParams == null) {
            Log.e(TAG, "支付参数异常");
            QCSdkToolkit.showLocalizedMessage("qc_pay_param_error");
            return;
        }
        
        // Same flow as the WeChat button, using the "alipay" channel.
        QCAccountManager.getInstance().pay("alipay", mPayParams);
        
        ActivityUtil.finishActivity(this);
    }
    
}
