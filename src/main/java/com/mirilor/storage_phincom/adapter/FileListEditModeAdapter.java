/*
 * Supplies rows for the multi-select edit list, binding each File's icon and name and mirroring
 * the hosting ListView's checked positions into a per-row checkbox. Selection itself lives in the
 * ListView: getView only reads isItemChecked, so the parent passed to getView must be a ListView.
 * Rows are recycled through a Holder in the view tag. Image entries load thumbnails from local
 * file URIs with a fade on first display, and other entries get type icons. The context must be an
 * Activity, and no click handling is attached here.
 */
package com.mirilor.storage_phincom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.activity.HomeACT;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.model.File;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 파일 편집 목록 Adapter 클래스
 */
public class FileListEditModeAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because getView and move cast it.
     */
    private Context _context = null;
    /**
     * Kept by reference. There is no extra trailing row here, so every position maps to an entry.
     */
    private List<File> _lists = null;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public FileListEditModeAdapter(Context c, List<File> list) {
        _context = c;
        _lists = list;

        options = new DisplayImageOptions.Builder()	.cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(5))
                .build();

    }

    public int getCount() {
        return _lists.size();
    }

    /**
     * Uses List.get directly, so a position outside the list throws IndexOutOfBoundsException.
     */
    public File getItem(int position) {
        return _lists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater i = ((Activity) _context).getLayoutInflater();
        View v;
        Holder holder;

        if (convertView == null) { // if it's not recycled, initialize some attributes

            v = i.inflate(R.layout.itm_file_edit_mode, parent, false);
            holder = new Holder(v);
            v.setTag(holder); // binder findViewById once

        } else {
            v = convertView;
            holder = (Holder) v.getTag();
        }

        // Never null here, because every position from getCount has an entry.
        final File f = getItem(position);

        // 선택해제
        holder.cbSelect.setChecked(false);

        // The checkbox is re-enabled and synced only inside this block. A row layout without a
        // thumbnail keeps the unchecked state set just above.
        if (holder.ivThumbnail != null) {
            holder.ivThumbnail.setTag(Integer.valueOf(position));
            // Blanked first so a recycled row never shows the previous entry's picture while the
            // new one loads.
            holder.ivThumbnail.setImageResource(R.drawable.icon_blank);

            if (f.isImageType()) { // img

                imageLoader.displayImage("file://" + f.getUrl(), holder.ivThumbnail, options, animateFirstListener);

            } else {
                if ("D".equals(f.getType())) {
                    holder.ivThumbnail.setImageResource(R.drawable.icon_folder);
                } else {
                    if (f.isMP3()) {
                        holder.ivThumbnail.setImageResource(R.drawable.icon_mp3);
                    } else if (f.isPPT()) {
                        holder.ivThumbnail.setImageResource(R.drawable.icon_ppt);
                    } else if (f.isDOC()) {
                        holder.ivThumbnail.setImageResource(R.drawable.icon_doc);
                    } else if (f.isXLS()) {
                        holder.ivThumbnail.setImageResource(R.drawable.icon_xls);
                    } else if (f.isPDF()) {
                        holder.ivThumbnail.setImageResource(R.drawable.icon_pdf);
                    } else if (f.isPages()) {
                        holder.ivThumbnail.setImageResource(R.drawable.icon_pages);
                    } else if (f.isNumbers()) {
                        holder.ivThumbnail.setImageResource(R.drawable.icon_num);
                    } else if (f.isKeynote()) {
                        holder.ivThumbnail.setImageResource(R.drawable.icon_key);
                    } else if (f.isHWP()) {
                        holder.ivThumbnail.setImageResource(R.drawable.icon_hwp);
                    } else if (f.isMP4()) {
                        holder.ivThumbnail.setImageResource(R.drawable.icon_mp4);
                    } else {
                        holder.ivThumbnail.setImageResource(R.drawable.icon_etc);
                    }
                }
            }

            holder.cbSelect.setEnabled(true);
            // Reads the ListView's own checked state, so a recycled row shows the check for its
            // new position rather than the one it was last bound to. Example: with positions 2 and
            // 5 checked, only those two rows tick.
            holder.cbSelect.setChecked(((ListView) parent).isItemChecked(position));

        }

        holder.tvName.setText(f.getName());

        return v;
    }

     /**
      * Caches the row's views once per inflated row, reached again through the view tag.
      */
     class Holder{
        final CheckBox cbSelect;
        final ImageView ivThumbnail;
        final TextView tvName;
        final Button bAccView;

        public Holder(View v) {
            cbSelect = (CheckBox) v.findViewById(R.id.cb_select);
            ivThumbnail = (ImageView) v.findViewById(R.id.thumbnail);
            tvName = (TextView) v.findViewById(R.id.name);
            bAccView = (Button) v.findViewById(R.id.acc_view);
        }
    }

    /**
     * Extends the application-wide current path by folder plus "/" and starts the home screen.
     * Unlike FileListAdapter.move, it sets no CLEAR_TOP flag and does not finish the current
     * activity, so the edit screen stays on the back stack.
     */
    protected void move(String folder) {
        Intent i = new Intent(_context, HomeACT.class);

        String current_path = MuCloudApplication.getCurrentPath();
        current_path = current_path+folder+"/";
        MuCloudApplication.setCurrentPath(current_path);

        _context.startActivity(i);
        ((Activity)_context).overridePendingTransition(0, 0);
    }


    /**
     * This is a separate nested class from the one in FileListAdapter, so its static list of shown
     * URIs is separate too. An image already faded in on the browsing list fades again the first
     * time it appears here.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
