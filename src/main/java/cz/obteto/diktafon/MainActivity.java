/*
 * Hosts the app's three method-call channels, each served by a NativeMethodHandler bound to this
 * activity, and finishes a save-document pick by handing the chosen URI and a pending source path
 * to a DecodeTask on a new thread. Its static helpers handle audio files. decodeAudioToPcm decodes
 * the first audio track, mixes it down to mono and writes the Resampler output through a
 * LittleEndianWriter. readWavHeader locates the format and data of a 16-bit PCM WAV.
 * encodeWavToAac uses readWavHeader and then feeds the data to an AAC encoder whose output goes
 * into an MPEG-4 file. callback and pendingPath must hold the pending reply and source before a
 * REQ_SAVE_DOCUMENT result arrives, or that result is dropped.
 */
package cz.obteto.diktafon;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.audio.LittleEndianWriter;
import app.audio.NativeMethodHandler;
import app.audio.Resampler;
import app.audio.WavHeader;

import base.BaseActivity;

import kotlin.text.Charsets;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import results.MethodResult;

import tasks.DecodeTask;

import logging.Logs;

public final class MainActivity extends BaseActivity {
    /**
     * Marks the save-document result that this class handles itself; any other request code goes
     * to the superclass.
     */
    public static final int REQ_SAVE_DOCUMENT = 7461;

    /**
     * A single worker thread, so tasks submitted here run one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Runnables posted here run on the main (UI) thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The pending reply and source path for a save pick, read and cleared together in
     * onActivityResult.
     */
    public MethodResult callback;
    public String pendingPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three channels differ only in the trailing int passed with this activity (0, 1, 2).
        setMethodCallHandler("cz.obteto.diktafon/decode", new NativeMethodHandler(this, 0));
        setMethodCallHandler("cz.obteto.diktafon/app", new NativeMethodHandler(this, 1));
        setMethodCallHandler("cz.obteto.diktafon/transcode", new NativeMethodHandler(this, 2));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQ_SAVE_DOCUMENT) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Both fields are copied and cleared before any branch, so the callback is answered once
        // and a repeated result finds null and returns.
        final MethodResult cb = callback;
        if (cb == null) return;
        final String sourcePath = pendingPath;
        callback = null;
        pendingPath = null;
        Uri uri = (data != null) ? data.getData() : null;
        // A cancelled pick, a result without a URI, or a missing source path all complete the
        // callback with false and start no copy.
        if (resultCode != RESULT_OK || uri == null || sourcePath == null) {
            cb.success(Boolean.FALSE);
            return;
        }
        // The copy runs on a new thread off the UI thread, and DecodeTask receives the callback to
        // report the outcome.
        new Thread(new DecodeTask(this, uri, sourcePath, cb, 1)).start();
    }

    public static final int STATE_IDLE = 0;

    /**
     * Writes raw samples with no header to dst, one mono stream at whatever rate Resampler yields
     * from the source rate; it throws IllegalArgumentException when the source has no audio track.
     */
    public static void decodeAudioToPcm(String src, String dst) throws IOException {
        MediaExtractor ex = new MediaExtractor();
        try {
            ex.setDataSource(src);
            int track = -1;
            MediaFormat fmt = null;
            // The first track whose MIME type starts with "audio/" is used, and any later tracks
            // are ignored.
            for (int i = 0, count = ex.getTrackCount(); i < count; i++) {
                MediaFormat f = ex.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = i; fmt = f; break;
                }
            }
            if (track < 0) throw new IllegalArgumentException("no audio track in " + src);
            ex.selectTrack(track);

            MediaCodec dec = MediaCodec.createDecoderByType(fmt.getString(MediaFormat.KEY_MIME));
            dec.configure(fmt, null, null, 0);
            dec.start();
            try {
                // These start from the container's format and are replaced when the decoder
                // reports its own output format.
                int srcRate = fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                int srcCh = fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

                try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(dst), 64 * 1024)) {
                    LittleEndianWriter out = new LittleEndianWriter(os);
                    Resampler rs = null;
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    boolean inEOS = false, outEOS = false;
                    // Output is taken as 16-bit PCM unless a format change reports
                    // KEY_PCM_ENCODING.
                    int enc = AudioFormat.ENCODING_PCM_16BIT;
                    while (!outEOS) {
                        if (!inEOS) {
                            // The wait is 10 ms (10,000 µs); a negative index means no input
                            // buffer is free yet, and the next loop pass retries.
                            int idx = dec.dequeueInputBuffer(10_000);
                            if (idx >= 0) {
                                ByteBuffer in = dec.getInputBuffer(idx);
                                int n = ex.readSampleData(in, 0);
                                // A negative size means the extractor is exhausted, so one empty
                                // buffer flagged end-of-stream is queued and feeding stops.
                                if (n < 0) {
                                    dec.queueInputBuffer(idx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    inEOS = true;
                                } else {
                                    dec.queueInputBuffer(idx, 0, n, ex.getSampleTime(), 0);
                                    ex.advance();
                                }
                            }
                        }
                        // Output is polled on every pass, even while input remains, so the decoder
                        // never blocks with all its output buffers full.
                        int idx = dec.dequeueOutputBuffer(info, 10_000);
                        if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat outputFormat = dec.getOutputFormat();
                            srcRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            srcCh = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                            if (outputFormat.containsKey(MediaFormat.KEY_PCM_ENCODING))
                                enc = outputFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
                        } else if (idx >= 0) {
                            // The Resampler is built lazily on the first output buffer, so it uses
                            // the rate from any earlier format change; later changes do not
                            // rebuild it.
                            if (rs == null) rs = new Resampler(srcRate);
                            ByteBuffer bb = dec.getOutputBuffer(idx);
                            // This limits the view to the valid bytes, and native order matches
                            // how the codec lays out PCM in memory.
                            bb.position(info.offset);
                            bb.limit(info.offset + info.size);
                            bb.order(ByteOrder.nativeOrder());
                            if (enc == AudioFormat.ENCODING_PCM_FLOAT) {
                                FloatBuffer fb = bb.asFloatBuffer();
                                float[] buf = new float[srcCh];
                                // Each frame is averaged across channels and any trailing partial
                                // frame is dropped; for example, stereo shorts 16384 and 16384
                                // give (0.5 + 0.5) / 2 = 0.5.
                                while (fb.remaining() >= srcCh) {
                                    fb.get(buf);
                                    float s = 0f;
                                    for (int c = 0; c < srcCh; c++) s += buf[c];
                                    rs.feed(s / srcCh, out::write);
                                }
                            } else {
                                ShortBuffer sb = bb.asShortBuffer();
                                short[] buf = new short[srcCh];
                                while (sb.remaining() >= srcCh) {
                                    sb.get(buf);
                                    float s = 0f;
                                    for (int c = 0; c < srcCh; c++) s += buf[c] / 32768f;
                                    rs.feed(s / srcCh, out::write);
                                }
                            }
                            dec.releaseOutputBuffer(idx, false);
                            // The end-of-stream buffer's own samples are processed before the loop
                            // ends.
                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) outEOS = true;
                        }
                    }
                    // This flushes samples still held by the Resampler; when no output buffer ever
                    // arrived, the file stays empty.
                    if (rs != null) rs.drain(out::write);
                }
            } finally {
                dec.stop();
                dec.release();
            }
        } finally {
            ex.release();
        }
    }

    // === WAV parsing ===

    public static WavHeader readWavHeader(String src, RandomAccessFile in) throws IOException {
        long fileLen = in.length();
        byte[] hdr = new byte[12];
        in.readFully(hdr);
        if (!new String(hdr, 0, 4, Charsets.UTF_8).equals("RIFF") || !new String(hdr, 8, 4, Charsets.UTF_8).equals("WAVE"))
            { Logs.warn("not a WAV: " + src); return null; }
        int sampleRate = 0, channels = 0;
        long pos = 12;
        // A chunk is examined only while its full 8-byte header fits in the file.
        while (pos + 8 <= fileLen) {
            in.seek(pos);
            byte[] ck = new byte[8];
            in.readFully(ck);
            String id = new String(ck, 0, 4, Charsets.UTF_8);
            // The size is unsigned 32-bit and is masked into a long so that sizes of 2^31 and
            // above do not turn negative.
            long size = ByteBuffer.wrap(ck, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
            if (id.equals("fmt ")) {
                byte[] f = new byte[16];
                in.readFully(f);
                ByteBuffer bb = ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN);
                int fmt = bb.getShort() & 0xFFFF;
                // Tag 1 is plain PCM and 0xFFFE is WAVE_FORMAT_EXTENSIBLE; only the first 16 bytes
                // are read, and the seek on the next pass skips any extension.
                if (fmt != 1 && fmt != 0xFFFE) { Logs.warn("not PCM: " + src); return null; }
                channels = bb.getShort();
                sampleRate = bb.getInt();
                bb.getInt(); bb.getShort();  // byteRate, blockAlign
                short bits = bb.getShort();
                if (bits != 16) { Logs.warnValue("only s16 PCM supported, got ", bits, "-bit"); return null; }
            } else if (id.equals("data")) {
                if (sampleRate <= 0 || channels <= 0) { Logs.warn("data before fmt: " + src); return null; }
                // The size comes from the file length, not the chunk's declared size, so an
                // unfinished header still reads everything; e.g. 1045-byte file, data header at 36
                // gives 1001, trimmed to 1000.
                long dsize = fileLen - pos - 8;
                dsize -= dsize % 2;  // even byte count
                if (dsize <= 0) { Logs.warn("empty WAV: " + src); return null; }
                return new WavHeader(sampleRate, channels, pos + 8, dsize);
            }
            // For example, a 5-byte chunk at 12 moves pos to 12 + 8 + 5 + 1 = 26.
            pos += 8 + size + (size & 1);  // chunks are word-aligned
        }
        throw new IOException("no data chunk in " + src);
    }

    // === WAV → AAC/m4a ===

    public static void encodeWavToAac(int bitrate, String src, String dst) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(src, "r")) {
            WavHeader wav = readWavHeader(src, in);
            if (wav == null) throw new IOException("unsupported WAV: " + src);
            int channels = wav.channels, sampleRate = wav.sampleRate;
            in.seek(wav.dataOffset);
            MediaFormat fmt = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
            fmt.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            fmt.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            MediaCodec enc = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            MediaMuxer mx;
            try {
                enc.configure(fmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mx = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException | RuntimeException e) { enc.release(); throw e; }
            // MediaMuxer.stop throws when the muxer was never started, so the flag guards it.
            boolean started = false;
            enc.start();
            try {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int track = -1;
                long framesIn = 0, remaining = wav.dataSize;
                boolean eos = false;
                byte[] chunk = new byte[8192];
                // Bytes per frame at 2 bytes per sample; stereo gives 4.
                int bpf = channels * 2;
                while (true) {
                    // Feed input.
                    if (!eos) {
                        int idx = enc.dequeueInputBuffer(10_000);
                        if (idx >= 0) {
                            // a tail shorter than one frame cannot be fed, so it ends the stream
                            if (remaining < bpf) {
                                // Timestamps are frames fed so far converted to µs; 44100 frames
                                // at 44100 Hz give 1,000,000.
                                enc.queueInputBuffer(idx, 0, 0,
                                    framesIn * 1_000_000L / sampleRate,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                eos = true;
                            } else {
                                ByteBuffer bb = enc.getInputBuffer(idx);
                                // n is bounded by the remaining data, the buffer capacity and the
                                // 8192-byte chunk, then trimmed to whole frames: stereo with 6
                                // bytes left feeds 4.
                                int n = (int) Math.min(remaining,
                                    Math.min(bb.capacity(), chunk.length));
                                n -= n % bpf;  // whole frames only
                                in.readFully(chunk, 0, n);
                                bb.clear();
                                bb.put(chunk, 0, n);
                                enc.queueInputBuffer(idx, 0, n,
                                    framesIn * 1_000_000L / sampleRate, 0);
                                framesIn += n / bpf;
                                remaining -= n;
                            }
                        }
                    }
                    // Drain output.
                    int idx = enc.dequeueOutputBuffer(info, 10_000);
                    // The format change comes before the first encoded buffer, so the track exists
                    // and the muxer is started before writeSampleData is called.
                    if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        track = mx.addTrack(enc.getOutputFormat());
                        mx.start();
                        started = true;
                    } else if (idx >= 0) {
                        // Codec-config buffers are skipped because the muxer takes that data from
                        // the track format.
                        if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                            ByteBuffer bb = enc.getOutputBuffer(idx);
                            mx.writeSampleData(track, bb, info);
                        }
                        enc.releaseOutputBuffer(idx, false);
                        // The loop ends only on the end-of-stream output flag.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                    }
                }
            } finally {
                enc.stop();
                enc.release();
                if (started) mx.stop();
                mx.release();
            }
        }
    }
}
