/*
 * Model of one list entry. It is filled either from a java.io.File on the device or from a JSON
 * object, and toJSON writes it back so it can be stored and rebuilt. Every file-type check goes
 * through the lower-cased extension of the name. Equality and hashing use only the url, so two
 * entries for the same path match in lists and sets even when their other fields differ.
 */
package com.mirilor.storage_phincom.model;

import com.mirilor.storage_phincom.file_api.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file or folder as the lists show it. Type "D" marks a folder, "F" a file and "S" a storage
 * volume. Two Files are equal when their urls are, so list lookups match the same path.
 */
public class File {
	private String name = null;
	private String url = null;
	private String path = null;
	private String type = null;
	private String modified = null;
	private String size = null;
	private String thumb = null;
	private int uploadProgress = 0;

	public File() {
	}

	/**
	 * Url and path are the absolute path, which never ends in a separator.
	 */
	public void bind(java.io.File file) {
		name = file.getName();
		url = file.getAbsolutePath();
		path = url;
		type = file.isDirectory() ? "D" : "F";
		// Minute precision in the device locale, so a change at 14:05:59 shows as 14:05.
		modified = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(file.lastModified()));
		size = readableSize(file.length());
		// Local files carry an empty thumbnail rather than null.
		thumb = "";
	}

	public void bind(JSONObject jo) {
		// A missing key gives null, the same state toJSON leaves out.
		name = jo.optString("name", null);
		url = jo.optString("url", null);
		path = jo.optString("path", null);
		type = jo.optString("type", null);
		modified = jo.optString("modified", null);
		size = jo.optString("size", null);
		thumb = jo.optString("thumb", null);
	}

	public JSONObject toJSON() {
		JSONObject jo = new JSONObject();
		try {
			// put with a null value removes the key, so null fields are omitted and
			// bind(JSONObject) reads them back as null.
			jo.put("name", name);
			jo.put("url", url);
			jo.put("path", path);
			jo.put("type", type);
			jo.put("modified", modified);
			jo.put("size", size);
			jo.put("thumb", thumb);
		} catch (JSONException e) {
			// Only a non-finite number can fail here, and every field is a string.
		}
		return jo;
	}

	/**
	 * For example, 1536 bytes give "1.5 KB".
	 */
	private static String readableSize(long bytes) {
		String[] units = new String[] {"B", "KB", "MB", "GB", "TB"};
		double value = bytes;
		int unit = 0;
		// Divides until the value is below 1024 or the unit is TB. For example 1048576 goes to
		// 1024 then 1.0 MB, 1023 stays "1023 B", and sizes past 1024 TB stay in TB.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Locale.US keeps the dot as decimal separator on every device.
		return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.1f %s", value, units[unit]);
	}

	/**
	 * The lower-cased text after the last dot of the name, or "" without a dot.
	 */
	private String extension() {
		// "Photo.JPG" gives "jpg", "a.tar.gz" gives "gz", and "notes" or "a." give ""; a null name
		// counts as having no dot.
		int offset = name == null ? -1 : name.lastIndexOf('.');
		return offset == -1 ? "" : name.substring(offset + 1).toLowerCase(Locale.ENGLISH);
	}

	public boolean isImageType() {
		for (String ext : Constants.PHOTO_EXTS) {
			// Entries must be lower case with a leading dot to match; a name with no extension
			// compares as ".".
			if (ext.equals("." + extension())) {
				return true;
			}
		}
		return false;
	}

	public boolean isMP3() {
		return "mp3".equals(extension());
	}

	public boolean isPPT() {
		return "ppt".equals(extension()) || "pptx".equals(extension());
	}

	public boolean isDOC() {
		return "doc".equals(extension()) || "docx".equals(extension());
	}

	public boolean isXLS() {
		return "xls".equals(extension()) || "xlsx".equals(extension());
	}

	public boolean isPDF() {
		return "pdf".equals(extension());
	}

	public boolean isPages() {
		return "pages".equals(extension());
	}

	public boolean isNumbers() {
		return "numbers".equals(extension());
	}

	public boolean isKeynote() {
		return "key".equals(extension());
	}

	public boolean isHWP() {
		return "hwp".equals(extension());
	}

	public boolean isMP4() {
		return "mp4".equals(extension());
	}

	@Override
	public boolean equals(Object o) {
		// A null url equals only another null url, and hashCode returns 0 for it so the pair stays
		// consistent.
		return o instanceof File && (url == null ? ((File) o).url == null : url.equals(((File) o).url));
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getModified() {
		return modified;
	}

	public String getSize() {
		return size;
	}

	public int getUploadProgress() {
		return uploadProgress;
	}
}
