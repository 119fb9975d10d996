package com.welbevik.alldocumentviewermanager.mview.office.common;

import android.graphics.Bitmap;

public interface IOfficeToPicture {
    /**
     * A class name held as text, so the compiler does not check it. Moving or renaming that class
     * must update this string.
     */
    public static final String INSTANCE_CLASS_PATH = "com.welbevik.alldocumentviewermanager.mview.office.officereader.OfficeToPicture";
    public static final byte VIEW_CHANGING = 0;
    public static final byte VIEW_CHANGE_END = 1;
    /**
     * 模式
     * @return byte
     */
    public byte getModeType();

    /**
     * 设置模式
     * @param modeType
     */
    public void setModeType(byte modeType);

    /**
     * 返回图片
     * @param w
     * @param h
     * @return Bitmap
     */
    public Bitmap getBitmap(int w, int h);

    /**
     * 图片回调
     */
    public void callBack(Bitmap bmp);

    /**
     * 判断是否正处于缩放状态
     * @return boolean
     */
    public boolean isZoom();

    /**
     * 释放内存
     */
    public void dispose();
}
