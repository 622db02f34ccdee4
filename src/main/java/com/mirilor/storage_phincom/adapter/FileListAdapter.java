/*
 * Feeds a list view with File entries for browsing, binding each row's icon, name, modified time
 * and size, and routing taps either into a folder or to a viewer screen. getView reuses rows
 * through a Holder kept in the view tag. Image thumbnails load asynchronously from local file URIs
 * through the shared image loader, and other entries get an icon for their kind. Tapping a row or
 * its accessory button calls move for entries of type "D", which appends the folder to the
 * application-wide current path and restarts the home screen, or view for anything else, which
 * opens a viewer chosen by file kind. The Context passed in must be an Activity, because
 * inflation, navigation and transitions all cast it.
 */
package com.mirilor.storage_phincom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrero.core.common.SDCard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.activity.FileViewerACT;
import com.mirilor.storage_phincom.activity.FileViewerMovieACT;
import com.mirilor.storage_phincom.activity.FileViewerMusicACT;
import com.mirilor.storage_phincom.activity.FileViewerPhotoACT;
import com.mirilor.storage_phincom.activity.HomeACT;
import com.mirilor.storage_phincom.application.MuCloudApplication;
import com.mirilor.storage_phincom.model.File;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

    /**
     * Every cast of this field to Activity throws ClassCastException if the adapter was built with
     * a context that is not an Activity.
     */
    private Context _context = null;
    /**
     * The caller's list is kept by reference, so changes made to it show up on the next getCount
     * or getView.
     */
    private List<File> _lists = null;
    /**
     * When true, getCount reports one row beyond the list. getItem returns null for that row and
     * getView binds nothing on it.
     */
    private boolean _more = false;

    /**
     * Request code passed to startActivityForResult in view, so the hosting activity can tell
     * viewer results apart by it.
     */
    private static final int REQUEST_VIEWER = 31;


    /**
     * One listener instance serves every row, and its record of shown URIs is static, so that
     * record is shared across all FileListAdapter instances as well.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once per adapter: thumbnails are cached in memory and on disc and drawn with corners
     * rounded by 5 pixels.
     */
    DisplayImageOptions options;

    public FileListAdapter(Context c, List<File> list) {
        _context = c;
        _lists = list;


        options = new DisplayImageOptions.Builder()	.cacheInMemory()
                .cacheOnDisc()
                .displayer( new RoundedBitmapDisplayer( 5 ) )
                .build();

    }

    /**
     * Example: 20 entries with setMore(true) give 21 rows, and the last row has no entry.
     */
    public int getCount() {
        if (_more) {
            return _lists.size() + 1;
        } else {
            return _lists.size();
        }
    }

    /**
     * The extra row that setMore adds has no entry, so it gives null.
     */
    public File getItem(int position) {
        return position < _lists.size() ? _lists.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d("test", "position: " + position);
        LayoutInflater i = ((Activity) _context).getLayoutInflater();
        View v;

        Holder holder;

        if (convertView == null) { // if it's not recycled, initialize some attributes

            // Inflated against parent without attaching, so the row XML's layout parameters are
            // resolved while the ListView does the attaching itself.
            v = i.inflate(R.layout.itm_file, parent, false);
            holder = new Holder(v);
            v.setTag(holder); // binder findViewById once

        } else {
            v = convertView;
            // A recycled row carries the Holder set when it was first inflated, so no view lookups
            // are repeated.
            holder = (Holder) v.getTag();
        }

        // Copied into finals so the click listeners created below capture the position and entry
        // of this particular binding.
        final int pos = position;
        final File f = getItem(position);

        // Null only for the trailing extra row, which is returned without any text, icon or click
        // handler being set.
        if (f != null) {

            if (holder.ivThumbnail != null) {
                holder.ivThumbnail.setTag(position);
                // Reset to the blank icon first, so a recycled row never shows the previous
                // entry's picture while the new one loads or its type icon is chosen.
                holder.ivThumbnail.setImageResource(R.drawable.icon_blank);

                if (f.isImageType()) { // img

                    // Loads asynchronously from the local file path. The listener fades the
                    // picture in only the first time its URI is shown.
                    imageLoader.displayImage("file://" + f.getUrl(), holder.ivThumbnail, options, animateFirstListener);

                } else {
                    // For non-image entries, type "D" gets the folder icon. Otherwise the first
                    // matching file-kind predicate picks the icon, and anything that matches none
                    // gets the generic one.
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
            }

            holder.tvName.setText(f.getName());
            holder.tvCreated.setText(f.getModified());
            // Folders show no size. The text is cleared explicitly because a recycled row may
            // still hold the size of a file it showed before.
            if ("D".equals(f.getType())) {
                holder.tvSize.setText("");
            } else {
                holder.tvSize.setText(f.getSize());
            }

            // The accessory button and the whole row perform the same action: a folder navigates
            // into itself by name, and any other entry opens a viewer for this position.
            holder.bAccView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ("D".equals(f.getType())) {
                        move(f.getName());
                    } else {
                        view(pos);
                    }
                }
            });

            // Listeners are replaced on every bind, so a recycled row never acts on the entry it
            // showed before.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ("D".equals(f.getType())) {
                        move(f.getName());
                    } else {
                        view(pos);
                    }
                }
            });
        }

        return v;
    }

    /**
     * Holds the row's child views, looked up once per inflated row and reused on each rebind
     * through the view tag.
     */
    public class Holder{
        final ImageView ivThumbnail;
        final TextView tvName;
        final TextView tvCreated;
        final TextView tvSize;
        final ImageButton bAccView;

        public Holder(View v) {
            ivThumbnail = (ImageView) v.findViewById(R.id.thumbnail);
            tvName = (TextView) v.findViewById(R.id.name);
            bAccView = (ImageButton) v.findViewById(R.id.acc_view);
            tvCreated = (TextView) v.findViewById(R.id.tv_created);
            tvSize = (TextView) v.findViewById(R.id.tv_size);
        }
    }

    /**
     * Scales bitmap to exactly width by height, stretching it when the aspect ratios differ, and
     * wraps the result in a drawable. Example: a 200x100 bitmap resized to 100x100 gets scale
     * factors 0.5 and 1.0.
     */
    private BitmapDrawable bitmapResizePrc(Bitmap bitmap, int width, int height) {

        int bitmapWidth = 0;
        int bitmapHeight = 0;

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        float scaleWidht = ((float) width) / bitmapWidth;
        float scaleHeight = ((float) height) / bitmapHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidht, scaleHeight);


        // Takes the whole source bitmap with filtering on, which smooths the scaled result.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

        int res_w = 0;
        int res_h = 0;

        res_w = resizedBitmap.getWidth();
        res_h = resizedBitmap.getHeight();

        boolean tResult = false;
        // This comparison only feeds the log line below. The drawable is returned whether or not
        // the sizes match.
        if ( height == res_h && width == res_w) {
            tResult = true;
        }

        Log.i("ImageResize", "Image Resize Result : " + Boolean.toString(tResult));

        return new BitmapDrawable(resizedBitmap);

    }

    /**
     * Example: a current path "/docs/" and folder "img" give "/docs/img/". A trailing slash is
     * added after each folder name, so later calls build on the stored path directly.
     */
    protected void move(String folder) {
        Intent i = new Intent(_context, HomeACT.class);

        String current_path = MuCloudApplication.getCurrentPath();
        current_path = current_path+folder+"/";
        MuCloudApplication.setCurrentPath(current_path);

        // CLEAR_TOP returns to an existing home screen in the task instead of stacking a new one.
        // The current activity is then finished with no transition animation.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        _context.startActivity(i);
        ((Activity)_context).finish();
        ((Activity)_context).overridePendingTransition(0, 0);
    }

    /**
     * Images go to the photo viewer. Names ending exactly in ".mp4" or ".mp3" (case-sensitive) go
     * to the movie or music viewer, and everything else goes to the generic viewer. The entry at
     * position must be non-null; within this class view is called only from rows bound to an
     * entry.
     */
    public void view(int position) {

        final File f = getItem(position);

        Intent i = null;
        if (f.isImageType()) {
            i = new Intent(_context, FileViewerPhotoACT.class);
        } else {
            if (f.getName().endsWith(".mp4")) {
                i = new Intent(_context, FileViewerMovieACT.class);
            } else if (f.getName().endsWith(".mp3")) {
                i = new Intent(_context, FileViewerMusicACT.class);
            } else {
                i = new Intent(_context, FileViewerACT.class);
            }
        }

        Log.d("test", "sender: "+_context.getClass().toString());

        // Extras carry the calling activity's class string, the adapter position, and the file's
        // URL and name. The result comes back to the hosting activity under REQUEST_VIEWER.
        i.putExtra("sender", _context.getClass().toString());
        i.putExtra("current_idx", position);


        i.putExtra("file_url", f.getUrl());
        i.putExtra("file_name", f.getName());

        ((Activity)_context).startActivityForResult(i, REQUEST_VIEWER);

        ((Activity)_context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. Later loads of the
     * same URI, such as on a recycled row, display without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so every listener instance shares it. It is synchronized, and nothing in this
         * class removes entries from it.
         */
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

    /**
     * getCount reads this flag on every call, so the list picks up or drops the extra row when it
     * next queries the count.
     */
    public void setMore(boolean more) {
        _more = more;
    }

    /**
     * Example: with external storage present and package name "p", the result is "/sdcard/p/img".
     * Without external storage it is "/data/data/p/img".
     */
    protected String getThumbPath() {

        String path = "";
        boolean isSDPresent = SDCard.externalStorageExists();
        if(isSDPresent) {
            path = "/sdcard/"+_context.getApplicationContext().getPackageName()+"/img";
        } else {
            path = "/data/data/"+_context.getApplicationContext().getPackageName()+"/img";
        }

        return path;
    }

}
