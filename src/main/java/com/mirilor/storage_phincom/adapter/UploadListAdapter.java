/*
 * Binds the upload queue list: each row shows a File's name and path, a folder icon, and either a
 * progress bar with a percentage or a waiting label. Row views are looked up again on every bind,
 * with no holder, and the upload state is read from the File each time, so each rebind shows the
 * File's current progress. Pressing a row's cancel button passes that row's File to uploadCancel.
 * That method's body is empty here, and a subclass can override it to act on the cancellation. The
 * context must be an Activity.
 */
package com.mirilor.storage_phincom.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirilor.storage_phincom.R;
import com.mirilor.storage_phincom.model.File;

import java.util.List;

/**
 * 업로드 모듈 화면 Adapter Class
 */
public class UploadListAdapter extends BaseAdapter {

    private Context _context = null;
    /**
     * Kept by reference, so progress changes stored in these File objects show on the next rebind.
     */
    private List<File> _lists = null;

    public UploadListAdapter(Context c, List<File> list) {
        _context = c;
        _lists = list;
    }

    @Override
    public int getCount() {
        return _lists.size();
    }

    @Override
    public Object getItem(int position) {
        return _lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = null;
        // A recycled row is reused as is. With no holder, every child view is found again below on
        // each bind.
        if (convertView == null) {
            LayoutInflater i = ((Activity) _context).getLayoutInflater();
            v = i.inflate(R.layout.itm_upload, null);
        } else {
            v = convertView;
        }

        // Final so the cancel listener can capture it. A new listener is set on each bind, so
        // cancel always targets the row's current file.
        final File f = (File) getItem(position);

        ImageView ivThumbnail = (ImageView) v.findViewById(R.id.thumbnail);
        TextView tvName = (TextView) v.findViewById(R.id.name);
        TextView tvPath = (TextView) v.findViewById(R.id.path);
        Button bCancel = (Button) v.findViewById(R.id.acc_delete);
        LinearLayout llProgress = (LinearLayout) v.findViewById(R.id.ll_progress);
        TextView tvUploadReady = (TextView) v.findViewById(R.id.tv_upload_ready);


        // Set as the background rather than the image, and it is the same folder icon for every
        // entry whatever its type.
        ivThumbnail.setBackgroundResource(R.drawable.icon_folder);
        tvName.setText(f.getName());
        tvPath.setText(f.getPath());

        // Any positive progress counts as uploading, while zero or a negative value shows the
        // waiting state.
        if (f.getUploadProgress() > 0) { // 업로드중
            llProgress.setVisibility(View.VISIBLE);
            tvUploadReady.setVisibility(View.GONE);

            ImageView ivProgress = (ImageView) v.findViewById(R.id.progress);
            TextView tvProgress = (TextView) v.findViewById(R.id.tv_progress);

            // Bar width in pixels is three times the percentage: 40 gives 120 px, and 100 gives
            // 300 px.
            ivProgress.getLayoutParams().width = f.getUploadProgress() * 3;
            tvProgress.setText(f.getUploadProgress() + "%");

        } else { // 업로드 대기중
            llProgress.setVisibility(View.GONE);
            tvUploadReady.setVisibility(View.VISIBLE);

            // The waiting label is a fixed string and does not depend on the File.
            tvUploadReady.setText("업로드 대기 중(10MB)");

        }

        // 업로드 취소
        bCancel.setOnClickListener(new View.OnClickListener() {
            // Runs on the UI thread when the button is tapped and hands over the File captured at
            // bind time.
            @Override
            public void onClick(View view) {
                uploadCancel(f); // 콜백
            }
        });

        return v;
    }

    /**
     * 업로드 취소 콜백 함수
     * @param f 업로드 취소 파일
     */
    public void uploadCancel(File f) {

    }


}
