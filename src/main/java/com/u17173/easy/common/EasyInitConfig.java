/*
 * Reads a JSON file from the app's assets and converts it into the requested model class with
 * EasyJson. A read error or a conversion error is turned into an unchecked exception that names
 * the asset.
 */
package com.u17173.easy.common;

import android.app.Application;
import android.content.res.Resources;

import com.u17173.json.EasyJson;
import com.u17173.json.exception.ModelConvertException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EasyInitConfig {

    public static <T> T loadInitConfig(Application app, String assetName, Class<T> modelClass) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = app.getAssets().open(assetName);
            outputStream = new ByteArrayOutputStream();
            byte[] temp = new byte[4096];
            int count = -1;
            // Copies in 4096-byte chunks until read returns -1, so a file of any size is read
            // fully.
            while ((count = inputStream.read(temp)) != -1) {
                outputStream.write(temp, 0, count);
            }
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String jsonString = new String(outputStream.toByteArray());
            return EasyJson.toModel(jsonString, modelClass);
        } catch (IOException | ModelConvertException e) {
            e.printStackTrace();
            // A missing or unreadable asset and a failed conversion both surface as the same
            // unchecked Resources.NotFoundException, so callers need not catch checked exceptions.
            throw new Resources.NotFoundException("init config load fail: " + assetName);
        } finally {
            // Both streams are closed whatever the outcome, and errors from close are only
            // printed.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
