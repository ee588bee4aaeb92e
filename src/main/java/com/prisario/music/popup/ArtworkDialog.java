/*
 * Builds a three-column grid and starts a search on a named worker thread. The device-language
 * engine makes the address, and searchUrl may move it to a configured base. The worker fetches the
 * page, parses it into image addresses and posts the list back to showResult. Each cell loads its
 * address through ImageLoader at 96 dp. A tap stores the cached image as the set's cover through
 * FavouriteManager and notifies MusicPlayService; cancel closes the dialog.
 */
package com.prisario.music.popup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.lb.library.DensityUtil;
import com.lb.library.FileUtil;
import com.lb.library.StreamHelper;
import com.lb.library.image.CacheLoader;
import com.lb.library.image.DisplayOptions;
import com.lb.library.image.ImageLoader;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.model.cover.AlbumArtLoader;
import com.prisario.music.model.cover.BaiduImageSearch;
import com.prisario.music.model.cover.GoogleImageSearch;
import com.prisario.music.model.cover.ImageResult;
import com.prisario.music.model.cover.ImageSearchEngine;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSortSettings;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the web for covers of a set and stores the one the user taps. The argument describes
 * the set: kind in width, id in height, name in url, search words in keyword and source.
 */
public final class ArtworkDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Posts search results from the worker thread back to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Image addresses shown in the grid; only the main thread touches this list.
     */
    private final List<String> urls = new ArrayList<String>();
    private BaseAdapter adapter;
    private TextView message;

    public static ArtworkDialog newInstance(ImageResult target) {
        Bundle args = new Bundle();
        args.putSerializable("result", target);
        ArtworkDialog dialog = new ArtworkDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Chinese devices search Baidu, all others Google.
     */
    static ImageSearchEngine createEngine() {
        return "zh".equals(Locale.getDefault().getLanguage()) ? new BaiduImageSearch() : new GoogleImageSearch();
    }

    /**
     * The engine's search address, moved to the configured base address when one is set.
     */
    static String searchUrl(ImageSearchEngine engine, ImageResult target) {
        String url = engine.buildSearchUrl(target.keyword, target.source);
        String base = MusicSortSettings.getInstance().getImageSearchBase();
        return base == null ? url : base + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_list, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.dlg_manage_artwork);
        message = (TextView) view.findViewById(R.id.dialog_message);
        message.setText(R.string.searching);
        message.setVisibility(View.VISIBLE);
        // 96 dp squares, used both for the cells and as the decode size.
        final int size = DensityUtil.dp2px(activity, 96);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Object getItem(int position) {
                return urls.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused; the layout params and options are set again each time
                // because the position changes.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(activity);
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                DisplayOptions options = new DisplayOptions();
                options.scheme = "net";
                options.url = urls.get(position);
                options.width = size;
                options.height = size;
                // A failed download shows the default album image.
                options.errorResId = R.drawable.default_album_identify;
                ImageLoader.getInstance().display(image, options);
                return image;
            }
        };
        GridView grid = (GridView) view.findViewById(R.id.dialog_grid);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        // The search starts as soon as the view is built; the message reads searching until
        // showResult replaces it.
        search((ImageResult) getArguments().getSerializable("result"));
        return view;
    }

    private void search(ImageResult target) {
        // The engine and address are chosen on the main thread; the worker only fetches and
        // parses.
        final ImageSearchEngine engine = createEngine();
        final String url = searchUrl(engine, target);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List found = null;
                InputStream in = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // 5 s to connect and 10 s to read, so an unreachable server ends in the failed
                    // message.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    in = conn.getInputStream();
                    // The whole body is read and decoded as UTF-8 before the engine picks out the
                    // image addresses.
                    found = engine.parseImageUrls(new String(StreamHelper.readBytes(in), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    StreamHelper.closeQuietly(in);
                }
                final List result = found;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(result);
                    }
                });
            }
        }, "ArtworkSearch").start();
    }

    /**
     * null means the search failed.
     */
    private void showResult(List found) {
        // The dialog may be gone by the time the worker finishes; the result is then dropped.
        if (!isAdded()) {
            return;
        }
        if (found != null) {
            urls.addAll(found);
        }
        adapter.notifyDataSetChanged();
        // The text is chosen here but shown only when there are no images: a failure shows the
        // failed text and an empty list shows the empty text.
        message.setText(found == null ? R.string.search_failed : R.string.search_empty);
        message.setVisibility(urls.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The tapped image, once downloaded, becomes the set's cover.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks for that address's file in the image cache directory, named with
        // FileUtil.toFileName. File.length is 0 for a missing file, so tapping an image that is
        // not yet cached does nothing.
        File file = new File(CacheLoader.getDiskCacheDir(activity) + FileUtil.toFileName(urls.get(position)));
        if (file.length() > 0) {
            // AlbumArtLoader copies the cached file, and the returned path becomes the cover of
            // the set the argument describes.
            FavouriteManager.getInstance().setCover((ImageResult) getArguments().getSerializable("result"), AlbumArtLoader.copyToCache(file.getAbsolutePath()));
            MusicPlayService.notifyMusicChanged(activity);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
