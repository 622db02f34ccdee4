/*
 * Keeps the user's favorite files as one JSON array string under key "list" in the private
 * "mucloud" preferences. list() rebuilds File objects from that string, while add, both remove
 * overloads and is() work on the list held by MuCloudApplication.getFavorite(). Each change
 * rewrites the whole array from that in-memory list, commits it, then hands the same list back to
 * setFavorite, so storage and memory hold the same entries after every change. Duplicate checks in
 * add use List.indexOf, so File.equals, whereas is() and remove(File) compare URLs.
 */
package com.mirilor.storage_phincom.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talrero.core.exception.MPException;
import com.mirilor.storage_phincom.application.MuCloudApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Favorite {

    /**
     * Used only to open the preferences file; the favorites themselves live in the
     * application-wide list.
     */
    private Context mContext = null;
    
    public Favorite(Context context) {
        mContext = context;
    }
    
    public List<File> list() {
        List<File> result = new ArrayList<File>();
        SharedPreferences pref = mContext.getSharedPreferences("mucloud", Context.MODE_PRIVATE);
        // Null when nothing has been saved yet, which leaves the result empty.
        String jsonString = pref.getString("list", null);
        Log.d("test","list: " + jsonString);
        try {
            if (jsonString != null) {
                JSONArray ja = new JSONArray(jsonString);
                
                for (int i = 0 ; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    File file = new File();
                    file.bind(jo);
                    // Fully qualified because the model class File shadows java.io.File here;
                    // entries whose path no longer exists on disk are left out of the result but
                    // stay in storage until the next rewrite.
                    java.io.File f = new java.io.File(file.getUrl());
                    if (f.exists())
                        result.add(file);
                }
                
            }
        } catch (JSONException e) {
            new MPException(e);
        }
        // On a JSONException the entries parsed before the bad element are still returned.
        return result;
    }
    
    public void add(File file){
        List<File> lists = MuCloudApplication.getFavorite();
        Log.d("test","lists.indexOf(file)? : " + lists.indexOf(file));
        // Only a file not already in the list (by equals) is appended and saved; a duplicate
        // leaves storage and memory untouched.
        if (lists.indexOf(file) == -1) {
            JSONArray jsonArray = new JSONArray();
            SharedPreferences pref = mContext.getSharedPreferences("mucloud", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            lists.add(file);
            for (File f : lists) {
                JSONObject jsonObject = f.toJSON();
                jsonArray.put(jsonObject);
            }
            Log.d("test","json add array: " + jsonArray.toString());
            editor.putString("list", jsonArray.toString());
            // commit writes synchronously, so the stored array is updated before the in-memory
            // list is replaced.
            editor.commit();
            MuCloudApplication.setFavorite(lists);
        }
    }
    
    public void remove(int position){
        List<File> lists = MuCloudApplication.getFavorite();
        JSONArray jsonArray = new JSONArray();
        // position must be within 0..size-1 of the in-memory list; List.get throws otherwise and
        // nothing is saved.
        File file = lists.get(position);
        lists.remove(file);
        for (File f : lists) {
            JSONObject jsonObject = f.toJSON();
            jsonArray.put(jsonObject);
        }
        
        SharedPreferences pref = mContext.getSharedPreferences("mucloud", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Log.d("test","remove json array: " + jsonArray.toString());
        editor.putString("list", jsonArray.toString());
        editor.commit();
        MuCloudApplication.setFavorite(lists);
    }
    
    public void remove(File file){
        Log.d("test","remove");
        List<File> lists = MuCloudApplication.getFavorite();
        File f = null;
        JSONArray jsonArray = new JSONArray();
        // The loop does not stop at the first hit, so when several entries share the URL the last
        // one is removed; no match means no write at all.
        for (File fv : lists) {
            if (fv.getUrl().equals(file.getUrl())) {
                f = fv;
            }
        }
        
        
        if (f != null) {
            lists.remove(f);
            for (File fList : lists) {
                JSONObject jsonObject = fList.toJSON();
                jsonArray.put(jsonObject);
            }
            SharedPreferences pref = mContext.getSharedPreferences("mucloud", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            Log.d("test","remove json array: " + jsonArray.toString());
            editor.putString("list", jsonArray.toString());
            editor.commit();
            
            MuCloudApplication.setFavorite(lists);
        }
        
    }
    
    /**
     * Checks by URL against the in-memory list only, not the stored string; an empty list gives
     * false.
     */
    public boolean is(File file) {
        boolean result = false;
        List<File> lists = MuCloudApplication.getFavorite();
        for (File f : lists) {
            Log.d("favorite", "file url: " + file.getUrl());
            Log.d("favorite", "f url: " + f.getUrl());
            if (file.getUrl().equals(f.getUrl())) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
}
