/*
 * A media viewer built on the scene-graph view that picks the item type from the file extension.
 * Video, images and GIFs become scene children sized from the computed scene bounds; video and AAC
 * files also become the scene's audio. After loading, the frame queue is started with auto-stop
 * off, and it is paused and resumed as window focus is lost and regained.
 */
package com.norratec.sggl.core;

import android.content.Context;
import android.util.AttributeSet;

import geometry.AffineMatrix;

import scene.AnimationItem;
import scene.AudioItem;
import scene.EffectItem;
import scene.SceneGraph;
import scene.VideoItem;

import app.render.SaveCallback;

public class SGMediaBrowser extends SGGLView {
    /**
     * Records whether the queue reported state 1 at the last focus loss, so only a queue that was
     * in that state is resumed on regaining focus.
     */
    public boolean wasPlaying = false;
    public SGMediaBrowser(Context context) {
        super(context);
    }

    public SGMediaBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadAsync(final String path, final SaveCallback callback){
        // Unlike the parent's version, this adds media to the current scene without clearing
        // models. It only starts playback if loading did not throw.
        new Thread(){
            @Override
            public void run() {
                try {
                    loadMedia(SGMediaBrowser.this,path);
                    // With auto-stop off, the queue keeps running after the media duration is
                    // reached.
                    getPlayManager().setAutoStop(false);
                    getPlayManager().start();
                    if(callback != null)
                        callback.done(true, "load success!");
                }catch (SGException e){
                    e.printStackTrace();
                    if(callback != null)
                        callback.done(false, e.toString());
                }
            }
        }.start();
    }

    /**
     * The extension is the text after the last dot, lowercased, so "clip.MP4" selects "mp4"; a
     * path with no dot uses the whole path as the type.
     */
    public static void loadMedia(SGMediaBrowser browser, String path) throws SGException {
        //1. 获取扩展名
        String type = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();

        //2.根据扩展名设置item类型
        switch (type){
            case "mp4":
                SceneGraph global;
                global = browser.renderer.lockRootGroup();
                // The video is added to the root before prepare, so the computed bounds include
                // it; the scene duration is taken from the prepared video.
                try {
                VideoItem video = new VideoItem();
                video.videoPath = path;
                video.blendMode = SGBlendMode.NONE;
                video.renderMode = 1;
                video.name = path;
                video.loop = false;
                video.matrix = AffineMatrix.identity();
                global.children.add(video);
                video.parent = global;
                video.prepare(browser.renderer);
                global.sceneInfo.bounds = global.computeBounds();
                global.sceneInfo.duration = video.videoInfo.durationMs;
                browser.renderer.screenSize.apply(global);
                } finally {
                    browser.renderer.unlockRootGroup();
                }
                // loadAudio is called after the lock is released, because it takes the lock
                // itself; the same file then supplies the scene audio.
                browser.loadAudio(path);
                break;
            // AAC adds audio only, with no scene item and no bounds change.
            case "aac":
                browser.loadAudio(path);
                break;
            case "jpg":
            case "jpeg":
            case "png":
                browser.loadImage(path);
                break;
            case "gif":
                // A GIF plays as a looping animation with fixed timing, and its total time becomes
                // the scene duration.
                AnimationItem animationItem =  new AnimationItem();
                animationItem.frameDelay = 100;
                animationItem.gifPath = path;
                animationItem.name = path;
                animationItem.blendMode = SGBlendMode.ALPHA;
                animationItem.loop = true;
                animationItem.totalTime = 1000;
                global = browser.renderer.lockRootGroup();
                global.children.add(animationItem);
                animationItem.parent = global;
                animationItem.prepare(browser.renderer);
                global.sceneInfo.bounds = global.computeBounds();
                global.sceneInfo.duration = animationItem.totalTime;
                browser.renderer.screenSize.apply(global);
                browser.renderer.unlockRootGroup();
                break;
            // Other extensions are ignored without an error, so the caller still reports success.
            default:
        }
    }
    public final void loadAudio(String path) throws SGException {
        AudioItem audio = new AudioItem();
        audio.audioPath = path;
        audio.playMode = 1;
        SceneGraph global = renderer.lockRootGroup();
        try {
            // Assigning replaces any previous audio, so the scene holds one audio track at a time.
            global.audio = audio;
            audio.load(renderer);
        } finally {
            renderer.unlockRootGroup();
        }
    }

    /**
     * An image gets no matrix or duration here; only the bounds are recomputed from the children
     * after prepare, and then the screen layout is reapplied.
     */
    public final void loadImage(String path) throws SGException {
        SceneGraph global = renderer.lockRootGroup();
        try {
        EffectItem bitmap = new EffectItem();
        bitmap.filePath =  path;
        bitmap.name = path;
        bitmap.blendMode = SGBlendMode.NONE;
        global.children.add(bitmap);
        bitmap.parent = global;
        bitmap.prepare(renderer);
        global.sceneInfo.bounds = global.computeBounds();
        renderer.screenSize.apply(global);
        } finally {
            renderer.unlockRootGroup();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus resumes only a queue this view paused itself.
        if(hasFocus){
            if(wasPlaying) //saved when last call false
                renderer.frameQueue.resume();
        }else {
            //store play state and stop playing
            if(renderer.frameQueue.getState() == 1) {
                // Pausing on focus loss stops playback while the window is covered; any other
                // state is left alone and marked as not playing.
                renderer.frameQueue.pause();
                wasPlaying = true;
            }
            else
                wasPlaying = false;
        }
    }
}
