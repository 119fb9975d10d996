/*
 * Slide-show contract: byte codes 0 to 5 stand for begin, exit, previous or next step, and
 * previous or next slide, and exit ends playback.
 */
package com.welbevik.alldocumentviewermanager.mview.office.common;

public interface ISlideShow {
    
    public static final byte SlideShow_Begin = 0;
    public static final byte SlideShow_Exit = 1;
    public static final byte SlideShow_PreviousStep = 2;
    public static final byte SlideShow_NextStep = 3;
    public static final byte SlideShow_PreviousSlide = 4;
    public static final byte SlideShow_NextSlide = 5;
    
    /**
     * 结束播放
     *
     */
    public void exit();
}
