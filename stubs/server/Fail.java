// Stand-in backend (see AppServer): an answer with code != 0 and a msg, thrown by a path.
package server;

import com.google.gson.JsonElement;

public class Fail extends RuntimeException {
    public final int code;
    public final JsonElement data;

    public Fail(String msg) {
        this(1, msg, null);
    }

    public Fail(int code, String msg, JsonElement data) {
        super(msg);
        this.code = code;
        this.data = data;
    }
}
