/*
 * Returns the text of a bundled asset under api/ for a request name, but only for names listed in
 * apiPaths, where underscores stand for the slashes of request names.
 */
package com.valnorix.circle.util;

import android.text.TextUtils;

import com.valnorix.circle.ValnorixApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class LocalApiReader {
    /**
     * While this is null, isKnownApi returns false for every name.
     */
    private static String apiPaths[] = null;

    /**
     * An item "user_list" matches the name "user/list", since each underscore is replaced by a
     * slash before comparing; an empty name never matches.
     */
    private static boolean isKnownApi(String apiName){
        boolean isKnown = false;
        if(apiPaths == null || TextUtils.isEmpty(apiName)){
            return isKnown;
        }
        for(String item : apiPaths){
            if(apiName.equals(item.replace("_", "/"))){
                isKnown = true;
                break;
            }
        }
        return isKnown;
    }

    public static String getApiContent(String apiName){
        // The reverse replacement picks the file, so "user/list" reads "api/user_list"; unknown
        // names give null, not an empty string.
        return isKnownApi(apiName) ? readAssetFile("api/" + apiName.replace("/", "_")) : null;
    }

    private static String readAssetFile(String fileName){
        InputStream in = null;
        BufferedReader reader = null;
        Reader r = null;
        StringBuilder result = new StringBuilder();
        try{
            in = ValnorixApplication.getApplication().getAssets().open(fileName);
            r = new InputStreamReader(in);
            reader = new BufferedReader(r);
            String line;
            // readLine drops line breaks, so lines "a" and "b" come back as "ab".
            while((line = reader.readLine()) != null){
                result.append(line);
            }
        }catch (Exception e){
            // After an error the text read so far is returned, an empty string if the asset could
            // not be opened.
            LogUtil.logWarn("LocalApiUtil", e.getMessage());
        } finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(r != null){
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }
}
