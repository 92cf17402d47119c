// Stand-in for the Aliyun short-video SDK's AliyunIImport (not served): collects clips and writes
// them as a project file (JSON: clips with source and duration in ms) that the editor opens.
package com.aliyun.qupai.import_core;

import android.content.Context;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AliyunIImport {

    private final Context context;
    private final List<AliyunClip> clips = new ArrayList<>();
    private AliyunVideoParam videoParam;

    AliyunIImport(Context context) {
        this.context = context;
    }

    public void setVideoParam(AliyunVideoParam videoParam) {
        this.videoParam = videoParam;
    }

    public void addMediaClip(AliyunClip clip) {
        clips.add(clip);
    }

    /** Writes the project file under the app's files dir and returns its path, or null if that fails. */
    public String generateProjectConfigure() {
        try {
            JSONArray list = new JSONArray();
            for (AliyunClip clip : clips) {
                list.put(new JSONObject().put("source", clip.getSource()).put("duration", clip.getDuration()));
            }
            File project = File.createTempFile("project", ".json", context.getFilesDir());
            Files.write(project.toPath(), new JSONObject().put("clips", list).toString().getBytes(StandardCharsets.UTF_8));
            return project.getPath();
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public void release() {
        clips.clear();
    }
}
