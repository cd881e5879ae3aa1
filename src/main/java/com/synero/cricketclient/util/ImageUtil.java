/*
 * Builds a new bitmap with a watermark, scaled to the source width, drawn across the top and a
 * copy of the source placed beneath it.
 */
package com.synero.cricketclient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class ImageUtil {

    //加入水印
    public static Bitmap createWaterMaskLeftTop(Context context, Bitmap src,
                                                Bitmap watermark) {
        int w = src.getWidth();
        int h = src.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, w, h, null, true);
        int ww = watermark.getWidth();
        int wh = watermark.getHeight();
        float wid = ww;
        float hig = wh;

        Matrix m = new Matrix();
        // Both factors reduce to w / ww, a uniform scale; a 540x100 mark on a 1080-wide source
        // becomes 1080x200.
        m.postScale(w / wid, (hig / wid) * w / hig); //进行图片的拉伸或者缩放
        watermark = Bitmap.createBitmap(watermark, 0, 0, ww, wh, m, true); //创建图片
        ww = watermark.getWidth();
        wh = watermark.getHeight();

        Bitmap newb = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight()+wh, Bitmap.Config.ARGB_8888);  //创建一个宽度与SRC相同、高度加上水印高度的位图
        Canvas cv = new Canvas(newb);
        // Drawing the source lower by the scaled mark height keeps the two from overlapping, so in
        // that example the result is h + 200 tall.
        cv.drawBitmap(bitmap, 0, wh, null);
        cv.drawBitmap(watermark, 0, 0, null);   //在顶部画入水印

        cv.save();
        cv.restore();

        return newb;
    }

}
