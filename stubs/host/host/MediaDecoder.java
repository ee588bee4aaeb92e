/*
 * Stand-in for Android's media decoder (the host's), registered by the start example and by tests,
 * never by the app: Robolectric's MediaPlayer plays each MP3 under the folder for its real length,
 * measured with mp3agic.
 */
package host;

import com.mpatric.mp3agic.Mp3File;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public final class MediaDecoder {

    private MediaDecoder() {
    }

    public static void register(final File folder) {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                for (File file : MediaStoreProvider.audioFiles(folder)) {
                    if (DataSource.toDataSource(file.getAbsolutePath()).equals(source)) {
                        try {
                            // The second argument is the preparation delay, so with 0 prepare
                            // finishes at once, while a real decoder takes time to prepare.
                            return new ShadowMediaPlayer.MediaInfo((int) new Mp3File(file.getAbsolutePath()).getLengthInMilliseconds(), 0);
                        } catch (Exception e) {
                            return null;
                        }
                    }
                }
                return null;
            }
        });
    }
}
