/*
 * Reads media with MediaExtractor, either to copy tracks into a new MP4 through MediaMuxer or to
 * return the MediaFormat of the first video track of an asset or file path. Each method owns its
 * extractors and muxer and releases them in a finally block. The combine methods start the muxer
 * only after every track is added, then write samples one at a time through a single reused
 * buffer. Before copying, they read a few samples to measure the step between timestamps, then
 * unselect the track and select it again before the copy loop.
 */
package com.miribex.face.aicut.effect.video_effect.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频信息工具类：
 *
 * <p>获取Asset里指定名称的视频的宽高、帧率、码率等信息。
 */
public class VideoInfoUtils {

    /**
     * Copies the first video track of the file at videoPath into a new MP4 at outputPath and keeps
     * each sample's source timestamp. An IOException is only printed, so the caller gets
     * no sign of failure.
     */
    public static void combineAssetVideo(Context context, String audioPath, String videoPath, String outputPath) {
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaMuxer mediaMuxer = null;
        try {
            videoExtractor.setDataSource(videoPath);
            int trackCount = videoExtractor.getTrackCount();
            int videoTrackIndex = -1;
            MediaFormat format = null;
            // Leaves videoTrackIndex at -1 when no MIME type starts with video/; format then holds
            // the last track's format.
            for (int i = 0; i < trackCount; i++) { //遍历媒体轨道，找到第一条视频轨道
                format = videoExtractor.getTrackFormat(i);
                String mimeType = format.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("video/")) {
                    videoTrackIndex = i;
                    break;
                }
            }
            videoExtractor.selectTrack(videoTrackIndex);

            MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
            mediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The extractor's format goes to the muxer as it is, so the output track keeps the
            // source codec settings; addTrack must come before start.
            int writeVideoTrackIndex = mediaMuxer.addTrack(format);
            mediaMuxer.start();

            // Each sample is read whole into this one buffer at offset 0, so a sample has to fit
            // in 512000 bytes.
            int maxBufferSize = 500 * 1024;
            ByteBuffer videoBuffer = ByteBuffer.allocate(maxBufferSize);

            // The first sample is skipped only when its flags equal SAMPLE_FLAG_SYNC exactly, so
            // the timestamp pair below may start at the second sample.
            videoExtractor.readSampleData(videoBuffer, 0);
            if (videoExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                videoExtractor.advance();
            }
            videoExtractor.readSampleData(videoBuffer, 0);
            long firstVideoPTS = videoExtractor.getSampleTime();
            videoExtractor.advance();
            long secondVideoPTS = videoExtractor.getSampleTime();
            // The gap between two neighbouring samples is measured as the step, e.g. 33333 us
            // for 30 fps. abs keeps it positive when the second timestamp is the earlier one.
            long videoSampleTime = Math.abs(secondVideoPTS - firstVideoPTS);
            videoExtractor.unselectTrack(videoTrackIndex);

            // copy video
            videoExtractor.selectTrack(videoTrackIndex);
            // The loop ends when readSampleData returns a negative size, which the extractor
            // reports once it is past the last sample.
            while (true) {
                int sampleSize = videoExtractor.readSampleData(videoBuffer, 0);
                if (sampleSize < 0) {
                    break;
                }
                videoBufferInfo.size = sampleSize;
                // Each written sample keeps its source timestamp, so decode order and presentation
                // order stay as in the source.
                videoBufferInfo.presentationTimeUs = videoExtractor.getSampleTime();
                videoBufferInfo.offset = 0;
                // Passing the extractor's flags on keeps sync samples marked as key frames in the
                // output.
                videoBufferInfo.flags = videoExtractor.getSampleFlags();
                mediaMuxer.writeSampleData(writeVideoTrackIndex, videoBuffer, videoBufferInfo);
                videoExtractor.advance();
            }

            // stop is reached only on success; on an IOException the finally block still releases
            // the muxer and the extractor.
            mediaMuxer.stop();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mediaMuxer != null) {
                mediaMuxer.release();
            }
            videoExtractor.release();
        }
    }

    /**
     * Muxes the first video track of videoPath and the first audio track of audioPath into one
     * MP4. Video samples keep their source timestamps; audio gets a fixed timestamp step.
     */
    public static void combineSDCardVideo(String audioPath, String videoPath, String outputPath) {
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaMuxer mediaMuxer = null;
        try {
            videoExtractor.setDataSource(videoPath);
            int videoTrackCount = videoExtractor.getTrackCount();
            int videoTrackIndex = -1;
            MediaFormat video_format = null;
            for (int i = 0; i < videoTrackCount; i++) { //遍历媒体轨道，找到第一条视频轨道
                video_format = videoExtractor.getTrackFormat(i);
                String mimeType = video_format.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("video/")) {
                    videoTrackIndex = i;
                    break;
                }
            }

            // The audio file gets its own extractor, so the two sources are read independently.
            audioExtractor.setDataSource(audioPath);
            int audioTrackCount = audioExtractor.getTrackCount();
            int audioTrackIndex = -1;
            MediaFormat audio_format = null;
            for (int i = 0; i < audioTrackCount; i++) { //遍历媒体轨道，找到第一条音频轨道
                audio_format = audioExtractor.getTrackFormat(i);
                String mimeType = audio_format.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("audio/")) {
                    audioTrackIndex = i;
                    break;
                }
            }
            // With no audio track the method returns before any muxer is created, so no output
            // file is written; finally still releases both extractors.
            if (audioTrackIndex < 0) return;
            videoExtractor.selectTrack(videoTrackIndex);
            audioExtractor.selectTrack(audioTrackIndex);

            MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
            mediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int writeVideoTrackIndex = mediaMuxer.addTrack(video_format);
            // Both tracks must be added before start; the returned indices say which output track
            // each writeSampleData call feeds.
            int writeAudioTrackIndex = mediaMuxer.addTrack(audio_format);
            mediaMuxer.start();

            int maxBufferSize = 500 * 1024;
            ByteBuffer byteBuffer = ByteBuffer.allocate(maxBufferSize);

            videoExtractor.readSampleData(byteBuffer, 0);
            if (videoExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                videoExtractor.advance();
            }
            videoExtractor.readSampleData(byteBuffer, 0);
            long firstVideoPTS = videoExtractor.getSampleTime();
            videoExtractor.advance();
            long secondVideoPTS = videoExtractor.getSampleTime();
            long videoSampleTime = Math.abs(secondVideoPTS - firstVideoPTS);
            videoExtractor.unselectTrack(videoTrackIndex);


            // Same probe on the audio track; for example, AAC at 44100 Hz with 1024 samples per
            // frame gives a step of about 23220 us.
            audioExtractor.readSampleData(byteBuffer, 0);
            if (audioExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                audioExtractor.advance();
            }
            audioExtractor.readSampleData(byteBuffer, 0);
            long firstPTS = audioExtractor.getSampleTime();
            audioExtractor.advance();
            audioExtractor.readSampleData(byteBuffer, 0);
            long secondPTS = audioExtractor.getSampleTime();
            long sampleTime = Math.abs(secondPTS - firstPTS);
            Log.e("fuck", sampleTime + "");
            audioExtractor.unselectTrack(audioTrackIndex);


            // copy video
            videoExtractor.selectTrack(videoTrackIndex);
            // All video samples are written before any audio sample.
            while (true) {
                int sampleSize = videoExtractor.readSampleData(byteBuffer, 0);
                if (sampleSize < 0) {
                    break;
                }
                videoBufferInfo.size = sampleSize;
                videoBufferInfo.presentationTimeUs = videoExtractor.getSampleTime();
                videoBufferInfo.offset = 0;
                videoBufferInfo.flags = videoExtractor.getSampleFlags();
                mediaMuxer.writeSampleData(writeVideoTrackIndex, byteBuffer, videoBufferInfo);
                videoExtractor.advance();
            }

            // copy audio
            audioExtractor.selectTrack(audioTrackIndex);
            while (true) {
                int sampleSize = audioExtractor.readSampleData(byteBuffer, 0);
                if (sampleSize < 0) {
                    break;
                }
                audioBufferInfo.size = sampleSize;
                // A new BufferInfo starts with presentationTimeUs at 0 and gains sampleTime before
                // each write, so with a 23220 us step the first three audio samples get 23220,
                // 46440 and 69660 us, whatever their source timestamps.
                audioBufferInfo.presentationTimeUs += sampleTime;
                audioBufferInfo.offset = 0;
                audioBufferInfo.flags = audioExtractor.getSampleFlags();
                mediaMuxer.writeSampleData(writeAudioTrackIndex, byteBuffer, audioBufferInfo);
                audioExtractor.advance();
            }

            mediaMuxer.stop();
        } catch (IOException e) {
            e.printStackTrace();
            // Unlike combineAssetVideo, a failure reaches the caller as a RuntimeException, after
            // finally has released everything.
            throw new RuntimeException(e);
        } finally {
            if (mediaMuxer != null) {
                mediaMuxer.release();
            }
            videoExtractor.release();
            audioExtractor.release();
        }
    }

    /**
     * Returns the format of an asset's first video track; a failure to open or read the asset and
     * a missing video track both end in a RuntimeException, and the extractor is released on every
     * path.
     */
    public static MediaFormat getAssetVideoInfo(Context context, String videoName) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            //AssetManager.openFd,只能获取assets目录下未经压缩打包的文件的AssetFileDescriptor实例。
            // 另外，AAPT工具在打包时，不会对MP3、OGG等格式的文件进行压缩，所以可以用它来获取音频文件。
            AssetFileDescriptor fileDescriptor = context.getAssets().openFd(videoName);
            try {
                // The start offset and length limit the extractor to this asset's bytes within the
                // file behind the descriptor.
                extractor.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            } finally {
                fileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            extractor.release();
            throw new RuntimeException(e);
        }
        try {
            int trackIndex  = selectTrack(extractor);
            if (trackIndex < 0) {
                throw new RuntimeException("No video track found in " + videoName);
            }
            // The return value is computed before finally releases the extractor.
            return extractor.getTrackFormat(trackIndex);
        } finally {
            extractor.release();
        }
    }
    //获取sdcard指定目录下的视频的宽高、帧率、码率等信息。
    public static MediaFormat getSDCardVideoInfo(String videoPath) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            // A failed setDataSource is only printed, and the method then still searches the same
            // extractor for a track.
            extractor.setDataSource(videoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            int trackIndex  = selectTrack(extractor);
            if (trackIndex < 0) {
                // Unlike the asset variant, a missing video track gives null instead of an
                // exception.
                return null;
            }
            return extractor.getTrackFormat(trackIndex);
        } finally {
            extractor.release();
        }
    }

    /**
     * Finds the index of the first track whose MIME type starts with video/, or -1 when there is
     * none; it never calls selectTrack on the extractor.
     */
    private static int selectTrack(MediaExtractor extractor) {
        // Select the first video track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                return i;
            }
        }
        return -1;
    }
}
