package banner;

import android.view.View;

/** A loaded banner: its view, and what the screen's lifecycle does to it. */
public class BannerAd {
    private final View view;
    private final Runnable resume;
    private final Runnable pause;
    private final Runnable destroy;

    BannerAd(View view, Runnable resume, Runnable pause, Runnable destroy) {
        this.view = view;
        this.resume = resume;
        this.pause = pause;
        this.destroy = destroy;
    }

    public View getView() {
        return view;
    }

    public void resume() {
        resume.run();
    }

    public void pause() {
        pause.run();
    }

    public void destroy() {
        destroy.run();
    }
}
