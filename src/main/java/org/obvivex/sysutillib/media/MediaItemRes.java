/*
 * Holds one media-store entry and carries it between Android components as a Parcelable, writing
 * and reading its fields in one fixed order in writeToParcel and the Parcel constructor. Two
 * static helpers decode a downscaled, centre-cropped thumbnail, one from a file or content Uri
 * with its rotation applied, the other from a file path.
 */
package org.obvivex.sysutillib.media;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.InputStream;

import photo.crop.BitmapHelper;

public class MediaItemRes implements Parcelable {
    public String mediaId;
    public String path;
    public boolean video;

    public String displayName;
    public String title;
    public String mimeType;
    public long timestamp;

    public String tag = null;
    public int width,height;

    /**
     * Written to and read from a Parcel as the last field, but not carried over by copy(), so a
     * copy starts unselected.
     */
    public boolean selected = false;

    public boolean isSelected() {
        return selected;
    }
     public void setTitle(String title) {
		this.title = title;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns a size-by-size square thumbnail, or null on any failure inside the try. Rotation is
     * looked up before decoding: from the EXIF orientation tag for file Uris, through BitmapHelper
     * for content Uris, and it stays 0 for any other scheme.
     */
    public static Bitmap loadThumbnail(Context context, Uri selectedImageUri, int size) {
        String scheme = selectedImageUri.getScheme();
        int rotation = 0;
        if (scheme.equalsIgnoreCase("file")) {
            try {
                // EXIF read errors are swallowed, leaving rotation at 0 so the image comes out
                // unrotated.
                ExifInterface exif = new ExifInterface(selectedImageUri.getPath());
                rotation = (int) BitmapHelper.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } catch (Exception e) {
            }
        } else if (scheme.equalsIgnoreCase("content")) {
            rotation = (int) BitmapHelper.getContentOrientation(context, selectedImageUri);
        }
        Bitmap thumbnail;
        try {
            InputStream is = context.getContentResolver().openInputStream(selectedImageUri);
            // Only outWidth and outHeight of the returned options are used below.
            BitmapFactory.Options options = BitmapHelper.readBoundsOptions(context.getContentResolver().openInputStream(selectedImageUri));
            is.close();
            //原始图片长和宽
            int h = options.outHeight;
            int w = options.outWidth;
            // The long-to-short side ratio times size is passed as both the required width and
            // height. Example: 4000×3000 with size 120 gives 1.333 × 120, truncated to 160.
            int sampleSize = (int) ((h > w ? (float) h / w : (float) w / h) * size);
            //将图片按照计算得到的缩放比例进行等比缩放加载到内存
            InputStream srcStream = context.getContentResolver().openInputStream(selectedImageUri);
            Bitmap srcBitmap = BitmapHelper.decodeSampledStream(srcStream, options, sampleSize, sampleSize);
            srcStream.close();
            // 抽取并且中心对齐为定长的缩略图
            thumbnail = ThumbnailUtils.extractThumbnail(srcBitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            // Rotations of 0, 360 or any other multiple of 360 are skipped; otherwise the cropped
            // square is redrawn through a rotation matrix with filtering.
            if (thumbnail != null && rotation % 360 != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable Uri or a failed decode, ends in a null return
            // rather than an exception.
            e.printStackTrace();
            thumbnail = null;
        }
        return thumbnail;
    }


    /**
     * Decodes in two passes: the first reads only the image size, the second decodes at a reduced
     * sample size, and the result is cropped to exactly reqWidth by reqHeight.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int height = options.outHeight;
        int width = options.outWidth;

        int widthRatio = width / reqWidth;
        int heightRatio = height / reqHeight;

        int sampleSize;

        // The smaller of the two ratios is kept, so the decoded image stays at least as large as
        // requested on both sides. Example: 4000×3000 to 200×200 gives ratios 20 and 15, so 15 is
        // used, which the decoder rounds down to the power of two 8.
        if (widthRatio >= heightRatio) {
            sampleSize = heightRatio;
        } else {
            /* set inSampleSize value allows to quickly reduce the original image
             * to load it into memory with smaller sizes
             */
            sampleSize = widthRatio;
        }

        // A source smaller than requested on a side gives a ratio of 0, which is raised to 1 so
        // the image decodes at full size.
        options.inSampleSize = (sampleSize > 0) ? sampleSize : 1;
        // Must be reset, or the second decodeFile would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        Bitmap thumbnail;

        //矩形剪裁,比例缩放
        thumbnail = ThumbnailUtils.extractThumbnail(bitmap, reqWidth, reqHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return thumbnail;
    }

    public void setWidth(int w) {
        this.width = w;
    }

	public void setHeight(int h) {
        this.height = h;
    }

    public MediaItemRes() {

    }

    public void setPath(String path) {
		this.path = path;
	}

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String resolveFinalPath(ContentResolver cr, String uri) {
        return null;
    }
    public final String resolvePath(ContentResolver cr, String uri) {
        return null;
    }

    /**
     * Copies every field one by one except selected.
     */
    public MediaItemRes copy() {
        MediaItemRes item = new MediaItemRes();
        item.mediaId = mediaId;
        item.path = path;
        item.video = video;

        item.displayName = displayName;
        item.title = title;
        item.mimeType = mimeType;
        item.timestamp = timestamp;
        item.tag = tag;
        item.width = width;
        item.height = height;

        return item;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Asks createThumbnail for a 120-pixel thumbnail in ARGB_4444.
     */
    public Bitmap getThumbnail(Context context) {
        return createThumbnail(context, 120, Bitmap.Config.ARGB_4444);
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getWidth() {
        return width;
    }

    public Uri getMediaUri() {
        // Under the videos collection when video is true, otherwise the images collection.
        return Uri.withAppendedPath(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
    }

    public int getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public String getTag() {
        return tag;
    }

    public Bitmap getThumbnailOfSize(Context context, int w) {
        return createThumbnail(context, w, Bitmap.Config.ARGB_4444);
    }
    public Bitmap createThumbnail(Context context, int w, Bitmap.Config bc) {
            return null;
    }

	public boolean isVideo() {
        return this.video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The writes here must stay in exactly the order of the reads in the Parcel constructor,
        // since a Parcel stores values without names; booleans travel as one byte, 1 for true and
        // 0 for false.
        out.writeString(this.mediaId);
        out.writeString(this.path);
        out.writeByte(this.video ? (byte) 1 : (byte) 0);
        out.writeString(this.displayName);
        out.writeString(this.title);
        out.writeString(this.mimeType);
        out.writeLong(this.timestamp);
        out.writeString(this.tag);
        out.writeInt(this.width);
        out.writeInt(this.height);

        out.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public MediaItemRes(Parcel in) {

        this.mediaId = in.readString();
        this.path = in.readString();
        // Any non-zero byte reads back as true.
        this.video = in.readByte() != 0;
        this.displayName = in.readString();
        this.title = in.readString();
        this.mimeType = in.readString();
        this.timestamp = in.readLong();
        this.tag = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();

        this.selected = in.readByte() != 0;
    }

    /**
     * Lets the system rebuild instances from a Parcel through the Parcel constructor and create
     * typed arrays for lists of them.
     */
    public static final Parcelable.Creator<MediaItemRes> CREATOR = new Parcelable.Creator<MediaItemRes>() {
        public MediaItemRes createFromParcel(Parcel source) {
            return new MediaItemRes(source);
        }

        public MediaItemRes[] newArray(int size) {
            return new MediaItemRes[size];
        }
    };
}
