/*
 * Static helpers that fill the shared parts of a screen: the bottom tab bar, the navigation title
 * and a breadcrumb row for the current path. makePathNavigation splits a slash-separated path into
 * segments and creates one button per segment in R.id.folder_list, each tagged with the cumulative
 * path up to that segment. Buttons are chained left to right with RIGHT_OF rules and a negative
 * margin so they overlap, the last one is disabled as the current location, and the others
 * navigate on click. Afterwards the row scrolls to its right end and the buttons are restacked so
 * each draws above the one after it.
 */
package com.mirilor.storage_phincom.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.talrero.core.ui.tabbar.TabHost;
import com.talrero.core.ui.tabbar.TabHostProvider;
import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.activity.HomeACT;
import com.mirilor.storage_phincom.activity.MediaSelectACT;
import com.mirilor.storage_phincom.activity.MediaStorageSelectACT;
import com.mirilor.storage_phincom.activity.StorageSearchACT;
import com.mirilor.storage_phincom.application.MuCloudApplication;

public class CommonUI {
    private static final String TAG = CommonUI.class.getSimpleName();
    
    /**
     * The activity's layout must contain a TableLayout with id tabbar_layer; tabId follows
     * BottomTabHostProvider's 1-based numbering.
     */
    public static TabHost renderTabBar(Activity sender, int tabId) {
        TabHostProvider tabProvider = new BottomTabHostProvider(sender);
        TabHost tabHost = tabProvider.getTabHost(tabId);
        tabHost.render((TableLayout) sender.findViewById(R.id.tabbar_layer));
        return tabHost;
    }
    
    /**
     * Needs a TextView with id nav_title in the activity's layout.
     */
    public static void renderNavigation(Activity sender, String title) {
        TextView tvTitle = (TextView)sender.findViewById(R.id.nav_title);
        tvTitle.setText(title);
    }
    
    /**
     * Make path navigations in activity
     * @param sender Activity that contains the path navigations
     * @param url Full path of url
     * @param folderId Folder id (not used)
     * @return PathNavHolder Holder of the created path buttons
     */
    public static PathNavHolder makePathNavigation(final Activity sender, String url, final int folderId){
        //button path tag
        String btnPath = "/";
        
        Log.d("test","url: " + url);
        // A leading slash yields an empty first element, which becomes the home button:
        // "/media:/photo" gives ["", "media:", "photo"]. A bare "/" splits to an empty array,
        // since trailing empty strings are dropped, so it is replaced below with one element to
        // still draw a home button.
        String[] paths = url.split("/");
        Log.d ("test","path length: " + paths.length);
        if(paths.length == 0)
            paths = new String[] {"/"};
        
        // The holder keeps the segment array so select() can return a segment by button position.
        final PathNavHolder result = new PathNavHolder(paths);
        
        // 액티비티에 path 화면 컨트롤
        final RelativeLayout pathNavigation = (RelativeLayout)sender.findViewById(R.id.folder_list);
        
        int buttonId = 0;
        
        //path 자르기
        for (int i = 0, ilen = paths.length; i < ilen; i ++){
            String title = null;
            
            //각 path에 따라 개성 있는 path button 만들기
            final Button b = new Button(sender);
            
            Log.d("test","path: " + paths[i]);
            // The first button is always home; it is labelled media for activities whose class
            // name starts with "media" in any case, and home otherwise. Its tag stays "/".
            if (i == 0) {
                //Home tab
                if (sender.getClass().getSimpleName().toLowerCase().startsWith("media")) {
                    title = sender.getString(R.string.media);
                }else {
                    title = sender.getString(R.string.home);
                }
            }else {
                Log.d("test", "paths: " + paths[0]);
                // The kind of path is decided by its second segment, which exists whenever i is at
                // least 1. Every button of a "search:" path carries the same search label.
                if (paths[1].startsWith("search:")) {
                    //(Home) search Home
                    title = sender.getString(R.string.search);
                    btnPath = btnPath + paths[i] + "/";
                    
                }else if(paths[1].startsWith("media:")){
                    if (i == 1) {
                        // The storage button is labelled USB when the media search path equals the
                        // USB path, otherwise built-in.
                        if (MuCloudApplication.getMediaSearchPath().equals(MuCloudApplication.getUsbPath())) {
                            title = sender.getString(R.string.usb_storage);
                        }else {
                            title = sender.getString(R.string.built_in_storage);
                        }
                        
                    }else {
                        // Every button from depth 2 on takes its label from paths[2]; a segment
                        // matching none of the four prefixes leaves the label null.
                        if (paths[2].startsWith("photo")) {
                            title = sender.getString(R.string.photo);
                        }else if(paths[2].startsWith("music")){
                            title = sender.getString(R.string.music);
                        }else if(paths[2].startsWith("video")){
                            title = sender.getString(R.string.video);
                        }else if(paths[2].startsWith("doc")){
                            title = sender.getString(R.string.document);
                        }
                    }
                    
                    // Tags accumulate: for "/media:/photo" the buttons get "/", "/media:/" and
                    // "/media:/photo/".
                    btnPath = btnPath + paths[i] + "/";
                }else {
                    //(Home) search dirname
                    title = paths[i];
                    btnPath = btnPath + paths[i] + "/";
                }
            }
            
            Log.d("current_path_test", "path: " + btnPath);
            
            //path button id 만들기
            b.setId(i + 1);
            
            //path button 텍스트
            b.setText(title);
            
            //path button layout
            if (i != 0) {
                // Caps non-home buttons at 300 pixels wide so a long folder name is ellipsized
                // instead of widening the row.
                b.setMaxWidth(300);
            }
            
            //한 줄
            b.setSingleLine(true);
            
            //텍스트 길이 초과면 '...' 표현
            b.setEllipsize(TextUtils.TruncateAt.END);
            
            //텍스트 칼라
            b.setTextColor(Color.WHITE);
            
            //텍스트 사이즈
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            
            // 버튼
            b.setPadding(0, 5, 0, 5);
            
            // The tag carries the cumulative path that the click handler navigates to.
            b.setTag(btnPath);
            
            
            b.setGravity(Gravity.CENTER_VERTICAL);
            

            //현재 선택된 버튼
            if (i == paths.length - 1) {
                // The last button is the current location: drawn with path_off, disabled and given
                // no click listener.
                b.setBackgroundResource(R.drawable.path_off);
                
                b.setEnabled(false);
            }else {
                //선택되지 않은 버튼(할 수 있는 액션을 위해서)
                b.setBackgroundResource(R.drawable.b_path);
                
                //path button 선택 이벤트
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any ancestor inside a media path returns to MediaSelectACT rather than
                        // to that folder.
                        if (b.getTag().toString().startsWith("/media:")) {
                            Intent i = new Intent(sender, MediaSelectACT.class);
                            sender.startActivity(i);
                            sender.finish();
                        }else {
                            // Tag "/" means the home button: media activities go back to storage
                            // selection, others to StorageSearchACT.
                            if (v.getTag().toString().equals("/")) {
                                Log.d("test","media: " + sender.getClass().toString());
                                if (sender.getClass().getSimpleName().toLowerCase().startsWith("media")) {
                                    Intent i = new Intent(sender, MediaStorageSelectACT.class);
                                    sender.startActivity(i);
                                    sender.finish();
                                }else {
                                    Intent i = new Intent(sender, StorageSearchACT.class);
                                    
                                    
                                    sender.startActivity(i);
                                    sender.finish();
                                    
                                    // 홈 액티비티 이동 시 애니메이션 효과 주지 않기
                                    sender.overridePendingTransition(0, 0);
                                }
                                
                                
                            }else {
                                // The current path is set before HomeACT starts, so the new
                                // activity is launched with the app-wide path already pointing at
                                // the clicked folder.
                                MuCloudApplication.setCurrentPath(v.getTag().toString());
                                Intent i = new Intent(sender, HomeACT.class);
                                
                               
                                sender.startActivity(i);
                                sender.finish();
                                
                                // 홈 액티비티 이동 시 애니메이션 효과 주지 않기
                                sender.overridePendingTransition(0, 0);
                            }
                            
                        }
                        
                    }
                });
            }
            
            
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            
            // The home button is pinned to the left edge with no margin.
            if (i == 0) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.LEFT_OF, 1);
                
                // Margin 주지 않기
                layoutParams.setMargins(0, 0, 0, 0);
            }else {
                // Non-home text is pushed right with 70 pixels of left padding so it clears the 60
                // pixels by which this button slides under its left neighbour.
                b.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                b.setPadding(70, 5, 55, 5);
                // buttonId still holds the previous button's id here, so each button sits right of
                // the one before.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, buttonId);
                
                // overlap the previous button
                layoutParams.setMargins(-60, 0, 0, 0);
            }
            
            // Ids are i + 1, so the next button's RIGHT_OF rule finds this one.
            buttonId = b.getId();
            
            // 액티비티에 path 버튼 추가
            pathNavigation.addView(b, layoutParams);
            
            // 나중에 현재 어느 버튼이 선택되었는지 찾기 위해서 리스트에 저장
            result._views.add(b);
            
        }

        
        //move to last 
        final HorizontalScrollView sv = (HorizontalScrollView)sender.findViewById(R.id.nav_scroll);
        
        // 0.1초 후에 스크롤 나타나게 하기
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted with a 100 ms delay so it runs after the newly added buttons are laid
                // out; scrolling fully right keeps the current location in view.
                sv.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
        
        // Walking from last to first, each bringToFront puts that button on top, so home ends
        // uppermost and every button covers the left padding of the one after it.
        for (int i = result._views.size() - 1; i >= 0; i --) {
            Button b = result._views.get(i);
            b.bringToFront();
            Log.d("test","button id: " + b.getId());
        }
        
        return result;
    }
    
}
