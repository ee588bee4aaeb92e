package com.prisario.music.model.lrc;

/**
 * This task loads lyric from the available sources and caches the result.
 */
final class LrcLoadTask implements Runnable {

    /**
     * The request to load the lyric for.
     */
    private LrcLoadRequest request;

    LrcLoadTask(LrcLoadRequest musicInfo) {
        this.request = musicInfo;
    }

    @Override
    public final void run() {
        LrcLyric searchLrc;
        searchLrc = ((LrcFileReader) LrcLoader.fileReader).parseFile(request.getMusic().getLrcPath());
        if (searchLrc == null || searchLrc.isEmpty()) {
            searchLrc = LrcLoader.mp3Reader.read(request.getMusic());
        }
        if (searchLrc == null || searchLrc.isEmpty()) {
            searchLrc = LrcLoader.fileReader.read(request.getMusic());
        }
        if (searchLrc == null || searchLrc.isEmpty()) {
            searchLrc = LrcLoader.searchReader.read(request.getMusic());
        }
        if (searchLrc != null && !searchLrc.isEmpty()) {
            LrcLoader.cacheReader.save(request.getMusic(), searchLrc);
        }
        request.setResult(searchLrc);
    }

}
