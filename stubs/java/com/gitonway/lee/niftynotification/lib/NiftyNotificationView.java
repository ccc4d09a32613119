// Stand-in for NiftyNotification's NiftyNotificationView (library not served here): shows the message as a styled TextView in the container, then takes it away.
package com.gitonway.lee.niftynotification.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NiftyNotificationView {
    private final Activity activity;
    private final CharSequence text;
    private final Effects effect;
    private final int containerId;
    private final Configuration configuration;
    private View.OnClickListener onClickListener;

    private NiftyNotificationView(Activity activity, CharSequence text, Effects effect, int containerId,
                                  Configuration configuration) {
        this.activity = activity;
        this.text = text;
        this.effect = effect;
        this.containerId = containerId;
        this.configuration = configuration;
    }

    public static NiftyNotificationView build(Activity activity, CharSequence text, Effects effect, int containerId,
                                              Configuration configuration) {
        return new NiftyNotificationView(activity, text, effect, containerId, configuration);
    }

    public NiftyNotificationView setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
        return this;
    }

    /** Adds the message to the container as its last child and removes it after the display duration. */
    public void show() {
        final ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        float density = activity.getResources().getDisplayMetrics().density;
        final TextView view = new TextView(activity);
        view.setText(text);
        view.setBackgroundColor(Color.parseColor(configuration.backgroundColor));
        view.setTextColor(Color.parseColor(configuration.textColor));
        int padding = (int) (configuration.textPadding * density);
        view.setPadding(padding, padding, padding, padding);
        view.setMaxLines(configuration.textLines);
        view.setGravity(configuration.textGravity);
        view.setOnClickListener(onClickListener);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (configuration.viewHeight * density)));
        if (effect == Effects.flip) {
            view.setRotationX(-90f);
            view.animate().rotationX(0f).setDuration(configuration.animDuration);
        }
        // The view is removed at once after displayDuration with no exit animation, and each show
        // adds its own view straight away; the library animates the view out and queues its
        // notifications.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
            }
        }, configuration.displayDuration);
    }
}
