/*
 * Request codes telling album-picker results apart from camera results.
 */
package com.belrifen.petdrinking.utils;

public class Constants {
    //打开相册
    public static final int OPEN_ALBUM_TIP = 0X69;
    //照相
    public static final int OPEN_CAMERA_TIP = 0X6A;
}
