/*
 * Loads, downsamples, rotates, crops, rounds and saves bitmaps, and builds the intents and paths
 * used to pick or capture a photo and find its file afterwards. Decoding from a path goes through
 * getSmallBitmap, which reads only the bounds first, picks a sample size from
 * calculateInSampleSize against a 480x800 target, then decodes again; bitmap2Bytes, bitmapToString
 * and compressImage all start there. compressImage also reads the EXIF orientation and rotates
 * before writing JPEG. For capture, takeBigPicture points the camera at a chosen path, and
 * retrievePath later resolves the result from the returned data or from the output URI stored in
 * that request intent.
 */
package gw.com.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gw.com.android.app.AppMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import www.com.library.app.Logger;

@NBSInstrumented
public class ImageUtil {
    /**
     * Log tag for the retrievePath warnings and result log.
     */
    private static final String TAG = "ImageUtil";

    /**
     * Writes the bitmap as PNG to path, replacing any file there; PNG is lossless, so the quality
     * value is ignored. Errors are printed and not rethrown.
     */
    public static void moveImage(Bitmap image, String path) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when compress throws.
            if(fos != null) {
                try {
                    fos.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves as JPEG at quality 100 under sdcard/image/, named by a 14-digit yyyyMMddHHmmss
     * local-time stamp. Two calls within the same second get the same name, so the later one
     * replaces the earlier file. Returns the file, or null if any step throws.
     */
    public static File saveImage(Bitmap image, String sdcard) {
        try {
            Calendar calendar = new GregorianCalendar();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String dateTime = format.format(calendar.getTime());
            File fileImage = new File(sdcard + "/image/" + dateTime + ".jpg");

            // Parent folders are created only when the file is absent; an existing file of the
            // same name is deleted before writing.
            if(!fileImage.exists()) {
                fileImage.getParentFile().mkdirs();
            } else {
                fileImage.delete();
            }

            FileOutputStream fos = new FileOutputStream(fileImage);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return fileImage;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 图片文件转Bytes数组
     *
     * @param file
     * @return
     */
    public static byte[] bitmap2Bytes(File file) {
        // Returns null when the downsampled decode fails, for example on a missing or non-image
        // file.
        Bitmap bitmap = getSmallBitmap(file.getPath());
        if(bitmap != null) {
            return bitmap2Bytes(bitmap);
        } else {
            return null;
        }
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 40 on the 0 to 100 JPEG scale, trading detail for a much smaller byte array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        return baos.toByteArray();
    }

    /**
     * 通过路径得到bit
     *
     * @param path
     * @return
     */
    public static String bitmapToString(String path) {

        // Same downsample and quality-40 JPEG as bitmap2Bytes; null when decoding fails.
        Bitmap bm = getSmallBitmap(path);
        if (bm == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);

        byte[] b = baos.toByteArray();

        // Base64.DEFAULT wraps its output with line breaks every 76 characters.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * 完全压缩图片
     *
     * @param originFile
     * @param newFilePath
     * @param quality
     * @return
     */
    public static String compressImage(String originFile, String newFilePath, int quality) {
        // Downsamples, turns the image upright by its EXIF tag and writes JPEG at quality (0 to
        // 100) to newFilePath, replacing any existing file. Write errors are swallowed, and the
        // path is returned whether or not the file was written.
        Bitmap bm = ImageUtil.getSmallBitmap(originFile);

        // Only 0, 90, 180 or 270 come back, so rotation runs just for the three turned
        // orientations.
        int degree = readPictureDegree(originFile);//获取相片拍摄角度
        if (degree != 0) {// 旋转照片角度
            bm = rotateBitmap(bm, degree);
        }
        File newFile = new File(newFilePath);
        try {
            if (!newFile.exists()) {
                newFile.getParentFile().mkdirs();
            } else {
                newFile.delete();
            }

            FileOutputStream out = new FileOutputStream(newFile);
            // The inner finally closes the stream even if compress throws; the outer catch then
            // absorbs the error.
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }

        } catch (Exception e) {
        }

        return newFile.getPath();
    }

    /**
     * 根据路径获得图片并压缩，返回bitmap用于显示
     *
     * @param filePath
     * @return
     */
    public static Bitmap getSmallBitmap(String filePath) {
        // Two-pass decode keeps memory low: the first pass sizes the image, the second decodes it
        // already shrunk.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decoder fills outWidth and outHeight without allocating
        // pixels and returns null.
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(filePath, options);

        // Target is 480 wide by 800 tall; the decoder rounds inSampleSize down to a power of two.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null if the file cannot be decoded.
        return NBSBitmapFactoryInstrumentation.decodeFile(filePath, options);

    }

    /**
     * 计算图片的缩放值
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Returns 1 when the image fits both limits; otherwise rounds each side's ratio to the
        // nearest whole number and keeps the smaller one, so neither side shrinks far below its
        // target. Example: a 3000x4000 image against 480x800 gives widthRatio round(6.25)=6 and
        // heightRatio round(5.0)=5, so 5; the decoder then uses 4, giving 750x1000.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if(height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * 读取图片的旋转的角度
     *
     * @param path 图片绝对路径
     * @return 图片的旋转角度
     */
    public static int readPictureDegree(String path) {
        // Maps the EXIF orientation to the degrees needed to turn the picture upright. Flipped or
        // missing orientations, and any IOException while reading, give 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将图片按照某个角度进行旋转
     *
     * @param bm     需要旋转的图片
     * @param degree 旋转角度
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmap(Bitmap bm, int degree) {
        // A null bitmap comes back unchanged as null.
        if (bm != null) {
            // 根据旋转角度，生成旋转矩阵
            Matrix matrix = new Matrix();
            // For 90 and 270 the output swaps width and height; filtering smooths the resampled
            // pixels. The source bitmap is left as it is.
            matrix.postRotate(degree);
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }
        return bm;
    }

    /**
     * 处理图像适配手机
     *
     * @param activity
     * @param view
     * @param id
     */
    public static void scaleImage(final Activity activity, final View view, final int id) {
        // Scales a drawable resource to the screen width keeping its aspect ratio, then at
        // pre-draw crops equal bands from top and bottom to fit the view's measured height and
        // sets the result as the view's background. Returns without change when the resource
        // cannot be decoded.
        Point size = new Point();
        activity.getWindow().getWindowManager().getDefaultDisplay().getSize(size);
        final Bitmap source = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), id);

        if (source == null)
            return;

        // Example: a 720x1280 source on a 1080-wide screen gives round(1280*1080/720)=1920.
        int scaledHeight = Math.round(((float) source.getHeight() * (float) size.x) / ((float) source.getWidth()));//根据屏幕的宽度按比例计算背景图片的缩放高度
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, size.x, scaledHeight, false);

        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Once an earlier pass has recycled the scaled bitmap, later pre-draw calls skip
                // the work; returning true lets the frame draw.
                if (scaledBitmap.isRecycled())
                    return true;
                int height = view.getMeasuredHeight();
                // Example: a 1920-high bitmap in a 1600-high view trims (1920-1600)/2=160 from
                // each edge. A view taller than the bitmap gives 0, and the whole bitmap is kept.
                int trimmedHeight = Math.max(0, (scaledBitmap.getHeight() - height) / 2);
                //as the picture would be centered and there's no point in showing the hidden areas (they're equal, like top and bottom)
                //裁剪图片
                final Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, 0, trimmedHeight, scaledBitmap.getWidth(), scaledBitmap.getHeight() - (trimmedHeight * 2));
                // createBitmap may return its source when nothing is cut, so the scaled bitmap is
                // recycled only when the crop is a separate object; recycling the shown bitmap
                // would break the background.
                if (croppedBitmap.equals(scaledBitmap) == false) {
                    scaledBitmap.recycle();
                    System.gc();
                }
                view.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), croppedBitmap));
                return true;
            }
        });
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. Loading through the
     * application's resources means no Activity is needed.
     */
    public static Bitmap getBitmapFromResource(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = AppMain.getApp().getResources().openRawResource(resId);
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is, null, opt);
        // The stream is closed after decoding; a close failure is only logged.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                Logger.e(e);
            }
        }
        return bitmap;
    }

    /**
     * Same 16-bit config as getBitmapFromResource, decoded at full size with no downsampling; null
     * if the file cannot be decoded.
     */
    public static Bitmap getBitmapFromFile(File path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path.getPath(), opt);
        return bitmap;
    }


    /**
     * Asks for content of any image type, wrapped in a chooser with no title so the user picks the
     * source app.
     */
    public static final Intent choosePicture() {
        Intent inten = new Intent(Intent.ACTION_GET_CONTENT);
        inten.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(inten, null);
        return wrapperIntent;
    }

    /**
     * 拍照.
     */
    public static Intent takeBigPicture(final Context context, final String photoPath) {
        // EXTRA_OUTPUT makes the camera write the full-size photo to photoPath; retrievePath can
        // later read this URI back from the same intent.
        Intent newPicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri pictureUri = newPictureUri(context, photoPath);
        newPicIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        return newPicIntent;
    }

    /**
     * Folder under the external storage root; nothing here creates it.
     */
    public static final String getDirPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/UploadImage";
    }

    /**
     * Named by the current time in milliseconds; the folder is not created here.
     */
    public static final String getNewPhotoPath() {
        return getDirPath() + "/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 根据数据获取图片真实的路径
     *
     * @param context
     * @param sourceIntent 来源intent
     * @param dataIntent   要裁剪的图片data，一般为本地相册、拍照后，返回的data
     * @return
     */
    public static final String retrievePath(Context context, Intent sourceIntent, Intent dataIntent) {
        // First resolves dataIntent's data URI through ContentUtil.getPath and returns it if that
        // file exists. Otherwise it falls back to the output URI stored in sourceIntent. A path
        // from either step is returned even when no file is found, with only a warning logged;
        // null when neither step yields a path.
        String res = null;
        try {
            if (dataIntent != null) {
                Uri uri = dataIntent.getData();
                if (uri != null) {
                    res = ContentUtil.getPath(context, uri);
                }
                if (isFileExists(res)) {
                    return res;
                }
                Log.w(TAG, String.format("retrievePath failed from dataIntent:%s, extras:%s", dataIntent,
                        dataIntent.getExtras()));
            }
            if (sourceIntent != null) {
                Uri uri = sourceIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (uri != null) {
                    String scheme = uri.getScheme();

                    // Only a file: URI gives a path here; any other scheme leaves res as it was.
                    if (scheme != null && scheme.startsWith("file")) {
                        res = uri.getPath();
                    }
                }
                if (!TextUtils.isEmpty(res)) {
                    File f = new File(res);
                    if (!f.exists() || !f.isFile()) {
                        Log.w(TAG, String.format("retrievePath file not found from sourceIntent path:%s", res));
                    }
                }
            }
        } finally {
            // Runs on both the early return and the normal exit, logging whatever res holds.
            Log.d(TAG, "retrievePath(" + sourceIntent + "," + dataIntent + ") ret: " + res);
        }
        return res;
    }

    /**
     * From API 24, passing a file: URI to another app throws, so a FileProvider content URI is
     * used. Its authority is the package name plus ".provider", and getUriForFile throws if no
     * provider with that authority covers the path.
     */
    private static Uri newPictureUri(Context context, String photoPath) {
        Uri pictureUri;
        if (Build.VERSION.SDK_INT >= 24) {
            pictureUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(photoPath));
        } else {
            pictureUri = Uri.fromFile(new File(photoPath));
        }
        return pictureUri;
    }

    /**
     * 判断给定路径的文件是否存在
     *
     * @param path
     * @return true 存在，false不存在
     */
    private static final boolean isFileExists(String path) {
        // Null or empty paths are false; a directory also counts as existing, since only exists()
        // is checked.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        if (!f.exists()) {
            return false;
        }
        return true;
    }

    /**
     * Says which side keeps its rounded corners after getRoundCornerImage trims the far edge; ALL
     * keeps all four.
     */
    public enum HalfType {
        LEFT, RIGHT, TOP, BOTTOM, ALL
    }

    /**
     * 获得圆角图片的方法
     *
     * @param bitmap
     * @param roundPx
     * @param halfType
     * @return
     */
    public static Bitmap getRoundCornerImage(Bitmap bitmap, int roundPx, HalfType halfType) {

        // Paints a rounded rectangle as a mask, then draws the bitmap with SRC_IN so only pixels
        // inside the shape stay. The half types then cut roundPx off the opposite edge to drop
        // those corners. Example: width 200, roundPx 20, LEFT keeps x 0 to 180. roundPx must be
        // smaller than the trimmed side, or createBitmap throws.
        int width = bitmap.getWidth();
        int hight = bitmap.getHeight();
        // ARGB_8888 is needed so the cut corners can be transparent.
        Bitmap output = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, width, hight);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask already drawn is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);
        switch(halfType) {
            case LEFT:
                return Bitmap.createBitmap(output, 0, 0, width - roundPx, hight);
            case RIGHT:
                return Bitmap.createBitmap(output, roundPx, 0, width - roundPx, hight);
            case TOP:
                return Bitmap.createBitmap(output, 0, 0, width, hight - roundPx);
            case BOTTOM:
                return Bitmap.createBitmap(output, 0, roundPx, width, hight - roundPx);
            case ALL:
                return output;
            default:
                return output;
        }
    }
}
