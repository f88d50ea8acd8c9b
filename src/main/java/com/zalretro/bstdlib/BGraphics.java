/*
 * Static helpers that create, scale, decode and encode Android bitmaps. Each method catches any
 * Exception and logs it under the tag BStdLib. It then reports the failure by returning null, or
 * -1 for saves, instead of throwing. Decoding asks for ARGB_8888 pixels, and file saving delegates
 * to BSaveBitmapToStream.
 */
package com.zalretro.bstdlib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BGraphics {
    /**
     * Non-positive sizes make createBitmap throw, so the result is null.
     */
    public static Bitmap BCreateBitmap(int nWidth, int nHeight) {
        Bitmap  pBitmap = null;
        try {
            pBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
        }
        return pBitmap;
    }
    
    public static Bitmap BZoomBitmap(Bitmap pSrcBmp, int nSrcPosX, int nSrcPosY, int nSrcWidth, int nSrcHeight, int nDstWidth, int nDstHeight) {
        Bitmap  pBitmap = null;
        try {
            Matrix matrix   = new Matrix();
            // The factors map the source rectangle onto the target size: a 100x50 region scaled to
            // 200x25 gives 2.0 horizontally and 0.5 vertically. The float cast avoids integer
            // division.
            matrix.postScale((float)nDstWidth / nSrcWidth, (float)nDstHeight / nSrcHeight);
            // true enables filtering while scaling; a rectangle that reaches outside pSrcBmp
            // throws, so null is returned.
            pBitmap = Bitmap.createBitmap(pSrcBmp, nSrcPosX, nSrcPosY, nSrcWidth, nSrcHeight, matrix, true);
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
        }
        return pBitmap;
    }
    
    public static Bitmap BLoadBitmapFromFile(String strFileName) {
        Bitmap  pBitmap = null;
        try {
            BitmapFactory.Options pOptions  = new BitmapFactory.Options();
            pOptions.inPreferredConfig  = Bitmap.Config.ARGB_8888;
            // decodeFile also returns null for a missing or undecodable file, so a null result
            // does not always mean something was logged.
            pBitmap = BitmapFactory.decodeFile(strFileName, pOptions);
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
        }
        return pBitmap;
    }
    
    public static Bitmap BLoadBitmapFromStream(InputStream pInStream) {
        Bitmap  pBitmap = null;
        try {
            BitmapFactory.Options pOptions  = new BitmapFactory.Options();
            pOptions.inPreferredConfig  = Bitmap.Config.ARGB_8888;
            // The stream is neither reset nor closed here, so the caller still owns it.
            pBitmap = BitmapFactory.decodeStream(pInStream, null, pOptions);
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
        }
        return pBitmap;
    }
    
    public static int BSaveBitmapToFile(Bitmap pBitmap, String strFileName, int nFormat, int nParam) {
        int nReturn     = 0;
        try {
            // Creates or truncates the file, and a failure to open it returns -1.
            FileOutputStream pStream   = new FileOutputStream(strFileName);
            nReturn = BSaveBitmapToStream(pBitmap, pStream, nFormat, nParam);
            pStream.close();
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
            nReturn = -1;
        }
        return nReturn;
    }
    
    public static int BSaveBitmapToStream(Bitmap pBitmap, OutputStream pOutStream, int nFormat, int nParam) {
        int nReturn     = 0;
        
        // nFormat 2 selects JPEG and every other value selects PNG; nParam is the quality, which
        // PNG ignores.
        Bitmap.CompressFormat   eFormat  = Bitmap.CompressFormat.PNG;
        if (nFormat == 2) {
            eFormat = Bitmap.CompressFormat.JPEG;
        }
        
        // The return value only reflects whether compress threw.
        try {
            pBitmap.compress(eFormat, nParam, pOutStream);
        } catch (Exception eErr) {
            Log.e("BStdLib", eErr.toString());
            nReturn = -1;
        }
        return nReturn;
    }
}
