/*
 * Runs on the loader's executor and tries sources in a fixed order until one gives a non-empty
 * lyric. The order is the custom lyric path stored on the song, then tags embedded in the audio
 * file, then files in the lyric directory, then the search source. Only a non-empty result is
 * cached, but setResult is always called, even with null, so the request learns the load has
 * ended.
 */
package com.prisario.music.model.lrc;

/**
 * This task loads lyric from the available sources and caches the result.
 */
final class LrcLoadTask implements Runnable {

    /**
     * The request to load the lyric for.
     */
    private LrcLoadRequest request;

    LrcLoadTask(LrcLoadRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        LrcLyric lyric;
        // The cast depends on LrcLoader.fileReader being an LrcFileReader, the only class here
        // with parseFile.
        lyric = ((LrcFileReader) LrcLoader.fileReader).parseFile(request.getMusic().getLrcPath());
        if (lyric == null || lyric.isEmpty()) {
            lyric = LrcLoader.mp3Reader.read(request.getMusic());
        }
        if (lyric == null || lyric.isEmpty()) {
            lyric = LrcLoader.fileReader.read(request.getMusic());
        }
        if (lyric == null || lyric.isEmpty()) {
            lyric = LrcLoader.searchReader.read(request.getMusic());
        }
        if (lyric != null && !lyric.isEmpty()) {
            LrcLoader.cacheReader.save(request.getMusic(), lyric);
        }
        request.setResult(lyric);
    }

}
