/*
 * Loads images from content URIs as bitmaps that fit a size bound and are rotated by their stored
 * orientation. It also grabs video frames as thumbnails and writes bitmaps to files. loadBitmap
 * drives the image path: decodeSampledBitmap reads the dimensions through getImageBounds, decodes
 * with a sample size and shrinks further with applyMatrix, then readOrientation supplies the
 * rotation that applyMatrix applies. Each transform step recycles the bitmap it replaces, so
 * callers hold only the returned one. The instance methods use the constructor's Context for its
 * content resolver and cache directory.
 */
package com.selnonex.nbp_client.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import wseemann.media.FFmpegMediaMetadataRetriever;

public final class BitmapUtils {
    /**
     * Projection for readOrientation's query; it has a single column, so the value is read at
     * index 0.
     */
    private static final String[] orientationColumns = { MediaStore.Images.ImageColumns.ORIENTATION };
    
    private final Context context;

    public BitmapUtils(final Context context) {
        this.context = context;
    }
    /**
     * Matrix 를 적용한 비트맵을 반환한다.
     *
     * @param source   원본 비트맵
     * @param width    출력 넓이
     * @param height   출력 높이
     * @param matrix   변환 Matrix
     * @return
     */
    private static Bitmap applyMatrix(final Bitmap source, int width, int height, final Matrix matrix) {
        final Bitmap dest;
        final Canvas canvas = new Canvas();
        final Paint paint;

        // With an identity matrix the output is a plain copy of the width×height region; otherwise
        // the output size comes from mapping that region through the matrix.
        if (matrix.isIdentity()) {
            dest = Bitmap.createBitmap(width, height, source.getConfig());
            paint = null;
        } else {
            final RectF resultRect = new RectF(0, 0, width, height);
            matrix.mapRect(resultRect);

            dest = Bitmap.createBitmap(Math.round(resultRect.width()), Math.round(resultRect.height()), source.getConfig());
            // For setRotate(90), a w×h rect maps to left -h, top 0, right 0, bottom w, so the
            // output is h×w and translating by +h brings the rotated content back to the origin.
            canvas.translate(-resultRect.left, -resultRect.top);
            canvas.concat(matrix);

            // Bitmap filtering smooths scaled pixels; anti-aliasing is added only when the matrix
            // turns axis-aligned rectangles into other shapes, as a 30-degree rotation does and a
            // 90-degree one does not.
            paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            if (!matrix.rectStaysRect()) {
                paint.setAntiAlias(true);
            }
        }

        // Copies the source density so the result is drawn at the same density scale as the input.
        dest.setDensity(source.getDensity());
        canvas.setBitmap(dest);
        // The canvas already holds the translation and then the matrix, so drawing the
        // untransformed source lands it transformed; in the identity case the null paint draws
        // pixels without filtering.
        canvas.drawBitmap(source, new Rect(0, 0, width, height), new RectF(0, 0, width, height), paint);

        return dest;
    }

    public static Bitmap createVideoThumbnail(String path) {
    	    
    	Bitmap bitmap = null;
    	FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
    	try {
    		
    		// An IllegalArgumentException from an unusable path is caught below, and the method
    		// then returns null.
    		retriever.setDataSource(path);
    		// If there is no first frame the result is null and the 4-second lookup is skipped.
    		bitmap = retriever.getFrameAtTime();
    		if(bitmap != null) {
    			// 4초 지점의 프레임이 있으면 그것으로 썸네일을 만들고, 없으면 첫 프레임을 그대로 쓴다
    			Bitmap frame = retriever.getFrameAtTime(4000000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    			// extractThumbnail center-crops and scales the frame to 640×640, and
    			// OPTIONS_RECYCLE_INPUT recycles the grabbed frame, so only the thumbnail stays
    			// valid.
    			if(frame != null)
    				bitmap = ThumbnailUtils.extractThumbnail(frame, 640, 640, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    		}
    	} catch(IllegalArgumentException e){
    		e.printStackTrace();
    	} finally {
    		 // Runs on both success and failure, so the retriever is released before the method
    		 // returns.
    		 retriever.release();
	}
    	
    	return (bitmap == null) ? null : bitmap;
    	
   }

    /**
     * Reads only the header: inJustDecodeBounds makes decodeStream fill outWidth/outHeight without
     * allocating pixels. If the URI can't be opened the rect stays 0×0, which gives
     * decodeSampledBitmap a sample size of 1.
     */
    private Rect getImageBounds(final Uri imageUri) {
        final Rect imageBounds = new Rect();
        InputStream in = null;

        try {
            // get the width and height
            in = context.getContentResolver().openInputStream(imageUri);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            imageBounds.right = options.outWidth;
            imageBounds.bottom = options.outHeight;
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }

        return imageBounds;
    }

    /**
     * Closes the stream if it isn't null and swallows close failures, so finally blocks don't
     * throw over the real result.
     */
    private static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the MediaStore orientation in degrees from the first row. It returns 0 when there is
     * no row or when the query throws, and 0 makes loadBitmap skip rotation.
     */
    private int readOrientation(final Uri imageUri) {
        Cursor cur = null;
        int orientation = 0;

        try {
            cur = context.getContentResolver().query(imageUri, orientationColumns, null, null, null);
            if (cur != null) {
                if (cur.moveToNext()) {
                    orientation = cur.getInt(0);
                }
            }
        } catch (final Exception e) {
            return 0;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return orientation;
    }

    /**
     * Uri 를 통하여 샘플링된 비트맵을 얻는다.
     *
     * @param imageUri     이미지 Uri
     * @param targetWidth  로드할 이미지의 최대 사이즈
     * @param targetHeight 로드할 이미지의 최대 사이즈
     * @return             샘플링된 비트맵
     */
    private Bitmap decodeSampledBitmap(final Uri imageUri, final int targetWidth, final int targetHeight) {
        InputStream in = null;
        Bitmap sampledBitmap = null;

        try {
            // The sample size doesn't depend on which way round the target is. For a 4000×3000
            // image and a 1000×800 target, the upright fit gives max(4, 3) = 4 and the rotated fit
            // gives max(5, 3) = 5, and the smaller value, 4, is used. Integer division makes an
            // image smaller than the target give 0, which is raised to 1 below.
            final Rect imageBounds = getImageBounds(imageUri);

            // 확대 비율 계산
            final int sampleSize = Math.min(Math.max(imageBounds.width() / targetWidth, imageBounds.height() / targetHeight), Math.max(imageBounds.width() / targetHeight, imageBounds.height() / targetWidth));

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // 원본 이미지를 inSampleSize 분의 1로 줄임(속도 향상)
            options.inSampleSize = Math.max(sampleSize, 1);
            // ARGB_8888 keeps full colour and alpha per pixel; BitmapFactory rounds inSampleSize
            // down to a power of two, so 4 decodes the example at 1000×750.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            in = context.getContentResolver().openInputStream(imageUri);
            sampledBitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (final FileNotFoundException e) {
            AppLog.error("BitmapUtils", "FileNotFoundException: " + imageUri);
        } finally {
            closeQuietly(in);
        }

        if (sampledBitmap != null) {
            // For 1000×750 against 1000×800, the upright fit is min(1, 1.07) = 1 and the rotated
            // fit is min(0.8, 1.33) = 0.8. The larger value, 1, wins, so scale drops below 1 only
            // when both orientations need shrinking.
            float scale = Math.max(Math.min(targetWidth / (float)sampledBitmap.getWidth(), targetHeight / (float)sampledBitmap.getHeight()), Math.min(targetHeight / (float)sampledBitmap.getWidth(), targetWidth / (float)sampledBitmap.getHeight()));

            if (scale < 1) {
                final Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                // Each side of the result is about scale times the sampled side; the sampled
                // bitmap is recycled right after.
                Bitmap dest = applyMatrix(sampledBitmap, sampledBitmap.getWidth(), sampledBitmap.getHeight(), matrix);
                sampledBitmap.recycle();
                sampledBitmap = dest;
            }
        }

        return sampledBitmap;
    }

    /**
     * Uri를 통해 비트맵을 읽는다. 사진의 방향 정보를 사용하여 보정된 이미지가 필요한 경우 인텐트로 전달된 이미지의 Uri를 이용해야 한다.
     *
     * @param imageUri       비트맵을 포함한 리소스 Uri
     * @param targetWidth    로드할 이미지의 최대 사이즈
     * @param targetHeight   로드할 이미지의 최대 사이즈
     * @return               비트맵
     */
    public final Bitmap loadBitmap(final Uri imageUri, final int targetWidth, final int targetHeight) {
        Bitmap resultBitmap = decodeSampledBitmap(imageUri, targetWidth, targetHeight);

        if (resultBitmap != null) {
            // The orientation is read only after a successful decode, so a failed decode skips the
            // query.
            int orientation = readOrientation(imageUri);

            if (orientation != 0) {
                Matrix m = new Matrix();
                m.setRotate(orientation);
                // A rotation of 90 or 270 swaps the width and height of the result, through
                // applyMatrix's bounds mapping.
                Bitmap dest = applyMatrix(resultBitmap, resultBitmap.getWidth(), resultBitmap.getHeight(), m);
                resultBitmap.recycle();
                resultBitmap = dest;
            }
        }

        return resultBitmap;
    }

    /**
     * 비트맵을 주어진 디렉터리(지정하지 않으면 캐시 디렉터리)에 주어진 이름으로 저장한다.
     */
    public final File saveBitmap(final Bitmap bitmap, String imgDir, final String imgName, final Bitmap.CompressFormat format) {
        FileOutputStream fos = null;

        // A null directory falls back to the app cache directory. A given directory is created
        // with its parents when missing, and if that fails the method returns null.
        if (imgDir == null) {
            imgDir = context.getCacheDir().getAbsolutePath();
        } else {
            File file = new File(imgDir);

            if (!file.isDirectory() && !file.mkdirs()) {
                return null;
            }
        }

        File imgFile = null;

        try {
            // PNG gets a .png name and every other format gets .jpg. Quality 90 affects lossy
            // formats; PNG ignores it.
            imgFile = new File(imgDir, format == Bitmap.CompressFormat.PNG ? (imgName + ".png") : (imgName + ".jpg"));
            fos = new FileOutputStream(imgFile);
            bitmap.compress(format, 90, fos);
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            // A file that can't be opened for writing makes the method return null.
            imgFile = null;
        } finally {
            closeQuietly(fos);
        }

        return imgFile;
    }
    


}
