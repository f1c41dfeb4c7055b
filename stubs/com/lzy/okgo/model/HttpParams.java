// Stand-in for OkGo's model.HttpParams (not served by any registry): text params and file params of a request.
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {
    /**
     * One value per key here; OkGo keeps a list per key.
     */
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (value != null) urlParamsMap.put(key, value);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) put(e.getKey(), e.getValue());
    }

    public void put(String key, File file) {
        put(key, file, file.getName());
    }

    public void put(String key, File file, String fileName) {
        if (!fileParamsMap.containsKey(key)) fileParamsMap.put(key, new ArrayList<>());
        fileParamsMap.get(key).add(new FileWrapper(file, fileName));
    }

    public void putFileParams(String key, List<File> files) {
        for (File file : files) put(key, file);
    }

    public static class FileWrapper {
        public final File file;
        public final String fileName;

        FileWrapper(File file, String fileName) {
            this.file = file;
            this.fileName = fileName;
        }
    }
}
