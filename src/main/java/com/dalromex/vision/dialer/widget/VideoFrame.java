/*
 * Holds one frame's pixel array, its width and height, and the VideoView it belongs to.
 */
package com.dalromex.vision.dialer.widget;

final class VideoFrame {
    int pixels[];
    int width;
    int height;
    final VideoView view;

    public VideoFrame(VideoView videoView, int pixels[], int width, int height) {
        view = videoView;
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }
}
