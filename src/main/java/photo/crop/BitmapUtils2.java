/*
 * Decodes images from a URI or a raw resource into bitmaps bounded by maxSize, turned upright from
 * the EXIF orientation. Each decode method looks up the orientation, reads the stream once for
 * options, reopens it for a sampled decode through BitmapHelper, then hands the result to
 * rotateAndDownscale, which rotates, caps the long side and recycles the bitmaps it replaces.
 * decodeThumbnailUri also cuts out the centre square, and scaleCenterCrop separately crops to an
 * aspect ratio and draws at a target size.
 */
package photo.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

public class BitmapUtils2
{

    public static Bitmap decodeUri(Context context, Uri uri, int maxSize)
    {
    	//读取Exif旋转指示符
    	int orientation = -1;
    	try
    	{
			if (uri.getScheme() != null) {
				if ("file".equalsIgnoreCase(uri.getScheme())) {
					ExifInterface ex = new ExifInterface(uri.getPath());
					int exi = ex.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
					orientation = (int)BitmapHelper.exifToDegrees(exi);
				} else if ("content".equalsIgnoreCase(uri.getScheme()))
					{
        				try
						{
            				// For content URIs the provider's orientation is tried first; if that
            				// throws, the EXIF tag is read from the path BitmapHelper returns for
            				// the URI.
            				orientation = BitmapHelper.getContentOrientation
            				(context, uri);
						}
        				catch (Exception e)
						{
            				String pathNames = BitmapHelper.getRealPath
            				(context, uri);
           
            				ExifInterface ex = new ExifInterface(pathNames);
            				int exi = ex
            				.getAttributeInt
							(
            				ExifInterface.TAG_ORIENTATION,
            				ExifInterface.ORIENTATION_NORMAL
            				);
            				orientation = (int)BitmapHelper.exifToDegrees(exi);
    
							}
					}
			}
    	}
		catch (Exception e)
		{
    	    // Any lookup failure, fallback included, gives -1, which rotateAndDownscale treats as
    	    // no rotation; only a failure in the decode below makes the method return null.
    	    orientation = -1;
		}


    	//从Stream读取Bitmap
		Bitmap decodedBitmap = null;
		try
		{
			InputStream input = context.getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = BitmapHelper.readBoundsOptions(input);
			input.close();

			// The first stream was closed after reading the options, so a fresh one is opened for
			// the decode.
			input = context.getContentResolver().openInputStream(uri);
			decodedBitmap = BitmapHelper.decodeSampledStream(input, options, maxSize, maxSize);
			input.close();

			return rotateAndDownscale(decodedBitmap, orientation,maxSize);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
    };

	/**
	 * Here the content-provider orientation lookup sits outside any try, so an exception from it
	 * reaches the caller instead of giving null.
	 */
	public static Bitmap decodeThumbnailUri(Context context, Uri uri, int maxSize)
	{
		//读取Exif旋转指示符
		int orientation = -1;
		if (uri.getScheme() != null) {
			if ("file".equalsIgnoreCase(uri.getScheme())) {
				try {
					ExifInterface ex = new ExifInterface(uri.getPath());
					orientation = (int)BitmapHelper.exifToDegrees
							(ex.getAttributeInt
									(ExifInterface.TAG_ORIENTATION,
											ExifInterface.ORIENTATION_NORMAL));
				} catch (Exception e) {
					orientation = -1;
				}
			} else if ("content".equalsIgnoreCase(uri.getScheme())) {
				orientation = BitmapHelper.getContentOrientation(context, uri);
			}
		}

		//从Stream读取并缩小Bitmap

		Bitmap decodedBitmap = null;
		try
		{
			InputStream input = context.getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = BitmapHelper.readBoundsOptions(input);
			input.close();

			//根据短边缩放
			maxSize = (int) (((options.outHeight > options.outWidth) ? (float)options.outHeight/options.outWidth : (float)options.outWidth/options.outHeight) * maxSize);

			// maxSize was multiplied by long side / short side so that, once the long side is
			// capped, the short side lands near the request: 4000x3000 with maxSize 200 gives 266,
			// scales to 266x199 and is cropped to 199x199 from x 33. The ratio is symmetric, so
			// the later rotation does not change it.
			input = context.getContentResolver().openInputStream(uri);
			decodedBitmap = BitmapHelper.decodeSampledStream(input, options, maxSize, maxSize);
			input.close();

			decodedBitmap = rotateAndDownscale(decodedBitmap, orientation, maxSize);

			//取正中最大的正方形部分

			int widthProcessed = decodedBitmap.getWidth();
			int heightProcessed = decodedBitmap.getHeight();

			//确定剪切区域宽高
			int size = Math.min(widthProcessed, heightProcessed);

			//计算剪切起始坐标
			int startX = (widthProcessed > heightProcessed) ? ((widthProcessed - heightProcessed) / 2) : 0;
			int startY = (widthProcessed > heightProcessed) ? 0 : ((heightProcessed - widthProcessed) / 2);

			Bitmap bitmapProcessed = Bitmap.createBitmap(decodedBitmap, startX, startY, size, size, null, false);

			// The identity check keeps the returned bitmap from being recycled in case
			// createBitmap hands back its source.
			if (decodedBitmap != bitmapProcessed)
			{
				decodedBitmap.recycle();
			}

			return bitmapProcessed;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	};

	//按目标宽高比取中间区域，并缩放到目标尺寸
	public static Bitmap scaleCenterCrop(Bitmap src, int scaleWidth, int scaleHeight)
	{
		// Null, recycled or non-positive-size input returns src as is; otherwise a new ARGB_8888
		// bitmap of exactly scaleWidth x scaleHeight is returned and src is left to the caller.
		if (src != null && !src.isRecycled() && scaleWidth > 0 && scaleHeight > 0)
		{
			int width = src.getWidth();
			int height = src.getHeight();
			float targetRatio = (float) scaleWidth / scaleHeight;
			float srcRatio = (float) width / height;
			Rect srcRect = new Rect(0, 0, width, height);
			// Only the axis that is too long is trimmed, centred: a 400x300 source with a 100x100
			// target gives cropWidth 300, left 50, right 350. Equal ratios keep the full rect.
			if (targetRatio > srcRatio)
			{
				int cropHeight = (int) (width * (1.0f / targetRatio));
				srcRect.top = (height - cropHeight) / 2;
				srcRect.bottom = srcRect.top + cropHeight;
			}
			else if (targetRatio < srcRatio)
			{
				int cropWidth = (int) (height * targetRatio);
				srcRect.left = (width - cropWidth) / 2;
				srcRect.right = srcRect.left + cropWidth;
			}
			Bitmap bitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, Bitmap.Config.ARGB_8888);
			new Canvas(bitmap).drawBitmap(src, srcRect, new Rect(0, 0, scaleWidth, scaleHeight), new Paint());
			return bitmap;
		}
		return src;
	}

	public static Bitmap decodeResource(Context context, int resId ,int maxSize)
	{
		//取出图像信息
		BitmapFactory.Options options = BitmapHelper.readResourceBoundsOptions(context.getResources(), resId);
		//load BitMap
		Bitmap decodedBitmap = null;
		try
		{
			InputStream input = context.getResources().openRawResource(resId);
			decodedBitmap = BitmapHelper.decodeSampledStream(input, options, maxSize, maxSize);
			input.close();
			
			// Resources get orientation 0, so only the downscale runs; any exception yields null.
			decodedBitmap = rotateAndDownscale(decodedBitmap, 0,maxSize);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			decodedBitmap = null;
		}
		
		return decodedBitmap;
	}




	/**
	 * The input bitmap is recycled whenever a new one replaces it, so callers must not use
	 * srcBitmap afterwards.
	 */
	public static Bitmap rotateAndDownscale(Bitmap srcBitmap, int orientation, int maxSize)
			throws Exception {
		Bitmap bitmap = srcBitmap;

		//根据Exif的旋转指示符旋转原始Bitmap，并进行缩小
		if (orientation != -1 && orientation != 0) {
			Matrix matrix = new Matrix();
			matrix.setRotate(orientation, srcBitmap.getWidth(),
					srcBitmap.getHeight());
			bitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
					srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
			if (bitmap != srcBitmap && !srcBitmap.isRecycled()) {
				srcBitmap.recycle();
			}
		}

		//根据长边长度缩小Bitmap，首先计算目标尺寸
		int widthProcessed = bitmap.getWidth();
		int heightProcessed = bitmap.getHeight();

		// e.g. 2000x1000 with maxSize 1024: ratio 2, width 1024, height (int)(1024 / 2) = 512.
		// Square images take the else branch; images below maxSize keep their size.
		if (Math.max(bitmap.getWidth(), bitmap.getHeight()) >= maxSize)
		{
			//仅当原始图像超过尺寸限制，才重新计算压缩后的尺寸
			float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
			if (ratio > 1)
			{
				widthProcessed = (widthProcessed > maxSize) ? maxSize
						: widthProcessed;
				heightProcessed = (int) (widthProcessed / ratio);
			}
			else
			{
				heightProcessed = (heightProcessed > maxSize) ? maxSize
						: heightProcessed;
				widthProcessed = (int) (heightProcessed * ratio);
			}
		}



		// 压缩Bitmap
		// 内存不足时依次缩小到90%、80%、60%后重试
		Bitmap bitmapDownsized=null;

        try
        {
                bitmapDownsized = Bitmap.createScaledBitmap
                (bitmap,
                 widthProcessed,
                 heightProcessed,
                 true);
        }
        catch (OutOfMemoryError e)
        {
		// Fractions apply to the capped size, e.g. 1024x512 at 80% gives 819x409; an
		// OutOfMemoryError from the last attempt is not caught, and as an Error it also passes the
		// callers' catch (Exception) blocks.
		try
		{
			final float hehe = 0.9f;
                bitmapDownsized = Bitmap.createScaledBitmap
                (bitmap,
                 (int) (widthProcessed * hehe),
                 (int) (heightProcessed * hehe),
                 true);                
        }
        catch (OutOfMemoryError e1)
        {
			try
		{


			final float m_hehe = 0.8f;
                bitmapDownsized = Bitmap.createScaledBitmap
                (bitmap,
                 (int) (widthProcessed * m_hehe),
                 (int) (heightProcessed * m_hehe),
                 true);

			}
        catch(OutOfMemoryError e2)
        {
				final float hehe = 0.6f;
                bitmapDownsized = Bitmap.createScaledBitmap
                (bitmap,
                 (int) (widthProcessed * hehe),
                 (int) (heightProcessed * hehe),
                 true);
        }
        }
        }
		int widthCreate = bitmapDownsized.getWidth();
		
		int heightCreate = bitmapDownsized.getHeight();
		Log.v("t",String.valueOf(widthCreate)+String.valueOf(heightCreate));
		
		// Recycle only when scaling produced a new object, otherwise the returned bitmap would be
		// recycled.
		if (bitmap != bitmapDownsized)
		{
			bitmap.recycle();
		}
		
		return bitmapDownsized;
	}	

}
