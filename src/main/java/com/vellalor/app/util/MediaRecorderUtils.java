/*
 * Records microphone audio to a temporary AMR file in the cache directory so that the recorder's
 * peak amplitude can be read. startRecorder recreates the file and starts a MediaRecorder,
 * getMaxAmplitude is polled while it runs, and stopRecording stops and releases the recorder and
 * deletes the file. The recording flag and the recorder field are set together on success and
 * cleared together on stop.
 */
package com.vellalor.app.util;

import android.media.MediaRecorder;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.File;

/**
 * 获取麦克风分贝工具类
 */

public class MediaRecorderUtils {

    /**
     * 用于获取分贝
     */
    private MediaRecorder mMediaRecorder;
    /**
     * 是否录音中
     */
    private boolean recording;
    /**
     * 录音文件
     */
    private File mAudioFile;

    /**
     * 更新分贝值
     */
    public float getMaxAmplitude() {
        // Values come from MediaRecorder.getMaxAmplitude, the peak since the previous call; a
        // recorder that throws gives 0, and with no recorder a fixed 5 is returned.
        if (mMediaRecorder != null) {
            try {
                return mMediaRecorder.getMaxAmplitude();
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 5f;
        }

    }

    /**
     * 开始录音
     */
    public boolean startRecorder() {
        mAudioFile = new File(PathUtils.getCachePathExternalFirst(), "decibel.amr");
        // Any old file of the same name is deleted first, so each session starts from an empty
        // file.
        FileUtils.createFileByDeleteOldFile(mAudioFile);
        if (mAudioFile == null) {
            return false;
        }
        try {
            mMediaRecorder = new MediaRecorder();
            // 这里和保存文件相关
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Format, encoder and output file are set after the source and before prepare, the
            // order MediaRecorder requires.
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(mAudioFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            recording = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure stopRecording releases the half-built recorder and deletes the file,
            // leaving the instance as if it had never started.
            stopRecording();
            return false;
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        recording = false;
        if (null != mMediaRecorder) {
            try {
                // Each release step is wrapped separately, so a stop that throws, as it can when
                // nothing was recorded, still lets reset and release run.
                mMediaRecorder.stop();
            } catch (Exception e) {

            }
            try {
                mMediaRecorder.reset();
            } catch (Exception e) {
            }
            try {
                mMediaRecorder.release();
            } catch (Exception e) {
            }
            mMediaRecorder = null;
        }
        // The file is removed after every stop, so no recording is kept.
        FileUtils.delete(mAudioFile);
        mAudioFile = null;
    }
}
