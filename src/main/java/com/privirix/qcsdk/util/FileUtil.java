/*
 * Whole-file text reading and writing with errors logged and swallowed. readFile returns the
 * contents or null, and saveFile creates missing directories and replaces the file's contents;
 * PersistentUtil uses both for its encrypted data file.
 */
package com.privirix.qcsdk.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtil {

    // 读取文件
    public static String readFile(String path)
    {
        String result = null;
        BufferedReader reader = null;
        InputStream inputStream = null;
        StringBuffer stringBuffer = new StringBuffer();

        try {
            inputStream = new FileInputStream(path);
            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            // readLine drops line breaks, so "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null)
                stringBuffer.append(line);
            // result stays null when opening or reading fails; an empty file gives an empty
            // string.
            result = stringBuffer.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            try {
                // Closing the reader also closes the wrapped file stream.
                if (reader != null)
                    reader.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    // 保存文件
    public static void saveFile(String path, String content)
    {
        OutputStream outputStream = null;
        Writer writer = null;

        try {
            File file = new File(path);
            File dir = file.getParentFile();
            // Parent directories are created first, since FileOutputStream cannot create them.
            if (!dir.exists())
                dir.mkdirs();

            if (!file.exists())
                file.createNewFile();

            // FileOutputStream without append mode replaces whatever the file held before.
            outputStream = new FileOutputStream(file);
            writer = new OutputStreamWriter(outputStream);
            writer.write(content);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            try {
                // Closing the writer flushes its buffer; without it part of the content may never
                // reach the file.
                if (writer != null)
                    writer.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
