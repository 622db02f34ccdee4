/*
 * Supplies rows for choosing a target location, showing each File with an icon and a name only.
 * Entries whose thumb value is the empty string get a type icon: "D" gets a folder, "S" gets
 * storage, and anything else gets the generic icon. Image entries additionally start an
 * asynchronous load from their local path, which is displayed once loaded. There is no click
 * handling or selection state here. move extends the application-wide current path and starts the
 * home screen, and the context must be an Activity.
 */
package com.mirilor.storage_phincom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.activity.HomeACT;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.model.File;

import java.util.List;

public class TargetBroswerAdapter extends BaseAdapter {

    /**
     * Cast to Activity for inflation and transitions.
     */
    private Context _context = null;
    private List<File> _lists = null;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public TargetBroswerAdapter(Context c, List<File> list) {
        _context = c;
        _lists = list;

        options = new DisplayImageOptions.Builder()	.cacheInMemory()
                .cacheOnDisc()
                .displayer( new RoundedBitmapDisplayer( 5 ) )
                .build();

    }

    public int getCount() {
        return _lists.size();
    }

    /**
     * Uses List.get directly, because every position from getCount has an entry.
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

            v = i.inflate(R.layout.itm_target_broswer, null);
            holder = new Holder(v);
            v.setTag(holder); // binder findViewById once

        } else {
            v = convertView;
            holder = (Holder) v.getTag();
        }

        File f = getItem(position);

        if (holder.ivThumbnail != null) {
            holder.ivThumbnail.setTag(Integer.valueOf(position));
            // Blanked first, so an entry with a non-empty thumb that is not an image shows the
            // blank icon rather than a recycled row's icon.
            holder.ivThumbnail.setImageResource(R.drawable.icon_blank);

            // A null thumb does not equal the empty string, so such an entry also keeps the blank
            // icon unless it is an image.
            if ("".equals(f.getThumb())) {
                if ("D".equals(f.getType())) {
                    holder.ivThumbnail.setImageResource(R.drawable.icon_folder);
                } else if ("S".equals(f.getType())) {
                    holder.ivThumbnail.setImageResource(R.drawable.icon_storage);
                } else {
                    holder.ivThumbnail.setImageResource(R.drawable.icon_etc);
                }
            }

            // Checked independently of the thumb test, so an image can get a type icon first and
            // then its loaded picture. No listener is passed, so images appear without a fade.
            if (f.isImageType()) { // img
                imageLoader.displayImage("file://" + f.getUrl(), holder.ivThumbnail, options);
            }
        }

        // Only the name is shown, with no size or date, because the row has no other text views.
        holder.tvName.setText(f.getName());

        return v;
    }

     /**
      * Caches the row's views, reached again through the view tag on rebinds.
      */
     class Holder{
        final ImageView ivThumbnail;
        final TextView tvName;
        final Button bAccView;

        public Holder(View v) {
            ivThumbnail = (ImageView) v.findViewById(R.id.thumbnail);
            tvName = (TextView) v.findViewById(R.id.name);
            bAccView = (Button) v.findViewById(R.id.acc_view);
        }
    }

    /**
     * Same navigation as the edit-mode adapter: the path gains folder plus "/" and the home screen
     * starts with no transition, while the current activity stays open.
     */
    protected void move(String folder) {
        Intent i = new Intent(_context, HomeACT.class);

        String current_path = MuCloudApplication.getCurrentPath();
        current_path = current_path+folder+"/";
        MuCloudApplication.setCurrentPath(current_path);

        _context.startActivity(i);
        ((Activity)_context).overridePendingTransition(0, 0);
    }
}
