/*
 * Adds the floating lyrics view to the window manager, removes it again, and reacts to gestures
 * that its controller reports. show creates a controller, places its view at the top of the screen
 * at the saved vertical offset, and registers it for playback events. hide undoes both steps and
 * drops the controller, so the controller is non-null exactly while the view is attached. Drags
 * move the window and save its position, and the close gesture hides it and switches the setting
 * off.
 */
package com.prisario.music.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.lb.library.ScreenUtil;
import com.prisario.music.model.lrc.DeskLrcCallback;
import com.prisario.music.model.lrc.DeskLrcController;
import com.prisario.music.util.MusicSortSettings;

/**
 * The floating lyric window over other apps, owned by the service.
 */
final class DeskLrcWindow implements DeskLrcCallback {
    private final Context context;
    private final WindowManager windowManager;
    private DeskLrcController controller;
    /**
     * Created in show and changed by onDrag, which is only reached while the controller exists.
     */
    private WindowManager.LayoutParams params;

    DeskLrcWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    void show() {
        // Repeated show calls are ignored, so the view is never added twice.
        if (controller != null) {
            return;
        }
        controller = new DeskLrcController(context, this);
        // Uses the overlay type on Android O and later and the phone type before. The window is
        // not focusable, so key input stays with the app underneath.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        params.y = MusicSortSettings.getInstance().getDeskLrcY();
        windowManager.addView(controller.getView(), params);
        MusicPlayService.addPlaybackListener(controller);
    }

    void hide() {
        if (controller != null) {
            MusicPlayService.removePlaybackListener(controller);
            windowManager.removeView(controller.getView());
            controller = null;
        }
    }

    /**
     * Nothing sends a tap yet.
     */
    @Override
    public void onTap() {
    }

    /**
     * Moves the window, keeping it on the screen, and remembers where.
     */
    @Override
    public void onDrag(int offsetY) {
        // Example: with a screen height of 1920, a controller offset of 300 and y at 1500, a 200
        // drag gives min(1620, 1700) = 1620. Dragging above the top stops at 0.
        params.y = Math.max(0, Math.min(ScreenUtil.getScreenHeight(context) - controller.getOffset(), params.y + offsetY));
        windowManager.updateViewLayout(controller.getView(), params);
        MusicSortSettings.getInstance().setDeskLrcY(params.y);
    }

    /**
     * The close button hides the window and turns the setting off.
     */
    @Override
    public void onCancel() {
        hide();
        MusicSortSettings.getInstance().setDeskLrcEnabled(false);
    }
}
