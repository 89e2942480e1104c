/*
 * Key-value string store that writes each value twice: DES-encrypted into a SharedPreferences file
 * named by the key's MD5 hash, and into the JSON object mData, which is encrypted whole into a
 * file on external storage. Reads try SharedPreferences first and fall back to mData. init must
 * supply a context and restoreData must load mData before values are read or written; otherwise
 * the failing steps are caught and logged, and reads return null.
 */
package com.privirix.qcsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import org.json.JSONObject;

public class PersistentUtil {

    private static PersistentUtil _instance;

    private Context mContext = null;
    /**
     * Every stored pair, mirrored to the external file; null until restoreData runs.
     */
    private JSONObject mData = null;

    public static PersistentUtil getInstance()
    {
        if (_instance == null)
        {
            _instance = new PersistentUtil();
        }

        return _instance;
    }

    public PersistentUtil()
    {

    }

    public void init(Context context)
    {
        mContext = context;
    }

    // 读取持久化数据
    public String getPersistentValue(String key)
    {
        String result = null;

        try {
            // The hash is 32 uppercase hex characters and serves as both the preferences file name
            // and the entry key, so each key gets its own preferences file.
            String keyHash = EncryptUtil.getMD5(key);

            SharedPreferences sp = mContext.getSharedPreferences(keyHash, Context.MODE_PRIVATE);
            String cipher = sp.getString(keyHash, null);
            if (cipher != null)
            {
                // desDecrypt returns null on failure, which sends the lookup to the file copy
                // below.
                result = EncryptUtil.desDecrypt(cipher, "CHANGEME");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            // The file copy is used only when SharedPreferences had no value or it could not be
            // decrypted.
            if (result == null)
            {
                if (mData.has(key))
                {
                    // Values written by setPersistentValue are strings; any other type fails the
                    // cast and is caught, leaving null.
                    result = (String)mData.get(key);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    // 保存持久化数据
    public void setPersistentValue(String key, final String value)
    {
        try {
            String keyHash = EncryptUtil.getMD5(key);

            SharedPreferences.Editor editor = mContext.getSharedPreferences(keyHash, Context.MODE_PRIVATE).edit();
            // A null value deletes the key from both copies instead of storing it.
            if (value == null) {
                editor.remove(keyHash);
            } else {
                editor.putString(keyHash, EncryptUtil.desEncrypt(value, "CHANGEME"));
            }
            // commit writes synchronously, so the value is on disk before the file copy is
            // updated.
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            if (value == null)
            {
                mData.remove(key);
            }
            else
            {
                mData.put(key, value);
            }
            // The whole file is rewritten on every set, not just the changed key.
            saveData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void restoreData()
    {
        String data = FileUtil.readFile(this.getPersistentFilePath());
        if (data != null)
        {
            // The file holds one encrypted JSON object; a missing file leaves mData untouched
            // here.
            mData = QCSdkToolkit.deserializeJson(EncryptUtil.desDecrypt(data, "CHANGEME"));
        }

        if (mData == null)
        {
            // Falls back to an empty object when no file exists or its contents could not be
            // decrypted or parsed, so later reads and writes have a map to use.
            mData = new JSONObject();
        }
    }

    private void saveData()
    {
        FileUtil.saveFile(getPersistentFilePath(), EncryptUtil.desEncrypt(QCSdkToolkit.serializeJson(mData), "CHANGEME"));
    }

    private String getPersistentFilePath()
    {
        String externalPath = Environment.getExternalStorageDirectory().getPath();

        String bundleIdentifier = QCSdkToolkit.getBundleIdentifier();
        String fileName = bundleIdentifier + ".bin";

        // For a bundle identifier of com.example.game this gives <external
        // storage>/qcsdk/com.example.game.bin.
        return externalPath + File.separator + "qcsdk" + File.separator + fileName;
    }
}
