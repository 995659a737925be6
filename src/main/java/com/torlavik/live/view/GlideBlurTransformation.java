/*
 * Center-crops an image to Glide's target size and then blurs it with the RenderScript blur
 * intrinsic at radius 25. transform hands the cropped bitmap to blurBitmap. blurBitmap scales it,
 * wraps input and output bitmaps in allocations, runs the blur, copies the result back and frees
 * every RenderScript object it made. The cache key, equals and hashCode all come from the fixed
 * ID, so Glide treats every instance as the same transformation whatever its context.
 */
package com.torlavik.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class GlideBlurTransformation extends CenterCrop {

    /**
     * Feeds both the disk cache key and hashCode, so changing this string makes earlier cached
     * blurred images unreachable.
     */
    private static final String ID = "com.torlavik.live.view.GlideBlurTransformation";
    private Context context;

    public GlideBlurTransformation(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        // The crop output already matches outWidth by outHeight, so the scaling step in blurBitmap
        // keeps its size; 25 is the largest radius the blur intrinsic accepts.
        return blurBitmap(context, bitmap, 25, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, which matches hashCode returning the hash of the shared ID.
        return o instanceof GlideBlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    /**
     * 高斯模糊
     *
     * @param context
     * @param image    需要模糊的图片
     * @param radius   模糊半径
     * @param outWidth 输出宽度
     * @param height   输出高度
     * @return 模糊后的图片
     */

    public Bitmap blurBitmap(Context context, Bitmap image, float radius, int outWidth, int height) {
        // 将缩放后的图片做为预渲染的图片。
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, outWidth, height, false);
        // 创建一张渲染后的输出图片。
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        // 创建RenderScript内核对象
        RenderScript rs = RenderScript.create(context);
        // 创建一个模糊效果的RenderScript的工具对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // 由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间。
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        // outputBitmap was built from inputBitmap, so both allocations have the same size and
        // pixel layout, which the blur needs to map input to output.
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // 设置渲染的模糊程度, 25f是最大模糊度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            blurScript.setRadius(radius);
        }
        // 设置blurScript对象的输入内存
        blurScript.setInput(tmpIn);
        // 将输出数据保存到输出内存中
        blurScript.forEach(tmpOut);
        // 将输出内存中的数据复制到输出图片
        tmpOut.copyTo(outputBitmap);
        // A new RenderScript context is created on every call, so all four objects are destroyed
        // here to release native memory before returning.
        tmpIn.destroy();
        tmpOut.destroy();
        blurScript.destroy();
        rs.destroy();

        return outputBitmap;
    }
}
